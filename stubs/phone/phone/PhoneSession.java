// Part of the phone stand-in: the start command. Runs MainActivity under Robolectric (as JUnit
// runs it, but not as a test), with the dispatch stand-in on a free port unless -Ddispatch.port
// names one, and plays the phone from lines on standard input; after each line it prints the
// screen. Other lines go to the dispatch stand-in as operator lines.
package phone;

import android.location.LocationManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import dispatch.DispatchServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import uk.co.belbemex.bookingapplibrary.Scr;

@RunWith(RobolectricTestRunner.class)
public class PhoneSession {

    static final String HELP = "phone lines: tap ID | type ID TEXT | pick ID A B [C] | up | allow | deny | gps LAT LON"
            + " | net LAT LON | pause | resume | restart | wait MS | open SCREEN | show | quit";

    /** Arguments are the dispatch stand-in's options (--account NUM:PASSWORD, --pay SETTINGS). */
    public static void main(String[] args) {
        System.setProperty("phone.args", String.join("\n", args));
        Result r = JUnitCore.runClasses(PhoneSession.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        DispatchServer server = null;
        int port = Integer.getInteger("dispatch.port", 0);
        if (port == 0) {
            server = new DispatchServer(0, System.out);
            server.Options(System.getProperty("phone.args", "").split("\n"));
            port = server.Start().Port();
            System.out.println("dispatch stand-in on port " + port + "; " + DispatchServer.HELP);
        }
        System.out.println(HELP);
        Phone.SetServer("localhost", port);
        Phone p = new Phone();
        p.Wait(500);
        System.out.print(p.News() + p.Texts());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "": continue;
                    case "quit": return;
                    case "tap": p.Tap(w[1]); break;
                    case "type": p.Type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "pick":
                        int[] n = java.util.Arrays.stream((w[2] + " 0").split("\\s+")).mapToInt(Integer::parseInt).toArray();
                        p.Pick(w[1], n[0], n[1], n[2]);
                        break;
                    case "up": p.Up(); break;
                    case "allow": p.Answer(true); break;
                    case "deny": p.Answer(false); break;
                    case "gps": p.Fix(LocationManager.GPS_PROVIDER, Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                    case "net": p.Fix(LocationManager.NETWORK_PROVIDER, Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                    case "pause": p.Controller.pause(); break;
                    case "resume": p.Controller.resume(); break;
                    case "restart":
                        // closes the app and opens it again on this phone; its stored values stay
                        p.Controller.pause().stop().destroy();
                        p = new Phone();
                        break;
                    case "wait": p.Wait(Long.parseLong(w[1])); break;
                    case "open":
                        p.App.main.SetNewScreen((Scr) Class.forName("uk.co.belbemex.bookingapplibrary." + w[1])
                                .getDeclaredConstructor().newInstance());
                        break;
                    case "show": break;
                    default:
                        System.out.println(server != null ? server.Operator(line) : HELP);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            p.Wait(300);
            System.out.print(p.News() + p.Texts());
        }
    }
}
