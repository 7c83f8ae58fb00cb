/*
 * Manages stored payment methods. It offers adding a card or an account and lists each stored
 * method with a delete button. Ready hides the add options the company disables and builds one row
 * per payment index. Each delete button's id encodes its index, and its click goes into Command,
 * which removes that method and pops the screen.
 */
package uk.co.belbemex.bookingapplibrary;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScrPayAdd extends Scr {

    View.OnClickListener CL;

    @Override
    public int layout() {
        return R.layout.payadd;
    }

    @Override
    public void Command(int idcmd) {
        if (idcmd==R.id.CmdAddCard) {
            PushScreen(new ScrPayCard());
        }
        if (idcmd==R.id.CmdAddAccount) {
            PushScreen(new ScrPayAccount());
        }
        // Ids 1000 to 1099 come from AddOption's delete buttons; for example, id 1003 removes
        // payment index 3. An index of 100 or more would get an id of 1100 or more and would be
        // ignored here.
        if ((idcmd>999) && (idcmd<1100)) {
            Mi.RemovePayement(idcmd-1000);
            Mi.main.PopScreen();
        }
    }

    @Override
    public void Ready() {
        if (!Mi.Comp.EnableStripePay) {
            this.hide(R.id.LLPayAddCard);
        }
        if (!Mi.Comp.EnableAccounts) {
            this.hide(R.id.LLPayAddAcc);
        }

        CL = GetSelectListener();
        for (int i=0;i<Mi.PayMethodsTotal;i++) {
            AddOption(i);
        }
    }

    /**
     * Forwards clicks to Command, so delete buttons go through the same handling as the layout's
     * commands.
     */
    private View.OnClickListener GetSelectListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Command(v.getId());
            }
        };
    }

    private void AddOption(int PayIndex) {
        int ViewID = PayIndex+1000;
        String BtnText;
        int IcoRes;
        ClsPayMethod PME = Mi.GetPaymentMethod(PayIndex);

        // Deleted and unset entries get no row, but the other rows still carry their own stored
        // index in their ids.
        if (PME.Type == PayTypes.Deleted) return;
        if (PME.Type == PayTypes.NotSet) return;

        BtnText = "DEL "+PME.ViewName;
        IcoRes = R.drawable.ic_cardremove;
        // Accounts get the account-removal icon, and every other type keeps the card icon.
        if (PME.Type == PayTypes.Account) {
            IcoRes = R.drawable.ic_accountremove;
        }

        LinearLayout LlPlist = Mi.findViewById(R.id.LLPayOpts);

        LinearLayout.LayoutParams po = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout li = new LinearLayout(Mi);
        li.setLayoutParams(po);
        li.setPadding(0,0,0,dp(10));

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p1.weight = 1.0f;
        TextView tv = new TextView(Mi);
        tv.setText(BtnText);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(10));
        tv.setLayoutParams(p1);
        tv.setTextColor(Mi.getResources().getColor(R.color.General_Text));
        tv.setHeight(dp(50));
        tv.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageButton imb = new ImageButton(Mi);
        imb.setLayoutParams(p2);
        imb.setBackgroundResource(R.drawable.button);
        imb.setImageResource(IcoRes);
        imb.setMinimumHeight(dp(50));
        imb.setMinimumWidth(dp(50));
        imb.setId(ViewID);
        imb.setClickable(true);
        imb.setOnClickListener(CL);

        li.addView(tv);
        li.addView(imb);
        LlPlist.addView(li);
    }


    @Override
    public String ScrName() {
        return "Add Payment";
    }
}
