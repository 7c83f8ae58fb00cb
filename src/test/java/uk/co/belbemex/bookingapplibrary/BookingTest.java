/*
 * Drives booking from the user's side against the local server's operator commands and checks the
 * texts shown. The date, time and job-state rules are also tested directly on ClsDateTime and
 * ClsJob with fixed inputs.
 */
package uk.co.belbemex.bookingapplibrary;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Booking and job screens and the rules they rest on. */
public class BookingTest extends AppTest {

    @Test
    public void bookingIsSentAcknowledgedCheckedBookedAndListed() throws Exception {
        SignedIn();
        P.Tap("CmdBookNew");
        // Booking with no pickup is refused with a toast, and the screen stays open for the fields
        // typed below.
        P.Tap("CmdBook");
        assertEquals("Please enter a pickup address", ShadowToast.getTextOfLatestToast());
        P.Type("edPickup", "1 Mill Lane");
        P.Type("edDest", "Station");
        P.Type("edPPL", "3");
        P.Tap("CmdWhen");
        // Using next year keeps the picked day in the future whatever day the test runs on.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        P.Pick("dpDate", year, 12, 24);
        P.Pick("tpTime", 9, 5, 0);
        P.Tap("CmdWhenOK");
        assertTrue(Screen().contains(" 09:05\n"));
        P.Tap("CmdBook");
        assertTrue(Screen().contains("tvBCStatus: Sending To Server"));
        Until(() -> Screen().contains("tvBCStatus: Waiting For Operator"));
        // The server logs the year in two digits, hence year - 2000.
        assertTrue(ServerLog.toString().contains("1 Mill Lane -> Station on 24/12/" + (year - 2000) + " 09:05, 3 people, pay Cash"));
        P.Tap("butExit");
        assertTrue(Screen().contains("tvWaitMsg: Waiting for someone to check your Booking."));
        // Job 1 is the first booking on this test's new server, as tvBCJID confirms below.
        Server.Operator("check 1");
        Until(() -> Screen().contains("Operator Checking Booking"));
        // A cancel tap while the operator is checking doesn't cancel; the waiting text changes
        // instead.
        P.Tap("CmdJvCancel");
        assertTrue(Screen().contains("tvWaitMsg: Someone is checking your Booking"));
        Server.Operator("accept 1 Pickup at the side door");
        Until(() -> Screen().contains("tvBCInfo: Pickup at the side door, is this OK?"));
        assertTrue(Screen().contains("tvBCJID: Reference: 1"));
        Until(() -> Screen().contains("== Booked Jobs =="));
        Until(() -> Screen().contains("Not Due Yet"));
        assertTrue(Screen().contains("09:05"));
    }

    @Test
    public void bookingIsViewedAndCancelled() throws Exception {
        SignedIn();
        Booked("1 Mill Lane");
        P.Tap("1");
        P.Tap("CmdJvCancel");
        assertTrue(Screen().contains("tvJcText: Cancel booking 1?"));
        P.Tap("CmdCanYes");
        Until(() -> Screen().contains("tvJcStat: Job Canceled"));
        P.Up();
        Until(() -> Screen().contains("Cancelled"));
        P.Tap("1");
        assertFalse(Screen().contains("CmdJvCancel"));
    }

    @Test
    public void cancelIsOfferedOnlyWhileTheJobCanBeCancelled() throws Exception {
        Launch();
        // POB is a state that can't be cancelled, so the cancel tap leaves the Sending Booking
        // screen as it is.
        Mi.JobBook.SetStatus("POB");
        Mi.main.SetNewScreen(new ScrMakeBooking());
        P.Tap("CmdJvCancel");
        assertEquals("Sending Booking", Mi.main.CurScreenName);
        Mi.JobBook.SetStatus("OK");
        P.Tap("CmdJvCancel");
        assertEquals("Cancel Booking", Mi.main.CurScreenName);
        // Declining the cancel goes to the job list, not back to the booking screen.
        P.Tap("CmdCanNo");
        assertEquals("Booked Jobs", Mi.main.CurScreenName);
    }

