/*
 * Holds the state of one booking: its addresses, time, passengers, payment, the allocated car with
 * its map point, and a status driven by short text codes. SetStatus turns a received code into a
 * JBStat value, display text and the CanCancel, JobBooked and JobInProgress flags, which callers
 * read through IsStatus, getStatNum and StatText. ClearJob resets the booking details, ClearComp
 * resets the status and car, and the constructor runs both.
 */
package uk.co.belbemex.bookingapplibrary;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

public class ClsJob {

    public boolean JobInProgress;  // JOB HAS BEEN ACCEPTED BY A DRIVER
    public boolean JobBooked;      // ALL BOOKED JOBS
    public boolean CanCancel;      // JOB CAN BE CANCELED
    public int JID;                // JOB id
    public String InfoBar;         // INFO BAR TEXT
    public int InfoBarCol;         // INFO BAR TEXT COLOUR
    public String Car;                 // CAR JOB WAS ALLOCATED TO
    public int CarNum;             // CAR NUMBER ALLOCATED TO JOB
    public ClsAddress PickUp;      // PICK UP ADDRESS
    public ClsAddress Dest;        // DESTINATION ADDRESS
    public String PickUpTime;      // REQUIRED PICK UP TIME
    public String PickUpDate;      // REQUIRED DATE
    public int NumPPL;             // NUMBER OF PASSENGERS
    public String Comment;         // JOB COMMENT
    public String Opts;            // JOB OPTIONS
    public PayTypes PayBy;           // JOB PAY TYPE
    public int PayIndex;           // PAY TYPE INDEX
    LatLng DestLocPoint;
    public boolean ShowDestOnMap;
    LatLng CarLocPoint;
    public boolean ShowCarOnMap;


    private String StatRX;         // RECIEVED STATUS CODE
    private String StatHold;       // STATUS DISPLAY TEXT
    private JBStat StatNum ;            // JOB STATUS ENUMERATOR

    /**
     * Clears the car name and number and hides its marker; CarLocPoint keeps its last value.
     */
    public void ClearCar(){
        Car="";
        CarNum=0;
        ShowCarOnMap=false;
    }


    public ClsJob(){
        ClearJob();
        ClearComp();
    }


    /**
     * Resets the booking details to defaults, such as four passengers and cash at index 0, without
     * touching the status fields.
     */
    public void ClearJob(){
        JobInProgress = false;
        JobBooked = false;
        CanCancel = false;
        JID = 0;
        InfoBar = "";
        PickUp = new ClsAddress();
        Dest = new ClsAddress();
        PickUpTime = "";
        PickUpDate = "";
        NumPPL = 4;
        Comment = "";
        Opts = "";
        PayBy = PayTypes.Cash;
        PayIndex = 0;
    }

    /**
     * SetStatus("AD") sets JobBooked, so the reset to false must come after it. SetCar turns
     * ShowCarOnMap on and the later false hides it again, leaving CarLocPoint set but not shown.
     */
    public void ClearComp(){
        SetStatus("AD");
        JobBooked = false;
        JID = 0;
        InfoBar = "";
        Car = "Not Found";
        CarNum=0;
        // CarCoords
        SetCar(5340,-255.2f);
        ShowCarOnMap=false;



    }

        /**
         * Compares the raw code last passed to SetStatus, which is set from construction on
         * because ClearComp passes "AD".
         */
        public boolean IsStatus(String Status){
        return StatRX.contentEquals(Status);
    }

    public boolean IsStatus(JBStat n){
        return StatNum==n;
    }

    public JBStat getStatNum(){
        return StatNum;
    }

    /**
     * CanCancel and JobInProgress are cleared first and set again only by the matching code, but
     * JobBooked is never cleared here: after "OK" then "CN", JobBooked is still true and CanCancel
     * false. An unmatched code gives the text "Unknown" and keeps the previous StatNum. SJB, SACK
     * and ACK share BkSvrAck, and OK and AD share AwDi, so only IsStatus(String) tells them apart.
     */
    public JBStat SetStatus(String Status){
        StatRX = Status;
        StatHold = "Unknown";
        CanCancel=false;
        JobInProgress = false;

        if (Status.contentEquals("SJB")){
            StatHold = "Sending To Server";
            StatNum = JBStat.BkSvrAck;
        }
        if (Status.contentEquals("SACK")){
            StatHold = "Sending Booking";
            StatNum = JBStat.BkSvrAck;
        }

        if (Status.contentEquals("ACK")){
            StatHold = "Waiting For Operator";
            StatNum = JBStat.BkSvrAck;
        }
        if (Status.contentEquals("JACK")){
            StatHold = "Operator Checking Booking";
            StatNum = JBStat.BkChk;
        }
        if (Status.contentEquals("FU")){
            StatHold = "Not Due Yet";
            StatNum = JBStat.PrBk;
            CanCancel=true;
            JobBooked=true;
        }
        if (Status.contentEquals("OK")){
            StatHold = "Job Booked";
            StatNum = JBStat.AwDi;
            CanCancel=true;
            JobBooked=true;
        }
        if (Status.contentEquals("REJ")){
            StatHold = "Booking Rejected";
            StatNum = JBStat.Rej;
        }
        if (Status.contentEquals("AD")){
            StatHold = "Awaiting Dispatch";
            StatNum = JBStat.AwDi;
            CanCancel=true;
            JobBooked=true;
        }
        if (Status.contentEquals("OR")){
            StatHold = "On Route To Pick Up";
            StatNum = JBStat.OR;
            CanCancel=true;
            JobBooked=true;
            JobInProgress=true;
        }
        if (Status.contentEquals("POB")) {
            StatHold = "Picked Up Customer";
            StatNum = JBStat.POB;
            JobBooked=true;
            JobInProgress=true;
        }
        if (Status.contentEquals("NS")) {
            StatNum = JBStat.NoSh;
            StatHold = "Could Not Find Customer";
        }
        if (Status.contentEquals("CN")){
            StatNum = JBStat.Can;
            StatHold = "Job Canceled";
        }
        if (Status.contentEquals("AR")){
            StatNum = JBStat.ARIV;
            StatHold = "Arriving At Pick Up";
            CanCancel=true;
            JobInProgress=true;
        }
        if (Status.contentEquals("CL")){
            StatNum = JBStat.COMP;
            StatHold = "Completed Job";
        }
        if (Status.contentEquals("WC")) {
            StatNum = JBStat.WrongC;
            StatHold = "Changing Car";
            CanCancel = true;
            // A car change also drops the allocated car and hides its marker.
            ClearCar();
        }
        Log.e("Easybook","STATUS CHANGE = "+Status+" = "+StatHold);
        return StatNum;
    }

    public String StatText(){
        return StatHold;
    }

    /**
     * Always shows the car marker at the given point; CarNum is only used in the log.
     */
    public void SetCar(double lat, double lng){
        ShowCarOnMap=true;
        Log.e("Easybook", "SET CAR "+CarNum+" LOCATION "+lat+","+lng);
        CarLocPoint =  new LatLng(lat, lng);
    }

}
