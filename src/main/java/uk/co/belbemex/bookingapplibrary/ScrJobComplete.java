/*
 * End screen for a job, showing JobBook's state text with one OK button.
 */
package uk.co.belbemex.bookingapplibrary;

/**
 * How a job ended (completed, no show, cancelled or rejected); OK leads to ParentScreen.
 */
public class ScrJobComplete extends Scr {

    /**
     * Not read here; the text shown comes from JobBook's state.
     */
    public final JBStat Outcome;

    public ScrJobComplete(JBStat Stat) {
        Outcome = Stat;
    }

    @Override
    public int layout() {
        return R.layout.jobcomplete;
    }

    @Override
    public void Refresh() {
        // BookMe.SetStatus opens this screen right after JobBook took the Outcome state.
        setText(R.id.tvJcStat, Mi.JobBook.StatText());
    }

    @Override
    public void Command(int idCmd) {
        if (idCmd == R.id.CmdJcOK) {
            // NavUP leads to ParentScreen, or back one screen when there is none.
            Mi.main.NavUP();
        }
    }

    @Override
    public String ScrName() {
        return "Job Finished";
    }
}
