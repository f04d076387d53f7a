/*
 * Drives the game from its play screen to the level grid and then to ViewNivelActivity, and checks
 * the pages the viewer builds. With the stored level set to 5, the grid lists 1900 cells, the
 * current level's cell is disabled, and tapping the third cell opens the viewer on index 2 of four
 * passed verses. shown reads one text field from each page view the ViewPager has attached at that
 * moment. That is why the checks move the pager and call Screens.idle before reading again.
 */
package com.dalvenix.quienoquienesbiblico;

import static com.dalvenix.quienoquienesbiblico.Screens.next;
import static com.dalvenix.quienoquienesbiblico.Screens.play;
import static com.dalvenix.quienoquienesbiblico.Screens.start;
import static com.dalvenix.quienoquienesbiblico.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvenix.quienoquienesbiblico.Activity.JugarActivity;
import com.dalvenix.quienoquienesbiblico.Activity.NivelesActivity;
import com.dalvenix.quienoquienesbiblico.Activity.ViewNivelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The level grid opens passed levels in the verse viewer. */
@RunWith(RobolectricTestRunner.class)
public class LevelGridTest {

    /** What the pages that the viewer holds now show in one of their fields. */
    private static Set<String> shown(ViewPager pager, int field) {
        Set<String> shown = new HashSet<>();
        // ViewPager keeps only the current page and its neighbours as children, so this set covers
        // those pages, not the whole list.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(((TextView) pager.getChildAt(i).findViewById(field)).getText().toString());
        }
        return shown;
    }

    private static Set<String> citations(ViewPager pager) {
        return shown(pager, R.id.txt_page_cita);
    }

    private static Set<String> sources(ViewPager pager) {
        return shown(pager, R.id.txt_page_fuente);
    }

    @Test
    public void passedLevelOpensTheViewerOnItsVerse() {
        start();
        Db.exec("UPDATE informacion SET nivel=5");
        JugarActivity game = play();
        tap(game.txtNivel);
        NivelesActivity grid = next(game, NivelesActivity.class);

        RecyclerView levels = grid.recyclerView;
        assertEquals(1900, levels.getAdapter().getItemCount());
        // Adapter position 4 is level 5, the level in play, so its cell must not open the viewer.
        View current = levels.findViewHolderForAdapterPosition(4).itemView;
        assertFalse(current.isEnabled());

        tap(levels.findViewHolderForAdapterPosition(2).itemView);
        ViewNivelActivity viewer = next(grid, ViewNivelActivity.class);
        ViewPager pager = viewer.findViewById(R.id.viewpager_versos);
        // Levels 1 to 4 come before level 5, which gives four pages. Tapping position 2, level 3,
        // opens the viewer on page 2.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(citations(pager).contains("Génesis 3:13"));
        assertTrue(sources(pager).contains("Eva"));

        // Jumping without smooth scrolling to the last page and then to the first changes which
        // pages are attached. This lets the citations of pages 3, 0 and 1 be read as well.
        pager.setCurrentItem(3, false);
        Screens.idle();
        assertTrue(citations(pager).contains("Génesis 4:9"));
        pager.setCurrentItem(0, false);
        Screens.idle();
        assertTrue(citations(pager).contains("Génesis 3:9"));
        assertTrue(citations(pager).contains("Génesis 3:12"));
    }
}
