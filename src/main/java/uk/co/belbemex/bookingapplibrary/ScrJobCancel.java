/*
 * Confirmation screen for cancelling the live job.
 */
package uk.co.belbemex.bookingapplibrary;

/**
 * Asks before the cancel of Mi.JobLive is sent; the server's "CN" then ends the job.
 */
public class ScrJobCancel extends Scr {

    @Override
    public int layout() {
        return R.layout.jobcancel;
    }

    @Override
    public void Refresh() {
        setText(R.id.tvJcText, "Cancel booking " + Mi.JobLive.JID + "?");
    }

    @Override
    public void Command(int idCmd) {
        // Yes sends the Cancel packet with the user and job ids and stays on this screen, only
        // changing its text.
        if (idCmd == R.id.CmdCanYes) {
            ClsUniPack NP = new ClsUniPack();
            NP.PackHeader("App", "Cancel");
            NP.PackHeader("ID", Mi.Server.UserID);
            NP.PackHeader("JID", Mi.JobLive.JID);
            Mi.Server.SendPacket(NP);
            setText(R.id.tvJcText, "Cancelling booking " + Mi.JobLive.JID);
        }
        if (idCmd == R.id.CmdCanNo) {
            // No goes to ParentScreen if one is set, else back one screen.
            Mi.main.NavUP();
        }
    }

    @Override
    public String ScrName() {
        return "Cancel Booking";
    }
}
