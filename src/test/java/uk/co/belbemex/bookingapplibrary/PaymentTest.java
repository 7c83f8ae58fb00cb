/*
 * Tests paying. It covers an account checked against the server's account 1001, and a card checked
 * on the device and then registered by token. It also covers the saved methods' listing, deletion
 * and reload from storage, and the settings string and card-field formatters.
 */
package uk.co.belbemex.bookingapplibrary;

import static org.junit.Assert.*;

import android.widget.EditText;

import java.io.PrintStream;
import java.util.Calendar;

import dispatch.DispatchServer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Payment options, accounts, cards and their storage. */
public class PaymentTest extends AppTest {

    void PayOptions() throws Exception {
        SignedIn();
        P.Tap("CmdBookNew");
        P.Type("edPickup", "1 Mill Lane");
        // Opens payment options from a new booking with a pickup typed, so the return to the
        // booking can be checked to keep it.
        P.Tap("CmdPay");
    }

    void RegisterGoodCard() {
        P.Type("edCardNumber", "4242424242424242");
        // Expiry is December next year as MMYY: this year minus 1999 gives next year's last two
        // digits.
        P.Type("edExpDate", "12" + (Calendar.getInstance().get(Calendar.YEAR) - 1999));
        P.Type("edCVC", "123");
        P.Tap("CmdRegCard");
    }

    @Test
    public void accountIsCheckedSavedAndSelected() throws Exception {
        PayOptions();
        P.Tap("CmdAddAccount");
        P.Type("tbAccountNum", "1001");
        P.Type("tbAccPassword", "wrong");
        P.Tap("CmdAccOK");
        assertTrue(Screen().contains("lblCheckingAcc: Checking Account 1001"));
        Until(() -> Screen().contains("lblCheckingAcc: Account Or Password Incorrect"));
        assertEquals(0, Mi.PayMethodsTotal);
        P.Type("tbAccPassword", "secret");
        P.Tap("CmdAccOK");
        Until(() -> Screen().contains("lblCheckingAcc: Account OK"));
        Until(() -> Screen().contains("== Book A Taxi =="));
        // The booking screen comes back with its pickup and the account chosen to pay.
        assertTrue(Screen().contains("edPickup: [1 Mill Lane]"));
        assertTrue(Screen().contains("tvPay: Pay By: 1001"));
        assertEquals(PayTypes.Account, Mi.JobBook.PayBy);
        assertEquals("secret", Mi.GetPaymentMethod(Mi.JobBook.PayIndex).Password);
    }

    @Test
    public void cardIsCheckedTokenizedRegisteredAndSelected() throws Exception {
        PayOptions();
        P.Tap("CmdAddCard");
        P.Type("edCardNumber", "4242424242424241");
        P.Type("edExpDate", "0120");
        P.Type("edCVC", "12");
        P.Type("edPostcode", "RG1 1AA");
        String s = Screen();
        assertTrue(s.contains("edCardNumber: [4242 4242 4242 4241]") && s.contains("edExpDate: [01/20]"));
        // A number one digit off the good one, a past expiry and a two-digit CVC each show an
        // error mark, and the fields are formatted as typed.
        assertTrue(s.contains("imgErrCardNumber") && s.contains("imgErrExpDate") && s.contains("imgErrCVC"));
        P.Tap("CmdRegCard");
        P.Wait(1500);
        // Nothing reaches the server while fields are in error.
        assertFalse(ServerLog.toString().contains("card"));

        RegisterGoodCard();
        Until(() -> Screen().contains("lblGetToken: Registered OK"));
        Until(() -> Screen().contains("tvPay: Pay By: Card XXXX 4242"));
        // The server logs the card as registered under a tok_ token.
        assertTrue(ServerLog.toString().matches("(?s).*card tok_\\w+ registered.*"));
        assertEquals(PayTypes.Card, Mi.JobBook.PayBy);
    }

    @Test
    public void refusedCardFailsToRegister() throws Exception {
        PayOptions();
        Server.Operator("cards off");
        P.Tap("CmdAddCard");
        RegisterGoodCard();
        Until(() -> Screen().contains("Failed to Register"));
        // The status settles on Failed: followed by the reason.
        P.Wait(600);
        assertTrue(Screen().contains("lblGetToken: Failed:Failed to Register"));
        assertEquals(0, Mi.PayMethodsTotal);
    }

