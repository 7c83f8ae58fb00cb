/*
 * Keeps a single socket to the dispatch server, turning app actions into packets and replies into
 * changes on BookMe. Sock, Out and every write stay on the Worker executor, so Connect, SendPacket
 * and CloseConnection run in call order, and a packet sent right after Connect waits for it. Each
 * connection gets its own reader thread. It posts each line to Handle on the UI thread and, when
 * the stream ends, queues Drop for that very socket. IsConnected is read from other threads, hence
 * volatile.
 */
package uk.co.belbemex.bookingapplibrary;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the company's dispatch server: one TCP connection to the host and port of the
 * settings (storage "Book" keys ServerHost and ServerPort, else the string resources), carrying
 * ClsUniPack packets one per line. Connecting, sending and closing run in order on one worker
 * thread, reading on another; every reply is handled on the UI thread.
 */
public class ClsServerCtrl {

    public volatile boolean IsConnected;
    public boolean NoUserID = true;
    public String UserID = "";

    private final BookMe Mi;
    private final String Host;
    private final int Port;
    private final ExecutorService Worker = Executors.newSingleThreadExecutor();
    private Socket Sock;   // only touched on Worker
    private Writer Out;

    public ClsServerCtrl(BookMe Main) {
        Mi = Main;
        String H = Mi.Storage.LoadValue("ServerHost");
        // An empty stored host, or a stored port of 0 (which an absent key also gives), falls back
        // to the string resources.
        Host = H.isEmpty() ? Mi.getString(R.string.ServerHost) : H;
        int P = Mi.Storage.LoadIntValue("ServerPort");
        Port = P == 0 ? Integer.parseInt(Mi.getString(R.string.ServerPort)) : P;
        // A user who is already verified reuses the stored id; otherwise UserID stays empty until
        // the server's UID reply.
        if (Mi.User.UserVerified) {
            UserID = Mi.User.UserID;
            NoUserID = false;
        }
    }

