/*
 * Holds a job's date as dd/MM/yy text and its time as HH:mm text, and compares them with the
 * current moment. The Set methods fill the strings from given text, from now when given an empty
 * string, or from Android pickers. The Diff methods parse the strings and also set the PastDate,
 * IsToday, PastTime and IsAboutNow flags as side effects. GetNow reads now once and caches it, so
 * later comparisons reuse that snapshot unless SetNow is called.
 */
package uk.co.belbemex.bookingapplibrary;

import android.util.Log;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ClsDateTime {

    public String ShortDate;
    public String ShortTime;
    public boolean HasDate;
    public boolean HasTime;
    public boolean PastDate;
    public boolean PastTime;
    public boolean IsAboutNow;
    public boolean IsToday;
    private String CurrentDate;
    private String CurrentTime;
    private boolean HasCurrent;

    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
    SimpleDateFormat stf = new SimpleDateFormat("HH:mm");

    private void GetNow() {
        Date Y = Calendar.getInstance().getTime();
        CurrentDate = sdf.format(Y);
        CurrentTime = stf.format(Y);
        HasCurrent = true;
    }

    public String TimeDayText() {
        Date TTime;
        String Day = "Today";
        try {
            TTime = stf.parse(ShortTime);
        } catch (ParseException e) {
            return Day;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(TTime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        Log.e("Easybook", "hour=" + hour);
        // Hours 21 to 23 give Tonight, 0 to 5 give Early Hours, and anything else gives Today; for
        // example, 22:30 is Tonight and 20:59 is Today.
        if (hour > 20) Day = "Tonight";
        else if (hour < 6) Day = "Early Hours";
        return Day;
    }

    public int MinutesDiff(){
        if (HasCurrent == false) GetNow();
        Date SysTime,JobTime;
        long Time;
        try {
            JobTime = stf.parse(ShortTime);
            SysTime = stf.parse(CurrentTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Both values are parsed without a date, so they share one day and the difference stays
        // between -1439 and 1439 minutes.
        Time=JobTime.getTime()-SysTime.getTime();
        // The conversion truncates toward zero, so 90 seconds ahead counts as 1 minute and 90
        // seconds behind counts as -1.
        int MinDiff = (int)TimeUnit.MINUTES.convert(Time, TimeUnit.MILLISECONDS);
        PastTime=false;
        IsAboutNow=false;
        if (MinDiff<0) PastTime=true;
        // The about-now window is -4 to 14 minutes: a 10:00 job seen at 10:03 (-3) counts, and
        // seen at 10:05 (-5) it does not.
        if (MinDiff>-5 && MinDiff<15) IsAboutNow=true;
        return MinDiff;
    }

    public int DaysDiff (){
        if (HasCurrent == false) GetNow();
        Date SysDate,JobDate;
        long Time;
        int days=0;
        try {
            JobDate = sdf.parse(ShortDate);
            SysDate = sdf.parse(CurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return days;
        }
        Time = JobDate.getTime() - SysDate.getTime();
        // Rounded, as a day across a daylight-saving change is an hour short or long.
        days = (int) Math.round((double) Time / TimeUnit.DAYS.toMillis(1));
        PastDate = false;
        IsToday=false;
        if (days<0) PastDate = true;
        if (days==0) IsToday=true;
        return days;
    }

    public String DaysDiffText() {
        String DayDiffEng;
        int daydiff = DaysDiff();
        // 0 gives Today, 1 gives the Tomorrow text, 2 to 6 give the full day name, 7 to 12 give
        // "Next" plus the short day name; past dates and anything further off give the short day
        // name followed by ShortDate.
        if (daydiff==0) DayDiffEng="Today";
        else if (daydiff==1) DayDiffEng="Tommorrow";
        else if (daydiff>0  && daydiff<7) DayDiffEng=GetDayOfWeek(true);
        else if (daydiff>6  && daydiff<13) DayDiffEng="Next "+GetDayOfWeek(false);
        else DayDiffEng=GetDayOfWeek(false)+" "+ShortDate;

        return DayDiffEng;
    }

    public String GetDayOfWeek (boolean IncDay)
    {
        Date JobDate = null;
        String DayOfWeek;
        String FormatString="EE";
        if (IncDay) FormatString="EEEE";
        try {
            JobDate = sdf.parse(ShortDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat(FormatString);   // EEEE for full text day
        DayOfWeek = format.format(JobDate);
        return DayOfWeek;
    }


    /**
     * Empty text takes the cached current date; any other text is stored unchecked, so it must
     * already be dd/MM/yy for the Diff methods to parse it.
     */
    public void SetDate(String Gen) {
        if ("".equals(Gen)) {
            if (HasCurrent == false) GetNow();
            ShortDate = CurrentDate;
        } else {
            ShortDate = Gen;
        }
        HasDate = true;
    }

    public void SetTime(String Gen) {
        if ("".equals(Gen)) {
            if (HasCurrent == false) GetNow();
            ShortTime = CurrentTime;
        } else {
            ShortTime = Gen;
        }
        HasTime = true;
    }

    /**
     * The snapshot is refreshed first, so unlike SetDate("") this always uses the moment of this
     * call.
     */
    public void SetNow() {
        GetNow();
        SetDate(CurrentDate);
        SetTime(CurrentTime);
    }


    public void SetTimeOnPicker(TimePicker Picker)
    {
        Date JobTime;
        try {
            JobTime = stf.parse(ShortTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        Picker.setCurrentHour(JobTime.getHours());
        Picker.setCurrentMinute(JobTime.getMinutes());
    }

    public void SetDateOnPicker(DatePicker DPick)
    {
        Date JobDate;
        try {
            JobDate = sdf.parse(ShortDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        Calendar cal=Calendar.getInstance();
        cal.setTime(JobDate);
        int Dom=cal.get(Calendar.DAY_OF_MONTH);
        int Mon=cal.get(Calendar.MONTH);
        int Year=cal.get(Calendar.YEAR);
        // Calendar months are 0-based, as updateDate expects, so no offset is needed.
        DPick.updateDate(Year,Mon,Dom);
    }




    public String SetTimeFromPicker(TimePicker Picker) {
        int Hours = Picker.getCurrentHour();
        int Minutes = Picker.getCurrentMinute();
        String HH = "0";
        if (Hours > 9) HH = "";
        String MM = "0";
        if (Minutes > 9) MM = "";
        // Zero-pads both parts, so 9 hours and 5 minutes give "09:05".
        String Selection = HH + Hours + ":" + MM + Minutes;
        SetTime(Selection);
        return ShortTime;
    }

    public String SetDateFromPicker(DatePicker Picker) {
        int Day = Picker.getDayOfMonth();
        // getMonth is 0-based, hence the +1; the year is cut to two digits by subtracting 2000, so
        // day 5 of month 3 in a year ending 24 gives "05/03/24".
        int Month = Picker.getMonth() + 1;
        int Year = Picker.getYear() - 2000;

        String MM=""; if (Month<10) MM="0";

        String D=Day+"/";
        if (Day<10) D="0"+Day+"/";
        D=D+MM+Month+"/";

        String Selection = D + Year;
        SetDate(Selection);
        return Selection;
    }
}
