/*
 * Switches the app between Scr screens inside the one BookMe activity. Every switch goes through
 * Show, which stops the old screen's timer, clears the fragments, and sets the new layout and
 * title. It then calls MenuOveride, Ready and Refresh in that order. BackStack holds the screens
 * PushScreen left behind; PopScreen and NavUP walk it back, and SetNewScreen empties it. Commands,
 * updates and timer ticks always go to CurScreen, and updates and ticks run on the UI thread.
 */
package uk.co.belbemex.bookingapplibrary;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows one Scr at a time in BookMe, keeps the back stack of screens that PushScreen left, and
 * passes commands, updates and timer ticks to the current screen.
 */
public class ClsScreenController {

    private final BookMe Mi;
    private Scr CurScreen;
    private final ArrayList<Scr> BackStack = new ArrayList<>();
    public String CurScreenName = "";
    private final Handler TimerHandler = new Handler(Looper.getMainLooper());
    private Runnable Tick;

    public ClsScreenController(BookMe Main) {
        Mi = Main;
    }

    public void EnableActionBar(ActionBar Bar) {
        Bar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Shows the screen and starts a new back stack with it.
     */
    public void SetNewScreen(Scr NewScreen) {
        BackStack.clear();
        Show(NewScreen);
    }

    public void PushScreen(Scr NewScreen) {
        // The first screen shown has no predecessor, so nothing is stacked for it.
        if (CurScreen != null) BackStack.add(CurScreen);
        Show(NewScreen);
    }

    public void PopScreen() {
        if (BackStack.isEmpty()) return;
        Show(BackStack.remove(BackStack.size() - 1));
    }

    /**
     * Drops the Count-1 newest stacked screens, so that the next PopScreen goes Count screens back.
     */
    public void ClearBackStack(int Count) {
        // Example: with E current and stack A, B, C, D, a Count of 3 removes D and C, so PopScreen
        // then shows B; a Count of 0 or 1 removes nothing.
        for (int i = 1; i < Count && !BackStack.isEmpty(); i++) {
            BackStack.remove(BackStack.size() - 1);
        }
    }

    public void NavUP() {
        if (CurScreen.ParentScreen != null) {
            SetNewScreen(CurScreen.ParentScreen);
        } else {
            PopScreen();
        }
    }

    private void Show(Scr NewScreen) {
        // Stopped first so that the old screen's Timer does not run against the new layout.
        StopTimer();
        // A layout's map fragment must go before a layout with the same fragment id is set.
        FragmentManager fm = Mi.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            fm.beginTransaction().remove(f).commitNowAllowingStateLoss();
        }
        NewScreen.Mi = Mi;
        CurScreen = NewScreen;
        // Mi is set above and the layout is set here before Ready, so a screen's Ready and Refresh
        // can look up its views.
        Mi.setContentView(NewScreen.layout());
        CurScreenName = NewScreen.ScrName();
        Mi.getSupportActionBar().setTitle(CurScreenName);
        Mi.EnableTel = true;
        Mi.EnableMenu = true;
        NewScreen.MenuOveride();
        NewScreen.Ready();
        NewScreen.Refresh();
    }

    public void Command(int idCmd) {
        CurScreen.Command(idCmd);
    }

    public void Cmd(View v) {
        Command(v.getId());
    }

    public void Update(final int AppUpdate) {
        Mi.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CurScreen.Update(AppUpdate);
            }
        });
    }

    public void StartTimer(final int mS) {
        StopTimer();
        Tick = new Runnable() {
            @Override
            public void run() {
                // Posted before the tick, so that a StopTimer inside Timer() removes it.
                TimerHandler.postDelayed(this, mS);
                CurScreen.Timer();
            }
        };
        // The same Tick object is reposted on every round, so removeCallbacks in StopTimer cancels
        // the pending tick whichever round it is in.
        TimerHandler.postDelayed(Tick, mS);
    }

    public void StopTimer() {
        if (Tick != null) TimerHandler.removeCallbacks(Tick);
        Tick = null;
    }
}
