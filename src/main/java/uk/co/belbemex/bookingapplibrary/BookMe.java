package uk.co.belbemex.bookingapplibrary;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

/**
 * Host activity that owns the shared helper objects the screens reach through it, and routes menu,
 * permission and lifecycle events to them.
 */
public class BookMe extends AppCompatActivity {

    public ClsScreenController main;
    public ClsDialNumber PhoneDialer;
    public ClsCompanyInfo Comp;
    public ClsUserInfo User;
    public ClsAddress Best;
    public String XBestGuess;
    public ClsGps2 GPS;
    public ClsServerCtrl Server;
    ClsTList DestList;
    public ClsJob JobBook;  // Job BOOKigs - job booked but not sent
    public ClsJob JobLive;  // Job LIVE
    public ClsStoredValues Storage;
    public ClsPayMethod PayMeth;
    ClsTList PuAddrList;
    public boolean GoodConnection;
    public String DeviceVersion;
    public String DeviceID;
    public String AddressX;
    public String AddrZoneX;
    public String AddrZoneNumX;
    public String AddrAIDX;  //  fix hoouse number list
    public boolean AddrNeedHouse;  // house number needed
    public int AddMode;
    public boolean EnableTel;
    public boolean EnableMenu;
    public int TestVAL;
    private boolean ImRunning;
    public ClsCarData[] CarData;
    public int CarDataCnt;
    public String JobList;
    public int JobListCount;
    public boolean RxJobInfo;
    public String MyETA;
    public String[] SerResult;
    public boolean HasSerResult;

    public String CurrentArea;  // area,town requested
    public ClsPayMethod [] PayMethods;
    public int PayMethodsTotal;

    public boolean HasLocationPerm; // True if we have Permission to use GPS
    final int MY_ACCESS_FINE_LOCATION = 999; // Request code for the location permission
    /**
     * The codes 999, 998 and ClsDialNumber's 997 share one switch in onRequestPermissionsResult,
     * so they must stay distinct.
     */
    final int MY_ACCESS_PHONE = 998;

