/*
 * Closes the time mode's loss dialog and leaves the screen:
 * JugarTimeActivity.showInterstitialIfDue runs first, then loseDialog is dismissed, then the back
 * press goes through the dispatcher.
 */
package app.ui.listeners;

import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.JugarTimeActivity;

public class DismissTimeClickListener implements View.OnClickListener {
    public final JugarTimeActivity activity;

    public DismissTimeClickListener(JugarTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JugarTimeActivity.showInterstitialIfDue(activity);
        activity.loseDialog.dismiss();
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
