/*
 * Tests DatabaseHelper's two history registrations against their own tables. Each check runs once
 * with registerHistorico on historico and once with registerHistoricoTime on historicotime, passed
 * in as a Register method reference. Results are read straight from the stored database through
 * Db, not through the helper. One check fills the table past ten levels and repeats a level. The
 * other appends used verse ids to the informacion row and then sends an empty list.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dalvenix.quienoquienesbiblico.Db;
import com.dalvenix.quienoquienesbiblico.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history rules that the no-help and timed modes rest on, for both of their tables. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * This has the shape of both register methods, so one check body serves both tables.
     */
    private interface Register {
        long call(String idversos, int nivelHistorico, int nivel);
    }

    private static DatabaseHelper helper() {
        Screens.start();
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Levels 3 to 12 fill ten rows. Adding level 15 must push out level 3, which leaves a minimum
     * of 4. Registering 15 again must keep the count and the minimum and change only that row's
     * fecha.
     */
    private static void keepsTenLevelsReplacesTheLowestAndRedatesARepeat(Register register, String table) {
        for (int level = 3; level <= 12; level++) {
            register.call("", level, 1);
        }
        register.call("", 15, 1);
        assertEquals("10", Db.query("SELECT count(*) FROM " + table, 0));
        assertEquals("4", Db.query("SELECT min(nivel) FROM " + table, 0));

        // Back-dating the row lets the test tell a new fecha from the old one.
        Db.exec("UPDATE " + table + " SET fecha='2000-01-01 00:00:00' WHERE nivel=15");
        register.call("", 15, 1);
        assertEquals("10", Db.query("SELECT count(*) FROM " + table, 0));
        assertEquals("4", Db.query("SELECT min(nivel) FROM " + table, 0));
        assertNotEquals("2000-01-01 00:00:00", Db.query("SELECT fecha FROM " + table + " WHERE nivel=15", 0));
    }

    @Test
    public void historyKeepsTenLevelsReplacesTheLowestAndOnlyRedatesARepeat() {
        DatabaseHelper helper = helper();
        keepsTenLevelsReplacesTheLowestAndRedatesARepeat(helper::registerHistorico, "historico");
        keepsTenLevelsReplacesTheLowestAndRedatesARepeat(helper::registerHistoricoTime, "historicotime");
    }

    /**
     * levelColumn is the informacion column holding the level, and the ids text sits in the next
     * column: 9 and 10 for historico, 11 and 12 for historicotime. Sending "4," then "9," leaves
     * level 3 and the list "4,9,". Sending an empty list then sets level 1 and clears the list.
     */
    private static void appendsIdsAndAnEmptyListResets(Register register, int levelColumn) {
        register.call("4,", 0, 2);
        register.call("9,", 0, 3);
        assertEquals(3, Db.info(levelColumn));
        assertEquals("4,9,", Db.infoText(levelColumn + 1));

        register.call("", 2, 1);
        assertEquals(1, Db.info(levelColumn));
        assertEquals("", Db.infoText(levelColumn + 1));
    }

    @Test
    public void usedIdsAreAppendedAndAnEmptyListStartsTheRoundAgain() {
        DatabaseHelper helper = helper();
        appendsIdsAndAnEmptyListResets(helper::registerHistorico, 9);
        appendsIdsAndAnEmptyListResets(helper::registerHistoricoTime, 11);
        assertEquals("only the emptied list records a level", "1", Db.query("SELECT count(*) FROM historico", 0));
    }
}
