/*
 * Starts the launcher on an empty device and checks that the first start copies the database asset
 * into the app's database path. It also checks that the menu shows and that a second start keeps
 * what was stored. The native graphics mode lets the drawn menu be saved as a real PNG image.
 */
package com.dalvenix.quienoquienesbiblico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalvenix.quienoquienesbiblico.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher copies the database asset on first start and shows the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstStartCopiesTheDatabaseAndShowsTheMenu() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("db_quien.sqlite");
        // Each Robolectric test starts without the file, so this run is a true first start.
        assertFalse(db.exists());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(db.exists());
        // A fresh copy reads 1 here. secondStartKeepsTheStoredProgress shows that this value
        // follows the nivel column.
        assertEquals(1, Db.info(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnJugar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the window's decor view, and drawing into it needs
        // the native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-menu.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows the menu was drawn and encoded as PNG.
        assertTrue(png.length() > 0);
    }

    @Test
    public void secondStartKeepsTheStoredProgress() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The level is raised between two starts. If the second start copied the asset again, the
        // value would fall back to 1 instead of staying 7.
        Db.exec("UPDATE informacion SET nivel=7");

        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(7, Db.info(0));
    }
}
