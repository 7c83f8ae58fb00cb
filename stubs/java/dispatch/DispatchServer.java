// Stand-in for the company's dispatch server, which is not part of this project: it keeps users,
// bookings, accounts and registered cards in memory, answers every packet the app sends from that
// state, and takes operator lines (what drivers and operators do) from standard input or Operator().
// Run alone: java -cp target/classes dispatch.DispatchServer [--port N] [--account NUM:PASSWORD]... [--pay SETTINGS]
package dispatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import uk.co.belbemex.bookingapplibrary.ClsUniPack;

public class DispatchServer {

    public static final String HELP = "operator lines: check JID | accept JID [info] | reject JID | alloc JID CAR [eta]"
            + " | state JID OR|AR|POB|CL|NS|WC | pos JID LAT LON | msg MODE title|head|body | cards on|off";

    static final class Booking {
        int JID;
        String User, Stat = "ACK", Date, Time, PU, DE;
        int Car;
    }

    final class Client {
        final Writer Out;
        String User = "";

        Client(Socket s) throws IOException {
            Out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        }

        void Send(ClsUniPack p) {
            try {
                Out.write(p.Packet() + "\n");
                Out.flush();
            } catch (IOException e) {
                Clients.remove(this);
            }
        }
    }

    private final ServerSocket Listen;
    private final PrintStream Log;
    private final Map<String, String> Users = new HashMap<>();          // id -> name and phone
    private final Map<String, String> Accounts = new HashMap<>();       // account -> password
    private final Set<String> Cards = new HashSet<>();                  // registered tokens
    private final Map<Integer, Booking> Bookings = new LinkedHashMap<>();
    private final Map<Integer, String> CarPos = new LinkedHashMap<>();  // car -> "lat,lon"
    private final List<Client> Clients = new ArrayList<>();
    private String PaySettings = "SCD=1,pk_test_standin;CP=0;ACC=1";
    private boolean CardsOn = true;

    /** Port 0 takes a free port; only this machine can connect. */
    public DispatchServer(int port, PrintStream log) throws IOException {
        Listen = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Log = log;
    }

    public int Port() {
        return Listen.getLocalPort();
    }

    public synchronized void AddAccount(String account, String password) {
        Accounts.put(account, password);
    }

    public synchronized void SetPaySettings(String settings) {
        PaySettings = settings;
    }

