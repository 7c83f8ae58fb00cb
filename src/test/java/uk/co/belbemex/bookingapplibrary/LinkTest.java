/*
 * Tests the app's link to the dispatch server end to end. The server's log and operator commands
 * are on one side, and the screen texts and app fields on the other, through sign-in, the job
 * list, car tracking and operator messages. The packet format and car-position parsing are tested
 * on their own.
 */
package uk.co.belbemex.bookingapplibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** The dispatch server link: sign-in, job list, live progress and messages. */
public class LinkTest extends AppTest {

    @Test
    public void registerStoresTheUserAndTheNextLaunchGoesStraightToTheJobList() throws Exception {
        SignedIn();
        assertTrue(ServerLog.toString().contains("user 1 registered: Ann, 07700900123"));
        assertTrue(Mi.User.DataValid);
        assertEquals("1", Mi.Server.UserID);
        // Destroying the activity and launching again on the same server shows that the stored
        // user is verified, and the app goes straight to the job list.
        P.Controller.pause().stop().destroy();
        Launch();
        assertTrue(Mi.User.UserVerified);
        Until(() -> Screen().contains("== Booked Jobs =="));
    }

    @Test
    public void emptyNameOrPhoneIsRefusedAndNothingSent() throws Exception {
        Launch();
        Until(() -> Mi.Server.IsConnected);
        P.Type("edPhone", "07700900123");
        P.Tap("CmdRegister");
        assertTrue(Screen().contains("Please enter your name and phone number"));
        P.Type("edName", "Ann");
        // A phone of only spaces is refused, as an empty one is.
        P.Type("edPhone", "  ");
        P.Tap("CmdRegister");
        // Gives any request time to reach the server before the log is checked for it.
        P.Wait(300);
        assertTrue(Screen().contains("Please enter your name and phone number"));
        assertFalse(ServerLog.toString().contains("registered"));
        assertFalse(Mi.User.DataValid);
    }

    @Test
    public void jobListShowsEachBookingAndOpensIt() throws Exception {
        SignedIn();
        assertTrue(Screen().contains("tvbannertext: No Bookings"));
        Booked("1 Mill Lane");
        assertTrue(Screen().contains("tvbannertext: 1 Booking"));
        Booked("2 Park Road");
        // Allocating a car to job 2 moves the app to tracking it; the menu leads back to the list.
        Server.Operator("alloc 2 7");
        Until(() -> Screen().contains("== Track Your Car =="));
        P.Tap("miMenu");
        Until(() -> Screen().contains("In Progress"));
        String list = Screen();
        assertTrue(list.contains("tvbannertext: 2 Bookings"));
        // Each row's detail lines sit under its status, indented with -: labels.
        assertTrue(list.contains("Awaiting Dispatch\n      -: Pickup: 1 Mill Lane\n      -: Destination: Station"));
        // Rows are tapped by job number: the allocated job opens tracking, and the other opens the
        // booking view.
        P.Tap("2");
        assertTrue(Screen().contains("== Track Your Car =="));
        P.Tap("miMenu");
        Until(() -> Screen().contains("In Progress"));
        P.Tap("1");
        assertTrue(Screen().contains("tvAddr1: Pickup: 1 Mill Lane"));
        assertEquals(1, Mi.JobLive.JID);
    }

    @Test
    public void allocatedCarIsFollowedUntilTheJobEnds() throws Exception {
        SignedIn();
        Booked("1 Mill Lane");
        Server.Operator("alloc 1 12 4mins");
        Until(() -> Screen().contains("tvTkCar: Car 12, ETA 4mins"));
        // A W suffix makes the longitude negative, -0.97 here.
        Server.Operator("pos 1 51.45 0.97W");
        Until(() -> Screen().contains("Marker Car 12, ETA 4mins (pincar) at 51.4500,-0.9700"));
        assertEquals(-0.97, Mi.JobLive.CarLocPoint.longitude, 1e-6);
        Server.Operator("state 1 POB");
        Until(() -> Screen().contains("Picked Up Customer"));
        Mi.Server.CloseConnection();
        // After a reconnect, the app's car data holds the one car, 12, at its last position and
        // marked busy.
        Mi.Server.Connect();
        Until(() -> Mi.CarDataCnt == 1);
        assertEquals(12, Mi.CarData[0].CarNum);
        assertEquals(51.45, Mi.CarData[0].Lat, 1e-6);
        assertTrue(Mi.CarData[0].Busy);
        Server.Operator("state 1 CL");
        Until(() -> Screen().contains("tvJcStat: Completed Job"));
        // The completed-job screen's OK returns to the list, where the job then reads Complete.
        P.Tap("CmdJcOK");
        assertTrue(Screen().contains("== Booked Jobs =="));
        Until(() -> Screen().contains("Complete"));
    }

    @Test
    public void messagesContinueCloseOrLockTheApp() throws Exception {
        SignedIn();
        Server.Operator("msg 0 News|Snow|Expect delays");
        Until(() -> Screen().contains("tvMsgBody: Expect delays"));
        assertTrue(Screen().contains("tvbannertext: News\n  tvMsgHead: Snow"));
        P.Tap("butCall");
        assertEquals(997, shadowOf(Mi).getLastRequestedPermission().requestCode);
        P.Tap("butClose");
        assertTrue(Screen().contains("== Booked Jobs =="));
        // A type 0 message closes back to the list without finishing the app. Type 2 hides call,
        // turns phone and menu off, and its close finishes the activity.
        assertFalse(Mi.isFinishing());

        Server.Operator("msg 2 Notice|Closed|We are closed");
        Until(() -> Screen().contains("We are closed"));
        assertFalse(Screen().contains("butCall"));
        assertFalse(Mi.EnableTel || Mi.EnableMenu);
        P.Tap("miMenu");
        assertTrue(Screen().contains("== Message =="));
        P.Tap("butClose");
        assertTrue(Mi.isFinishing());
    }

    @Test
    public void packetsKeepLineBreaksAndMissingFieldsReadEmpty() {
        ClsUniPack p = new ClsUniPack();
        p.PackHeader("List", "a=b&c\nd,e\n");
        p.PackHeader("JID", 7);
        String wire = p.Packet();
        // Line breaks in values are encoded so the packet is one line, and they decode back
        // intact.
        assertFalse(wire.contains("\n"));
        ClsUniPack back = new ClsUniPack(wire);
        assertEquals("a=b&c\nd,e\n", back.SeekData("List"));
        assertEquals("7", back.SeekData("JID"));
        // An absent field, or one with no '=', reads as an empty string.
        assertEquals("", back.SeekData("Car"));
        assertEquals("", new ClsUniPack("Flag&X=1").SeekData("Flag"));
    }

    @Test
    public void carPositionsReadWestAndCarZeroStaysHidden() throws Exception {
        Launch();
        Mi.JobLive.CarNum = 0;
        Mi.UpdateCarPos("51.5", "0.25W");
        assertEquals(-0.25, Mi.JobLive.CarLocPoint.longitude, 1e-6);
        // The position is stored even for car 0, but only a nonzero car is shown.
        assertFalse(Mi.JobLive.ShowCarOnMap);
        Mi.JobLive.CarNum = 3;
        // An N suffix on the latitude is accepted and read as positive.
        Mi.UpdateCarPos("51.5N", "0.25");
        assertEquals(0.25, Mi.JobLive.CarLocPoint.longitude, 1e-6);
        assertEquals(51.5, Mi.JobLive.CarLocPoint.latitude, 1e-6);
        assertTrue(Mi.JobLive.ShowCarOnMap);
    }
}
