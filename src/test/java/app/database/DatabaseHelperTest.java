package app.database;

import static org.junit.Assert.assertEquals;

import com.dalvenix.quienoquienesbiblico.Db;
import com.dalvenix.quienoquienesbiblico.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history rule that the no-help and timed modes rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void historyKeepsTenLevelsAndReplacesTheLowest() {
        Screens.start();
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int level = 3; level <= 12; level++) {
            helper.registerHistorico("", level, 1);
        }
        helper.registerHistorico("", 15, 1);
        helper.registerHistorico("", 15, 1);

        assertEquals("10", Db.query("SELECT count(*) FROM historico", 0));
        assertEquals("4", Db.query("SELECT min(nivel) FROM historico", 0));
        assertEquals("1", Db.query("SELECT count(*) FROM historico WHERE nivel=15", 0));
    }
}
