// Stand-in for the phone: launches MainActivity under Robolectric as the launcher does and does
// what a person does with it (tap views and bar items by id name, type, Up, answer permission
// requests, location fixes, pause and resume), and reads back the screen. Used by PhoneSession
// (the start command) and by the tests.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import datamaster.easybook.xrapid.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class Phone {
    public final ActivityController<MainActivity> Controller;
    public final MainActivity App;
    private int ToastsSeen = ShadowToast.shownToastCount();
    private ShadowActivity.PermissionsRequest AskSeen;

    /** The app's setting for its dispatch server; set it before the launch. */
    public static void SetServer(String host, int port) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Book", Context.MODE_PRIVATE).edit()
                .putString("ServerHost", host).putInt("ServerPort", port).commit();
    }

    /** A phone with network location on, as GPS is. */
    public Phone() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Controller = Robolectric.buildActivity(MainActivity.class).setup();
        App = Controller.get();
    }

    public int Id(String name) {
        if (name.matches("[0-9]+")) return Integer.parseInt(name);
        int id = App.getResources().getIdentifier(name, "id", App.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no view or item " + name);
        return id;
    }

    /** A view of the screen, else an item of the action bar. */
    public void Tap(String name) {
        View v = App.findViewById(Id(name));
        if (v != null) {
            if (!v.isShown()) throw new IllegalArgumentException(name + " is not shown");
            v.performClick();
        } else {
            RoboMenu menu = new RoboMenu(App);
            App.onCreateOptionsMenu(menu);
            MenuItem item = menu.findItem(Id(name));
            if (item == null) throw new IllegalArgumentException(name + " is not on this screen");
            App.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        }
    }

    public void Up() {
        App.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
    }

    /** Moves into the field (the one left loses focus) and types. */
    public void Type(String name, String text) {
        EditText e = App.findViewById(Id(name));
        e.requestFocus();
        e.setText(text);
    }

    /** A date picker takes year, month (1-12) and day; a time picker hour and minute. */
    public void Pick(String name, int a, int b, int c) {
        View v = App.findViewById(Id(name));
        if (v instanceof DatePicker) {
            ((DatePicker) v).updateDate(a, b - 1, c);
        } else {
            ((TimePicker) v).setHour(a);
            ((TimePicker) v).setMinute(b);
        }
    }

    /** Answers the last permission request, as the system's dialog returns its result. */
    public void Answer(boolean allow) {
        ShadowActivity.PermissionsRequest r = shadowOf(App).getLastRequestedPermission();
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, App, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, r.requestCode), ClassParameter.from(Intent.class, data));
    }

    /** A location fix from a provider; GPS fixes carry their satellite count as on a device. */
    public void Fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 50);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        l.setExtras(extras);
        shadowOf((LocationManager) App.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass, on the clock and for the network, running what falls due. */
    public void Wait(long ms) {
        for (long left = ms; left > 0; left -= 20) {
            try {
                Thread.sleep(Math.min(20, left));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
        }
    }

    /** Waits until the condition holds, at most ms; tells whether it did. */
    public boolean Until(BooleanSupplier condition, long ms) {
        for (long left = ms; left > 0 && !condition.getAsBoolean(); left -= 20) Wait(20);
        return condition.getAsBoolean();
    }

    /** The bar's title and every visible text, "id: text" ("[text]" for a field). */
    public String Texts() {
        StringBuilder sb = new StringBuilder("== " + App.getSupportActionBar().getTitle() + " ==\n");
        Texts(App.findViewById(android.R.id.content), sb, "");
        return sb.toString();
    }

    private void Texts(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() == View.NO_ID ? "-" : Name(v.getId());
        if (v instanceof DatePicker) {
            DatePicker d = (DatePicker) v;
            sb.append(indent).append(name).append(": ").append(d.getDayOfMonth()).append('/').append(d.getMonth() + 1)
                    .append('/').append(d.getYear()).append('\n');
        } else if (v instanceof TimePicker) {
            TimePicker t = (TimePicker) v;
            sb.append(indent).append(name).append(": ").append(t.getHour()).append(':').append(t.getMinute()).append('\n');
        } else if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString().replace("\n", "\n  " + indent);
            sb.append(indent).append(name).append(": ").append(v instanceof EditText ? "[" + text + "]" : text).append('\n');
        } else if (v instanceof ImageView && v.getId() != View.NO_ID) {
            sb.append(indent).append(name).append(": (image)\n");
        } else if (v instanceof ViewGroup) {
            if (v.getId() != View.NO_ID && v.getId() != android.R.id.content) sb.append(indent).append(name).append(":\n");
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Texts(((ViewGroup) v).getChildAt(i), sb, v.getId() == View.NO_ID ? indent : indent + "  ");
            }
        }
    }

    private String Name(int id) {
        if (id >>> 24 == 0) return Integer.toString(id);   // set by the code, not a resource
        try {
            return App.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return Integer.toString(id);
        }
    }

    /** What happened since the last call: toasts, permission requests, started activities. */
    public String News() {
        StringBuilder sb = new StringBuilder();
        if (ShadowToast.shownToastCount() > ToastsSeen) {
            ToastsSeen = ShadowToast.shownToastCount();
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        ShadowActivity.PermissionsRequest r = shadowOf(App).getLastRequestedPermission();
        if (r != null && r != AskSeen) {
            AskSeen = r;
            sb.append("asks permission ").append(String.join(", ", r.requestedPermissions))
                    .append(" (").append(r.requestCode).append("): allow or deny\n");
        }
        for (Intent i; (i = shadowOf(App).getNextStartedActivity()) != null; ) {
            // the permission dialog is shown above
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                sb.append("starts ").append(i.getAction()).append(' ').append(i.getData()).append('\n');
            }
        }
        if (App.isFinishing()) sb.append("the app has closed\n");
        return sb.toString();
    }
}
