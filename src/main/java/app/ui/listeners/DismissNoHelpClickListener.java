package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.JugarSinAyudaActivity;

public class DismissNoHelpClickListener implements View.OnClickListener {
    public final JugarSinAyudaActivity activity;
    public final Dialog dialog;

    public DismissNoHelpClickListener(JugarSinAyudaActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The ad check comes first, then the dialog closes, then the activity goes back.
        JugarSinAyudaActivity.showInterstitialIfNeeded(activity);
        dialog.dismiss();
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