    /**
     * Needs main to exist, so onCreate calls this only after building the screen controller.
     */
    public void SetupActionBar() {

        main.EnableActionBar(getSupportActionBar());
        getSupportActionBar().setTitle("Hello");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionmenu, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        main.NavUP();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Items not handled here are passed on to the current screen
        if (!MyMenu(id)) {
            main.Command(id);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every path returns false, so onOptionsItemSelected also passes miCall and miMenu on to
     * main.Command after handling them here.
     */
    public boolean MyMenu(int id) {
        if (id == R.id.miCall && EnableTel) {
            PhoneDialer.Dial(Comp.PhoneNumber);
            return false;
        }
        if (id == R.id.miMenu && EnableMenu) {
            // Only a connected and verified user gets the job list; anyone else is sent back to
            // the splash screen.
            if (Server.IsConnected && User.UserVerified) {
                main.SetNewScreen(new ScrJobList());
            } else {
                main.SetNewScreen(new ScrSplash());
            }
        }
        return false;
    }


    /***  Init all classes, find geo location. This should only run once per app load, ie
     *    When phone boots or when user clears applications (swipes off)
     *    Things that need to run and finish on the phone page and stay as we move between screens
     *    , i.e. dont go thru this code if app is run from the screen in background
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Easybook","ON Create ********");
        // Built first because SetupActionBar and every screen change go through it.
        main = new ClsScreenController(this);
        DeviceVersion=ClsDeviceID.version(this);
        DeviceID=ClsDeviceID.id(this);
        PhoneDialer = new ClsDialNumber(this);

        Comp = new ClsCompanyInfo(this);
        User = new ClsUserInfo(this);
        Best = new ClsAddress();
        JobBook = new ClsJob();
        JobLive = new ClsJob();
        // Storage must exist before LoadPayments reads from it.
        Storage = new ClsStoredValues(this,"Book");
        LoadPayments();
        GPS = new ClsGps2(this);
        GPS.registerListener(GPSListener);
        CheckStartGPS();  // MUST run this after GPS & registerListener Ready
        TestVAL=999;
        GoodConnection = false;
        if (User.DataValid==true) {
            if (User.UserVerified==true) {

            }
        }
        SetupActionBar();
        // Created before the first screen is shown; onPause and onResume both use Server, so it
        // must exist before the first pause.
        Server = new ClsServerCtrl(this);

        main.SetNewScreen(new ScrSplash());

    }

    public void Cmd(View v) {
        main.Cmd(v);  // Call main generic on click method
    }

    /**
     * The status goes to both jobs, but only JobBook's status decides which screen to show.
     */
    public void SetStatus(String Stat) {
        JobBook.SetStatus(Stat);
        JobLive.SetStatus(Stat);

        // These statuses mean the car is on its way or carrying the passenger, so the tracking
        // screen opens with the car shown.
        if (JobBook.IsStatus(JBStat.OR) || JobBook.IsStatus(JBStat.ARIV) || JobBook.IsStatus(JBStat.POB)) {
            JobLive.ShowCarOnMap = true;
            main.SetNewScreen(new ScrTrakInfo());
        }

        // Finished states open the completion screen, and Back from it leads to the job list.
        if (JobBook.IsStatus(JBStat.COMP) || JobBook.IsStatus(JBStat.NoSh) || JobBook.IsStatus(JBStat.Can) || JobBook.IsStatus(JBStat.Rej))
        {   // need to change the screen
            ScrJobComplete JobScr = new ScrJobComplete(JobBook.getStatNum());
            JobScr.ParentScreen = new ScrJobList();
            main.SetNewScreen(JobScr);
        }
    }

    public void UpdateCarPos (String Lat, String Lon) {

        double rlat = 0.0f;
        double rlon = 0.0f;

        try {
            // A trailing "W" on the longitude makes it negative, e.g. "1.25W" reads as 1.25 and
            // becomes -1.25.
            rlat = VALF(Lat);
            rlon = VALF(Lon);
            if (Lon.contains("W")) rlon = -rlon;
        }
        catch (Exception e)
        {
            // unreadable position, fall back to 0,0
            rlat = 0.0f;
            rlon = 0.0f;
        }

        // A car number of 0 hides the car, but the position is still stored.
        JobLive.SetCar(rlat,rlon);
        if (JobLive.CarNum == 0) JobLive.ShowCarOnMap = false;
    }

    /**
     * Reads only the leading digits after trimming, e.g. " 42abc" gives 42. No leading digit, a
     * leading sign, a value beyond int range or null all end in the catch and return 0.
     */
    static int VAL(String value) {
        try {
            //  trim leading & trailing spaces
            value = value.trim();
            String val = "";
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c >= '0' && c <= '9') {
                    val = val + c;
                } else break;
            }
            return Integer.valueOf(val);
        } catch (Exception e) {
            Log.e("Easybook", "VAL " + value + " -> EXCP");
            return 0;
        }
    }

