/*
 * Drives the time mode's countdown on the activity's timeButton. When time runs out, it shows the
 * end dialog, cancels the activity's timer and closes any exit dialog.
 */
package app.ui.listeners;

import android.os.CountDownTimer;

import com.dalvenix.quienoquienesbiblico.Activity.JugarTimeActivity;

public class GameCountDownTimer extends CountDownTimer {
    public final JugarTimeActivity activity;

    public GameCountDownTimer(JugarTimeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.timeButton.setText("00");
        activity.showEndDialog("\u00a1SE TERMIN\u00d3 EL TIEMPO!");
        if (activity.countDownTimer != null) activity.countDownTimer.cancel();
        if (activity.exitDialog != null) activity.exitDialog.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The latest remaining time is kept on the activity, not only shown.
        activity.remainingMillis = millisUntilFinished;
        // Adding one second rounds up, so 65,400 ms becomes 66 s, split into minutes 1 and seconds
        // 6 and shown as "01:06". Hours appear only above 3600 s.
        long seconds = millisUntilFinished / 1000 + 1;

        int hours = 0, minutes = 0;
        if (seconds > 3600) {
            hours = (int) Math.floor(seconds / 3600);
            seconds -= hours * 3600;
        }
        if (seconds > 60) {
            minutes = (int) Math.floor(seconds / 60);
            seconds -= minutes * 60;
        }

        if (hours > 0) {
            activity.timeButton.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
        } else if (minutes > 0) {
            activity.timeButton.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
        } else {
            activity.timeButton.setText(String.format("%02d", seconds));
        }
    }
}
