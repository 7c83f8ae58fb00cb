/*
 * Opening screen that starts the connection and, for a new user, sends the registration. Every
 * server reply triggers Update, which moves on to ScrJobList once a UID reply has verified the
 * user and the link is up.
 */
package uk.co.belbemex.bookingapplibrary;

/**
 * First screen: the company's name; connects to the server, registers a new user, and goes on to
 * the job list once the user is verified and connected.
 */
public class ScrSplash extends Scr {

    @Override
    public int layout() {
        return R.layout.splash;
    }

    @Override
    public void Ready() {
        Mi.Server.Connect();
    }

    @Override
    public void Refresh() {
        setText(R.id.tvCompName, Mi.Comp.Name);
        setText(R.id.tvSplashMsg, Mi.User.UserVerified ? "Connecting" : "Please register");
    }

    @Override
    public void Update(int AppUpdate) {
        // Called for every reply, so the move happens on the first reply after both conditions
        // hold, such as the UID reply after registering.
        if (Mi.User.UserVerified && Mi.Server.IsConnected) {
            setScreen(new ScrJobList());
        }
    }

    @Override
    public void Command(int idCmd) {
        if (idCmd == R.id.CmdRegister) {
            String Name = getText(R.id.edName).trim();
            String Phone = getText(R.id.edPhone).trim();
            if (Name.isEmpty() || Phone.isEmpty()) {
                setText(R.id.tvSplashMsg, "Please enter your name and phone number");
                return;
            }
            // Nothing is saved while offline; Connect is retried and the user presses again.
            if (!Mi.Server.IsConnected) {
                setText(R.id.tvSplashMsg, "No connection, please try again");
                Mi.Server.Connect();
                return;
            }
            // The name and phone are saved before the reply comes.
            Mi.User.SetUser(Name, Phone);
            ClsUniPack NP = new ClsUniPack();
            NP.PackHeader("App", "Reg");
            NP.PackHeader("Name", Name);
            NP.PackHeader("Phone", Phone);
            NP.PackHeader("Dev", Mi.DeviceID);
            Mi.Server.SendPacket(NP);
            setText(R.id.tvSplashMsg, "Registering");
        }
    }

    @Override
    public String ScrName() {
        return Mi.Comp.Name;
    }
}
