/*
 * Tests screen control and the activity's lifecycle. It covers the action bar, the back stack,
 * screen timers, location updates across providers, pause and resume, and the stored device id.
 */
package uk.co.belbemex.bookingapplibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Screens, action bar, lifecycle and location. */
public class NavigationTest extends AppTest {

    @Test
    public void callMenuAndUpFromTheActionBar() throws Exception {
        SignedIn();
        P.News();
        P.Tap("miCall");
        assertEquals(997, shadowOf(Mi).getLastRequestedPermission().requestCode);
        // Denying the call permission toasts Phone Required; a second tap that is granted starts
        // the call intent.
        P.Answer(false);
        assertEquals("Phone Required", ShadowToast.getTextOfLatestToast());
        P.Tap("miCall");
        P.Answer(true);
        assertTrue(P.News().contains("starts android.intent.action.CALL tel:01189000000"));

        P.Tap("CmdBookNew");
        // The menu from a new booking returns to the job list.
        P.Tap("miMenu");
        assertTrue(Screen().contains("== Booked Jobs =="));
        Booked("1 Mill Lane");
        // Tapping job 1 opens its booking view, and Up goes back to the list.
        P.Tap("1");
        assertTrue(Screen().contains("== Booking =="));
        P.Up();
        assertTrue(Screen().contains("== Booked Jobs =="));

        Mi.Server.CloseConnection();
        // With the connection closed, the menu leads to the start screen showing the company name.
        P.Tap("miMenu");
        assertTrue(Screen().contains("tvCompName"));
    }

    @Test
    public void backStackAndUpFollowTheirRules() throws Exception {
        SignedIn();
        ClsScreenController main = Mi.main;
        main.PushScreen(new ScrQuickBook());
        main.PushScreen(new ScrPayAdd());
        main.PushScreen(new ScrPayAccount());
        // After clearing with 2, one pop lands on the quick-book screen, passing over both payment
        // screens.
        main.ClearBackStack(2);
        main.PopScreen();
        assertEquals("Book A Taxi", main.CurScreenName);

        ScrJobComplete done = new ScrJobComplete(JBStat.COMP);
        done.ParentScreen = new ScrJobList();
        main.SetNewScreen(new ScrQuickBook());
        main.PushScreen(done);
        // Up follows ParentScreen to the job list rather than going back to the quick-book screen
        // below it.
        P.Up();
        assertEquals("Booked Jobs", main.CurScreenName);
        main.PopScreen();   // SetNewScreen started a new stack
        assertEquals("Booked Jobs", main.CurScreenName);
    }

    /**
     * A screen that starts a 100 ms repeating timer once ready and counts its calls.
     */
    static class Ticker extends Scr {
        int Ticks;

        @Override
        public int layout() {
            return R.layout.jobcomplete;
        }

        @Override
        public void Ready() {
            setmSTimer(100);
        }

        @Override
        public void Timer() {
            Ticks++;
        }

        @Override
        public String ScrName() {
            return "Ticker";
        }
    }

    @Test
    public void timerRepeatsUntilTheScreenChanges() throws Exception {
        Launch();
        Ticker t = new Ticker();
        Mi.main.SetNewScreen(t);
        P.Wait(350);
        // 350 ms at 100 ms gives three ticks; after the screen changes, none follow.
        assertEquals(3, t.Ticks);
        Mi.main.SetNewScreen(new ScrSplash());
        P.Wait(300);
        assertEquals(3, t.Ticks);
    }

    @Test
    public void locationPrefersGpsOnceItHasAFixAndStopsOnPause() throws Exception {
        Launch();
        LocationManager lm = (LocationManager) Mi.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, At(LocationManager.NETWORK_PROVIDER, 53.0, 60000));
        // The network fix has the later time, 60000 against 1000 ms, so it is the one taken.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, At(LocationManager.GPS_PROVIDER, 54.0, 1000));
        P.Answer(true);
        assertEquals("Last", Mi.GPS.Provider);
        assertEquals(53.0, Mi.GPS.LatitudeF, 1e-9);   // the newest stored fix
        // Before any GPS fix, a network fix is used; a GPS fix then takes over.
        P.Fix(LocationManager.NETWORK_PROVIDER, 51.5, -0.12);
        assertEquals("NET", Mi.GPS.Provider);
        assertEquals(51.5, Mi.GPS.LatitudeF, 1e-9);
        P.Fix(LocationManager.GPS_PROVIDER, 51.45, -0.97);
        assertEquals("GPS", Mi.GPS.Provider);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the network's update interval
        // Once GPS has a fix, network fixes only update the NET fields.
        P.Fix(LocationManager.NETWORK_PROVIDER, 52.0, -1.0);
        assertEquals(52.0, Mi.GPS.NETLatitudeF, 1e-9);
        assertEquals(51.45, Mi.GPS.LatitudeF, 1e-9);

        P.Controller.pause();
        // Pausing removes the GPS status listener, and fixes are ignored until resume adds one
        // back.
        assertTrue(shadowOf(lm).getGpsStatusListeners().isEmpty());
        P.Fix(LocationManager.GPS_PROVIDER, 50.0, 0.0);
        assertEquals(51.45, Mi.GPS.LatitudeF, 1e-9);
        P.Controller.resume();
        assertEquals(1, shadowOf(lm).getGpsStatusListeners().size());
        P.Fix(LocationManager.GPS_PROVIDER, 50.0, 0.0);
        assertEquals(50.0, Mi.GPS.LatitudeF, 1e-9);
        // A fix delivered without extras is taken all the same.
        shadowOf(lm).simulateLocation(At(LocationManager.GPS_PROVIDER, 49.0, 0));   // no extras
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(49.0, Mi.GPS.LatitudeF, 1e-9);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS disabled, the network provider is used again after its interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        P.Fix(LocationManager.NETWORK_PROVIDER, 52.5, -1.0);
        assertEquals("NET", Mi.GPS.Provider);
        assertEquals(52.5, Mi.GPS.LatitudeF, 1e-9);
    }

    /**
     * Builds a fix at a latitude with a wall-clock time in ms, the time compared between providers
     * above, and with elapsed time set to now.
     */
    static Location At(String provider, double lat, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void pauseReportsAndDisconnectsResumeReconnects() throws Exception {
        SignedIn();
        P.Controller.pause();
        // Pausing tells the server the current screen's name, then disconnects; resuming
        // reconnects.
        Until(() -> ServerLog.toString().contains("user 1: Pause:Booked Jobs"));
        assertFalse(Mi.Server.IsConnected);
        P.Controller.resume();
        Until(() -> Mi.Server.IsConnected);
    }

    @Test
    public void deviceIdStaysAcrossLaunches() {
        Context c = RuntimeEnvironment.getApplication();
        // Clearing the cached id makes id() work it out again, which must give the same value.
        ReflectionHelpers.setStaticField(ClsDeviceID.class, "uniqueID", null);
        String id = ClsDeviceID.id(c);
        ReflectionHelpers.setStaticField(ClsDeviceID.class, "uniqueID", null);
        assertEquals(id, ClsDeviceID.id(c));
    }
}
