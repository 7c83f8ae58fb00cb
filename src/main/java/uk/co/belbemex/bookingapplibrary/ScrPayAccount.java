/*
 * Adds an account payment method. CheckAcc sends the entered number and password to the server,
 * and Update acts on the reply. Code 181 stores the method, selects it for the booking and starts
 * a 1000 timer, whose Timer clears two back-stack entries and pops. Code 182 only shows an error.
 */
package uk.co.belbemex.bookingapplibrary;

import android.util.Log;

public class ScrPayAccount extends Scr {

    @Override
    public int layout() {
        return R.layout.payaccount;
    }

    @Override
    public void Ready() {
        super.Ready();

        setKeyListener(R.id.tbAccountNum);
        setFocus(R.id.tbAccountNum);
    }


    @Override
    public void Command(int idCmd) {
        if (idCmd == R.id.CmdAccOK) {
            Mi.PayMeth.ViewName = getText(R.id.tbAccountNum);
            // The account number is used as both the shown name and the account name.
            Mi.PayMeth.ACCName = getText(R.id.tbAccountNum);
            Mi.PayMeth.Password = getText(R.id.tbAccPassword);
            Mi.PayMeth.Type = PayTypes.Account;
            CheckAcc(Mi.PayMeth.ACCName,Mi.PayMeth.Password);
        }
    }

    @Override
    public void Update(int AppUpdate) {
        if (AppUpdate == 181) {
            setText(R.id.lblCheckingAcc,"Account OK");
            setText(R.id.lblCheckingAccName,Mi.PayMeth.ViewName);

            Mi.JobBook.PayBy = Mi.PayMeth.Type;
            Mi.JobBook.PayIndex = Mi.AddNewPayment(Mi.PayMeth);
            setmSTimer(1000);
            HideKb(R.id.tbAccPassword);
        }

        if (AppUpdate == 182) {
            setText(R.id.lblCheckingAcc,"Account Or Password Incorrect");
        }


    }

    @Override
    public void Timer() {
        Log.e("Easybook","TimerBack ####");
        Mi.main.ClearBackStack(2);
        Mi.main.PopScreen();
    }

    public void CheckAcc(String AccNum, String AccPass) {
        // With no user ID the method returns before sending anything or changing the label.
        if (Mi.Server.NoUserID==true) return;

        ClsUniPack NP = new ClsUniPack();
        NP.PackHeader("App", "Acc");
        NP.PackHeader("ID", Mi.Server.UserID);
        NP.PackHeader("AccN", AccNum);
        NP.PackHeader("Pass", AccPass);
        Mi.Server.SendPacket(NP);
        setText(R.id.lblCheckingAcc,"Checking Account "+AccNum);
    }




    @Override
    public String ScrName() {
        return "Add Account";
    }
}
