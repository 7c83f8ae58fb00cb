/*
 * Waits while a booking is sent, and each Refresh shows Mi.JobBook's status, reference, addresses
 * and any info text. Once Update sees JobBooked it starts a 3000 timer, and Timer then replaces
 * this screen with ScrJobList.
 */
package uk.co.belbemex.bookingapplibrary;

import android.view.View;
import android.widget.TextView;

public class ScrMakeBooking extends Scr {




    @Override
    public int layout() {
        return R.layout.makebooking;
    }

    @Override
    public void Ready() {

    }

    @Override
    public void Timer() {
        setScreen(new ScrJobList());
    }

    @Override
    public void Command(int idCmd) {

        // While the booking is at BkSvrAck or BkChk, every command is refused with a waiting
        // message, so neither exit nor cancel runs in those states.
        if(Mi.JobBook.IsStatus(JBStat.BkSvrAck)) {
            TextView tvMess = Mi.findViewById(R.id.tvWaitMsg);
            tvMess.setVisibility(View.VISIBLE);
            tvMess.setText("Waiting for someone to check your Booking.");
            return;
        }
        if(Mi.JobBook.IsStatus(JBStat.BkChk)) {
            TextView tvMess = Mi.findViewById(R.id.tvWaitMsg);
            tvMess.setVisibility(View.VISIBLE);
            tvMess.setText("Someone is checking your Booking");
            return;
        }


        if(idCmd == R.id.butExit) {
            setScreen(new ScrJobList());
        }


        // Runs only when CanCancel is set. It clears both info bars, copies the booking's JID into
        // JobLive and gives ScrJobCancel a new ScrJobList as its ParentScreen.
        if(idCmd == R.id.CmdJvCancel) {
            if (!Mi.JobBook.CanCancel) return;
            Mi.JobLive.InfoBar = "";
            Mi.JobBook.InfoBar = "";
            Mi.JobLive.JID = Mi.JobBook.JID;
            ScrJobCancel nscr = new ScrJobCancel();
            nscr.ParentScreen = new ScrJobList();
            setScreen(nscr);
        }
    }

    @Override
    public void Update(int AppUpdate) {
        if (Mi.JobBook.JobBooked) {
            setmSTimer(3000);
        }

        Refresh();
    }


    @Override
    public void Refresh() {
        setText(R.id.tvBCStatus,Mi.JobBook.StatText());

        if (Mi.JobBook.JID != 0) {
            show(R.id.tvBCJID);
            setText(R.id.tvBCJID,("Reference: "+Mi.JobBook.JID));
        }

        // Non-empty info text is shown as a question, so "Extra charge" becomes "Extra charge, is
        // this OK?".
        if (!Mi.JobBook.InfoBar.contentEquals("")) {
            show(R.id.tvBCInfo);
            setText(R.id.tvBCInfo,(Mi.JobBook.InfoBar+", is this OK?"));
        } else {
            hide(R.id.tvBCInfo);
        }



        setText(R.id.tvAddr1,Mi.JobBook.PickUp.Address);

        setText(R.id.tvCfDest,Mi.JobBook.Dest.Address);


        setText(R.id.tvBCJID,("Reference: "+Mi.JobBook.JID));
    }



    @Override
    public String ScrName() {
        return "Sending Booking";
    }
}
