/*
 * Plays the no-help and timed modes end to end, from their history screens through a round to its
 * win, lose, time-up, exit and no-more-verses endings. Every test first raises the stored level to
 * 102 so the menu lets both modes open, because a fresh database is below the lock. The helpers
 * chain menu, history screen and round in that order, and pick() chooses a right or wrong button
 * by comparing the button texts with the round's correctAnswer. The checks read back what each
 * ending writes: the historico and historicotime rows, the saved level and used verse ids, and the
 * lists and dialogs the screens then show.
 */
package com.dalvenix.quienoquienesbiblico;

import static com.dalvenix.quienoquienesbiblico.Screens.dialog;
import static com.dalvenix.quienoquienesbiblico.Screens.next;
import static com.dalvenix.quienoquienesbiblico.Screens.start;
import static com.dalvenix.quienoquienesbiblico.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvenix.quienoquienesbiblico.Activity.HistorialJugarSinAyudaActivity;
import com.dalvenix.quienoquienesbiblico.Activity.HistorialJugarTimeActivity;
import com.dalvenix.quienoquienesbiblico.Activity.JugarSinAyudaActivity;
import com.dalvenix.quienoquienesbiblico.Activity.JugarTimeActivity;
import com.dalvenix.quienoquienesbiblico.Activity.MainActivity;
import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The no-help and timed rounds and their histories. */
@RunWith(RobolectricTestRunner.class)
public class RoundModesTest {

    /**
     * start() comes before the update because the launcher's first start copies the database the
     * UPDATE writes to.
     */
    private static MainActivity unlockedMenu() {
        MainActivity menu = start();
        Db.exec("UPDATE informacion SET nivel=102");
        return menu;
    }

    /**
     * The menu button opens the history screen first, and the round is only reached from its Jugar
     * button.
     */
    private static HistorialJugarSinAyudaActivity noHelpHistory() {
        MainActivity menu = unlockedMenu();
        tap(menu, R.id.btnJugarNoAyuda);
        return next(menu, HistorialJugarSinAyudaActivity.class);
    }

    private static JugarSinAyudaActivity play(HistorialJugarSinAyudaActivity history) {
        tap(history, R.id.btnJugar);
        return next(history, JugarSinAyudaActivity.class);
    }

    /**
     * Returns the first button whose text equals correct when right is true, or the first that
     * differs when right is false. If no button qualifies, for example all five show the answer
     * when a wrong one is wanted, it fails the test with an AssertionError.
     */
    private static MaterialButton pick(boolean right, String correct, MaterialButton... answers) {
        for (MaterialButton b : answers) {
            if (b.getText().toString().equals(correct) == right) return b;
        }
        throw new AssertionError();
    }

    /**
     * The two overloads pass the five answer buttons and correct answer of each round type to the
     * shared search.
     */
    private static MaterialButton pick(boolean right, JugarSinAyudaActivity round) {
        return pick(right, round.correctAnswer, round.answerButton1, round.answerButton2, round.answerButton3, round.answerButton4, round.answerButton5);
    }

