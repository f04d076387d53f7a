/*
 * Drives the main menu and its side screens under Robolectric the way a player would. Each test
 * builds the screens it needs with the Screens helpers: start() launches the menu, tap() clicks
 * and then runs the main looper, next() opens the activity from the last started intent, and
 * dialog() fetches the newest dialog. The tests cover the sound flag that the game screens share
 * through preferences, and the daily gift, whose countdown is rebuilt from the regalodiario stamp.
 * They also cover the verse-version setting, the About privacy dialog, leaving for the home
 * screen, and the level lock on the other modes.
 */
package com.dalvenix.quienoquienesbiblico;

import static com.dalvenix.quienoquienesbiblico.Screens.dialog;
import static com.dalvenix.quienoquienesbiblico.Screens.next;
import static com.dalvenix.quienoquienesbiblico.Screens.start;
import static com.dalvenix.quienoquienesbiblico.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.dalvenix.quienoquienesbiblico.Activity.AboutActivity;
import com.dalvenix.quienoquienesbiblico.Activity.JugarActivity;
import com.dalvenix.quienoquienesbiblico.Activity.JugarSinAyudaActivity;
import com.dalvenix.quienoquienesbiblico.Activity.JugarTimeActivity;
import com.dalvenix.quienoquienesbiblico.Activity.MainActivity;
import com.dalvenix.quienoquienesbiblico.Activity.SettingActivity;
import com.google.android.material.textview.MaterialTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Sound, the daily gift, settings, About and exit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Reads the "sonido" flag from the private "sharedPrefs" file, where mode 0 is MODE_PRIVATE. A
     * missing key reads as false, so a fresh install counts as sound off.
     */
    private static boolean sound() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", 0).getBoolean("sonido", false);
    }

    @Test
    public void soundButtonFlipsTheSharedSettingInEachGameScreen() {
        start();
        // start() runs first so the database file and its informacion row exist before the level
        // is raised. Level 102 is above the 100 named by the lock toast in
        // otherModesUnlockAboveLevel100.
        Db.exec("UPDATE informacion SET nivel=102");
        JugarActivity main = Robolectric.buildActivity(JugarActivity.class).setup().get();
        // The taps go off to on, on to off, then off to on again. The three asserts only pass if
        // all three screens flip one shared flag instead of keeping their own.
        tap(main, R.id.btn_activar_sonido);
        assertTrue(sound());
        JugarSinAyudaActivity noHelp = Robolectric.buildActivity(JugarSinAyudaActivity.class).setup().get();
        tap(noHelp, R.id.btn_activar_sonido_sin);
        assertFalse(sound());
        JugarTimeActivity timed = Robolectric.buildActivity(JugarTimeActivity.class).setup().get();
        tap(timed, R.id.btn_activar_sonido_time);
        assertTrue(sound());
    }

    @Test
    public void dailyGiftGivesGemsOnceADay() {
        MainActivity menu = start();
        tap(menu, R.id.card_regalo_diario);
        Dialog gift = dialog();
        tap(gift.findViewById(R.id.card_regalo_diario_opt2));

        // The prize is the stored value minus the 10 it starts at. For example, a stored 17 means
        // the second card gave 7. The assert allows only 5, 7 or 10.
        int won = Db.info(1) - 10;
        assertTrue("won " + won, won == 5 || won == 7 || won == 10);
        assertEquals(won + "", ((TextView) gift.findViewById(R.id.txt_regalo_diario_opt2)).getText().toString());
        // Once one card is picked, the others are disabled so no second prize can be taken that
        // day.
        assertFalse(gift.findViewById(R.id.card_regalo_diario_opt1).isEnabled());
        assertFalse(Db.infoText(7).isEmpty());
        // Advancing one second lets the countdown tick once. The label then shows a full day less
        // about a second, which starts with 23:59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((TextView) gift.findViewById(R.id.txt_tiempo_regalo)).getText().toString().startsWith("23:59"));

        // A new menu restores the countdown from the stamp.
        MainActivity again = start();
        tap(again, R.id.card_regalo_diario);
        // The menu is rebuilt from scratch, so the locked cards and the running countdown can only
        // come from the stamp stored by the first pick.
        assertFalse(dialog().findViewById(R.id.card_regalo_diario_opt3).isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only "23:5" is required here, which leaves room for the seconds already spent.
        assertTrue(((TextView) dialog().findViewById(R.id.txt_tiempo_regalo)).getText().toString().startsWith("23:5"));
    }

    @Test
    public void dailyGiftStampFromADayAgoOpensAndOneAheadWaitsForIt() {
        start();
        // The stamp is moved 25 hours back. The next start() reads it again, and a day has then
        // passed, so the gift opens with no countdown.
        Db.exec("UPDATE informacion SET regalodiario=datetime('now','localtime','-25 hours')");
        MainActivity menu = start();
        tap(menu, R.id.card_regalo_diario);
        assertTrue(dialog().findViewById(R.id.card_regalo_diario_opt1).isEnabled());
        assertEquals("", ((TextView) dialog().findViewById(R.id.txt_tiempo_regalo)).getText().toString());

        // A stamp two hours ahead must lock the cards until the stamp itself. The expected text is
        // 01:59:xx or 02:00:xx, depending on how the elapsed time rounds, and not 26 hours.
        Db.exec("UPDATE informacion SET regalodiario=datetime('now','localtime','+2 hours')");
        menu = start();
        tap(menu, R.id.card_regalo_diario);
        assertFalse(dialog().findViewById(R.id.card_regalo_diario_opt1).isEnabled());
        String left = ((TextView) dialog().findViewById(R.id.txt_tiempo_regalo)).getText().toString();
        assertTrue("counts to the stamp, not a day past it: " + left, left.matches("0(1:59|2:00):\\d\\d"));
    }

    @Test
    public void dailyGiftCountdownText() {
        MainActivity menu = start();
        MaterialTextView label = new MaterialTextView(menu);
        CardView box = new CardView(menu);
        // Only the timer and label matter here, because the helper calls onTick on menu.timer
        // itself with fixed times and reads the label after each call.
        menu.startCountdown(1, label, box, box, box);
        Screens.assertCountdownTexts(menu.timer, label);
    }

    @Test
    public void settingsChooseTheVerseVersion() {
        MainActivity menu = start();
        tap(menu, R.id.btnConfig);
        SettingActivity settings = next(menu, SettingActivity.class);
        RadioButton version2 = settings.findViewById(R.id.radio_version2);
        // In a fresh database the first version is preselected. Tapping the second stores 2, which
        // the main round then uses to pick the verso2 column.
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_version1)).isChecked());
        tap(version2);
        assertEquals(2, Db.info(2));

        tap(menu, R.id.btnJugar);
        JugarActivity game = next(menu, JugarActivity.class);
        // A fresh player is at level 1, so the round shows verse 1 in the chosen version.
        assertEquals(Db.query("SELECT verso2 FROM verso WHERE idverso=1", 0), game.txtVerso.getText().toString());
    }

    @Test
    public void aboutOpensFromSettingsAndShowsThePrivacyPolicy() {
        MainActivity menu = start();
        tap(menu, R.id.btnConfig);
        SettingActivity settings = next(menu, SettingActivity.class);
        tap(settings, R.id.btn_about);
        AboutActivity about = next(settings, AboutActivity.class);
        tap(about, R.id.btn_view_privacity);
        AlertDialog privacy = (AlertDialog) dialog();
        assertTrue(privacy.isShowing());
        // The negative button of the privacy dialog is the one that closes it.
        tap(privacy.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(privacy.isShowing());
    }

    @Test
    public void exitLeavesForTheHomeScreen() {
        MainActivity menu = start();
        tap(menu, R.id.btnSalir);
        // Exit both finishes the menu and starts an intent with the HOME category, so the player
        // lands on the launcher.
        assertTrue(menu.isFinishing());
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void otherModesUnlockAboveLevel100() {
        MainActivity menu = start();
        tap(menu, R.id.btnJugarNoAyuda);
        // The fresh database is below level 100, so the button only shows the toast and starts no
        // activity.
        assertEquals("Se permite a partir del NIVEL 100", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }
}
