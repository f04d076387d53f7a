/*
 * Plays the main mode through JugarActivity and checks the screen against the stored progress in
 * the informacion row, read back through Db. Column 0 of that row holds the level and column 1 the
 * gems; play starts at level 1 with 10 gems. answers, right and wrong find buttons by comparing
 * their text with game.correctAnswer, so the tests work whatever order the answers are placed in.
 * Later tests set the stored level or gems with Db.exec after start and before play, so the screen
 * opens on that state.
 */
package com.dalvenix.quienoquienesbiblico;

import static com.dalvenix.quienoquienesbiblico.Screens.dialog;
import static com.dalvenix.quienoquienesbiblico.Screens.next;
import static com.dalvenix.quienoquienesbiblico.Screens.play;
import static com.dalvenix.quienoquienesbiblico.Screens.start;
import static com.dalvenix.quienoquienesbiblico.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dalvenix.quienoquienesbiblico.Activity.JugarActivity;
import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main mode and its jokers. */
@RunWith(RobolectricTestRunner.class)
public class MainModeTest {

    private static MaterialButton[] answers(JugarActivity game) {
        return new MaterialButton[] {game.btnRpta1, game.btnRpta2, game.btnRpta3, game.btnRpta4, game.btnRpta5};
    }

    private static MaterialButton right(JugarActivity game) {
        for (MaterialButton b : answers(game)) {
            if (b.getText().toString().equals(game.correctAnswer)) return b;
        }
        throw new AssertionError("no button holds " + game.correctAnswer);
    }

    private static MaterialButton wrong(JugarActivity game) {
        // This returns the first button whose text differs from the right answer. Any wrong one
        // will do.
        for (MaterialButton b : answers(game)) {
            if (!b.getText().toString().equals(game.correctAnswer)) return b;
        }
        throw new AssertionError();
    }

    @Test
    public void rightAnswerAdvancesAndWrongAnswerCostsAGem() {
        JugarActivity game = play();
        assertEquals("NIVEL 1", game.txtNivel.getText().toString());
        assertEquals(Db.query("SELECT verso1 FROM verso WHERE idverso=1", 0), game.txtVerso.getText().toString());
        assertEquals("DIOS", game.correctAnswer);
        assertEquals(View.GONE, game.mAdView.getVisibility());

        tap(wrong(game));
        // A miss costs one gem, taking 10 to 9. The saved value and the gem button's text must
        // both show it.
        assertEquals(9, Db.info(1));
        assertEquals("9", game.btnGemas.getText().toString());

        tap(right(game));
        Dialog win = dialog();
        assertEquals("Génesis 3:9", ((TextView) win.findViewById(R.id.txt_cita_biblica_win)).getText().toString());
        // The level is saved as 2 as soon as the right answer is tapped, before the win dialog's
        // next button is pressed.
        assertEquals(2, Db.info(0));

        tap(win.findViewById(R.id.btn_next_play));
        assertFalse(win.isShowing());
        assertEquals("NIVEL 2", game.txtNivel.getText().toString());
        assertEquals("ADÁN", game.correctAnswer);
    }

    @Test
    public void streaksGiveGemsOnlyAtExactlyFiveAndTenAndAMissBreaksThem() {
        JugarActivity game = play();
        // gemsAfter[i] is the gem count after i+1 right answers in a row. It stays at 10 up to the
        // fifth answer, which adds 2 for 12. The tenth adds 4 for 16. The eleventh adds nothing
        // because the streak has started over.
        int[] gemsAfter = {10, 10, 10, 10, 12, 12, 12, 12, 12, 16, 16};
        for (int right = 1; right <= gemsAfter.length; right++) {
            // The win dialog has to be closed with its next button before the next answer can be
            // tapped, so each loop turn opens one dialog and closes it.
            tap(right(game));
            boolean rewarded = right == 5 || right == 10;
            assertEquals(right + " in a row", rewarded ? View.VISIBLE : View.GONE,
                    dialog().findViewById(R.id.content_gemas_ganadas).getVisibility());
            assertEquals(right + " in a row", gemsAfter[right - 1], Db.info(1));
            tap(dialog().findViewById(R.id.btn_next_play));
        }
        assertEquals("the streak starts again after ten", 1, game.cantEnFila);

        // After eleven right answers the gems stand at 16, so this miss leaves 15.
        tap(wrong(game));
        assertEquals(0, game.cantEnFila);
        assertEquals(15, Db.info(1));
        tap(right(game));
        assertEquals("a miss keeps the streak at 0 on its level", 0, game.cantEnFila);
    }

