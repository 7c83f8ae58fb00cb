package uk.co.belbemex.bookingapplibrary;

import android.view.View;
import android.widget.Button;

/*
Message display screen.
 */



public class ScrMessage extends Scr {


    /**
     * Values above 2 skip the switch and keep the layout's button text, but still count as above 0
     * for finishing and for disabling the menu.
     */
    private int MsgMode = 0;
     // 0=Normal
     // 1=Warning
     // 2=Fatal

    private String MessageHead;
    private String MessageBanner;
    private String MessageBody;



    @Override
    public int layout() {
        return R.layout.message;
    }

    @Override
    public void Refresh() {
        setText(R.id.tvbannertext, MessageBanner);
        setText(R.id.tvMsgHead, MessageHead);
        setText(R.id.tvMsgBody, MessageBody);

        switch (MsgMode) {
            case 0:
                ((Button) Mi.findViewById(R.id.butClose)).setText("Continue");
                break;

            case 1:
                ((Button) Mi.findViewById(R.id.butClose)).setText("Close");
                break;

            case 2:
                ((Button) Mi.findViewById(R.id.butClose)).setText("Close");
                Mi.findViewById(R.id.butCall).setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void Command(int idCmd) {
        if (idCmd == R.id.butClose) {
            // In mode 0 Continue goes back to the screen below. Warning and fatal messages call Mi.finish().
            if (MsgMode > 0) {
                Mi.finish();
            } else {
                Mi.main.PopScreen();
            }
        }
        if (idCmd == R.id.butCall) {
            Mi.PhoneDialer.Dial(Mi.Comp.PhoneNumber);
        }

    }


    @Override
    public void MenuOveride() {
        // do not display while Fatal Message shown.
        if (MsgMode==2) {
           Mi.EnableTel = false;
        }
        if (MsgMode > 0) {
            Mi.EnableMenu = false;
        }
    }


    /**Please Pass a PACKET to me
     *
     * @param Pack packet holding the message mode, head, title and body
     */
    public ScrMessage(ClsUniPack Pack) {
        // MsgMode goes through BookMe.VAL. "Title" fills the banner, while "Head" and "Msg" fill the
        // heading and body.
        MsgMode = BookMe.VAL(Pack.SeekData("MsgMode"));

        MessageHead = Pack.SeekData("Head");
        MessageBanner = Pack.SeekData("Title");
        MessageBody = Pack.SeekData("Msg");

    }


    @Override
    public String ScrName() {
        return "Message";
    }
}
