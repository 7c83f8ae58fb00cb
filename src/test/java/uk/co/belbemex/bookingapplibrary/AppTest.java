/*
 * Base for the app's Robolectric tests. Launch starts one local dispatch server per test, holding
 * account 1001, points a new Phone at its port and keeps the app from it. SignedIn and Booked then
 * drive screens by tapping and typing. Until fails a test whose condition isn't met within six
 * seconds, and the server is stopped after each test.
 */
package uk.co.belbemex.bookingapplibrary;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import phone.Phone;

/** The app as its users run it, against the dispatch stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final ByteArrayOutputStream ServerLog = new ByteArrayOutputStream();
    DispatchServer Server;
    Phone P;
    BookMe Mi;

    Phone Launch() throws IOException {
        // A server the test made first, with its own settings, is kept, and then gets no account
        // added.
        if (Server == null) {
            // Port 0 lets the server take any free port, read back below by Port().
            Server = new DispatchServer(0, new PrintStream(ServerLog, true)).Start();
            Server.AddAccount("1001", "secret");
        }
        Phone.SetServer("localhost", Server.Port());
        P = new Phone();
        Mi = P.App;
        return P;
    }

    /** Launched, GPS allowed, registered and on the job list. */
    Phone SignedIn() throws IOException {
        Launch().Answer(true);
        P.Type("edName", "Ann");
        P.Type("edPhone", "07700900123");
        Until(() -> Mi.Server.IsConnected);
        P.Tap("CmdRegister");
        Until(() -> Screen().contains("Booked Jobs"));
        return P;
    }

    /** A booking from the job list, accepted by the operator, back on the job list. */
    void Booked(String pickup) {
        P.Tap("CmdBookNew");
        P.Type("edPickup", pickup);
        P.Type("edDest", "Station");
        P.Tap("CmdBook");
        // Waits for the booking's job number so the operator's accept names the right job.
        Until(() -> Mi.JobBook.JID != 0);
        Server.Operator("accept " + Mi.JobBook.JID);
        Until(() -> Screen().contains(pickup) && Screen().contains("Booked Jobs"));
    }

    void Until(BooleanSupplier condition) {
        assertTrue(P.Until(condition, 6000));
    }

    String Screen() {
        return P.Texts();
    }

    @After
    public void StopServer() throws IOException {
        if (Server != null) Server.Stop();
    }
}