    @Test
    public void noVerseLeftShowsTheNoLevelsDialog() {
        start();
        // Level 102 is past every verse, so the dialog reports 101 as the level reached and the
        // answer buttons stay disabled.
        Db.exec("UPDATE informacion SET nivel=102");
        JugarActivity game = play();
        assertNotNull(dialog().findViewById(R.id.txt_nivel_alcanzado));
        assertEquals("101", ((TextView) dialog().findViewById(R.id.txt_nivel_alcanzado)).getText().toString());
        assertFalse(game.btnRpta1.isEnabled());
    }

    @Test
    public void losingTheLastGemShowsTheNoGemsDialog() {
        start();
        // With one gem, a miss leaves 0. That opens the no-gems dialog, whose button must start
        // MasGemasActivity.
        Db.exec("UPDATE informacion SET gemas=1");
        JugarActivity game = play();
        tap(wrong(game));
        assertEquals(0, Db.info(1));
        assertTrue(game.dialog.isShowing());
        tap(game.dialog.findViewById(R.id.btn_get_gemas));
        assertEquals("com.dalvenix.quienoquienesbiblico.Activity.MasGemasActivity",
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingWithNoGemsShowsOneNoGemsDialog() {
        start();
        Db.exec("UPDATE informacion SET gemas=0");
        JugarActivity game = play();
        int showing = 0;
        // Only dialogs still showing are counted, so a dialog that was opened and then dismissed
        // does not fail the test; exactly one must remain.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) showing++;
        }
        assertEquals("onCreate and onResume both load the progress", 1, showing);
        assertTrue(game.dialog.isShowing());
    }

    @Test
    public void jokerOneLeavesTheRightAnswerAndOneWrongForTwoGems() {
        JugarActivity game = play();
        tap(game.btnComodines);
        tap(dialog().findViewById(R.id.card_item_option1));
        int enabled = 0;
        for (MaterialButton b : answers(game)) {
            if (b.isEnabled()) enabled++;
        }
        // Joker 1 disables three of the five answers, leaving the right one and one wrong one. It
        // costs 2 gems, taking 10 to 8.
        assertEquals(2, enabled);
        assertTrue(right(game).isEnabled());
        assertEquals(8, Db.info(1));
    }

    @Test
    public void jokerTwoShowsTheCitationForOneGem() {
        JugarActivity game = play();
        tap(game.btnComodines);
        tap(dialog().findViewById(R.id.card_item_option2));
        assertEquals(View.VISIBLE, game.cardCitaBiblica.getVisibility());
        // Joker 2 shows the citation of level 1's verse and costs one gem, taking 10 to 9.
        assertEquals("Génesis 3:9", game.txtCitaBiblica.getText().toString());
        assertEquals(9, Db.info(1));
    }

    @Test
    public void jokersNeedTheirGems() {
        start();
        Db.exec("UPDATE informacion SET gemas=2");
        JugarActivity game = play();
        tap(game.btnComodines);
        assertFalse(dialog().findViewById(R.id.card_item_option1).isEnabled());
        assertTrue(dialog().findViewById(R.id.card_item_option2).isEnabled());
    }

    @Test
    public void jokerThreeSharesAScreenshot() throws Exception {
        Screens.clearFileProviderCache();
        JugarActivity game = play();
        tap(game.btnComodines);
        tap(dialog().findViewById(R.id.card_item_option3));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT, so the stream and text are
        // read from that inner intent. The image must come from the app's own content authority.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalvenix.quienoquienesbiblico", image.getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id="));
    }
}
