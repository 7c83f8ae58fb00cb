/*
 * Shows the live job's status, reference, pickup time and addresses, hides the cancel command when
 * the job can't be cancelled, and opens the cancel screen on a tap.
 */
package uk.co.belbemex.bookingapplibrary;

/**
 * One booking from the job list (Mi.JobLive), with its cancel while the job can be cancelled.
 */
public class ScrViewJob extends Scr {

    @Override
    public int layout() {
        return R.layout.viewjob;
    }

    @Override
    public void Refresh() {
        setText(R.id.tvVjStat, Mi.JobLive.StatText());
        setText(R.id.tvVjJID, "Reference: " + Mi.JobLive.JID);
        setText(R.id.tvVjTime, "Time: " + Mi.JobLive.PickUpTime);
        setText(R.id.tvAddr1, "Pickup: " + Mi.JobLive.PickUp.Address);
        setText(R.id.tvCfDest, "Destination: " + Mi.JobLive.Dest.Address);
        if (!Mi.JobLive.CanCancel) hide(R.id.CmdJvCancel);
    }

    @Override
    public void Command(int idCmd) {
        // CanCancel is checked again at tap time, since the job's state may have changed after
        // Refresh ran.
        if (idCmd == R.id.CmdJvCancel && Mi.JobLive.CanCancel) {
            PushScreen(new ScrJobCancel());
        }
    }

    @Override
    public String ScrName() {
        return "Booking";
    }
}