    private static MaterialButton pick(boolean right, JugarTimeActivity round) {
        return pick(right, round.correctAnswer, round.answerButton1, round.answerButton2, round.answerButton3, round.answerButton4, round.answerButton5);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, which stay in step with the list even when rows are not laid
     * out.
     */
    private static int historyRows(Activity history, int recycler) {
        return ((RecyclerView) history.findViewById(recycler)).getAdapter().getItemCount();
    }

    @Test
    public void noHelpRoundEndsInTheHistoryWhichCanBeCleared() {
        MainActivity menu = unlockedMenu();
        tap(menu, R.id.btnJugarNoAyuda);
        HistorialJugarSinAyudaActivity history = next(menu, HistorialJugarSinAyudaActivity.class);
        assertEquals("No hay Historial", ((TextView) history.findViewById(R.id.txt_no_list)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.btnBorrarHistorial).getVisibility());
        assertEquals(View.GONE, history.adView.getVisibility());

        JugarSinAyudaActivity round = play(history);
        // The round starts at level 1 even though the stored main level is 102, so this mode keeps
        // its own level count.
        assertEquals("NIVEL 1", round.levelText.getText().toString());
        assertEquals(View.GONE, round.adView.getVisibility());
        tap(pick(true, round));
        Dialog win = dialog();
        assertEquals(View.VISIBLE, win.findViewById(R.id.btn_guardar_nivel).getVisibility());
        tap(win.findViewById(R.id.btn_next_play));
        assertEquals("NIVEL 2", round.levelText.getText().toString());

        // A wrong answer at level 2 records 1, the number of levels cleared rather than the level
        // being played.
        tap(pick(false, round));
        assertEquals("1", text(dialog(), R.id.txt_nivel_alcanzado));
        assertEquals("1", Db.query("SELECT nivel FROM historico", 0));
        tap(dialog().findViewById(R.id.btn_aceptar));
        assertTrue(round.isFinishing());

        tap(menu, R.id.btnJugarNoAyuda);
        history = next(menu, HistorialJugarSinAyudaActivity.class);
        assertEquals(1, historyRows(history, R.id.recycler_historial_sin_gemas));
        tap(history, R.id.btnBorrarHistorial);
        // Clearing needs the confirm dialog's positive button. After that the list is empty, and
        // the test expects the query to return null because no historico row is left.
        tap(((android.app.AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, historyRows(history, R.id.recycler_historial_sin_gemas));
        assertEquals(null, Db.query("SELECT nivel FROM historico", 0));
        tap(history, R.id.btn_back);
        assertTrue(history.isFinishing());
    }

    @Test
    public void noHelpSaveAndLeaveResumesAtTheNextLevelWithoutTheAnsweredVerse() {
        HistorialJugarSinAyudaActivity history = noHelpHistory();
        JugarSinAyudaActivity round = play(history);
        String answered = round.questionId + "";
        tap(pick(true, round));
        // Saving after a win finishes the round. It stores 2 as the level to resume at and the
        // answered verse id as text, so the next round can skip it.
        tap(dialog().findViewById(R.id.btn_guardar_nivel));
        assertTrue(round.isFinishing());
        assertEquals(2, Db.info(9));
        assertEquals(answered, Db.infoText(10));

        JugarSinAyudaActivity again = play(history);
        assertEquals("NIVEL 2", again.levelText.getText().toString());
        // questionIds holds ids as strings, which is why answered was built with "" appended.
        assertFalse(again.questionIds.contains(answered));
    }

    @Test
    public void leavingANoHelpRoundAsksAndRecordsTheLevelsDone() {
        HistorialJugarSinAyudaActivity history = noHelpHistory();
        JugarSinAyudaActivity round = play(history);
        tap(pick(true, round));
        tap(dialog().findViewById(R.id.btn_next_play));

        tap(round, R.id.btn_back_sin);
        AlertDialog exit = (AlertDialog) dialog();
        // The negative button dismisses the exit prompt and keeps the round running.
        tap(exit.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(round.isFinishing());
        tap(round, R.id.btn_back_sin);
        tap(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(round.isFinishing());
        // Leaving at level 2 records 1 level done, the same value a wrong answer records.
        assertEquals("1", Db.query("SELECT nivel FROM historico", 0));
    }

    @Test
    public void timedRoundEndsWhenTheTimeRunsOut() {
        JugarTimeActivity round = timedRoundAtLevel2();
        assertEquals("NIVEL 2", round.levelText.getText().toString());
        assertEquals(View.GONE, round.adView.getVisibility());
        // No end dialog shows after 20 seconds but one does after 26, so the time limit falls
        // between the two. The null check covers the case where the dialog has not been built yet.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(round.noLevelsDialog != null && round.noLevelsDialog.isShowing());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        assertTrue(round.noLevelsDialog.isShowing());
        assertEquals("¡SE TERMINÓ EL TIEMPO!", text(round.noLevelsDialog, R.id.textViewThemeDialogTitle));
        // The timed mode writes to historicotime, not historico.
        assertEquals("1", Db.query("SELECT nivel FROM historicotime", 0));
        tap(round.noLevelsDialog.findViewById(R.id.btn_aceptar));
        assertTrue(round.isFinishing());
    }

    @Test
    public void timedHistoryListsRoundsAndClearsThem() {
        MainActivity menu = unlockedMenu();
        // Both inserted rows are seeded straight into the table, so the history screen has
        // something to list without playing.
        Db.exec("INSERT INTO historicotime(nivel, fecha) VALUES (4, '2026-01-02 10:00:00'), (9, '2026-01-03 10:00:00')");
        tap(menu, R.id.btnJugarTime);
        HistorialJugarTimeActivity history = next(menu, HistorialJugarTimeActivity.class);
        assertEquals(2, history.items.size());
        // The row with level 9 is both the later one and the higher one. This check holds whether
        // the list is sorted by date or by level.
        assertEquals(9, history.items.get(0).level);
        assertEquals(View.GONE, history.adView.getVisibility());

        tap(history, R.id.btnBorrarHistorial);
        tap(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, historyRows(history, R.id.recycler_historial_time));
        // Once the list is empty, the clear button is hidden again, just as on a history screen
        // that starts empty.
        assertEquals(View.GONE, history.findViewById(R.id.btnBorrarHistorial).getVisibility());
        tap(history, R.id.btn_back);
        assertTrue(history.isFinishing());
    }

    @Test
    public void wrongTimedAnswerEndsTheRound() {
        JugarTimeActivity round = timedRoundAtLevel2();
        tap(pick(false, round));
        // A wrong answer at level 2 shows 1 in the lose dialog and stores the same 1.
        assertEquals("1", text(round.loseDialog, R.id.txt_nivel_alcanzado));
        tap(round.loseDialog.findViewById(R.id.btn_aceptar));
        assertTrue(round.isFinishing());
        assertEquals("1", Db.query("SELECT nivel FROM historicotime", 0));
    }

    @Test
    public void leavingATimedRoundAsksAndRecordsTheLevelsDone() {
        JugarTimeActivity round = timedRoundAtLevel2();
        tap(round, R.id.btn_back_time);
        // The timed exit prompt is kept in exitDialog, and its positive button ends the round.
        tap(round.exitDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(round.isFinishing());
        assertEquals("1", Db.query("SELECT nivel FROM historicotime", 0));
    }

    /** The ids 1 to 101 that level 102 opens, without skipped, as the rounds store them. */
    private static String usedAllBut(int skipped) {
        // Builds the comma-joined list the rounds store. For example, usedAllBut(50) gives
        // "1,...,49,51,...,101", 100 ids. usedAllBut(0) leaves all 101 in, because 0 is outside
        // the range.
        return IntStream.rangeClosed(1, 101).filter(id -> id != skipped).mapToObj(String::valueOf).collect(Collectors.joining(","));
    }

    /**
     * This helper does not raise the level itself. Callers run unlockedMenu() first, and the new
     * menu built here reads the stored level 102.
     */
    private static JugarTimeActivity timedRound() {
        MainActivity menu = start();
        tap(menu, R.id.btnJugarTime);
        HistorialJugarTimeActivity history = next(menu, HistorialJugarTimeActivity.class);
        tap(history, R.id.btnJugar);
        return next(history, JugarTimeActivity.class);
    }

    @Test
    public void roundsAskOnlyUnusedVersesAndEndWhenNoneIsLeft() {
        unlockedMenu();
        // Each mode keeps its own used list, so leaving out a different id in each shows that each
        // mode reads its own column.
        Db.exec("UPDATE informacion SET versosusados='" + usedAllBut(50) + "', versosusadostime='" + usedAllBut(7) + "'");
        // With only one id left unused, each mode must ask exactly that verse: 50 for no-help and
        // 7 for timed.
        assertEquals(50, play(noHelpHistory()).questionId);
        assertEquals(7, timedRound().questionId);

        Db.exec("UPDATE informacion SET versosusados='" + usedAllBut(0) + "', versosusadostime='" + usedAllBut(0) + "'");
        JugarSinAyudaActivity noHelp = play(noHelpHistory());
        // With every id used, no verse can be chosen. The no-help round keeps questionId at 0,
        // disables its buttons and shows the level-reached dialog.
        assertEquals(0, noHelp.questionId);
        assertFalse(noHelp.answerButton1.isEnabled());
        assertTrue(dialog().findViewById(R.id.txt_nivel_alcanzado).isShown());
        JugarTimeActivity timed = timedRound();
        // The timed round instead ends at once in noLevelsDialog, with a no-more-levels title.
        assertEquals("\u00a1NO HAY MAS NIVELES!", text(timed.noLevelsDialog, R.id.textViewThemeDialogTitle));
    }

    /**
     * Answers one question right and moves on, so the timed tests start at level 2 with one level
     * cleared and a fresh timer.
     */
    private static JugarTimeActivity timedRoundAtLevel2() {
        unlockedMenu();
        JugarTimeActivity round = timedRound();
        tap(pick(true, round));
        tap(round.winDialog.findViewById(R.id.btn_next_play));
        return round;
    }
}
