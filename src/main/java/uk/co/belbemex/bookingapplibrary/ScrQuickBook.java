/*
 * Collects a booking and sends it as a Book packet. Keep copies the typed fields into Mi.JobBook
 * before any move away, and Refresh writes them back. When holds the chosen pickup date and time
 * for this screen object only. Booking stamps JobBook with the date, time and a status, sends the
 * packet, and replaces the whole stack with ScrMakeBooking.
 */
package uk.co.belbemex.bookingapplibrary;

import android.widget.Toast;

/**
 * The booking form: pickup, destination, when, passengers and pay method. What was typed is kept
 * in Mi.JobBook, so it is still there on return from the payment screens.
 */
public class ScrQuickBook extends Scr {

    /**
     * Null until the first Ready, so it marks whether this form was already started.
     */
    private ClsDateTime When;

    @Override
    public int layout() {
        return R.layout.quickbook;
    }

    @Override
    public void Ready() {
        // A new form starts empty and for now; shown again from the back stack it keeps both.
        if (When == null) {
            When = new ClsDateTime();
            When.SetNow();
            Mi.JobBook.ClearJob();
        }
    }

    @Override
    public void Refresh() {
        setText(R.id.edPickup, Mi.JobBook.PickUp.Address);
        setText(R.id.edDest, Mi.JobBook.Dest.Address);
        setText(R.id.edPPL, "" + Mi.JobBook.NumPPL);
        setText(R.id.tvWhen, When.DaysDiffText() + " " + When.ShortTime);
        String Pay = "Cash";
        // A chosen method deleted in the payment options falls back to cash, for the form and the packet.
        if (Mi.JobBook.PayBy != PayTypes.Cash && Mi.GetPaymentMethod(Mi.JobBook.PayIndex).Type == PayTypes.Deleted) Mi.JobBook.PayBy = PayTypes.Cash;
        // A non-cash choice shows the view name of the method at PayIndex.
        if (Mi.JobBook.PayBy != PayTypes.Cash) Pay = Mi.GetPaymentMethod(Mi.JobBook.PayIndex).ViewName;
        setText(R.id.tvPay, "Pay By: " + Pay);
    }

    @Override
    public void Command(int idCmd) {
        // The picker panel opens on the current choice; only OK copies the pickers back into When.
        if (idCmd == R.id.CmdWhen) {
            When.SetDateOnPicker(Mi.findViewById(R.id.dpDate));
            When.SetTimeOnPicker(Mi.findViewById(R.id.tpTime));
            show(R.id.LLWhen);
        }
        if (idCmd == R.id.CmdWhenOK) {
            When.SetDateFromPicker(Mi.findViewById(R.id.dpDate));
            When.SetTimeFromPicker(Mi.findViewById(R.id.tpTime));
            hide(R.id.LLWhen);
            setText(R.id.tvWhen, When.DaysDiffText() + " " + When.ShortTime);
        }
        if (idCmd == R.id.CmdPay) {
            // Kept first so the form can be rebuilt when ScrPayAdd pops back to it.
            Keep();
            PushScreen(new ScrPayAdd());
        }
        if (idCmd == R.id.CmdBook) {
            // Only the pickup is required; the destination and passenger count go as typed.
            Keep();
            if (Mi.JobBook.PickUp.Address.isEmpty()) {
                Toast.makeText(Mi, "Please enter a pickup address", Toast.LENGTH_SHORT).show();
                return;
            }
            Book();
        }
    }

    private void Keep() {
        Mi.JobBook.PickUp.Address = getText(R.id.edPickup).trim();
        Mi.JobBook.Dest.Address = getText(R.id.edDest).trim();
        // The passenger count goes through BookMe.VAL and later goes out as an int field.
        Mi.JobBook.NumPPL = BookMe.VAL(getText(R.id.edPPL));
    }

    private void Book() {
        ClsJob Job = Mi.JobBook;
        Job.PickUpDate = When.ShortDate;
        Job.PickUpTime = When.ShortTime;
        Job.SetStatus("SJB");
        ClsUniPack NP = new ClsUniPack();
        NP.PackHeader("App", "Book");
        NP.PackHeader("ID", Mi.Server.UserID);
        NP.PackHeader("PU", Job.PickUp.Address);
        NP.PackHeader("DE", Job.Dest.Address);
        NP.PackHeader("Date", Job.PickUpDate);
        NP.PackHeader("Time", Job.PickUpTime);
        NP.PackHeader("PPL", Job.NumPPL);
        NP.PackHeader("Pay", Job.PayBy.name());
        if (Job.PayBy != PayTypes.Cash) {
            ClsPayMethod Pm = Mi.GetPaymentMethod(Job.PayIndex);
            // Accounts are referenced by name, cards by token.
            NP.PackHeader("PayRef", Pm.Type == PayTypes.Account ? Pm.ACCName : Pm.Token);
        }
        Mi.Server.SendPacket(NP);
        // setScreen clears the back stack, so the finished form is not on it to return to.
        setScreen(new ScrMakeBooking());
    }

    @Override
    public String ScrName() {
        return "Book A Taxi";
    }
}