    /** An account (PAY0) and a card (PAY1), stored as the payment screens store them. */
    void TwoSavedMethods() {
        ClsPayMethod acc = new ClsPayMethod();
        acc.ViewName = "1001";
        acc.Password = "secret";
        acc.Type = PayTypes.Account;
        // AddNewPayment returns each method's index, which its PAY key carries.
        assertEquals(0, Mi.AddNewPayment(acc));
        ClsPayMethod card = new ClsPayMethod();
        card.ViewName = "Card XXXX 4242";
        card.Token = "tok_1";
        card.Type = PayTypes.Card;
        assertEquals(1, Mi.AddNewPayment(card));
    }

    @Test
    public void paymentOptionsListSavedMethodsAndDeleteThem() throws Exception {
        // Made before SignedIn so that Launch keeps it with these pay settings; account 1001 isn't
        // added.
        Server = new DispatchServer(0, new PrintStream(ServerLog)).Start();
        // Card entry is on with its key and accounts are off, so only Add Card is offered.
        Server.SetPaySettings("SCD=1,pk_test_x;ACC=0");
        SignedIn();
        TwoSavedMethods();
        P.Tap("CmdBookNew");
        Mi.JobBook.PayBy = PayTypes.Account;   // the account chosen for this booking
        P.Tap("CmdPay");
        String s = Screen();
        // Each saved method gets a row whose tap target is 1000 plus its index.
        assertTrue(s.contains("DEL 1001\n    1000: (image)") && s.contains("DEL Card XXXX 4242\n    1001: (image)"));
        assertTrue(s.contains("CmdAddCard") && !s.contains("CmdAddAccount"));
        P.Tap("1000");
        assertEquals("Book A Taxi", Mi.main.CurScreenName);
        assertEquals(PayTypes.Deleted, Mi.GetPaymentMethod(0).Type);
        assertTrue(Screen().contains("tvPay: Pay By: Cash"));
        // Deleting the account chosen for the booking puts its payment back to cash.
        assertEquals(PayTypes.Cash, Mi.JobBook.PayBy);
        P.Tap("CmdPay");
        assertFalse(Screen().contains("DEL 1001"));
    }

    @Test
    public void savedMethodsLoadBackOnTheNextLaunch() throws Exception {
        Launch();
        TwoSavedMethods();
        // Deleting keeps the slot: after reload there are still two, with the account typed
        // Deleted and its name prefixed D*.
        Mi.RemovePayement(0);
        P.Controller.pause().stop().destroy();
        Launch();
        assertEquals(2, Mi.PayMethodsTotal);
        ClsPayMethod acc = Mi.GetPaymentMethod(0), card = Mi.GetPaymentMethod(1);
        assertEquals(PayTypes.Deleted, acc.Type);
        assertEquals("D*1001", acc.ViewName);
        assertEquals("secret", acc.Password);
        assertEquals(PayTypes.Card, card.Type);
        assertEquals("tok_1", card.Token);
        // PAY1 in the Book store holds the card's AsString form.
        assertEquals(new ClsStoredValues(Mi, "Book").LoadValue("PAY1"), card.AsString());
    }

    @Test
    public void settingsStringsGiveFlagsAndValues() {
        ClsSettingString set = new ClsSettingString("SCD=1,pk_test_123;CP=0;ACC=1");
        // Entries split on ';', each as NAME=flag with an optional ,value. A flag of 1 turns the
        // name on, and a name with no value reads empty.
        assertTrue(set.Valid && set.isEnabled("SCD") && set.isEnabled("ACC") && !set.isEnabled("CP"));
        assertEquals("pk_test_123", set.GetSetting("SCD"));
        assertEquals("", set.GetSetting("ACC"));
        // A name that isn't present is off, and an empty settings string isn't valid.
        assertFalse(set.isEnabled("XX"));
        assertFalse(new ClsSettingString("").Valid);
    }

    @Test
    public void cardNumbersAndExpiryAreFormattedAsTyped() {
        EditText number = new EditText(RuntimeEnvironment.getApplication());
        number.addTextChangedListener(new ClsTFCreditCard());
        number.setText("42424242 4242-4242");
        // Digits are regrouped in fours whatever separators were typed, and a trailing space is
        // dropped.
        assertEquals("4242 4242 4242 4242", number.getText().toString());
        number.setText("4242 ");
        assertEquals("4242", number.getText().toString());
        EditText exp = new EditText(RuntimeEnvironment.getApplication());
        exp.addTextChangedListener(new ClsTFShortDate());
        exp.setText("07265");
        // Expiry takes four digits as MM/YY, dropping any more, and a trailing slash is removed.
        assertEquals("07/26", exp.getText().toString());
        exp.setText("07/");
        assertEquals("07", exp.getText().toString());
    }
}
