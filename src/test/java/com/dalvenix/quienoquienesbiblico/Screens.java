package com.dalvenix.quienoquienesbiblico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalvenix.quienoquienesbiblico.Activity.JugarActivity;
import com.dalvenix.quienoquienesbiblico.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** Walks the game's screens the way a player does, for the tests. */
public final class Screens {

    private Screens() {
    }

    /** Starts the launcher, which copies the database on first start. */
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the launcher and opens the main mode from its Jugar button. */
    public static JugarActivity play() {
        MainActivity menu = start();
        tap(menu, R.id.btnJugar);
        return next(menu, JugarActivity.class);
    }

    /** Opens the screen that the last action on from started. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A countdown rounds the time left up to whole seconds and splits it into minutes from 60 s
     * on, into hours from 3600 s on.
     */
    public static void assertCountdownTexts(CountDownTimer countdown, TextView label) {
        long[] millisLeft = {400, 58_000, 59_000, 3_598_000, 3_599_000, 7_324_500};
        String[] shown = {"01", "59", "01:00", "59:59", "01:00:00", "02:02:05"};
        for (int i = 0; i < millisLeft.length; i++) {
            countdown.onTick(millisLeft[i]);
            assertEquals(millisLeft[i] + " ms", shown[i], label.getText().toString());
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** FileProvider keeps its roots in a static cache, which points at an earlier test's files. */
    public static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
