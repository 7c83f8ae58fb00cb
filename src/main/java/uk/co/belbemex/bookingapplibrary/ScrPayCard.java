/*
 * Registers a payment card. It checks the entered details, turns them into a Stripe token on a
 * worker thread, sends the token to the server and saves the card once the server accepts. Timer
 * calls drive the steps by reading TokenState, which the worker thread and Update also write.
 * CmdRegCard sets the state to 8 and starts the timer. Update's 181 reply moves the state to 4,
 * and a later tick finishes by clearing two back-stack entries and popping.
 */
package uk.co.belbemex.bookingapplibrary;

import android.util.Log;
import android.widget.EditText;

import com.stripe.android.Stripe;
import com.stripe.android.exception.StripeException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class ScrPayCard extends Scr {

    private String cardNumber;
    private String cardCVC;
    private int cardExpMonth;
    private int cardExpYear;
    private String PostCode;
    // Token process
    private volatile int TokenState;  // 1=encrypting, 2=Registering, 3=Verifying, 4=Done, 8=Init, -1=Failed
    private String TokenError;


    private Token MyToken;


    @Override
    public int layout() {
        return R.layout.paycard;
    }

    @Override
    public void Ready() {
        super.Ready();
        EditText et = Mi.findViewById(R.id.edCardNumber);
        et.addTextChangedListener(new ClsTFCreditCard());


        et = Mi.findViewById(R.id.edExpDate);
        et.addTextChangedListener(new ClsTFShortDate());

        setKeyListener(R.id.edCardNumber);
        setKeyListener(R.id.edCVC);
        setKeyListener(R.id.edPostcode);
        setKeyListener(R.id.edExpDate);
    }



    @Override
    public void Command(int idCmd) {
        if (idCmd==R.id.CmdRegCard) {
            TokenState = 8;
            setText(R.id.lblGetToken,"Registering Card");
            setmSTimer(500);

        }
    }


    @Override
    public void KeyPress(int KeySt, int IDFo) {

        // A KeySt of -2 checks the whole card and shows an error icon for each part that fails.
        // Any other value hides the icon of the field named by IDFo.
        if (KeySt == -2) {
            Card cd = CheckCard();
            if (cd==null) return;
            if (cd.validateNumber()==false) {show(R.id.imgErrCardNumber);}
            if (cd.validateCVC()==false) {show(R.id.imgErrCVC);}
            if (cd.validateExpiryDate()==false) {show(R.id.imgErrExpDate);}
        } else {
            if (IDFo==R.id.edCardNumber) hide(R.id.imgErrCardNumber);
            if (IDFo==R.id.edCVC) hide(R.id.imgErrCVC);
            if (IDFo==R.id.edExpDate) hide(R.id.imgErrExpDate);
        }
    }



    private Card CheckCard() {
        String ExpDt;  // MM/YY
        cardNumber = getText(R.id.edCardNumber);
        cardCVC = getText(R.id.edCVC);
        PostCode = getText(R.id.edPostcode);
        ExpDt = getText(R.id.edExpDate);
        // Month and year change only for a five-character entry such as "08/27", where the year
        // comes from "27". Otherwise the previous values, initially 0, are kept.
        if (ExpDt.length() == 5 ) {
            cardExpMonth = BookMe.VAL(ExpDt);
            cardExpYear = BookMe.VAL(ExpDt.substring(3));
        }
        return new Card(cardNumber, cardExpMonth,cardExpYear, cardCVC);
    }



    @Override
    public void Timer() {

        if (TokenState == -1) {
            setText(R.id.lblGetToken,"Failed:"+TokenError);
            Mi.main.StopTimer();
        }

        // After success the state counts up from 10, one step per tick. The tick that finds 14
        // shows DONE, stops the timer and leaves, so four quiet ticks follow "Registered OK".
        if (TokenState > 9) {
            if (TokenState > 13) {   /// Last Check
                setText(R.id.lblGetToken, "DONE");
                Mi.main.StopTimer();
                Mi.main.ClearBackStack(2);
                Mi.main.PopScreen();
            }
            TokenState++;
        }

        if (TokenState == 8) {
            // Moving to 1 before the thread starts stops later ticks from starting a second token
            // request.
            TokenState = 1;  /// DONTSEND AGAIN
            ThreadMakeTok();
        }

        // Setting 3 straight after sending means the request goes only once; the state then waits
        // for Update's reply.
        if (TokenState == 2) {       // Got a token. Now tell the server to register it.
            setText(R.id.lblGetToken, "Creating Account");
            ReqCustomerID();
            TokenState = 3;
        }

        if (TokenState == 4) {
            setText(R.id.lblGetToken, "Registered OK");
            Log.e("Easybook", "TOK  REGOK "+4);
            TokenState = 10;  /// Not to be called repeatedly. repeat and server blocks
        }
    }


    private void ReqCustomerID() {
        cardNumber = getText(R.id.edCardNumber);
        ClsUniPack NP = new ClsUniPack();
        NP.PackHeader("App", "MCard");
        NP.PackHeader("ID", Mi.Server.UserID);
        NP.PackHeader("Token", Mi.PayMeth.Token);
        Mi.Server.SendPacket(NP);

        setText(R.id.lblGetToken,"Registering Card "+ Mi.PayMeth.ViewName);
        Mi.PayMeth.ViewName = "XXXX ????";
    }


    // Save the registered card as a payment method and select it for the booking.
    private void SaveCard(String TokenID) {
        Log.e("Easybook","SAVE CARD >>>");
        // substring(15) needs the card text to hold at least 15 characters. Data keeps the expiry
        // text and Data2 the first four characters.
        Mi.PayMeth.ViewName = "Card XXXX "+cardNumber.substring(15);
        Mi.PayMeth.Type = PayTypes.Card;
        Mi.PayMeth.Token = TokenID;
        Mi.PayMeth.Data = getText(R.id.edExpDate);
        Mi.PayMeth.Data2 = cardNumber.substring(0,4);
        Mi.JobBook.PayBy = Mi.PayMeth.Type;
        Mi.JobBook.PayIndex = Mi.AddNewPayment(Mi.PayMeth);
    }


    // USE AS SINGLE CARD.
    private void SaveSingleCard(String TokenID) {
        Mi.PayMeth.ViewName = "Card XXXX "+cardNumber.substring(15);
        Mi.PayMeth.Type = PayTypes.SingleCard;
        Mi.PayMeth.Token = TokenID;
        Mi.JobBook.PayBy = Mi.PayMeth.Type;
        Mi.JobBook.PayIndex = Mi.AddNewPayment(Mi.PayMeth);
    }


    private void ThreadMakeTok() {
        // Runs MakeToken off the calling thread because createTokenSynchronous blocks while it
        // contacts Stripe.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("Easybook","TOK  Thread ");
                MakeToken();
            }
        }).start();
    }



    // Apps only Create Tokens.
    private void MakeToken() {

        Card card = CheckCard();
        if (card==null) return;

        // An invalid card shows error icons and returns with TokenState still at 1. Timer then
        // takes no further step until CmdRegCard sets 8 again.
        if (card.validateCard() == false) {
            if (card.validateNumber()==false) {show(R.id.imgErrCardNumber);}
            if (card.validateCVC()==false) {show(R.id.imgErrCVC);}
            if (card.validateExpiryDate()==false) {show(R.id.imgErrExpDate);}
            return;
        }


        TokenState = 1;

        setText(R.id.lblGetToken,"Encrypting Card XXXX "+card.getLast4());
        Stripe stripe = new Stripe(Mi, Mi.Comp.StripePubKey);

        Log.e("Easybook","TOK  TRY ");

        try {
            // On success the token id goes into Mi.PayMeth and the state becomes 2. Any exception
            // records its message and sets -1, which Timer shows before it stops.
            Token token = stripe.createTokenSynchronous(card);
            Mi.PayMeth.Token = token.getId();
            TokenState = 2;
            Log.e("Easybook","TOK  OK");
        } catch (StripeException e) {
            Log.e("Easybook","TOK  SEXC2 "+e.toString());
            TokenError = e.getMessage();
            TokenState = -1;
        } catch (Exception e2) {
            Log.e("Easybook","TOK  EXc");
            TokenError = e2.toString();
            TokenState = -1;
        }
        Log.e("Easybook","TOK  Run ");
    }



    @Override
    public void Update(int AppUpdate) {
        // 181 saves the card with the token that ReqCustomerID sent and sets the state to 4. 182
        // sets -1, so the next tick shows the failure.
        if (AppUpdate == 181) {
            SaveCard(Mi.PayMeth.Token);
            TokenState = 4;
            Log.e("Easybook","TOK  PayAccept ");
        }
        if (AppUpdate == 182) {
            setText(R.id.lblGetToken, "Failed to Register");
            TokenError = "Failed to Register";
            TokenState = -1;
        }
    }

    @Override
    public String ScrName() {
        return "Add Card";
    }
}
