/*
 * Drives the scan and listing screens end to end on a Robolectric external storage root. Files are
 * written with real headers, LoadingActivity or SeeAllActivity is launched, and background work
 * held by a PausedExecutorService is released with Screens.runBackground, so each assertion sees
 * the state either before or after the scan. Results are checked in three places: the JSON list
 * saved under LIST_SCAN_KEY, the adapters on screen, and the static
 * SeeAllActivity.recoveredFolders. FileTypeDetector is also called directly to show that file type
 * comes from content, not from the name.
 */
package com.RalraVio.Free.FileRecovery;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.RalraVio.Free.FileRecovery.activities.LoadingActivity;
import com.RalraVio.Free.FileRecovery.activities.MainActivity;
import com.RalraVio.Free.FileRecovery.activities.PhotosActivity;
import com.RalraVio.Free.FileRecovery.activities.SeeAllActivity;
import com.RalraVio.Free.FileRecovery.model.FolderInfo;
import com.RalraVio.Free.FileRecovery.model.SwitchItem;
import com.RalraVio.Free.FileRecovery.utils.FileTypeDetector;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Leading bytes that FileTypeDetector reports as jpg and png; SelectTest reuses them to write
     * its image files.
     */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F'};
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    private File root;
    private PausedExecutorService background;

    @Before
    public void setUp() {
        Screens.reset();
        Preferences.putStringPref(Screens.app(), Preferences.PAY_KEY, "FREE");
        root = Environment.getExternalStorageDirectory();
        // The public directory is pointed at the same root, so scans of public folders such as
        // DCIM and Pictures look inside the files written here.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // Pausing happens before any launch, so tasks started while a screen comes up are held
        // until runBackground.
        background = Screens.pauseBackground();
    }

    static File write(File dir, String name, byte[] bytes) throws IOException {
        // Parent folders are created on demand, and an existing file of the same name is
        // overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Images in two folders and in skipped ones, beside a text file and an empty file. */
    private void writeStorage() throws IOException {
        // Only a.jpg, b.png and c.dat should survive a scan. notes.txt and empty.jpg have no image
        // header, and the DCIM, Pictures and Photo Recovery copies lie in skipped folders.
        write(root, "a.jpg", JPEG);
        write(new File(root, "Trip"), "b.png", PNG);
        write(new File(root, "Trip"), "c.dat", JPEG);
        write(root, "notes.txt", "hello".getBytes());
        write(root, "empty.jpg", new byte[0]);
        write(new File(root, Environment.DIRECTORY_DCIM), "d.jpg", JPEG);
        write(new File(root, Environment.DIRECTORY_PICTURES), "e.jpg", JPEG);
        write(new File(root, "Photo Recovery"), "f.jpg", JPEG);
    }

    private static Set<String> names(List<SwitchItem> items) {
        Set<String> names = new TreeSet<>();
        for (SwitchItem item : items) {
            // Labels hold full paths, so only the file name is kept. The TreeSet sorts the names
            // and drops duplicates, which lets the comparison ignore scan order.
            names.add(new File(item.getLabel()).getName());
        }
        return names;
    }

    private static List<SwitchItem> storedList() {
        // Reads back the scan result as the app saved it, a JSON array of SwitchItem; Gson gives
        // null if the pref is null.
        return new Gson().fromJson(Preferences.getStringPref(Preferences.LIST_SCAN_KEY, Screens.app()),
                new TypeToken<ArrayList<SwitchItem>>() {}.getType());
    }

    private static int shown(RecyclerView view) {
        return view.getAdapter().getItemCount();
    }

    @Test
    public void scanKeepsTheImagesFoundOutsideTheSkippedFoldersAndOpensTheList() throws Exception {
        writeStorage();
        LoadingActivity loading = Screens.launch(LoadingActivity.class);
        // Releasing the held scan lets it finish and hand its result to the main thread, which
        // stores the list and starts the next screen.
        Screens.runBackground(background);
        assertTrue(loading.isFinishing());
        // c.dat is kept despite its extension because its bytes are the JPEG header, while
        // empty.jpg is dropped despite its name.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("a.jpg", "b.png", "c.dat")), names(storedList()));
        android.content.Intent next = Screens.next(loading);
        assertEquals(SeeAllActivity.class.getName(), next.getComponent().getClassName());
        // A loadData of 1 makes SeeAllActivity start from the stored list, as the listing test
        // below shows.
        assertEquals("1", next.getStringExtra("loadData"));
    }

    @Test
    public void scanKeepsTheFirstTen() throws Exception {
        for (int i = 0; i < 12; i++) {
            write(root, i + ".jpg", JPEG);
        }
        LoadingActivity loading = Screens.launch(LoadingActivity.class);
        Screens.runBackground(background);
        assertTrue(loading.isFinishing());
        // Twelve images are written but the stored list holds ten, so the saved scan is capped.
        assertEquals(10, storedList().size());
    }

    @Test
    public void backCancelsTheScan() {
        LoadingActivity loading = Screens.launch(LoadingActivity.class);
        // Back is pressed while the scan is still held, so the screen must finish without the
        // background work ever running.
        loading.onBackPressed();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void imagesAreKnownByTheirFirstBytesAlone() throws IOException {
        File dir = new File(root, "kinds");
        // Each header is written under a .txt name, so a match can only come from the bytes.
        // ISO-8859-1 maps each char to one byte, which keeps the zero bytes intact.
        String[][] kinds = {{"gif", "GIF89a"}, {"gif", "GIF87a"}, {"webp", "RIFF\0\0\0\0WEBP"}, {"bmp", "BM\0\0"}};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i][0], FileTypeDetector.detectType(write(dir, i + ".txt", kinds[i][1].getBytes("ISO-8859-1"))).first);
        }
        // Swapped extensions show that the name is ignored: a .png file holding JPEG bytes is
        // reported as jpg.
        assertEquals("jpg", FileTypeDetector.detectType(write(dir, "x.png", JPEG)).first);
        assertEquals("png", FileTypeDetector.detectType(write(dir, "x.jpg", PNG)).first);
        // Unknown content and an empty file both give null rather than a pair.
        assertNull(FileTypeDetector.detectType(write(dir, "y.jpg", "<html>".getBytes())));
        assertNull(FileTypeDetector.detectType(write(dir, "z.jpg", new byte[0])));
    }

    @Test
    public void listShowsTheStoredScanThenEveryImageByFileAndByFolder() throws Exception {
        writeStorage();
        Preferences.putStringPref(Screens.app(), Preferences.LIST_SCAN_KEY,
                "[{\"enabled\":false,\"label\":\"" + new File(root, "a.jpg") + "\"}]");
        SeeAllActivity list = Screens.launch(new android.content.Intent(Screens.app(), SeeAllActivity.class).putExtra("loadData", "1"));
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // Before the background scan runs, only the stored item is shown; after it, the grid holds
        // the three images the full scan finds.
        assertEquals(1, shown(grid));
        Screens.runBackground(background);
        assertEquals(View.GONE, list.findViewById(R.id.rlLoad).getVisibility());
        assertEquals(3, shown(grid));

        Set<String> folders = new TreeSet<>();
        for (FolderInfo folder : SeeAllActivity.recoveredFolders) {
            folders.add(folder.getName());
            // Trip holds b.png and c.dat, and the root folder holds a.jpg alone. Folders take the
            // directory's own name, so the root appears under root.getName().
            assertEquals(folder.getName().equals("Trip") ? 2 : 1, folder.getPaths().size());
        }
        assertEquals(new TreeSet<>(java.util.Arrays.asList(root.getName(), "Trip")), folders);
        // The folder and all buttons switch which view is visible, and the folder adapter has one
        // cell per folder.
        list.findViewById(R.id.btn_folder).performClick();
        GridView folderGrid = list.findViewById(R.id.gv_folder);
        assertEquals(View.VISIBLE, folderGrid.getVisibility());
        assertEquals(2, folderGrid.getAdapter().getCount());
        list.findViewById(R.id.btn_all).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());

        list.onBackPressed();
        // Back from the list starts MainActivity as a new screen.
        assertEquals(MainActivity.class.getName(), Screens.next(list).getComponent().getClassName());
    }

    @Test
    public void folderExtraOpensOnTheFolderTab() {
        SeeAllActivity list = Screens.launch(new android.content.Intent(Screens.app(), SeeAllActivity.class).putExtra("folder", "1"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.gv_folder).getVisibility());
    }

    @Test
    public void folderOpensItsPhotosAndBackReturnsToTheList() throws Exception {
        writeStorage();
        SeeAllActivity list = Screens.launch(SeeAllActivity.class);
        Screens.runBackground(background);
        // The order of recoveredFolders is not fixed, so the position of Trip is found before
        // clicking.
        int trip = SeeAllActivity.recoveredFolders.get(0).getName().equals("Trip") ? 0 : 1;
        GridView folderGrid = list.findViewById(R.id.gv_folder);
        // The clicked position is passed on as the int extra value, and PhotosActivity then shows
        // that folder's two images.
        folderGrid.performItemClick(null, trip, trip);
        android.content.Intent open = Screens.next(list);
        assertEquals(trip, open.getIntExtra("value", -1));
        PhotosActivity photos = Screens.launch(open);
        assertEquals(2, shown((RecyclerView) photos.findViewById(R.id.recycler_view)));
        photos.onBackPressed();
        android.content.Intent back = Screens.next(photos);
        assertEquals(SeeAllActivity.class.getName(), back.getComponent().getClassName());
        // Back from photos starts the list again with the folder extra unset.
        assertNull(back.getStringExtra("folder"));
    }
}
