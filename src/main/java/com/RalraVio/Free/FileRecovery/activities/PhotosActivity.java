/*
 * Shows the images of one recovered folder, picked by the "value" extra as an index into
 * SeeAllActivity.recoveredFolders, in a four-column grid where the user can select images to
 * delete, share or move into a folder on external storage. Selection lives in the SwitchItem list
 * shared with ImageAdapter; every delete or move writes the source path to deletedPaths, and
 * removeDeletedItems then drops matching items from the grid. A billing helper is set up in
 * onCreate, and its inventory and purchase callbacks write PAY_KEY ("FREE", "PAY" or "TRY"). That
 * value decides whether a banner shows and which dialog the restore button opens. Dialog actions
 * come back through track, onComplete, onShare and onChooseFolder.
 */
package com.RalraVio.Free.FileRecovery.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.adapter.ImageAdapter;
import com.RalraVio.Free.FileRecovery.ads.dialog.TrialSubscriptionDialog;
import com.RalraVio.Free.FileRecovery.ads.dialog.VipDialog;
import com.RalraVio.Free.FileRecovery.ads.loader.AdLoader;
import com.RalraVio.Free.FileRecovery.ads.callback.ClickCallback;
import com.RalraVio.Free.FileRecovery.ads.util.AdRegistry;
import com.RalraVio.Free.FileRecovery.ads.util.BillingManager;
import com.RalraVio.Free.FileRecovery.ads.util.FirstLaunchPrefs;
import com.RalraVio.Free.FileRecovery.ads.util.IabBroadcastReceiver;
import com.RalraVio.Free.FileRecovery.ads.util.IabHelper;
import com.RalraVio.Free.FileRecovery.ads.util.IabResult;
import com.RalraVio.Free.FileRecovery.ads.util.Purchase;
import com.RalraVio.Free.FileRecovery.dialogs.DeleteDialog;
import com.RalraVio.Free.FileRecovery.dialogs.FolderDialog;
import com.RalraVio.Free.FileRecovery.dialogs.RestoreDialog;
import com.RalraVio.Free.FileRecovery.listener.CompleteListener;
import com.RalraVio.Free.FileRecovery.listener.LifecycleListener;
import com.RalraVio.Free.FileRecovery.model.GridSpacingItemDecoration;
import com.RalraVio.Free.FileRecovery.model.SwitchItem;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.RalraVio.Free.FileRecovery.utils.ToastUtil;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotosActivity extends AppCompatActivity implements View.OnClickListener,
        ClickCallback, IabBroadcastReceiver.Listener, CompleteListener, LifecycleListener{

    private RecyclerView recyclerView;
    private View titleLayout;
    private View selectedLayout;
    private TextView selectedCountText;
    private ImageView selectAllButton, backButton;
    /**
     * Index into SeeAllActivity.recoveredFolders, read from the "value" extra with a default of 0.
     */
    int intentValue;
    /**
     * Source paths that were deleted or moved away. The list is never cleared, so
     * removeDeletedItems matches against every path gathered while this activity lives.
     */
    private ArrayList<String> deletedPaths = new ArrayList<>();
    private  Button restoreButton;
    private ImageAdapter photoAdapter;
    private RelativeLayout loadingLayout;
    private RelativeLayout adContainer;
    private ImageView loadingImage ;
    /**
     * One item per folder path: the label is the file path and the enabled flag marks it as
     * selected. The adapter holds this same list, so any change here needs notifyDataSetChanged to
     * show on screen.
     */
    private ArrayList<SwitchItem> photoItems;
    private ToastUtil toastHelper;
    FolderDialog folderDialog;
    private boolean allSelected = false;
    /**
     * Target path of the last selected item in a move. It is written on the background thread and
     * read in onPostExecute to open the result.
     */
    String lastSavedPath;
    /**
     * Set by onComplete; goBackToSeeAll then adds the extra "folder" = "1".
     */
    private boolean anyDeleted = false;

    private List<String> paths;

    private boolean purchased= false;
    private boolean trialActive = false;
    private String purchasedSku = "";
    /**
     * Request code passed to the purchase flow. The result comes back through onActivityResult to
     * billingHelper.handleActivityResult.
     */
    private int restoreRequestCode = 11;
    private IabHelper billingHelper = null;
    private IabBroadcastReceiver billingReceiver =null;

    private FirebaseAnalytics analytics = null;
    private String developerPayload = "";

    private FirstLaunchPrefs firstLaunchPrefs = null;
    private TrialSubscriptionDialog trialDialog;
    private VipDialog vipDialog;

    /**
     * Inventory callback. The key_week_inapp subscription is checked before key_free_inapp, and a
     * subscription counts only while it is auto-renewing. Owning both therefore gives "PAY", one
     * of them gives "PAY" or "TRY", and neither resets all state to "FREE".
     */
    private IabHelper.InventoryFinishedListener inventoryListener = new IabHelper.InventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, AdRegistry inventory) {
            if (billingHelper == null) return;
            // A failed query only marks the user FREE and returns before openSeeAllIfPurchased, so
            // a failure never restarts SeeAllActivity.
            if(result.isFailure()){
                Preferences.putStringPref(PhotosActivity.this,Preferences.PAY_KEY,"FREE");
                return;
            }
            else {
                Purchase subscription22 = inventory.getAd(BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp"));
                Purchase subscription21 = inventory.getAd(BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"));
                if (subscription22 != null && subscription22.isAutoRenewing()) {
                    applyPurchase(subscription22, BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp"), "PAY");
                } else if (subscription21 != null && subscription21.isAutoRenewing()) {
                    applyPurchase(subscription21, BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"), "TRY");
                } else {
                    purchased = false;
                    purchasedSku = "";
                    trialActive = false;
                    Preferences.putStringPref(PhotosActivity.this, Preferences.PAY_KEY, "FREE");
                }
            }
            // Runs after every query that did not fail. If applyPurchase set purchased, this may
            // restart SeeAllActivity.
            openSeeAllIfPurchased();
        }
    };
    /**
     * Purchase callback. A failure shows a fallback offer through onPurchaseFailed; a success
     * changes state only for the key_free_inapp SKU.
     */
    private IabHelper.PurchaseFinishedListener purchaseFinishedListener
            = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (billingHelper == null) return;
            if (result.isFailure()) {
                Preferences.putStringPref(PhotosActivity.this, Preferences.PAY_KEY, "FREE");
                onPurchaseFailed();
                return;
            } else if (!recordPurchase(purchase)) {
                Preferences.putStringPref(PhotosActivity.this, Preferences.PAY_KEY, "FREE");
                onPurchaseFailed();
                return;
            }

            // "sub21Try" and "sub22Try" both buy the same SKU. CLICK_PAY_KEY, stored by track when
            // the flow started, is the only thing that tells them apart here.
            if(purchase.getSku().equals(BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"))){

                if(Preferences.getStringPref(Preferences.CLICK_PAY_KEY,PhotosActivity.this).equals("sub21Try")){
                    onPurchaseDone(2123, "sub21TrySuccess", "TRY");
                    showSubscriptionDialog();
                }
                if(Preferences.getStringPref(Preferences.CLICK_PAY_KEY,PhotosActivity.this).equals("sub22Try")){
                    onPurchaseDone(2223, "sub22TrySuccess", "TRY");
                    showSubscriptionDialog();
                }
                purchased = true;
                trialActive = purchase.isAutoRenewing();
                purchasedSku = purchase.getSku();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        firstLaunchPrefs = new FirstLaunchPrefs(this);



        // Setup runs asynchronously. The update receiver is registered and the inventory is
        // queried only after setup succeeds, so on failure nothing is queried and purchase state
        // keeps its defaults.
        billingHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.enableDebugLogging(true);
        billingHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // There was a problem setting up billing.
                    return;
                }
                // Billing is set up; query the owned items.
                if (billingHelper == null) return;
                billingReceiver = new IabBroadcastReceiver(PhotosActivity.this);
                // A purchase-update broadcast reaches onBroadcastReceived, which queries the
                // inventory again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(billingReceiver, broadcastFilter);
                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.BillingException e) {
                    e.printStackTrace();
                }
            }
        });


        // These two preferences are reset every time this screen is created.
        Preferences.putIntPref(Preferences.ZERO_VALUE, 0, this);
        Preferences.putStringPref(PhotosActivity.this, Preferences.NO_KEY, "no");
        trialDialog = new TrialSubscriptionDialog(this);
        trialDialog.setClickListener(this);
        vipDialog = new VipDialog(this);
        vipDialog.setClickListener(this);
        analytics = FirebaseAnalytics.getInstance(PhotosActivity.this);
        folderDialog = new FolderDialog(this);
        folderDialog.setClickListener(this);
        intentValue = getIntent().getIntExtra("value", 0);

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(gridLayoutManager);
        getResources().getDrawable(R.drawable.divider_sample);
        // The first argument matches the four-column span of the grid layout manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 4, true));
        // intentValue must be a valid index into the static folder list, or this throws
        // IndexOutOfBoundsException.
        paths = SeeAllActivity.recoveredFolders.get(intentValue).getPaths();
        photoItems = new ArrayList<>();
        toastHelper = ToastUtil.getInstance(this);
        // Every item starts unselected.
        for (int i = 0; i < paths.size(); i++) {
            photoItems.add(new SwitchItem(false, paths.get(i)));
        }
        photoAdapter = new ImageAdapter(this, photoItems);
        recyclerView.setAdapter(photoAdapter);

        restoreButton  = (Button) findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);
        selectedCountText = (TextView) findViewById(R.id.txt_selected);
        titleLayout = findViewById(R.id.rel_title);
        selectedLayout = findViewById(R.id.rel_selected);
        selectAllButton = (ImageView) findViewById(R.id.img_all);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingImage = (ImageView ) findViewById(R.id.img_loading);
        selectAllButton.setOnClickListener(this);
        // The restore button starts hidden. The adapter receives it along with the count text,
        // both title bars and the select-all icon.
        restoreButton.setVisibility(View.GONE);
        photoAdapter.bindControls(selectedCountText, titleLayout, selectedLayout, selectAllButton   ,restoreButton);
        adContainer = (RelativeLayout) findViewById(R.id.rlAds);
        // PAY_KEY is read only here, so a purchase made while the screen is open does not hide the
        // banner until the activity is created again.
        if (Preferences.getStringPref(Preferences.PAY_KEY, this).equals("FREE")) {
            adContainer.setVisibility(View.VISIBLE);
                 AdLoader.loadBanner(this, adContainer, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER);


        } else {
            adContainer.setVisibility(View.GONE);
        }

    }


    /**
     * The parameter is ignored and the lastSavedPath field is used instead. Nothing happens when
     * that field is null or empty.
     */
    public void openLastSavedImage(String savedPath) {
        if (lastSavedPath == null || lastSavedPath.equals("")) {
        } else {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent();
            intent.setDataAndType(Uri.fromFile(new File(lastSavedPath)), "image/*");
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(Intent.createChooser(intent, "xem"));
        }
    }
    private ImageView deleteButton;




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Free users get the VIP offer. Any other PAY_KEY value opens the restore dialog,
            // whose folder or image choice later reaches track.
            case R.id.btn_restore : {
                if(Preferences.getStringPref(Preferences.PAY_KEY,PhotosActivity.this).equals("FREE")){
                    vipDialog.show();
                }else {
                    showSubscriptionDialog();
                }
                break;
                }
            case R.id.img_back:
            {
                goBackToSeeAll();
                break;
            }
            case R.id.img_delete : {
                // This activity is passed as the CompleteListener, so confirming the dialog runs
                // onComplete.
                new DeleteDialog(this,this,deletedPaths).show();
                break;
            }
            // Toggles between all and none. Deselecting also switches back to the title bar and
            // resets the icon and the count to zero.
            case R.id.img_all: {
                if (!allSelected) {
                    for (int i = 0; i < photoItems.size(); i++) {
                        photoItems.get(i).setEnabled(true);
                    }
                    photoAdapter.notifyDataSetChanged();
                    selectedCountText.setText("All");
                    photoAdapter.setSelectedCount(photoItems.size());
                    selectAllButton.setImageResource(R.drawable.ic_check);
                    allSelected = true;

                    break;
                } else {
                    for (int i = 0; i < photoItems.size(); i++) {
                        photoItems.get(i).setEnabled(false);
                    }
                    photoAdapter.notifyDataSetChanged();
                    selectedCountText.setText("0");
                    photoAdapter.setSelectedCount(0);
                    titleLayout.setVisibility(View.VISIBLE);
                    selectedLayout.setVisibility(View.GONE);
                    selectAllButton.setImageResource(R.drawable.ic_non_check);
                    allSelected = false;
                    break;
                }
            }
        }
    }

    /**
     * Deletes every selected file. When a plain delete works, the path is recorded and a scan
     * broadcast is sent so the media store drops the entry. When it fails, deleteFileAt tries
     * harder.
     */
    @Override
    public void onComplete() {
        for (int i = 0; i < photoItems.size(); i++) {
            if (photoItems.get(i).isEnabled()) {
                File file = new File(photoItems.get(i).getLabel());
                if (file.exists()) {
                    if (file.delete()) {
                        // Only paths whose plain delete succeeded go into deletedPaths, so only
                        // those items leave the grid in removeDeletedItems.
                        deletedPaths.add(photoItems.get(i).getLabel());
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } else {
                        deleteFileAt(i);
                    }
                }
                // Every selected path is rescanned, including files that were already missing.
                scanFile(i);
            }
        }
        removeDeletedItems();
        anyDeleted = true;
    }

    /**
     * Removes every item whose label appears in deletedPaths, then clears the selection UI. The
     * work grows with items times recorded paths.
     */
    private void removeDeletedItems() {
        for (int i = 0; i < photoItems.size(); i++) {
            for (int j = 0; j < deletedPaths.size(); j++) {
                if (photoItems.get(i).getLabel().equals(deletedPaths.get(j))) {
                    photoItems.remove(i);
                    // Stepping back keeps the item that slid into slot i from being skipped. For
                    // example, with items [a, b, c] and deletedPaths [a, b], a is removed at i =
                    // 0, i returns to 0, b is removed next, and c stays.
                    i--;
                    break;
                }
            }
        }
        // Resets the count and bars the same way deselect-all does, whatever was selected before.
        selectedCountText.setText(String.valueOf(0));
        photoAdapter.setSelectedCount(0);
        photoAdapter.notifyDataSetChanged();
        titleLayout.setVisibility(View.VISIBLE);
        selectedLayout.setVisibility(View.GONE);
    }

    private void showSubscriptionDialog() {
 new RestoreDialog(this, this).show();

    }

    /**
     * Tries a deletion in stages: the plain path, then the canonical path with links resolved, and
     * finally the MediaStore image row whose DATA column equals the absolute path, followed by a
     * scan broadcast.
     */
    private void deleteFileAt(int position) {
        File file = new File(photoItems.get(position).getLabel());

        file.delete();
        if (file.exists()) {
            try {
                // getCanonicalFile can throw IOException. The exception is printed and nothing
                // more is tried for this file.
                File canonicalFile = file.getCanonicalFile();
                canonicalFile.delete();
                if (file.exists()) {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onShare() {
        // Shares the selected files and then loads an interstitial, whether or not the chooser
        // opened.
        shareSelectedPhotos();
        AdLoader.loadInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
    }

    private void shareSelectedPhotos() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ArrayList<Uri> arrayList = new ArrayList<>();
        for (int i = 0; i < photoItems.size(); i++) {
            if (photoItems.get(i).isEnabled()) {
                File file = new File(photoItems.get(i).getLabel());
                Uri uri = Uri.fromFile(file);
                arrayList.add(uri);
            }
        }
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
            // The wildcard type lets any receiving app handle the stream list.
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, "Share images to.."));
        } catch (Exception ex) {

        }
    }

    /**
     * The path is read when the call is made, so removing the item afterwards does not change what
     * gets scanned. The completion callback does nothing.
     */
    private void scanFile(final int index) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{photoItems.get(index).getLabel()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    @Override
    public void onChooseFolder() {
        // FolderDialog was given this activity as its click callback in onCreate.
        folderDialog.show();
    }

    /**
     * Copies fileToCopy over newFile and then asks the media scanner to index the copy. Nothing
     * happens when the source is missing.
     */
    private void copyFile(File fileToCopy, File newFile) throws IOException {
        if (fileToCopy.exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(fileToCopy);
                // Deleting first means an existing target is replaced instead of opened in place.
                newFile.delete();
                fos = new FileOutputStream(newFile);
            } catch (FileNotFoundException e) {
                // If the output cannot be opened, the already-open input is closed before the
                // exception is rethrown to the caller.
                if (fis != null) {
                    fis.close();
                }
                throw e;
            }
            byte[] buffer = new byte[2048];
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            BufferedInputStream bis = new BufferedInputStream(fis);
            int i;
            try {
                // read returns -1 at end of stream, so any result of zero or less ends the
                // 2048-byte chunk loop.
                while ((i = bis.read(buffer)) > 0) {
                    bos.write(buffer, 0, i);
                }
            } finally {
                fis.close();
                bos.close();
                fos.close();
            }
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{newFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBackToSeeAll, which starts a fresh SeeAllActivity instead of only
        // popping this one.
        goBackToSeeAll();
    }

    private void goBackToSeeAll() {
        Intent intent = new Intent(PhotosActivity.this , SeeAllActivity.class);
        // Tells SeeAllActivity that files were deleted here.
        if (anyDeleted) {
            intent.putExtra("folder", "1");
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including the finish in openSeeAllIfPurchased. Resetting
        // SUCCESS_KEY to "no" lets that restart happen again in a later instance.
        Preferences.putStringPref(getApplicationContext(), Preferences.ADS_BLOCKED_KEY, "yes");
        Preferences.putStringPref(PhotosActivity.this, Preferences.SUCCESS_KEY, "no");
        firstLaunchPrefs.setFirstTimeLaunch(true);
        super.onDestroy();
    }


    /**
     * Dispatches on key strings from the dialogs. Purchase keys start a subscription flow, "image"
     * moves the selection into ImageRecorvery, and any unknown key is used as a folder name under
     * external storage.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void track(final String key) {
        if (key.equals("sub21Back")) {
            trialDialog.show();
        } else if (key.equals("sub21bg")) {
            trialDialog.show();
        } else if (key.equals("sub21Try")) {
            // CLICK_PAY_KEY is written right after the flow is launched. Because the result
            // arrives asynchronously, purchaseFinishedListener and onPurchaseFailed read the new
            // value. It is written even when launchPurchaseFlow returns early because billing is
            // not ready.
            launchPurchaseFlow(1212, "sub21Try", BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"), restoreRequestCode);
            Preferences.putStringPref(PhotosActivity.this, Preferences.CLICK_PAY_KEY, "sub21Try");
        } else if (key.equals("sub22Ads")) {
            showSubscriptionDialog();
            AdLoader.loadInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        } else if (key.equals("sub22Try")) {
            launchPurchaseFlow(6612, "sub22Try", BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"), restoreRequestCode);
            Preferences.putStringPref(PhotosActivity.this, Preferences.CLICK_PAY_KEY, "sub22Try");
        } else if (key.equals("sub22Back")) {
            // Nothing to do when this offer is dismissed.
        } else if (key.equals("image")) {
            loadingLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
            loadingImage.startAnimation(anim);
            // Copies and deletes on a pool thread, then updates the UI in onPostExecute on the
            // main thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Creates the folder, with any missing parents, on the first move.
                    File targetDir = new File(Environment.getExternalStorageDirectory() + "/ImageRecorvery");
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    for (int i = 0; i < photoItems.size(); i++) {
                        if (photoItems.get(i).isEnabled()) {

                            File source = new File(photoItems.get(i).getLabel());
                            Calendar currentTime = Calendar.getInstance();
                            // The name is the current millis plus twice the item index, always
                            // with ".jpg". For example, millis 5000 and index 3 give "5000_6.jpg".
                            // The index keeps names within one run distinct even when the millis
                            // repeat.
                            File target = new File(targetDir, currentTime.getTimeInMillis() + "_" + i * 2 + ".jpg");
                            // Set for every selected item, before checking whether the source
                            // still exists.
                            lastSavedPath = target.toString();
                            if (source.exists()) {
                                try {
                                    copyFile(source, target);
                                    // Moves the file: the path is recorded only when the source is
                                    // removed after a successful copy, so an item whose copy
                                    // worked but whose source remains stays in the grid.
                                    if (source.delete()) {
                                        deletedPaths.add(photoItems.get(i).getLabel());
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    toastHelper.show(getString(R.string.restore_success)
                            + " in folder ImageRecorvery");
                    loadingLayout.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                    removeDeletedItems();
                    openLastSavedImage(lastSavedPath);
                    AdLoader.loadInterstitial(getApplicationContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID");
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
            loadingImage.startAnimation(anim);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // The key string itself becomes the folder name under external storage.
                    File targetDir = new File(Environment.getExternalStorageDirectory() + "/" + key);
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    for (int i = 0; i < photoItems.size(); i++) {
                        if (photoItems.get(i).isEnabled()) {
                            File source = new File(photoItems.get(i).getLabel());
                            Calendar currentTime = Calendar.getInstance();
                            File target = new File(targetDir, currentTime.getTimeInMillis() + "_" + i * 2 + ".jpg");
                            lastSavedPath = target.toString();

                            if (source.exists()) {
                                try {
                                    copyFile(source, target);
                                    if (source.delete()) {
                                        deletedPaths.add(photoItems.get(i).getLabel());
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    toastHelper.show(getString(R.string.restore_success)
                            + " in folder " + key);
                    loadingLayout.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                    removeDeletedItems();
                    openLastSavedImage(lastSavedPath);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Keeps the purchase's developer payload for later flows and always reports success.
     */
    private Boolean recordPurchase(Purchase purchase) {
        developerPayload = purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Logs the event, stores the pay type in PAY_KEY and resets TRY_KEY to 0.
     */
    private void onPurchaseDone(int code, final String eventName, final String payType) {
        logEvent(eventName);
        Preferences.putStringPref(PhotosActivity.this, Preferences.PAY_KEY, payType);
        Preferences.putIntPref(Preferences.TRY_KEY, 0, PhotosActivity.this);
    }

    /**
     * Starts a "subs" purchase for sku. The result comes back through onActivityResult to
     * purchaseFinishedListener.
     */
    private void launchPurchaseFlow(int code, final String eventName, final String sku, final int requestCode) {
        // The flag write and the event log happen before the readiness check, so they occur even
        // when no flow starts.
        Preferences.writeBoolean(Preferences.SCREEN_KEY, true, this);
        logEvent(eventName);
        if (!billingHelper.isReady()) {
            return;
        }
        // An empty payload is replaced with "bem" before it is passed to the flow.
        if (developerPayload.equals("")) {
            developerPayload = "bem";
        }
        if (TextUtils.isEmpty(sku)) {

        }
        // Pass the currently owned subscription when it differs from the requested one.
        ArrayList<String> oldSkus =  null;
        // Passes the currently owned SKU as the one to replace. For example, owning the weekly SKU
        // while requesting key_free_inapp gives [weekly]; owning the same SKU or none gives null.
        if (!TextUtils.isEmpty(purchasedSku) && !purchasedSku.equals(sku)) {
            oldSkus = new ArrayList<>();
            oldSkus.add(purchasedSku);
        }
        try {
            billingHelper.launchPurchaseFlow(this, sku, "subs", oldSkus, requestCode, purchaseFinishedListener, developerPayload);
        } catch (IabHelper.BillingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks trialActive true whether the pay type is "PAY" or "TRY". purchased becomes true only
     * when the purchase is non-null and recordPurchase agrees.
     */
    private void applyPurchase(Purchase purchase, String sku, String payType) {
        purchasedSku = sku;
        trialActive = true;
        Preferences.putStringPref(PhotosActivity.this, Preferences.PAY_KEY, payType);
        purchased = purchase != null && recordPurchase(purchase);
    }

    /**
     * CLICK_PAY_KEY picks the fallback offer: a failed "sub21Try" shows the VIP dialog, a failed
     * "sub22Try" shows the trial dialog, and any other value shows nothing.
     */
    private void onPurchaseFailed() {
        if (Preferences.getStringPref(Preferences.CLICK_PAY_KEY, this).equals("sub21Try")) {
            logEvent("sub21TryFail");
            vipDialog.show();
        }
        if (Preferences.getStringPref(Preferences.CLICK_PAY_KEY, this).equals("sub22Try")) {
            logEvent("sub22TryFail");
            trialDialog.show();
        }
    }

    @Override
    public void onBroadcastReceived() {
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.BillingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts SeeAllActivity once per purchase. The "yes" in SUCCESS_KEY stops later inventory
     * results from restarting it again until onDestroy resets the key to "no". A missing key
     * counts the same as "no".
     */
    private void openSeeAllIfPurchased() {
        if (purchased) {
            if (Preferences.getStringPref(Preferences.SUCCESS_KEY, this) != null) {
                if (!Preferences.getStringPref(Preferences.SUCCESS_KEY, this).equalsIgnoreCase("yes")) {
                    Preferences.putStringPref(this, Preferences.SUCCESS_KEY, "yes");
                    Intent intent = new Intent(PhotosActivity.this, SeeAllActivity.class);
                    finish();
                    startActivity(intent);
                }
            } else {
                Preferences.putStringPref(this, Preferences.SUCCESS_KEY, "yes");
                Intent intent = new Intent(PhotosActivity.this, SeeAllActivity.class);
                finish();
                startActivity(intent);
            }
        }
    }

    /**
     * The event name is used as the event, as the only parameter key and as its value.
     */
    private void logEvent(String event) {
        Bundle params = new Bundle();
        params.putString(event, event);
        analytics.logEvent(event, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper == null) return;
        // The billing helper gets the first chance at the result; only results it does not handle
        // go to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
