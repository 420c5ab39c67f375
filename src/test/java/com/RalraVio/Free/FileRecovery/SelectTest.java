/*
 * Exercises ticking, deleting and restoring images on SeeAllActivity and PhotosActivity, starting
 * from three JPEG files in a Trip folder under the Robolectric storage root. Helpers launch the
 * list and let its held scan finish, tick grid cells by adapter position, and fetch the latest
 * dialog, so each flow can walk a chain of dialogs by clicking view ids. Results are read back
 * from files on disk, adapter counts, the selection text, toasts, logged analytics events and the
 * intents a screen starts. PAY_KEY and InAppBillingService.own decide which dialog a restore opens
 * first.
 */
package com.RalraVio.Free.FileRecovery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.activities.PhotosActivity;
import com.RalraVio.Free.FileRecovery.activities.SeeAllActivity;
import com.RalraVio.Free.FileRecovery.ads.dialog.TrialSubscriptionDialog;
import com.RalraVio.Free.FileRecovery.ads.dialog.VipDialog;
import com.RalraVio.Free.FileRecovery.dialogs.DeleteDialog;
import com.RalraVio.Free.FileRecovery.dialogs.FolderDialog;
import com.RalraVio.Free.FileRecovery.dialogs.RestoreDialog;
import com.RalraVio.Free.FileRecovery.model.SwitchItem;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.android.vending.billing.InAppBillingService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {
    private File root;
    private File trip;
    private PausedExecutorService background;

    /** Stands for the host's MediaStore: one image, in a folder named Camera. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Path returned as the single row's _data. Each test sets it before registering the
         * provider, and it is static so the instance Robolectric builds sees it.
         */
        static String image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns the same single row with bucket name Camera, whatever the uri,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "bucket_display_name"});
            cursor.addRow(new Object[]{image, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Preferences.putStringPref(Screens.app(), Preferences.PAY_KEY, "FREE");
        root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        trip = new File(root, "Trip");
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            ScanTest.write(trip, name, ScanTest.JPEG);
        }
        background = Screens.pauseBackground();
    }

    private SeeAllActivity seeAll() {
        SeeAllActivity list = Screens.launch(SeeAllActivity.class);
        Screens.runBackground(background);
        // One second of clock time also lets delayed main-thread work posted after the scan run.
        Screens.idle(1);
        return list;
    }

    private static PhotosActivity photos(SeeAllActivity list) {
        // Opens the first folder by position; with only Trip on disk, that folder is Trip.
        Intent open = new Intent(Screens.app(), PhotosActivity.class).putExtra("value", 0);
        PhotosActivity photos = Screens.launch(open);
        Screens.idle(1);
        return photos;
    }

    private static void tick(Activity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, which would
        // make this throw.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int count(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static String selected(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_selected)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is of the expected class and still showing, so a flow
        // that skipped or closed a dialog is caught at the next step.
        assertTrue(type.getSimpleName() + " expected, was " + latest, type.isInstance(latest) && latest.isShowing());
        return type.cast(latest);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as the next dialog or a started screen.
        Screens.idle(0);
    }

    private static void confirmDelete(Activity screen) {
        screen.findViewById(R.id.img_delete).performClick();
        click(dialog(DeleteDialog.class), R.id.btn_ok);
    }

    private void restoreToOtherApp(Activity screen) {
        click(dialog(RestoreDialog.class), R.id.btn_ok);
        Intent chooser = Screens.next(screen);
        // The started intent is a chooser, and the share it wraps carries the ticked files as a
        // list of stream uris, one here.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
    }

    @Test
    public void tickingFollowsTheCountAndSelectAllTicksOrClearsAll() {
        SeeAllActivity list = seeAll();
        assertEquals(3, count(list));
        tick(list, 0);
        assertEquals("1", selected(list));
        assertTrue(shown(list, R.id.rel_selected) && shown(list, R.id.btn_restore));
        assertFalse(shown(list, R.id.rel_see_all));
        tick(list, 1);
        tick(list, 2);
        // Ticking the third of three shows All instead of 3.
        assertEquals("All", selected(list));
        tick(list, 2);
        tick(list, 1);
        tick(list, 0);
        assertEquals("0", selected(list));
        assertFalse("nothing ticked: no selection bar, no restore", shown(list, R.id.rel_selected) || shown(list, R.id.btn_restore));

        // With one item ticked, img_all first ticks everything; a second press clears all and
        // brings back rel_see_all.
        tick(list, 0);
        list.findViewById(R.id.img_all).performClick();
        assertEquals("All", selected(list));
        list.findViewById(R.id.img_all).performClick();
        assertEquals("0", selected(list));
        assertTrue(shown(list, R.id.rel_see_all));
        assertFalse(shown(list, R.id.rel_selected));
    }

    @Test
    public void deleteRemovesTheTickedFilesOnlyWhenConfirmed() {
        SeeAllActivity list = seeAll();
        tick(list, 0);
        list.findViewById(R.id.img_delete).performClick();
        // Cancel leaves the file on disk; only OK deletes.
        click(dialog(DeleteDialog.class), R.id.btn_cancel);
        assertEquals(3, trip.list().length);

        confirmDelete(list);
        assertEquals(2, trip.list().length);
        // After the delete, the adapter drops the file and the count goes back to 0 instead of
        // keeping ticks.
        assertEquals(2, count(list));
        assertEquals("0", selected(list));
    }

    @Test
    public void deletingAfterTheScanFinishesDropsEveryDeletedFile() {
        // The stored scan lists the files in the order the full scan finds them.
        File[] files = trip.listFiles();
        ArrayList<SwitchItem> stored = new ArrayList<>();
        for (File file : files) {
            stored.add(new SwitchItem(false, file.getPath()));
        }
        Preferences.putStringPref(Screens.app(), Preferences.LIST_SCAN_KEY, new Gson().toJson(stored));
        SeeAllActivity list = Screens.launch(new Intent(Screens.app(), SeeAllActivity.class).putExtra("loadData", "1"));
        // Runs the full scan without idling, so its results wait on the main looper while the
        // first delete happens.
        background.runAll();
        // Deleted from the stored list after the full scan found it, before that scan shows.
        tick(list, 2);
        confirmDelete(list);
        // Idling now lets the full scan's results reach the list, which must leave out the file
        // already deleted.
        Screens.idle(1);
        // Position 0 then ticks the first file, so only files[1] may remain, both on disk and on
        // screen.
        tick(list, 0);
        confirmDelete(list);
        assertArrayEquals(new String[]{files[1].getName()}, trip.list());
        assertEquals(1, count(list));
    }

    @Test
    public void freeRestoreShowsTheOffersWhoseChoicesLeadOn() {
        SeeAllActivity list = seeAll();
        tick(list, 0);
        list.findViewById(R.id.btn_restore).performClick();
        // Choosing the trial logs sub22TryFail and leaves PAY_KEY at FREE; a VipDialog follows.
        click(dialog(TrialSubscriptionDialog.class), R.id.txtTrial);
        assertTrue(Screens.events().contains("sub22TryFail"));
        assertEquals("FREE", Preferences.getStringPref(Preferences.PAY_KEY, list));
        // rlTry logs sub21TryFail and brings back TrialSubscriptionDialog. txtAds there moves on
        // to RestoreDialog, whose OK shares the one ticked file.
        click(dialog(VipDialog.class), R.id.rlTry);
        assertTrue(Screens.events().contains("sub21TryFail"));
        click(dialog(TrialSubscriptionDialog.class), R.id.txtAds);
        restoreToOtherApp(list);
    }

    @Test
    public void paidRestoreOpensTheRestoreDialogWhoseCancelDoesNothing() {
        // With this weekly subscription recorded, restore opens RestoreDialog with no offers
        // first.
        InAppBillingService.own("subs", "sub_weekly", "bem", true);
        SeeAllActivity list = seeAll();
        tick(list, 0);
        list.findViewById(R.id.btn_restore).performClick();
        click(dialog(RestoreDialog.class), R.id.btn_cancel);
        // Cancel starts no screen and deletes nothing.
        assertNull(Screens.next(list));
        assertEquals(3, trip.list().length);
    }

    @Test
    public void restoreIntoAFolderThatMediaStoreKnows() throws Exception {
        // DCIM/Camera holds one image, which the provider reports, so the folder dialog lists
        // Camera.
        File camera = new File(root, "DCIM/Camera");
        MediaStoreProvider.image = ScanTest.write(camera, "old.jpg", ScanTest.JPEG).getPath();
        // Registered under the media authority, so the app's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        InAppBillingService.own("subs", "sub_weekly", "bem", true);
        SeeAllActivity list = seeAll();
        tick(list, 0);
        list.findViewById(R.id.btn_restore).performClick();
        RestoreDialog restore = dialog(RestoreDialog.class);
        // ln_your_device chooses restoring on the device, so OK opens FolderDialog instead of a
        // share chooser.
        click(restore, R.id.ln_your_device);
        click(restore, R.id.btn_ok);
        FolderDialog folders = dialog(FolderDialog.class);
        // One second lets the folder list load before it is read.
        Screens.idle(1);
        RecyclerView folderList = folders.findViewById(R.id.recyclerviewImage);
        assertEquals(1, folderList.getAdapter().getItemCount());
        folderList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing the folder starts the copy in the background, and running it moves the ticked
        // file.
        Screens.runBackground(background);

        assertEquals(2, trip.list().length);
        // The file leaves Trip and lands in a Camera folder directly under the root, named after
        // the bucket, not in DCIM/Camera where the provider's image is.
        assertEquals(1, new File(root, "Camera").list().length);
        assertEquals(2, count(list));
        assertEquals("Restored in folder Camera", ShadowToast.getTextOfLatestToast());
        // After the restore, the list starts a chooser that wraps an ACTION_VIEW intent.
        Intent viewer = Screens.next(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    }

    @Test
    public void restoreKeepsTheOriginalsWhenTheFolderCannotBeMade() throws Exception {
        // A plain file takes the name ImageRecorvery, so the folder of that name cannot be made.
        ScanTest.write(root, "ImageRecorvery", "not a folder".getBytes());
        InAppBillingService.own("subs", "sub_weekly", "bem", true);
        SeeAllActivity list = seeAll();
        // The same failure is checked from the list and from PhotosActivity; btnAddFolder picks
        // the ImageRecorvery folder.
        for (Activity screen : new Activity[]{list, photos(list)}) {
            tick(screen, 0);
            screen.findViewById(R.id.btn_restore).performClick();
            RestoreDialog restore = dialog(RestoreDialog.class);
            click(restore, R.id.ln_your_device);
            click(restore, R.id.btn_ok);
            click(dialog(FolderDialog.class), R.id.btnAddFolder);
            Screens.runBackground(background);
            // Nothing leaves Trip or the grid when the folder cannot be made.
            assertEquals(3, trip.list().length);
            assertEquals(3, count(screen));
        }
    }

    @Test
    public void photosTickDeleteAndGoBackToTheFolderTab() {
        SeeAllActivity list = seeAll();
        PhotosActivity photos = photos(list);
        assertEquals(3, count(photos));
        tick(photos, 0);
        assertEquals("1", selected(photos));
        photos.findViewById(R.id.img_all).performClick();
        assertEquals("All", selected(photos));
        photos.findViewById(R.id.img_all).performClick();
        assertEquals("0", selected(photos));
        // A third press ticks all again, so the delete empties Trip.
        photos.findViewById(R.id.img_all).performClick();
        confirmDelete(photos);
        assertEquals(0, trip.list().length);
        assertEquals(0, count(photos));
        photos.onBackPressed();
        // Back after emptying the folder starts the list with folder set to 1, which opens it on
        // the folder tab.
        assertEquals("1", Screens.next(photos).getStringExtra("folder"));
    }

    @Test
    public void photosFreeRestoreOffersThenRestoresIntoImageRecovery() {
        // The provider reports a Trip image, so Trip is the only folder MediaStore knows.
        MediaStoreProvider.image = new File(trip, "a.jpg").getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        SeeAllActivity list = seeAll();
        PhotosActivity photos = photos(list);
        tick(photos, 0);
        photos.findViewById(R.id.btn_restore).performClick();
        // In PhotosActivity a free restore opens VipDialog first. After rlTry logs sub21TryFail a
        // VipDialog is still the latest showing, and rlDialogFirst moves on to
        // TrialSubscriptionDialog.
        click(dialog(VipDialog.class), R.id.rlTry);
        assertTrue(Screens.events().contains("sub21TryFail"));
        click(dialog(VipDialog.class), R.id.rlDialogFirst);
        click(dialog(TrialSubscriptionDialog.class), R.id.txtAds);
        RestoreDialog restore = dialog(RestoreDialog.class);
        click(restore, R.id.ln_your_device);
        click(restore, R.id.btn_ok);
        // btnAddFolder restores into ImageRecorvery under the root, creating it, and the toast
        // names that folder.
        click(dialog(FolderDialog.class), R.id.btnAddFolder);
        Screens.runBackground(background);

        assertEquals(2, trip.list().length);
        assertEquals(1, new File(root, "ImageRecorvery").list().length);
        assertEquals(2, count(photos));
        assertEquals("Restored in folder ImageRecorvery", ShadowToast.getTextOfLatestToast());
    }
}