    /** Takes the options of main: --account NUM:PASSWORD (repeatable) and --pay SETTINGS. */
    public void Options(String[] args) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--account")) {
                String[] a = args[++i].split(":", 2);
                AddAccount(a[0], a.length > 1 ? a[1] : "");
            } else if (args[i].equals("--pay")) {
                SetPaySettings(args[++i]);
            }
        }
    }

    public DispatchServer Start() {
        Thread t = new Thread(() -> {
            while (!Listen.isClosed()) {
                try {
                    Socket s = Listen.accept();
                    Thread r = new Thread(() -> Serve(s));
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void Stop() throws IOException {
        Listen.close();
    }

    private void Serve(Socket s) {
        try (s) {
            Client c = new Client(s);
            synchronized (this) {
                Clients.add(c);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                Handle(c, new ClsUniPack(line));
            }
        } catch (IOException e) {
            // the app went away
        }
    }

    private static ClsUniPack Pack(String... fields) {
        ClsUniPack p = new ClsUniPack();
        for (int i = 0; i + 1 < fields.length; i += 2) p.PackHeader(fields[i], fields[i + 1]);
        return p;
    }

    synchronized void Handle(Client c, ClsUniPack p) {
        String user = p.SeekData("ID");
        switch (p.SeekData("App")) {
            case "Hello":
                c.User = user;
                Log.println("hello from user " + user + ", device " + p.SeekData("Dev"));
                c.Send(Pack("App", "PaySet", "Set", PaySettings));
                c.Send(Pack("App", "Cars", "List", CarList()));
                break;
            case "Reg":
                c.User = Integer.toString(Users.size() + 1);
                Users.put(c.User, p.SeekData("Name") + ", " + p.SeekData("Phone"));
                Log.println("user " + c.User + " registered: " + Users.get(c.User));
                c.Send(Pack("App", "UID", "ID", c.User));
                break;
            case "List":
                c.Send(Pack("App", "List", "List", JobList(user)));
                break;
            case "Book":
                Booking b = new Booking();
                b.JID = Bookings.size() + 1;
                b.User = user;
                b.Date = p.SeekData("Date");
                b.Time = p.SeekData("Time");
                b.PU = p.SeekData("PU").replace(',', ' ');
                b.DE = p.SeekData("DE").replace(',', ' ');
                Bookings.put(b.JID, b);
                Log.println("booking " + b.JID + " from user " + user + ": " + b.PU + " -> " + b.DE + " on "
                        + b.Date + " " + b.Time + ", " + p.SeekData("PPL") + " people, pay " + p.SeekData("Pay")
                        + " " + p.SeekData("PayRef"));
                Status(b, "", "");
                break;
            case "Cancel":
                Booking j = Bookings.get(Integer.parseInt("0" + p.SeekData("JID")));
                if (j == null || !j.User.equals(user)) break;
                if (!List.of("POB", "CL", "NS", "REJ").contains(j.Stat)) j.Stat = "CN";
                Log.println("user " + user + " cancels booking " + j.JID + ": " + j.Stat);
                Status(j, "", "");
                break;
            case "Stat":
                Log.println("user " + user + ": " + p.SeekData("Stat"));
                break;
            case "Acc":
                boolean ok = p.SeekData("Pass").equals(Accounts.get(p.SeekData("AccN")));
                Log.println("user " + user + " account " + p.SeekData("AccN") + (ok ? " accepted" : " refused"));
                c.Send(Pack("App", "Acc", "Res", ok ? "OK" : "NO"));
                break;
            case "MCard":
                String token = p.SeekData("Token");
                boolean good = CardsOn && token.startsWith("tok_") && Cards.add(token);
                Log.println("user " + user + " card " + token + (good ? " registered" : " refused"));
                c.Send(Pack("App", "MCard", "Res", good ? "OK" : "NO"));
                break;
            default:
                Log.println("unknown packet " + p.Packet());
        }
    }

    private String CarList() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> car : CarPos.entrySet()) {
            boolean busy = false;
            for (Booking b : Bookings.values()) busy |= b.Car == car.getKey() && List.of("OR", "AR", "POB").contains(b.Stat);
            sb.append(car.getKey()).append(',').append(car.getValue()).append(busy ? ",B" : ",F").append('\n');
        }
        return sb.toString();
    }

    /** A first line, then "status,job id,time,pickup,destination" a booking; rejected ones are left out. */
    private String JobList(String user) {
        String today = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(new Date());
        StringBuilder sb = new StringBuilder("Bookings");
        for (Booking b : Bookings.values()) {
            if (!b.User.equals(user) || b.Stat.equals("REJ")) continue;
            String code = b.Stat;
            if (List.of("ACK", "JACK", "OK").contains(code)) code = b.Date.equals(today) ? "AD" : "FU";
            if (List.of("OR", "AR", "POB", "WC").contains(code)) code = "ALC";
            sb.append('\n').append(code).append(',').append(b.JID).append(',').append(b.Time)
                    .append(',').append(b.PU).append(',').append(b.DE);
        }
        return sb.toString();
    }

    private void Send(String user, ClsUniPack p) {
        for (Client c : new ArrayList<>(Clients)) {
            if (c.User.equals(user)) c.Send(p);
        }
    }

    private void Status(Booking b, String info, String eta) {
        ClsUniPack p = Pack("App", "Stat", "JID", Integer.toString(b.JID), "Stat", b.Stat, "Info", info, "ETA", eta);
        if (b.Car != 0) p.PackHeader("Car", b.Car);
        Send(b.User, p);
    }

    /** Runs one operator line and returns what it did. */
    public synchronized String Operator(String line) {
        String[] w = line.trim().split("\\s+", 4);
        String[] w3 = line.trim().split("\\s+", 3);
        String tail = w3.length > 2 ? w3[2] : "";   // all after the second word
        if (w[0].equals("msg") && w.length > 2) {
            String[] t = tail.split("\\|", 3);
            ClsUniPack p = Pack("App", "Msg", "MsgMode", w[1], "Title", t[0],
                    "Head", t.length > 1 ? t[1] : "", "Msg", t.length > 2 ? t[2] : "");
            for (Client c : new ArrayList<>(Clients)) c.Send(p);
            return "message sent to " + Clients.size() + " connection(s)";
        }
        if (w[0].equals("cards") && w.length > 1) {
            CardsOn = w[1].equals("on");
            return "cards " + (CardsOn ? "accepted" : "refused");
        }
        Booking b = w.length > 1 ? Bookings.get(Integer.parseInt("0" + w[1].replaceAll("[^0-9]", ""))) : null;
        if (b == null) return "no such booking; " + HELP;
        String info = "", eta = "";
        switch (w[0]) {
            case "check":
                b.Stat = "JACK";
                break;
            case "accept":
                b.Stat = "OK";
                info = tail;
                break;
            case "reject":
                b.Stat = "REJ";
                break;
            case "alloc":
                if (w.length < 3) return HELP;
                b.Car = Integer.parseInt(w[2]);
                b.Stat = "OR";
                eta = w.length > 3 ? w[3] : "";
                break;
            case "state":
                if (w.length < 3) return HELP;
                b.Stat = w[2];
                if (b.Stat.equals("WC")) b.Car = 0;
                break;
            case "pos":
                if (w.length < 4) return HELP;
                CarPos.put(b.Car, w[2] + "," + w[3]);
                Send(b.User, Pack("App", "Car", "Lat", w[2], "Lon", w[3]));
                return "booking " + b.JID + ": car " + b.Car + " at " + w[2] + " " + w[3];
            default:
                return HELP;
        }
        Status(b, info, eta);
        return "booking " + b.JID + ": " + b.Stat;
    }

    public static void main(String[] args) throws IOException {
        int port = 7700;
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        DispatchServer s = new DispatchServer(port, System.out);
        s.Options(args);
        s.Start();
        System.out.println("dispatch stand-in on port " + s.Port() + "; " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.isBlank()) System.out.println(s.Operator(line));
        }
    }
}
