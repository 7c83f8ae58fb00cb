/*
 * Tests launch: the location permission request, the start screen, the app objects set up, and GPS
 * listening once the permission is granted.
 */
package uk.co.belbemex.bookingapplibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void startAsksForLocationAndShowsTheCompany() throws Exception {
        Launch();
        // Launching asks for a permission with request code 999 before any answer is given.
        assertEquals(999, shadowOf(Mi).getLastRequestedPermission().requestCode);
        assertTrue(Screen().contains("tvCompName: Xrapid Cars"));
        assertNotNull(Mi.main);
        assertNotNull(Mi.Storage);
        assertNotNull(Mi.PayMethods);
        P.Answer(true);
        assertEquals("GPS Access Granted", ShadowToast.getTextOfLatestToast());
        assertTrue(Mi.HasLocationPerm);
        LocationManager lm = (LocationManager) Mi.getSystemService(Context.LOCATION_SERVICE);
        // Granting the permission registers one GPS status listener.
        assertEquals(1, shadowOf(lm).getGpsStatusListeners().size());
    }

    @Test
    public void deniedLocationLeavesGpsOff() throws Exception {
        Launch().Answer(false);
        assertEquals("GPS Required", ShadowToast.getTextOfLatestToast());
        assertFalse(Mi.HasLocationPerm);
    }
}
