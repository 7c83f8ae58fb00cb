package uk.co.belbemex.bookingapplibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Places a phone call, first asking for CALL_PHONE on API 23 and above.
 */
public class ClsDialNumber {
    private Activity Mi;
    public boolean SecurityLocked;
    private String NumberDialed;

    /**
     * Must differ from BookMe's 999 and 998, because the same switch in BookMe handles all three.
     */
    static final int MY_ACCESS_DIALING=997;

    public ClsDialNumber(Activity MainActivity){
        Mi=MainActivity;
    }

    public void Dial(String Number)
    {
        // Stored so doDial can still use it when the call resumes from SecurityPassed after the
        // permission prompt.
        NumberDialed=Number;
        // if we have permission to dial
        if (CheckSecurity()==true) {
            //  open handset and put in the number
            doDial();
        }
    }

    public void SecurityPassed()  {
        doDial();
    }

    private boolean CheckSecurity()
    {
        boolean WeCanCallNow=true;
        // This code is for Android 6.0 and up, 5.X isnt affected
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = Mi.checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Mi.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_ACCESS_DIALING);
                WeCanCallNow=false;
                // We cant call now but we will have another shot from onRequestPermissionsResult in the main screen
                // (as opposed to this class). So we'll split the code and call
                // SecurityPassed from there
            }
        }
        return WeCanCallNow;
    }

    /**
     * ACTION_CALL dials at once without a confirmation screen. If it is refused, SecurityLocked is
     * set and a toast is shown instead of crashing.
     */
    private void doDial()  {
        Intent D = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NumberDialed));
        D.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            Mi.startActivity(D);
        } catch (SecurityException e){
            SecurityLocked =true;
            // Just incase they said no permision permission but we still got here, dont crash
            Toast.makeText(Mi, "No Phone Access", Toast.LENGTH_LONG).show();
        }
    }

}
