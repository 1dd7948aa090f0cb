/*
 * Launches MainActivity, checks that it opens on the organize screen in its ready state, and saves
 * a rendered picture of that screen. It then opens the drawer with the home button and walks every
 * drawer entry, checking that each shows its own screen and closes the drawer. Native graphics
 * mode makes the draw produce real pixels.
 */
package com.torvotec.onetouchfileorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.torvotec.onetouchfileorganizer.Fragments.AboutFragment;
import com.torvotec.onetouchfileorganizer.Fragments.ExtensionFragment;
import com.torvotec.onetouchfileorganizer.Fragments.OrganizeFragment;
import com.torvotec.onetouchfileorganizer.Fragments.SettingsFragment;
import com.torvotec.onetouchfileorganizer.Fragments.SkipFolderFragment;
import com.torvotec.onetouchfileorganizer.Fragments.SkipFolderSdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app as its launcher does, and writes a picture of the first screen to target/screenshots/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnOrganizeScreenAndDrawerOpensEachScreen() throws Exception {
        // setup takes the activity to resumed and visible, as a launcher start does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof OrganizeFragment);
        assertEquals("Ready to organize", ((TextView) activity.findViewById(R.id.organize_status)).getText().toString());
        assertEquals("Start", ((TextView) activity.findViewById(R.id.button_organize)).getText().toString());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, so drawing onto it renders the
        // whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File picture = new File("target/screenshots/start.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // android.R.id.home is the button MainActivity passes to the drawer toggle.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Entries and expected screen classes are paired by index. Organize comes last, after
        // other screens have replaced it.
        int[] entries = {R.id.nav_extension, R.id.nav_folders, R.id.nav_sd_folders, R.id.nav_settings, R.id.nav_about, R.id.nav_organize};
        Class<?>[] screens = {ExtensionFragment.class, SkipFolderFragment.class, SkipFolderSdFragment.class,
                SettingsFragment.class, AboutFragment.class, OrganizeFragment.class};
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < entries.length; i++) {
            navigationView.getMenu().performIdentifierAction(entries[i], 0);
            settle(drawer);
            assertEquals(screens[i], shown(activity).getClass());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    /** Lets the drawer's slide run to its end, as the display's frames do. */
    private static void settle(DrawerLayout drawer) {
        // Advances the clock by a second for the slide. computeScroll then applies the scroller's
        // position, and a last idle runs whatever that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
