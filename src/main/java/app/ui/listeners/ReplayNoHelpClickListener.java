/*
 * Ends a no-help session from the dialog. Progress is saved with activity.usedIds, 0 and the next
 * level number, then the interstitial check, dismissal and back navigation follow.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.JugarSinAyudaActivity;

public class ReplayNoHelpClickListener implements View.OnClickListener {
    public final JugarSinAyudaActivity activity;
    public final Dialog dialog;

    public ReplayNoHelpClickListener(JugarSinAyudaActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Saving comes first so that it happens before the screen is left; level + 1 stores the
        // level after the current one.
        activity.saveProgress(activity.usedIds, 0, activity.level + 1);
        JugarSinAyudaActivity.showInterstitialIfNeeded(activity);
        dialog.dismiss();
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
