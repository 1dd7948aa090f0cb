/*
 * Drives the app end to end under Robolectric, one test per user job: each test builds files under
 * the emulated external storage, then reaches screens through the drawer menu as a user would. The
 * shared state is app, root and activity; setUp resets app and root before each test, and the SD
 * card test points root at a temporary folder. Helpers measure and lay out a ListView before
 * reading its rows, tap rows and boxes, and idle the main looper after each action so posted work
 * and fragment transactions finish before the assertions. Saved choices are read back from the
 * "Files" shared preferences.
 */
package com.torvotec.onetouchfileorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.AnimationHandler;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.torvotec.onetouchfileorganizer.Fragments.FileTypeFragment;
import com.torvotec.onetouchfileorganizer.Fragments.SettingsFragment;
import com.torvotec.onetouchfileorganizer.Fragments.SkipFolderFragment;
import com.torvotec.onetouchfileorganizer.Service.OrganizeIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Each job of the app, started from MainActivity as a user reaches it, on files made in external storage. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The two permissions the folder screen is expected to request, in this order. Tests that skip
     * the request grant them to the app up front.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;
    /**
     * The folder make creates files under and the base for expected preference paths. The SD card
     * test reassigns it.
     */
    private File root;
    /**
     * Set by start. Each call builds a new activity, so a test that calls start again works on the
     * new one.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
    }

    // --- Job 2: choose file types ---

    @Test
    public void fileTypeRowsAndBoxesToggleTheSavedTypesWhichComeBack() {
        start();
        open(R.id.nav_extension);
        ListView list = activity.findViewById(R.id.checkable_list);
        // Five rows are expected. Row 1's icon is identified by the resource id its drawable was
        // created from.
        assertEquals(5, list.getCount());
        assertEquals(R.mipmap.ic_word_icon_round,
                shadowOf(((ImageView) row(list, 1).findViewById(R.id.file_type_image)).getDrawable()).getCreatedFromResId());

        // Row taps and box clicks both toggle a type. Tapping row 0 adds .pdf, box 1 adds .doc and
        // .docx together, and tapping row 0 again removes .pdf while the rest keep their order.
        // Each extension in the saved string ends with '@'.
        tapRow(list, 0);
        assertEquals(".pdf@", prefs().getString("filetypes", null));
        box(list, 1).performClick();
        assertEquals(".pdf@.doc@.docx@", prefs().getString("filetypes", null));
        tapRow(list, 0);
        assertEquals(".doc@.docx@", prefs().getString("filetypes", null));

        // Settings' first row opens the chooser again, showing the saved choice
        open(R.id.nav_settings);
        // The list is looked up again because the chooser opened from settings is a new fragment
        // with its own views.
        tapRow(activity.findViewById(R.id.settings_list), 0);
        list = activity.findViewById(R.id.checkable_list);
        assertFalse(box(list, 0).isChecked());
        assertTrue(box(list, 1).isChecked());
        assertFalse(box(list, 4).isChecked());
    }

    // --- Job 3: choose folders to skip on internal storage ---

    @Test
    public void folderScreenAsksPermissionListsTicksOpensAndClimbsBack() throws IOException {
        // Folders, documents, an image and an upper-case extension. The expected listing keeps the
        // folders, a.pdf and c.TXT but drops b.jpg.
        make("Docs/inner/note.txt", "Docs/x.pdf", "One Touch/pdf/old.pdf", "a.pdf", "b.jpg", "c.TXT");
        start();
        open(R.id.nav_folders);
        // Without permission, opening the screen must request both storage permissions.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The request gets no answer on its own here, so the app is granted the permissions and
        // the result, with request code 1, is fed to the activity, which hands it to the fragment.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        ListView list = activity.findViewById(R.id.listfiles);
        assertEquals(Arrays.asList("Docs", "One Touch", "a.pdf", "c.TXT"), names(list));
        // The One Touch folder is listed but its row's box is hidden.
        assertEquals(View.GONE, box(list, 1).getVisibility());
        box(list, 0).performClick();
        // A ticked folder is saved as its absolute path followed by the '@%#' separator.
        assertEquals(new File(root, "Docs").getPath() + "@%#", prefs().getString("checkedlist", null));

        // Tapping a folder row opens it. The path label shows the location relative to the storage
        // root and is empty at the root.
        tapRow(list, 0);
        assertEquals("/Docs", text(R.id.path));
        assertEquals(Arrays.asList("inner", "x.pdf"), names(list));
        tapRow(list, 0);
        assertEquals("/Docs/inner", text(R.id.path));

        // Each Back climbs one folder through the activity's IOnBackPressed forwarding. Only at
        // the root does it fall through and finish the activity.
        activity.onBackPressed();
        assertEquals("/Docs", text(R.id.path));
        activity.onBackPressed();
        assertEquals("", text(R.id.path));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderScreenShowsSavedTicksAgainAndTheEmptyFolderNotice() throws IOException {
        make("Docs/x.pdf");
        new File(root, "Empty").mkdirs();
        shadowOf(app).grantPermissions(STORAGE);
        // The tick is seeded in preferences and permission is granted before the screen is built,
        // so the listing appears with no request and shows the saved tick.
        prefs().edit().putString("checkedlist", new File(root, "Docs").getPath() + "@%#").apply();
        start();
        open(R.id.nav_folders);
        ListView list = activity.findViewById(R.id.listfiles);
        assertEquals(Arrays.asList("Docs", "Empty"), names(list));
        assertTrue(box(list, 0).isChecked());
        assertFalse(box(list, 1).isChecked());
        // The notice for a folder with no entries stays hidden here. Opening the empty folder
        // shows both its text and its image.
        assertEquals(View.GONE, activity.findViewById(R.id.nofolders).getVisibility());

        tapRow(list, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofolders).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofolderimage).getVisibility());
    }

    // --- Job 4: open or inspect a listed document ---

    @Test
    public void tappingADocumentOffersAppsAndALongPressShowsItsDetails() throws Exception {
        // 3000 zero bytes. The details dialog should show "2 Kb", that is 3000 / 1024 = 2.93 with
        // the fraction dropped.
        try (FileOutputStream out = new FileOutputStream(new File(root, "a.pdf"))) {
            out.write(new byte[3000]);
        }
        // Upper-case 'M' sorts before lower-case 'a', so this file is row 0 and a.pdf is row 1.
        // The upper-case extension must still give the application/pdf type.
        make("My report.PDF");
        shadowOf(app).grantPermissions(STORAGE);
        start();
        open(R.id.nav_folders);
        ListView list = activity.findViewById(R.id.listfiles);

        // With no app able to view PDFs, the tap shows a toast and starts nothing.
        tapRow(list, 1);
        assertEquals("Cannot open file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a viewer activity that accepts VIEW for application/pdf. The default category
        // is needed for an implicit intent to match it.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/pdf");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        tapRow(list, 1);
        // The file goes out through a chooser whose inner VIEW intent carries a content URI from
        // the app's file provider, not a file path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.torvotec.onetouchfileorganizer.provider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        tapRow(list, 0);
        view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());

        View row = row(list, 1);
        // The long-click listener is called directly. It must report the press as consumed and
        // open the details dialog.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("a.pdf", ((TextView) dialog.findViewById(R.id.alert_file_name)).getText().toString());
        assertEquals("2 Kb", ((TextView) dialog.findViewById(R.id.alert_file_size)).getText().toString());
        String location = ((TextView) dialog.findViewById(R.id.alert_file_location)).getText().toString();
        // Only the two ends are checked, because the middle of the location depends on where the
        // emulated storage root sits.
        assertTrue(location, location.startsWith("Internal Storage") && location.endsWith("/a.pdf"));
        dialog.findViewById(R.id.alert_cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    // --- Job 5: choose folders on the SD card ---

    /** Android's part: a second storage volume, the SD card, beside the internal one. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCard extends ShadowContextImpl {
        /**
         * The second volume's root. It is static because Robolectric creates the shadow instances
         * itself, so the test sets it before the activity is built.
         */
        static File sdCard;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Index 0 stays the real internal app directory and index 1 lies inside sdCard, one
            // entry per volume. The test expects the screen to list sdCard's own top level from
            // this.
            return new File[]{getExternalFilesDir(type), new File(sdCard, "Android/data/com.torvotec.onetouchfileorganizer/files")};
        }
    }

    @Test
    @Config(shadows = ShadowSdCard.class)
    public void sdCardScreenListsFoldersOfTheSecondVolumeTicksOpensAndClimbsBack() throws IOException {
        // root points at the SD folder too, so make and the expected preference paths use the
        // second volume.
        ShadowSdCard.sdCard = root = RuntimeEnvironment.getTempDirectory().create("sdcard").toFile();
        // list.pdf sits at the top level but is not expected in the listing, which holds only the
        // two folders.
        make("Music/song.txt", "Photos/Holiday/a.pdf", "list.pdf");
        shadowOf(app).grantPermissions(STORAGE);
        start();
        open(R.id.nav_sd_folders);
        ListView list = activity.findViewById(R.id.listfilessd);
        assertEquals(Arrays.asList("Music", "Photos"), names(list));
        box(list, 0).performClick();
        // SD ticks are saved under their own key, in the same form of path plus '@%#'.
        assertEquals(new File(root, "Music").getPath() + "@%#", prefs().getString("checkedlistsd", null));

        tapRow(list, 1);
        assertEquals(Collections.singletonList("Holiday"), names(activity.findViewById(R.id.listfilessd)));
        // Back from the subfolder returns to the top listing with the earlier tick still shown.
        // The list is fetched again before its rows are read.
        activity.onBackPressed();
        list = activity.findViewById(R.id.listfilessd);
        assertEquals(Arrays.asList("Music", "Photos"), names(list));
        assertTrue(box(list, 0).isChecked());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Each start builds a new activity, because the previous one is finishing. Without permission,
     * Back on either folder screen goes straight through to finishing. With permission but no
     * second volume, the SD list is empty.
     */
    @Test
    public void folderScreensGoBackBeforeAnyListingAndShowNothingWithoutASdCard() {
        start();
        open(R.id.nav_folders);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        start();
        open(R.id.nav_sd_folders);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        shadowOf(app).grantPermissions(STORAGE);
        start();
        open(R.id.nav_sd_folders);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listfilessd)).getCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // --- Job 6: settings ---

    @Test
    public void settingsRowsOpenTheChooserAndTheFolderScreenOntoTheBackStack() {
        shadowOf(app).grantPermissions(STORAGE);
        start();
        open(R.id.nav_settings);
        ListView list = activity.findViewById(R.id.settings_list);
        // Row 1 is the skip-folder entry. Its folder icon is the TextView's left compound
        // drawable.
        assertEquals("Folders to skip", ((TextView) row(list, 1).findViewById(R.id.settings_name)).getText().toString());
        TextView icon = row(list, 1).findViewById(R.id.settings_option_icon);
        assertEquals(R.drawable.ic_folder_open_black, shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId());

        // Unlike drawer choices, settings rows put their screen on the back stack, so Back returns
        // to settings instead of finishing.
        tapRow(list, 1);
        assertTrue(shown() instanceof SkipFolderFragment);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof SettingsFragment);
        tapRow(activity.findViewById(R.id.settings_list), 0);
        assertTrue(shown() instanceof FileTypeFragment);
        // Only the chooser's entry remains on the stack, because Back popped the folder screen's
        // entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    // --- Job 7: organize ---

    @Test
    public void startMovesChosenTypesIntoOneTouchShowingProgressUntilDone() throws Exception {
        // Chosen types at the root and nested, one upper-case extension, an image that must stay,
        // a file under the skipped folder, and two files already in One Touch, one of which shares
        // a.pdf's name.
        make("a.pdf", "Docs/b.docx", "Docs/c.XLS", "d.pptx", "e.txt", "Docs/deep/f.doc", "photo.jpg",
                "Skip/g.pdf", "One Touch/pdf/a.pdf", "One Touch/txt/old.txt");
        // All eight document extensions are chosen, and Skip is the only skipped folder.
        prefs().edit().putString("filetypes", ".pdf@.doc@.docx@.ppt@.pptx@.xls@.xlsx@.txt@")
                .putString("checkedlist", new File(root, "Skip").getPath() + "@%#").apply();
        // A duration scale of 0 lets the progress bar's animation end on the next frame.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        start();
        // Must come before the click, so the screen's bindService is answered with this service's
        // binder.
        ServiceController<OrganizeIntentService> service = bindable();

        activity.findViewById(R.id.button_organize).performClick();
        idle();
        assertEquals("Organizing…", text(R.id.organize_status));
        assertBusy(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OrganizeIntentService.class.getName(), started.getComponent().getClassName());
        // The service runs in the foreground with a notification and creates its notification
        // channel.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("exampleServiceChanel"));
        // The worker runs to the end while the main looper holds every update it posted.
        work(service.withIntent(started));

        // the progress, text and bar, as each file is moved, then the finish broadcast
        List<String> seen = new ArrayList<>(Collections.singletonList(text(R.id.progress_update) + "=0"));
        // Main-looper tasks run one at a time and the text and bar are read after each. A step is
        // kept only when it differs from the last, so every update shows up in order.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Android's part: a display frame, which ends the bar's short animation (animations are off)
            ReflectionHelpers.callInstanceMethod(AnimationHandler.getInstance(), "doAnimationFrame",
                    ReflectionHelpers.ClassParameter.from(long.class, SystemClock.uptimeMillis()));
            String step = text(R.id.progress_update) + "=" + ((ProgressBar) activity.findViewById(R.id.organize_progress_bar)).getProgress();
            if (!step.equals(seen.get(seen.size() - 1))) seen.add(step);
        }
        // The bar's maximum reads as 1000 here, so each 20% step is 200 units. The final "=0" is
        // the cleared state after the finish broadcast.
        assertEquals(Arrays.asList("Looking for files…=0", "0%=0", "20%=200", "40%=400", "60%=600", "80%=800", "100%=1000", "=0"), seen);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals("Ready to organize", text(R.id.organize_status));
        assertBusy(false);

        // The root a.pdf collides with the one already in One Touch/pdf and arrives as "copy of
        // a.pdf". .doc and .docx share the doc folder, and .pptx goes to ppt.
        for (String moved : new String[]{"pdf/a.pdf", "pdf/copy of a.pdf", "doc/b.docx", "doc/f.doc", "xls/c.XLS", "ppt/d.pptx", "txt/e.txt", "txt/old.txt"}) {
            assertTrue(moved, new File(root, "One Touch/" + moved).exists());
        }
        // Emptied folders stay in place (Docs keeps only its empty deep folder) and the image
        // stays. pdf holds exactly the two files, so g.pdf under Skip was not moved.
        assertEquals(Arrays.asList("Docs", "One Touch", "Skip", "photo.jpg"), sorted(root.list()));
        assertEquals(Collections.singletonList("deep"), sorted(new File(root, "Docs").list()));
        assertTrue(new File(root, "Skip/g.pdf").exists());
        assertEquals(2, new File(root, "One Touch/pdf").list().length);
    }

    @Test
    public void withNoTypeChosenNothingMovesAndTheScreenSaysToSelectAType() throws Exception {
        // No preferences are seeded, so no file type is chosen.
        make("a.pdf");
        start();
        ServiceController<OrganizeIntentService> service = bindable();
        activity.findViewById(R.id.button_organize).performClick();
        work(service.withIntent(shadowOf(app).getNextStartedService()));
        idle();
        assertEquals("Select a file type to organize", ShadowToast.getTextOfLatestToast());
        // Nothing moves, and the One Touch folder is not even created.
        assertTrue(new File(root, "a.pdf").exists());
        assertFalse(new File(root, "One Touch").exists());
        assertEquals("Ready to organize", text(R.id.organize_status));
    }

    @Test
    public void reopeningTheOrganizeScreenDuringARunShowsItBusy() {
        start();
        // The screen's bind must still find a binder.
        bindable();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, OrganizeIntentService.class);
        // The activity manager now lists the service as running, which is the list
        // ServiceRunningStatus scans. Reopening the organize screen must then show it busy.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        open(R.id.nav_about);
        open(R.id.nav_organize);
        assertEquals("Organizing…", text(R.id.organize_status));
        assertBusy(true);
    }

    // --- Job 8: about ---

    @Test
    public void aboutScreenTellsWhatTheAppDoes() {
        start();
        open(R.id.nav_about);
        assertTrue(((TextView) shown().getView()).getText().toString().contains("One Touch/<type>"));
    }

    // --- helpers ---

    private void start() {
        // setup drives the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Selects a drawer entry the way a tap would, through the menu's listener.
     */
    private void open(int entry) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Android's part of binding: the screen's bindService gets the binder of the service it starts. */
    private ServiceController<OrganizeIntentService> bindable() {
        ServiceController<OrganizeIntentService> service = Robolectric.buildService(OrganizeIntentService.class).create();
        // Any bindService for this component is answered with the binder from the created but not
        // yet started service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OrganizeIntentService.class), service.get().onBind(null));
        return service;
    }

    /** Runs the service's work on its own worker thread, to the end, while the screen waits. */
    private static void work(ServiceController<OrganizeIntentService> service) {
        // mServiceLooper is IntentService's worker looper. Pausing it holds the started intent,
        // and idle then runs it on that thread to completion while the main looper stays
        // untouched.
        Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        shadowOf(worker).pause();
        service.startCommand(0, 1);
        shadowOf(worker).idle();
    }

    private void assertBusy(boolean busy) {
        // Busy means a disabled "Busy" button and disabled type and folder entries in the drawer.
        assertEquals(!busy, activity.findViewById(R.id.button_organize).isEnabled());
        assertEquals(busy ? "Busy" : "Start", text(R.id.button_organize));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(!busy, menu.findItem(R.id.nav_extension).isEnabled());
        assertEquals(!busy, menu.findItem(R.id.nav_folders).isEnabled());
    }

    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void make(String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(root, path);
            // Parents are made as needed. createNewFile must return true, so a path listed twice
            // or already present fails the test.
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Files", Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A ListView creates row views only during layout, so it is measured and laid out at 1000
        // by 4000 pixels before a row is taken. Children are indexed from the first visible
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static CheckBox box(ListView list, int position) {
        return row(list, position).findViewById(R.id.check);
    }

    private static void tapRow(ListView list, int position) {
        // Goes through the item click listener with the row's view and with position and id both
        // set to position. idle lets any screen change finish.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item is a File, and only its name is compared.
            names.add(((File) list.getItemAtPosition(i)).getName());
        }
        return names;
    }
}
