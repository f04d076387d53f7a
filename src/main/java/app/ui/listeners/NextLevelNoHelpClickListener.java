/*
 * Moves the no-help mode to its next question. It shows an interstitial when due, re-enables the
 * five answer buttons and advances the level. It then loads the question chosen from questionIds
 * and finally dismisses the dialog.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.JugarSinAyudaActivity;

public class NextLevelNoHelpClickListener implements View.OnClickListener {
    public final JugarSinAyudaActivity activity;
    public final Dialog dialog;

    public NextLevelNoHelpClickListener(JugarSinAyudaActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        JugarSinAyudaActivity.showInterstitialIfNeeded(activity);
        activity.answerButton1.setEnabled(true);
        activity.answerButton2.setEnabled(true);
        activity.answerButton3.setEnabled(true);
        activity.answerButton4.setEnabled(true);
        activity.answerButton5.setEnabled(true);
        activity.levelText.setText("NIVEL " + ++activity.level);
        // The head of questionIds is the question just answered. After removing it, the new head,
        // stored as a string, becomes questionId, and an empty list sets questionId to 0.
        activity.questionIds.remove(0);
        if (activity.questionIds.size() > 0) {
            activity.questionId = Integer.parseInt(activity.questionIds.get(0));
        } else {
            activity.questionId = 0;
        }
        activity.loadQuestion();
        activity.playSound("showQuestion");
        activity.animateViews();
        dialog.dismiss();
    }
}
