/*
 * Ends a time-mode session. updateLevel records answeredIds, 0 and level + 1, then
 * showInterstitialIfDue runs, winDialog closes and the activity goes back.
 */
package app.ui.listeners;

import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.JugarTimeActivity;

public class ReplayTimeClickListener implements View.OnClickListener {
    public final JugarTimeActivity activity;

    public ReplayTimeClickListener(JugarTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateLevel(activity.answeredIds, 0, activity.level + 1);
        JugarTimeActivity.showInterstitialIfDue(activity);
        activity.winDialog.dismiss();
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