    /**
     * Keeps leading digits, '-' and '.', stopping at the first other character, e.g. "51.5N" gives
     * 51.5. Anything that cannot be parsed returns 0.
     */
    static float VALF(String FValue) {
        try {
            //  trim leading & trailing spaces
            FValue = FValue.trim();
            String Fval = "";
            int FLen = FValue.length();

            for (int i = 0; i < FLen; i++) {
                char c = FValue.charAt(i);
                if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
                    Fval = Fval + c;
                } else break;
            }
            return Float.valueOf(Fval);
        } catch (Exception e) {
            Log.e("Easybook", "VAL " + FValue + " -> EXCP");
            return 0;
        }
    }


    /**
     * Only logs the provider; screens read position from GPS directly.
     */
    InfGps2 GPSListener = new InfGps2() {
        @Override
        public void LocationChanged(boolean FromUpdate) {
            Log.i("Easybook","GPSChange PROVIDER:" + GPS.Provider);
        }
    };

    /***  If we havent got permission, get it
     *    If we have permission then start it
     */

    private void CheckStartGPS() {
        // Below API 23 permissions are granted at install time, so GPS starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ACCESS_FINE_LOCATION is a dangerous PERMISSION
            int permissionCheck = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                //not granted
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_ACCESS_FINE_LOCATION);
                // massive return point here if permission not already given
                // next call to check permission will be from onRequestPermissionsResult
                return;
            }
        }
        //granted
        GPS.Start();  // Get GPS UI running, mostly finds name
        HasLocationPerm = true;
    }

    // You get here from the users confirmation of a permission request


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is cancelled, is treated as a denial.
        boolean ok = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ok = true;
        }
        switch (requestCode) {
            case MY_ACCESS_FINE_LOCATION: {
                if (ok) {
                    Toast.makeText(this, "GPS Access Granted", Toast.LENGTH_SHORT).show();
                    GPS.Start();  // Get GPS UI running, mostly finds name
                    HasLocationPerm = true;
                } else {
                    Toast.makeText(this, "GPS Required", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case MY_ACCESS_PHONE: {
                if (ok) {
                    Toast.makeText(this, "Phone Access Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Phone Required", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // The dial request raised by ClsDialNumber lands here; on grant, the call goes ahead
            // with the number it already stored.
            case ClsDialNumber.MY_ACCESS_DIALING: {
                if (ok) {
                    PhoneDialer.SecurityPassed();
                } else {
                    Toast.makeText(this, "Phone Required", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /***  - To prevent code running on a rotate or selecting another activity form this class ,
     *   use onCreate and onDestroy
     *   - To prevent code running when we get off this screen or onto this screen use onResume & onPause
     */


    @Override
    public void onResume() {
        Log.e("Easybook", "ON RESUME ******** ");
        super.onResume();
        // ImRunning is false on the first resume after onCreate, which has already started GPS.
        // Later resumes restart what onPause stopped.
        if (ImRunning==true) {
            // If here after a mode change, we have to re-derermine GPS names & maybe job progress state
            GPS.Start();
            if (User.UserVerified) Server.Connect();
        }
        ImRunning = true;
    }

    @Override
    public void onPause() {
        Log.e("Easybook", "ON Pause ********");
        GPS.Stop();
        // The current screen is reported before the connection is closed, so the report can still
        // be sent.
        Server.CurStat("Pause:"+main.CurScreenName);
        Server.CloseConnection();
        super.onPause();
    }


    /**
     * The count is stored under "PayMethods" and each entry under "PAY0" to "PAY<count-1>"; with a
     * count of 3 the keys are PAY0, PAY1 and PAY2. The array is rebuilt from storage on every
     * call.
     */
    private void LoadPayments()
    {
        PayMeth = new ClsPayMethod();

        PayMethodsTotal=Storage.LoadIntValue("PayMethods");
        PayMethods = new ClsPayMethod[PayMethodsTotal];
        for (int i=0; i<PayMethodsTotal; i++){
            PayMethods[i] = new ClsPayMethod(Storage.LoadValue("PAY"+i));
        }
    }


    /**
     * Appends at index = old count and returns that index: with a total of 2 it writes PAY2,
     * stores 3 and returns 2. The entry is written before the count is raised.
     */
    public int AddNewPayment(ClsPayMethod NewPay)
    {
        Log.e("Easybook", "ADD PAYMENT **** PAY"+PayMethodsTotal);
        Storage.SaveValue("PAY"+PayMethodsTotal,NewPay.AsString());
        PayMethodsTotal++;
        Storage.SaveValue("PayMethods",PayMethodsTotal);
        PayementReload();
        return PayMethodsTotal -1;
    }


    /**
     * The entry is marked Deleted and its name prefixed with "D*" rather than removed, so the
     * other entries keep their indexes and storage keys.
     */
    public void RemovePayement(int Index)
    {
        Log.e("Easybook", "DEL PAYMENT **** "+PayMethods[Index].ACCName);
        PayMethods[Index].Type = PayTypes.Deleted;
        PayMethods[Index].ViewName = "D*"+ PayMethods[Index].ViewName;
        Storage.SaveValue("PAY"+Index,PayMethods[Index].AsString());
        PayementReload();
    }

    private void PayementReload()
    {
        for (int i=0; i<PayMethodsTotal -1; i++)
        {
            PayMethods[i]=null;
        }
        LoadPayments();
    }

    public ClsPayMethod GetPaymentMethod(int Index)
    {
        return PayMethods[Index];
    }

} //  *** ENd of class ***