    @Test
    public void mapTestShowsMeAndTheCar() throws Exception {
        Launch().Answer(true);
        P.Fix("gps", 51.45, -0.97);
        Mi.main.SetNewScreen(new ScrMapTest());
        Mi.main.SetNewScreen(new ScrMapTest());
        P.Wait(50);
        assertTrue(Screen().contains("map: Marker I'm Here (pinman) at 51.4500,-0.9700\n"
                + "    Marker Car (pincar) at 51.4500,-0.9680\n    Camera at 51.4500,-0.9700 zoom 15.0"));
    }

    /**
     * Makes a ClsDateTime whose current date and time, the point the differences below count from,
     * are fixed by setting its private fields.
     */
    static ClsDateTime At(String date, String time) {
        ClsDateTime dt = new ClsDateTime();
        ReflectionHelpers.setField(dt, "CurrentDate", date);
        ReflectionHelpers.setField(dt, "CurrentTime", time);
        ReflectionHelpers.setField(dt, "HasCurrent", true);
        return dt;
    }

    @Test
    public void dayTextsAndDifferencesCountFromNow() {
        ClsDateTime dt = At("15/12/26", "10:30");   // a Tuesday
        // An empty date is taken as the current day.
        dt.SetDate("");
        assertEquals("Today", dt.DaysDiffText());
        dt.SetDate("16/12/26");
        assertEquals("Tommorrow", dt.DaysDiffText());
        dt.SetDate("18/12/26");
        assertEquals("Friday", dt.DaysDiffText());
        // Nine days ahead gives Next and a short day name, where three days ahead gave the full
        // name. The day before gives the short name and the date, and sets PastDate.
        dt.SetDate("24/12/26");
        assertEquals("Next Thu", dt.DaysDiffText());
        dt.SetDate("14/12/26");
        assertEquals("Mon 14/12/26", dt.DaysDiffText());
        assertTrue(dt.PastDate);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));   // 28/03/27 lasts 23 hours there
        try {
            // The next day is less than 24 hours away in this zone, yet it must still read as the
            // following day.
            ClsDateTime spring = At("28/03/27", "10:30");
            spring.SetDate("29/03/27");
            assertEquals("Tommorrow", spring.DaysDiffText());
        } finally {
            // Restores the zone so later tests in the same JVM keep their default.
            TimeZone.setDefault(zone);
        }

        dt.SetTime("09:00");
        // Now is 10:30, so 09:00 is 90 minutes back, which is past and not about now. 10:40 is 10
        // minutes ahead and counts as about now.
        assertEquals(-90, dt.MinutesDiff());
        assertTrue(dt.PastTime && !dt.IsAboutNow);
        dt.SetTime("10:40");
        assertEquals(10, dt.MinutesDiff());
        assertTrue(dt.IsAboutNow && !dt.PastTime);
        dt.SetTime("22:00");
        assertEquals("Tonight", dt.TimeDayText());
        dt.SetTime("05:59");
        assertEquals("Early Hours", dt.TimeDayText());
        dt.SetTime("12:00");
        assertEquals("Today", dt.TimeDayText());
    }

    @Test
    public void jobStatesFollowTheirTable() {
        ClsJob job = new ClsJob();
        assertTrue(job.IsStatus(JBStat.AwDi) && job.CanCancel && !job.JobBooked);
        job.SetStatus("JACK");
        assertTrue(job.IsStatus(JBStat.BkChk) && !job.CanCancel);
        job.SetStatus("OK");
        job.SetStatus("CN");
        // After OK then CN, JobBooked is true and cancel is no longer offered.
        assertTrue(job.IsStatus(JBStat.Can) && job.JobBooked && !job.CanCancel);
        job.SetStatus("AR");
        assertTrue(job.IsStatus(JBStat.ARIV) && job.CanCancel && job.JobInProgress);
        job.SetStatus("XX");
        // An unknown code shows Unknown but leaves the state number at ARIV.
        assertEquals("Unknown", job.StatText());
        assertEquals(JBStat.ARIV, job.getStatNum());
        job.CarNum = 5;
        job.SetCar(51.0, 0.1);
        job.SetStatus("WC");
        assertTrue(job.IsStatus(JBStat.WrongC) && job.CanCancel);
        // WC takes the car off the job: its number returns to 0 and it isn't shown, though SetCar
        // gave it a position.
        assertEquals(0, job.CarNum);
        assertFalse(job.ShowCarOnMap);
    }
}