    /**
     * Opens the connection unless it is open and says hello; the server answers with the
     * company's payment settings and its car list.
     */
    public void Connect() {
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on Worker, so a second Connect queued behind a live connection does
                // nothing.
                if (Sock != null) return;
                try {
                    final Socket S = new Socket();
                    // Times out after 5000 ms. On failure Sock stays null, IsConnected stays false
                    // and only a log line is left, so a later Connect can try again.
                    S.connect(new InetSocketAddress(Host, Port), 5000);
                    Sock = S;
                    Out = new OutputStreamWriter(S.getOutputStream(), StandardCharsets.UTF_8);
                    IsConnected = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The reader is handed this socket, so its closing Drop cannot close a
                            // newer connection.
                            Read(S);
                        }
                    }).start();
                    ClsUniPack NP = new ClsUniPack();
                    NP.PackHeader("App", "Hello");
                    NP.PackHeader("ID", UserID);
                    NP.PackHeader("Comp", Mi.Comp.ID);
                    NP.PackHeader("Dev", Mi.DeviceID);
                    NP.PackHeader("Ver", Mi.DeviceVersion);
                    Write(NP.Packet());
                } catch (IOException e) {
                    Log.e("Easybook", "No connection to " + Host + ":" + Port + " " + e);
                }
            }
        });
    }

    public void CloseConnection() {
        // Cleared at once, before the queued Drop runs, so screens stop treating the link as up.
        IsConnected = false;
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                Drop(Sock);
            }
        });
    }

    /**
     * Without a connection the packet is dropped.
     */
    public void SendPacket(ClsUniPack Pack) {
        final String Line = Pack.Packet();
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                // Out is null before Connect succeeds and after Drop.
                if (Out == null) {
                    Log.e("Easybook", "Not connected, dropped " + Line);
                    return;
                }
                Write(Line);
            }
        });
    }

    public void CurStat(String Stat) {
        ClsUniPack NP = new ClsUniPack();
        NP.PackHeader("App", "Stat");
        NP.PackHeader("ID", UserID);
        NP.PackHeader("Stat", Stat);
        SendPacket(NP);
    }

    /**
     * Asks for the user's bookings; the reply fills Mi.JobList.
     */
    public void GetStatus() {
        ClsUniPack NP = new ClsUniPack();
        NP.PackHeader("App", "List");
        NP.PackHeader("ID", UserID);
        SendPacket(NP);
    }

    private void Write(String Line) {
        try {
            Out.write(Line + "\n");
            Out.flush();
        } catch (IOException e) {
            // A failed write closes the connection, so later packets are dropped until Connect
            // runs again.
            Drop(Sock);
        }
    }

    private void Drop(Socket S) {
        // Ignores null and any socket that is no longer the current one. Closing the socket also
        // ends the reader's readLine, and the reader's own Drop then returns here.
        if (S == null || S != Sock) return;
        try {
            S.close();
        } catch (IOException e) {
            Log.e("Easybook", "Close " + e);
        }
        Sock = null;
        Out = null;
        IsConnected = false;
    }

    private void Read(final Socket S) {
        try {
            BufferedReader In = new BufferedReader(new InputStreamReader(S.getInputStream(), StandardCharsets.UTF_8));
            String Line;
            // readLine gives null once the server closes the stream; each line is one packet.
            while ((Line = In.readLine()) != null) {
                final ClsUniPack Pack = new ClsUniPack(Line);
                Mi.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Handle(Pack);
                    }
                });
            }
        } catch (IOException e) {
            Log.e("Easybook", "Connection lost " + e);
        }
        // Queued on Worker rather than called here, so Sock and Out are only touched by that
        // thread.
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                Drop(S);
            }
        });
    }

    /**
     * Hands a reply on by its "App" field, then updates the current screen: 181 or 182 for the
     * server's answer to an account or card, 0 for everything else.
     */
    void Handle(ClsUniPack Pack) {
        switch (Pack.SeekData("App")) {
            case "UID":
                UserID = Pack.SeekData("ID");
                NoUserID = false;
                Mi.User.SetUserID(UserID);
                break;
            case "PaySet":
                Mi.Comp.SetPaymentSettings(Pack.SeekData("Set"));
                break;
            case "List":
                Mi.JobList = Pack.SeekData("List");
                Mi.RxJobInfo = true;
                break;
            case "Stat":
                // JID and Car change only when they arrive non-empty, while Info, ETA and Stat are
                // always overwritten, possibly with empty text.
                if (!Pack.SeekData("JID").isEmpty()) Mi.JobBook.JID = BookMe.VAL(Pack.SeekData("JID"));
                Mi.JobBook.InfoBar = Pack.SeekData("Info");
                if (!Pack.SeekData("Car").isEmpty()) Mi.JobLive.CarNum = BookMe.VAL(Pack.SeekData("Car"));
                Mi.MyETA = Pack.SeekData("ETA");
                Mi.SetStatus(Pack.SeekData("Stat"));
                break;
            case "Car":
                Mi.UpdateCarPos(Pack.SeekData("Lat"), Pack.SeekData("Lon"));
                break;
            case "Cars":
                // The list is split after URL decoding, so its line breaks survive the wire. Empty
                // lines are skipped, so three lines with an empty middle one give an array of 3
                // that holds 2 cars.
                String[] Cars = Pack.SeekData("List").split("\n");
                Mi.CarData = new ClsCarData[Cars.length];
                Mi.CarDataCnt = 0;
                for (String Car : Cars) {
                    if (!Car.isEmpty()) Mi.CarData[Mi.CarDataCnt++] = new ClsCarData(Car);
                }
                break;
            case "Msg":
                Mi.main.PushScreen(new ScrMessage(Pack));
                break;
            case "Acc":
            case "MCard":
                Mi.main.Update(Pack.SeekData("Res").contentEquals("OK") ? 181 : 182);
                // Returns so the screen gets only 181 or 182, without a following 0.
                return;
        }
        Mi.main.Update(0);
    }
}
