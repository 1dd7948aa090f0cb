/*
 * Hosts the app's screens as fragments in one container and switches between them from a
 * navigation drawer. onCreate wires the drawer toggle and the item listener, and shows the
 * organize screen only on a fresh start, because after recreation the fragment manager brings back
 * the screen that was shown. Each drawer choice replaces the container's fragment without touching
 * the back stack and then closes the drawer. Back presses and permission results go first to
 * whichever fragment is in the container at that moment.
 */
package com.torvotec.onetouchfileorganizer;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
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

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as fields because onNavigationItemSelected closes the drawer and onOptionsItemSelected
     * forwards to the toggle, both after onCreate.
     */
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //the action bar's button opens the drawer
        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // The home button drawn here is the one the toggle answers in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Brings the indicator in line with whether the drawer is open now, which matters when the
        // activity is rebuilt with the drawer left open.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (savedInstanceState == null) {
            showFragment(new OrganizeFragment());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle takes the home button tap and opens or closes the drawer. Any other item
        // falls through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An id that none of the cases match changes nothing on screen, but the drawer still
        // closes and the selection is still reported as handled.
        switch (item.getItemId()) {
            case R.id.nav_organize:
                showFragment(new OrganizeFragment());
                break;
            case R.id.nav_extension:
                showFragment(new ExtensionFragment());
                break;
            case R.id.nav_folders:
                showFragment(new SkipFolderFragment());
                break;
            case R.id.nav_sd_folders:
                showFragment(new SkipFolderSdFragment());
                break;
            case R.id.nav_settings:
                showFragment(new SettingsFragment());
                break;
            case R.id.nav_about:
                showFragment(new AboutFragment());
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true makes the tapped entry show as the selected item in the drawer.
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace removes the fragment currently in the container. Because nothing goes onto the
        // back stack, Back from a screen reached through the drawer leaves the activity instead of
        // returning to the previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Null until a fragment has been committed to the container.
     */
    private Fragment shownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    //the shown screen gets Back first; when it doesn't handle it the activity goes back as usual
    @Override
    public void onBackPressed() {
        Fragment fragment = shownFragment();
        // The fragment's handler runs only when the fragment implements IOnBackPressed. super runs
        // when it doesn't implement it or when it returns false.
        if (!(fragment instanceof IOnBackPressed) || !((IOnBackPressed) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    //the folder screens ask for permissions through the activity, so their answer is handed on
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = shownFragment();
        // The request code, permissions and results are passed on unchanged. With no fragment in
        // the container yet, the result is dropped.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
