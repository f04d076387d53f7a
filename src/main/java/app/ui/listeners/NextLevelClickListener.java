package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.JugarActivity;

public class NextLevelClickListener implements View.OnClickListener {
    public final JugarActivity activity;
    public final Dialog dialog;

    public NextLevelClickListener(JugarActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The ad count runs before any state is reset for the next level.
        JugarActivity.countAndShowAd(activity);
        activity.wrongCount = 0;
        activity.answerButton1.setEnabled(true);
        activity.answerButton2.setEnabled(true);
        activity.answerButton3.setEnabled(true);
        activity.answerButton4.setEnabled(true);
        activity.answerButton5.setEnabled(true);
        // The joker state is kept as a string, and "0" resets it.
        activity.jokerState = "0";
        activity.citationText.setText("");
        activity.citationCard.setVisibility(View.GONE);
        // The level is incremented before it is shown. For example, level 4 displays "NIVEL 5".
        activity.levelText.setText("NIVEL " + ++activity.level);
        activity.loadQuestion();
        activity.playSound("showQuestion");
        activity.animateViews();
        // The streak resets only when it is exactly 10.
        if (activity.streakCount == 10) {
            activity.streakCount = 0;
            activity.updateStreakText();
        }
        dialog.dismiss();
    }
}
