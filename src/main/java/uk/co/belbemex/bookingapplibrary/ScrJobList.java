/*
 * Shows the user's bookings as tappable cards built from the newline-separated text in Mi.JobList,
 * and opens the chosen job. Ready asks the server for status, builds the click listener and then
 * fills the list, and Update rebuilds the list each time it is called. LoadList skips the first
 * line and passes each later line, with its line index, to AddLine. AddLine splits the line on
 * commas and builds a card whose view id is that index. On a tap the listener splits Mi.JobList
 * again and uses the id to find the same line, so the text must not change between building and
 * tapping.
 */
package uk.co.belbemex.bookingapplibrary;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ScrJobList extends Scr {

    View.OnClickListener CL;


    @Override
    public int layout() {
        return R.layout.listjobs;
    }

    @Override
    public void Ready() {
        Mi.Server.GetStatus();
        // Built before LoadList because AddLine attaches CL to each card as the card is made.
        CL = GetSelectListener();
        LoadList();
    }


    @Override
    public void Update(int AppUpdate) {
        LoadList();
    }


    private void LoadList() {
        if (Mi.JobList == null) {
            setText(R.id.tvbannertext, "No Bookings");
            return;
        }
        String[] lines = Mi.JobList.split("\n");

        LinearLayout li = Mi.findViewById(R.id.LLJobList);
        // Clearing the old rows first stops repeated Update calls from stacking duplicate cards.
        if (li.getChildCount() > 0) {
            li.removeAllViews();
        }
        // Starts at 1, so the first line is never shown, and each card's index equals its line's
        // position in the split text.
        for (int i=1; i<lines.length ; i++ ) {
            AddLine(lines[i],i);
        }
        // It is 0 when Mi.JobList holds a single line with no line breaks.
        int BookingCount = lines.length - 1;

        // Example: a first line plus three job lines splits into 4 parts, which gives "3
        // Bookings".
        switch (BookingCount) {
            case 0:
                setText(R.id.tvbannertext, "No Bookings");
                break;
            case 1:
                setText(R.id.tvbannertext, "1 Booking");
                break;
            default:
                setText(R.id.tvbannertext, (BookingCount+" Bookings"));
                break;
        }

    }


    @Override
    public void Command(int cmdId) {
        if(cmdId == R.id.CmdBookNew) {
            setScreen(new ScrQuickBook());
        }
    }


    /**
     * Matches exactly and case-sensitively, so "ALC" gives "In Progress" while "alc" or any
     * unlisted code gives "Unknown".
     */
    private String GetJobStatus(String StatCode) {
        if (StatCode.contentEquals("FU")) {
            return "Not Due Yet";
        }
        if (StatCode.contentEquals("AD")) {
            return "Awaiting Dispatch";
        }
        if (StatCode.contentEquals("ALC")) {
            return "In Progress";
        }
        if (StatCode.contentEquals("CN")) {
            return "Cancelled";
        }
        if (StatCode.contentEquals("NS")) {
            return "No Customer";
        }
        if (StatCode.contentEquals("CL")) {
            return "Complete";
        }
        return "Unknown";
    }


    private void AddLine(String Line, int index) {
        // Line format: status,job id,time,pickup,destination
        Log.w("Easybook","Adding="+Line);
        // Fields 0 to 3 are read outside any try, so a line with fewer than four comma fields
        // throws out of LoadList; only a missing destination falls back to "Unknown".
        String[] tok = Line.split(",");

        String dest = "Unknown";
        try { dest = tok[4];} catch (Exception e) {}

        AddLine(tok[3],dest,tok[2],GetJobStatus(tok[0]),index);
    }



    /**
     * Builds one card with a 20 px bottom margin: a banner row with the time on the left and the
     * status on the right, then the pickup and destination lines. An exception while building is
     * swallowed, so that card is not added.
     */
    private void AddLine(String Pickup, String Destination, String Time, String Status, int index) {
        TableRow.LayoutParams rp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams rp0 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        LinearLayout li = Mi.findViewById(R.id.LLJobList);

        try {
            LinearLayout.LayoutParams rowP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowP.setMargins(0, 0, 0, 20);

            LinearLayout ll1 = new LinearLayout(Mi);

            ll1.setLayoutParams(rowP);
            ll1.setBackgroundColor(Mi.getResources().getColor(R.color.Banner));
            ll1.setOrientation(LinearLayout.VERTICAL);


            // Add Banner

            LinearLayout.LayoutParams rowP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout llBaner = new LinearLayout(Mi);

            llBaner.setLayoutParams(rowP2);
            llBaner.setBackgroundColor(Mi.getResources().getColor(R.color.colorAccent));
            llBaner.setOrientation(LinearLayout.HORIZONTAL);


            TextView tv1 = new TextView(Mi);
            tv1.setGravity(Gravity.LEFT);
            tv1.setTextSize(16f);
            tv1.setTextColor(Color.WHITE);
            tv1.setText(Time);
            tv1.setLayoutParams(rp0);
            tv1.setPadding(20,15,20,15);


            TextView tv2 = new TextView(Mi);
            tv2.setGravity(Gravity.RIGHT);
            tv2.setTextSize(16f);
            tv2.setTextColor(Color.WHITE);
            tv2.setText(Status);
            tv2.setLayoutParams(rp1);
            tv2.setPadding(20,15,20,15);

            llBaner.addView(tv1);
            llBaner.addView(tv2);
            ll1.addView(llBaner);


            TextView tvPu = new TextView(Mi);
            tvPu.setGravity(Gravity.LEFT);
            tvPu.setTextSize(18f);
            tvPu.setTextColor(Color.BLACK);
            tvPu.setText("Pickup: "+Pickup);
            tvPu.setLayoutParams(rp1);
            tvPu.setPadding(20,20,20,0);
            ll1.addView(tvPu);

            TextView tvDe = new TextView(Mi);
            tvDe.setGravity(Gravity.LEFT);
            tvDe.setTextSize(18f);
            tvDe.setText("Destination: "+Destination);
            tvDe.setLayoutParams(rp1);
            tvDe.setPadding(20,5,20,20);
            ll1.addView(tvDe);

            ll1.setId(index);
            ll1.setClickable(true);
            ll1.setOnClickListener(CL);

            li.addView(ll1);
        } catch (Exception e) {

        }
    }


    /**
     * Clears Mi.JobLive and fills it from the tapped line. Example: "AD,123,10:30,A St,B Rd" sets
     * JID from BookMe.VAL("123"), the pickup to "A St", the destination to "B Rd", the time to
     * "10:30" and the status to "AD".
     */
    private View.OnClickListener GetSelectListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int ListIndex = v.getId();

                String[] lines = Mi.JobList.split("\n");
                Log.i("Easybook", "JOB SELECT - "+lines[ListIndex]);
                String[] tok = lines[ListIndex].split(",");
                String dest = "Unknown";
                try {
                    dest = tok[4];
                } catch (Exception e) {}

                Mi.JobLive.ClearJob();
                Mi.JobLive.JID = BookMe.VAL(tok[1]);
                Mi.JobLive.PickUp.Address = tok[3];
                Mi.JobLive.Dest.Address = dest;
                Mi.JobLive.PickUpTime = tok[2];
                Mi.JobLive.SetStatus(tok[0]);

                // Status "ALC" replaces the screen with ScrTrakInfo through setScreen, and every
                // other status pushes ScrViewJob.
                if (tok[0].contentEquals("ALC")) {
                    setScreen(new ScrTrakInfo());
                } else {
                    PushScreen(new ScrViewJob());
                }
            }
        };


    }


    @Override
    public String ScrName() {
        return "Booked Jobs";
    }
}
