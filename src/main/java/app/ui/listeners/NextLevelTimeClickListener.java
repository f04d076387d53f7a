/*
 * Moves the time mode to its next question without an interstitial: it advances the level, takes
 * the next id from questionIds and dismisses winDialog at the end.
 */
package app.ui.listeners;

import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.JugarTimeActivity;

public class NextLevelTimeClickListener implements View.OnClickListener {
    public final JugarTimeActivity activity;

    public NextLevelTimeClickListener(JugarTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.answerButton1.setEnabled(true);
        activity.answerButton2.setEnabled(true);
        activity.answerButton3.setEnabled(true);
        activity.answerButton4.setEnabled(true);
        activity.answerButton5.setEnabled(true);
        activity.levelText.setText("NIVEL " + ++activity.level);
        // The answered id is dropped from the head of the list, and 0 is used once the list runs
        // out.
        activity.questionIds.remove(0);
        if (activity.questionIds.size() > 0) {
            activity.questionId = Integer.parseInt(activity.questionIds.get(0));
        } else {
            activity.questionId = 0;
        }
        // Options are reshuffled before loadQuestion, which is passed activity.timeLimitMillis.
        activity.reshuffleOptions();
        activity.loadQuestion(activity.timeLimitMillis);
        activity.playSound("showQuestion");
        activity.playEntryAnimations();
        activity.winDialog.dismiss();
    }
}
