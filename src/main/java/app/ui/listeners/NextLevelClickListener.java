/*
 * Starts the next question of the regular mode from the win dialog. It shows an interstitial,
 * resets per-question state, advances the level, then loads and animates the question. The dialog
 * is dismissed last.
 */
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
        JugarActivity.showInterstitial(activity);
        activity.cantRptasErradas = 0;
        activity.btnRpta1.setEnabled(true);
        activity.btnRpta2.setEnabled(true);
        activity.btnRpta3.setEnabled(true);
        activity.btnRpta4.setEnabled(true);
        activity.btnRpta5.setEnabled(true);
        activity.comodinActivado = "0";
        activity.txtCitaBiblica.setText("");
        activity.cardCitaBiblica.setVisibility(View.GONE);
        // The prefix increment raises level before it is shown, so level 4 displays "NIVEL 5".
        activity.txtNivel.setText("NIVEL " + ++activity.level);
        activity.loadQuestion();
        activity.playSound("showQuestion");
        activity.animateViews();
        // cantEnFila is reset only when it has reached exactly 10, after which updateStreakText
        // refreshes its display.
        if (activity.cantEnFila == 10) {
            activity.cantEnFila = 0;
            activity.updateStreakText();
        }
        dialog.dismiss();
    }
}
