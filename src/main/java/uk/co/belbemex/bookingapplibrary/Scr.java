/*
 * Base for every screen: subclasses give a layout and a title and override the hooks they need.
 * The helpers here reach the current layout's views through Mi. Command comes from clicks, Update
 * from server replies, Timer from setmSTimer, and KeyPress from fields wired with setKeyListener.
 */
package uk.co.belbemex.bookingapplibrary;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * One screen of the app, shown by ClsScreenController: its layout, its name as the bar's title,
 * and what it does on Ready, Refresh, Update, Command, Timer and KeyPress. The view helpers may
 * be called from any thread; they run on the UI thread.
 */
public abstract class Scr {

    /**
     * Set by the controller each time the screen is shown, so it is null before the first show.
     */
    public BookMe Mi;
    public Scr ParentScreen;   // where Up leads; null goes back one screen

    public abstract int layout();

    public abstract String ScrName();

    /**
     * Runs after the layout is set, on every show, including a return from the back stack.
     */
    public void Ready() {
    }

    public void Refresh() {
    }

    /**
     * Runs on the UI thread; ClsServerCtrl passes 181 or 182 after an account or card reply and 0
     * otherwise.
     */
    public void Update(int AppUpdate) {
    }

    public void Command(int idCmd) {
    }

    public void Timer() {
    }

    /**
     * KeySt is the key code, or -2 when the field is done (keyboard done/next, or focus left).
     */
    public void KeyPress(int KeySt, int IDFo) {
    }

    /**
     * Runs after EnableTel and EnableMenu are set back to true, so a screen can turn them off.
     */
    public void MenuOveride() {
    }

    public void setText(final int id, final String Text) {
        Mi.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) Mi.findViewById(id)).setText(Text);
            }
        });
    }

    /**
     * Unlike setText, this reads at once; called from another thread, it may miss a setText that
     * is still queued.
     */
    public String getText(int id) {
        return ((TextView) Mi.findViewById(id)).getText().toString();
    }

    public void show(int id) {
        setVisibility(id, View.VISIBLE);
    }

    public void hide(int id) {
        // GONE, unlike INVISIBLE, also frees the space the view took.
        setVisibility(id, View.GONE);
    }

    private void setVisibility(final int id, final int Visibility) {
        Mi.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Mi.findViewById(id).setVisibility(Visibility);
            }
        });
    }

    public void setScreen(Scr NewScreen) {
        Mi.main.SetNewScreen(NewScreen);
    }

    public void PushScreen(Scr NewScreen) {
        Mi.main.PushScreen(NewScreen);
    }

    public void setKeyListener(final int id) {
        TextView tv = Mi.findViewById(id);
        tv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key releases are passed on, so each key reaches KeyPress once; returning
                // false lets the field handle the key as usual.
                if (event.getAction() == KeyEvent.ACTION_UP) KeyPress(keyCode, id);
                return false;
            }
        });
        tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action counts as done, and returning false keeps the keyboard's
                // default action.
                KeyPress(-2, id);
                return false;
            }
        });
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A field also loses focus when the next screen replaces it; that is not "done".
                if (!hasFocus && Mi.findViewById(id) == v) KeyPress(-2, id);
            }
        });
    }

    public void setFocus(int id) {
        Mi.findViewById(id).requestFocus();
    }

    public void HideKb(int id) {
        InputMethodManager imm = (InputMethodManager) Mi.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(Mi.findViewById(id).getWindowToken(), 0);
    }

    /**
     * Timer() runs every mS milliseconds until StopTimer or the next screen.
     */
    public void setmSTimer(int mS) {
        Mi.main.StartTimer(mS);
    }

    public int dp(int Dp) {
        // Rounds to the nearest pixel: at density 1.5, dp(3) is 4.5 and gives 5.
        return Math.round(Dp * Mi.getResources().getDisplayMetrics().density);
    }
}
