/*
 * Finds image and video files on external storage, shows them in a four-column grid or grouped by
 * parent folder, and lets the user select, share, delete or "restore" them, where restoring copies
 * each file into a chosen folder and then deletes the source. onCreate starts billing setup in the
 * background, builds the views, may load a saved list named by the intent, and then runs
 * FolderScanTask. That task walks storage off the main thread, fills the shared path lists and the
 * static folder list, and binds both adapters when it finishes. Dialogs call back through track,
 * onComplete, onShare and onChooseFolder, and all of these act on the enabled entries of
 * fileInfoList. The PAY_KEY preference holds the billing state ("FREE", "PAY" or "TRY"); it is
 * written by the purchase callbacks and read to decide whether to show the banner and which dialog
 * the restore button opens.
 */
package com.RalraVio.Free.FileRecovery.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.adapter.ImageAdapter;
import com.RalraVio.Free.FileRecovery.adapter.PhotoFolderAdapter;
import com.RalraVio.Free.FileRecovery.ads.callback.ClickCallback;
import com.RalraVio.Free.FileRecovery.ads.dialog.TrialSubscriptionDialog;
import com.RalraVio.Free.FileRecovery.ads.dialog.VipDialog;
import com.RalraVio.Free.FileRecovery.ads.loader.AdLoader;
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
import com.RalraVio.Free.FileRecovery.model.SwitchItem;
import com.RalraVio.Free.FileRecovery.model.FolderInfo;
import com.RalraVio.Free.FileRecovery.model.GridSpacingItemDecoration;
import com.RalraVio.Free.FileRecovery.utils.BaseItem;
import com.RalraVio.Free.FileRecovery.utils.FileTypeDetector;
import com.RalraVio.Free.FileRecovery.utils.MediaUtils;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.RalraVio.Free.FileRecovery.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SeeAllActivity extends AppCompatActivity
        implements View.OnClickListener,
        ClickCallback,
        IabBroadcastReceiver.Listener,
        CompleteListener,
        LifecycleListener {

    private GridView folderGrid;
    private LinearLayout seeAllLayout;
    private RelativeLayout allButton;
    private RelativeLayout folderButton;
    private TextView allText;
    private TextView folderText;
    private RecyclerView recyclerView;
    private LinearLayout selectedLayout;
    private TextView selectedCountText;
    private AppCompatButton restoreButton;
    private ImageView selectAllButton;
    private ImageView deleteButton;
    private TextView noteText;
    private RelativeLayout adsLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout loadingClickLayout;
    private ImageView loadingImage;
    private ProgressBar spinner;
    /**
     * Absolute paths of every file the scan accepted, in scan order; scanDirectory searches this
     * list again to group paths by folder.
     */
    private ArrayList<String> filePaths;
    /**
     * Items the grid shows and the list that selection, delete, share and restore all act on; it
     * is replaced by whichever list setFileList last received.
     */
    private ArrayList<SwitchItem> fileInfoList;
    /**
     * Parent folder name of each accepted file, added in the same order as filePaths.
     */
    private ArrayList<String> parentFolderNames;
    private ArrayList<String> folderNames;
    private List<String> storageDirs;
    private ImageAdapter fileAdapter;
    private PhotoFolderAdapter folderAdapter;
    private ProgressDialog progressDialog;
    private TrialSubscriptionDialog trialDialog;
    private VipDialog vipDialog;
    private ToastUtil messageHelper;
    private FolderInfo currentFolder;
    /**
     * Kept so goBack can cancel the scan before leaving the screen.
     */
    private AsyncTask scanTask;
    FolderDialog folderDialog;
    String restoredPath;
    /**
     * Static, so it outlives any one instance and is shared across instances; every FolderScanTask
     * constructor clears it, and the folder grid's click handler reads it by position.
     */
    public static ArrayList<FolderInfo> recoveredFolders = new ArrayList<>();
    /**
     * Paths removed by deleting or by a successful restore. It is never cleared here, so every
     * refreshAfterRemoval call also drops items that match earlier removals.
     */
    private ArrayList<String> deletedPaths = new ArrayList<>();
    /**
     * True after "select all" has checked every item; the next tap on the same button unchecks
     * them all instead.
     */
    private boolean allSelected = false;
    private boolean dataLoaded = false;
    // Directories that are skipped while scanning
    private List<String> scanRoots = new ArrayList<>();
    /**
     * Typed scan results built by FileTypeDetector, one for each accepted file.
     */
    private List<BaseItem> scanResults = new ArrayList<>();
    /**
     * Raw list of unselected SwitchItem entries, one per accepted file; after the scan it becomes
     * fileInfoList through setFileList.
     */
    private ArrayList folderFileItems = new ArrayList<>();
    private int fileCount = 0;
    /**
     * Set when a purchase was recorded; reloadIfPending uses it to decide whether to restart the
     * screen.
     */
    private boolean purchased = false;
    private boolean purchaseActive = false;
    /**
     * Subscription SKU currently owned; when it differs from the SKU being bought,
     * startSubscription passes it as the old SKU to replace.
     */
    private String pendingSku = "";
    /**
     * Request code for the purchase flow; onActivityResult hands the matching result back to
     * iabHelper.
     */
    private int requestCode = 11;

    /**
     * Binds every view and click listener, and must run before anything touches folderGrid,
     * restoreButton or the text views. The recycler view uses a four-column grid, and the banner
     * is loaded only while PAY_KEY reads "FREE"; any other value hides the ad container.
     */
    private void initViews() {
        loadingLayout = findViewById(R.id.rl_loading);
        loadingClickLayout = findViewById(R.id.rlLoad);
        loadingClickLayout.setOnClickListener(this);
        noteText = findViewById(R.id.txt_note);
        folderText = findViewById(R.id.txt_folder);
        allText = findViewById(R.id.txt_all);
        folderButton = findViewById(R.id.btn_folder);
        folderButton.setOnClickListener(this);
        allButton = findViewById(R.id.btn_all);
        allButton.setOnClickListener(this);
        restoreButton = findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(this);
        spinner = findViewById(R.id.spin_kit);
        FadingCircle spinnerStyle = new FadingCircle();
        spinner.setIndeterminateDrawable(spinnerStyle);
        storageDirs = MediaUtils.getStorageDirectories(this);
        messageHelper = ToastUtil.getInstance(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 4, true));
        selectedCountText = findViewById(R.id.txt_selected);
        seeAllLayout = findViewById(R.id.rel_see_all);
        selectedLayout = findViewById(R.id.rel_selected);
        selectAllButton = findViewById(R.id.img_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);
        folderGrid = findViewById(R.id.gv_folder);
        adsLayout = findViewById(R.id.rlAds);
        if (Preferences.getStringPref(Preferences.PAY_KEY, this).equals("FREE")) {
            adsLayout.setVisibility(View.VISIBLE);
            AdLoader.loadBanner(this, adsLayout, "YOUR_BANNER_AD_UNIT_ID",
                    AdSize.BANNER);
        } else {
            adsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Billing helper created in onCreate. Each billing callback returns early when this is null,
     * so nothing runs against a helper that is gone.
     */
    private IabHelper iabHelper = null;
    private IabBroadcastReceiver iabReceiver = null;
    private FirebaseAnalytics analytics = null;
    private String developerPayload = "";
    private FirstLaunchPrefs firstLaunchPrefs = null;
    // Listener that's called when we finish query for in-app purchases
    private IabHelper.InventoryFinishedListener queryListener = new IabHelper.InventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, AdRegistry inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            // A failed query drops the user back to the free tier, so ads return and restore shows
            // the trial dialog.
            if (result.isFailure()) {
                Preferences.putStringPref(SeeAllActivity.this, Preferences.PAY_KEY, "FREE");
                return;
            }

            // Both SKUs come from remote config, so the keys have to match what the billing
            // backend returns.
            Purchase subscription = inventory.getAd(
                    BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp"));
            Purchase subscription2 = inventory.getAd(
                    BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"));

            // The weekly SKU is checked first: if both subscriptions are auto-renewing, PAY_KEY
            // becomes "PAY", not "TRY". A subscription that exists but no longer renews falls
            // through to the free branch.
            if (subscription != null && subscription.isAutoRenewing()) {
                applyPurchase(subscription, BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp"), "PAY");
            } else if (subscription2 != null && subscription2.isAutoRenewing()) {
                applyPurchase(subscription2, BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"), "TRY");
            } else {
                purchased = false;
                pendingSku = "";
                purchaseActive = false;
                Preferences.putStringPref(SeeAllActivity.this, Preferences.PAY_KEY, "FREE");
            }

            // Runs after every branch, but restarts the screen only when a purchase was recorded.
            reloadIfPending();
        }
    };
    // Callback for when a purchase is finished
    private IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;
            // A failed flow resets PAY_KEY to "FREE" and shows the dialog that matches the button
            // that started the purchase.
            if (result.isFailure()) {
                Preferences.putStringPref(SeeAllActivity.this, Preferences.PAY_KEY, "FREE");
                showPurchaseFailure();
                return;
            }
            // recordPurchase only stores the developer payload and returns true, so this check
            // never stops a purchase.
            if (!recordPurchase(purchase)) {
                Preferences.putStringPref(SeeAllActivity.this, Preferences.PAY_KEY, "FREE");
                showPurchaseFailure();
                return;
            }
            // Only the trial SKU is handled here. CLICK_PAY_KEY holds the button that started the
            // flow, and that picks the analytics event to log before PAY_KEY is set to "TRY".
            if (purchase.getSku().equals(BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"))) {
                if (Preferences.getStringPref(Preferences.CLICK_PAY_KEY, SeeAllActivity.this).equals("sub21Try")) {
                    onPurchaseDone(2123, "sub21TrySuccess", "TRY");
                }
                if (Preferences.getStringPref(Preferences.CLICK_PAY_KEY, SeeAllActivity.this).equals("sub22Try")) {
                    onPurchaseDone(2223, "sub22TrySuccess", "TRY");
                }
                showPaywall();
                purchased = true;
                purchaseActive = purchase.isAutoRenewing();
                pendingSku = purchase.getSku();
            }
        }
    };

    /**
     * The order matters: initViews must run before the grid listener is set, and the lists must
     * exist before loadIntentData and the scan. Billing setup is asynchronous, so its callbacks
     * can fire at any point after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all);
        firstLaunchPrefs = new FirstLaunchPrefs(this);

        iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, no receiver is registered and no inventory query is made, so
                // PAY_KEY keeps whatever value it last had.
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // Register for broadcast messages about updated purchases.
                iabReceiver = new IabBroadcastReceiver(SeeAllActivity.this);
                // Every purchases-updated broadcast reaches onBroadcastReceived, which queries the
                // inventory again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(iabReceiver, broadcastFilter);

                // Query the items we own.
                try {
                    iabHelper.queryInventoryAsync(queryListener);
                } catch (IabHelper.BillingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Resets these shared preference flags every time the screen is created.
        Preferences.putIntPref(Preferences.ZERO_VALUE, 0, this);
        Preferences.putStringPref(this, Preferences.NO_KEY, "no");
        vipDialog = new VipDialog(this);
        vipDialog.setClickListener(this);
        trialDialog = new TrialSubscriptionDialog(this);
        trialDialog.setClickListener(this);
        analytics = FirebaseAnalytics.getInstance(this);
        progressDialog = new ProgressDialog(this);
        folderNames = new ArrayList<>();
        fileInfoList = new ArrayList<>();
        parentFolderNames = new ArrayList<>();
        initViews();
        folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The folder's position in the static recoveredFolders list is passed on, so that
                // list must not change between the tap and the next screen reading it.
                Intent intent = new Intent(getApplicationContext(), PhotosActivity.class);
                intent.putExtra("value", position);
                intent.putExtra("title", recoveredFolders.get(position).getName());
                startActivity(intent);

            }
        });

        loadingImage = findViewById(R.id.img_loading);
        findViewById(R.id.img_back).setOnClickListener(this);
        // dataLoaded is never set to true here, so a new scan always starts. When it finishes it
        // replaces any list loaded from the intent with the scan results.
        if (!dataLoaded) {
            loadIntentData();
            scanTask = new FolderScanTask(this).execute(new Void[0]);
        }
        Preferences.putStringPref(this, Preferences.SUCCESS_KEY, "yes");
        folderDialog = new FolderDialog(this);
        folderDialog.setClickListener(this);

    }

    /**
     * Applies two optional extras. A "folder" value of "1" opens the folder tab. Any "loadData"
     * value loads the item list stored as JSON under LIST_SCAN_KEY and hides the restore button.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String folderExtra = intent.getStringExtra("folder");
            if (folderExtra != null && folderExtra.equals("1")) {
                showFolderTab();
            }
            if (intent.getStringExtra("loadData") != null && !dataLoaded) {
                // Gson turns the stored JSON back into SwitchItem objects through the TypeToken;
                // the adapter is then rebuilt around the new list.
                fileInfoList = new Gson().fromJson(Preferences.getStringPref(Preferences.LIST_SCAN_KEY, this),
                        new TypeToken<ArrayList<SwitchItem>>() {}.getType());
                setFileList(fileInfoList);
                restoreButton.setEnabled(false);
                restoreButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles every click this activity registered in initViews and onCreate.
        switch (view.getId()) {
            // Switches to the flat grid; the folder grid stays in the layout but becomes
            // invisible.
            case R.id.btn_all:
                folderButton.setBackgroundResource(R.drawable.bg_btn_non_click);
                folderText.setTextColor(Color.parseColor("#8b000000"));
                allButton.setBackgroundResource(R.drawable.bg_btn_click);
                allText.setTextColor(Color.parseColor("#ffffff"));
                folderGrid.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                restoreButton.setVisibility(View.GONE);
                break;
            case R.id.btn_folder:
                showFolderTab();
                restoreButton.setVisibility(View.GONE);
                break;
            case R.id.btn_restore:
                // Free users get the trial dialog; any other PAY_KEY value opens the restore
                // dialog directly.
                if (Preferences.getStringPref(Preferences.PAY_KEY, this).equals("FREE")) {
                    trialDialog.show();
                    break;
                }
                showPaywall();
                break;
            case R.id.img_all:
                // Second tap: unchecks every item, resets the adapter's count to 0 and switches
                // the header back from the selection bar to the normal bar.
                if (allSelected) {
                    for (int i = 0; i < fileInfoList.size(); i++) {
                        fileInfoList.get(i).setEnabled(false);
                    }
                    fileAdapter.notifyDataSetChanged();
                    selectedCountText.setText("0");
                    fileAdapter.setSelectedCount(0);
                    seeAllLayout.setVisibility(View.VISIBLE);
                    selectedLayout.setVisibility(View.GONE);
                    selectAllButton.setImageResource(R.drawable.ic_non_check);
                    allSelected = false;
                    break;
                }
                // First tap: checks every item and sets the adapter's count to the list size. The
                // counter shows "All", not a number.
                for (int i = 0; i < fileInfoList.size(); i++) {
                    fileInfoList.get(i).setEnabled(true);
                }
                fileAdapter.notifyDataSetChanged();
                selectedCountText.setText("All");
                fileAdapter.setSelectedCount(fileInfoList.size());
                selectAllButton.setImageResource(R.drawable.ic_check);
                allSelected = true;
                break;
            case R.id.img_back:
                goBack();
                break;
            case R.id.img_delete:
                // The dialog gets this activity as its listener; confirming the delete calls
                // onComplete.
                new DeleteDialog(this, this, deletedPaths).show();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the restore dialog; its choice comes back through track, onShare or onChooseFolder.
     */
    private void showPaywall() {
        new RestoreDialog(this, this).show();
    }

    /**
     * Also called from loadIntentData, so it depends on initViews having bound these views first.
     */
    private void showFolderTab() {
        folderButton.setBackgroundResource(R.drawable.bg_btn_click);
        folderText.setTextColor(Color.parseColor("#ffffff"));
        allButton.setBackgroundResource(R.drawable.bg_btn_non_click);
        allText.setTextColor(Color.parseColor("#8b000000"));
        folderGrid.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        restoreButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Deletes every checked file after the delete dialog confirms. Each success is recorded in
     * deletedPaths and announced to the media scanner so galleries drop the file.
     */
    @Override
    public void onComplete() {
        for (int i = 0; i < fileInfoList.size(); i++) {
            if (fileInfoList.get(i).isEnabled()) {
                File file = new File(fileInfoList.get(i).getLabel());
                if (file.exists()) {
                    if (file.delete()) {
                        deletedPaths.add(fileInfoList.get(i).getLabel());
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                    } else {
                        File retryFile = new File(fileInfoList.get(i).getLabel());
                        retryFile.delete();
                        if (retryFile.exists()) {
                            try {
                                retryFile.getCanonicalFile().delete();
                                if (retryFile.exists()) {
                                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            MediaStore.Images.Media.DATA + "=?", new String[]{retryFile.getAbsolutePath()});
                                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                            Uri.fromFile(retryFile)));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Runs even if some deletes failed; only paths in deletedPaths are taken out of the list.
        refreshAfterRemoval();
    }

    /**
     * Removes every item whose path appears in deletedPaths, then resets the selection state. The
     * i-- step re-checks the index that the next item moved into; without it, two removed items in
     * a row would leave the second one in the list.
     */
    private void refreshAfterRemoval() {
        for (int i = 0; i < fileInfoList.size(); i++) {
            for (int j = 0; j < deletedPaths.size(); j++) {
                if (fileInfoList.get(i).getLabel().equals(deletedPaths.get(j))) {
                    fileInfoList.remove(i);
                    i--;
                    break;
                }
            }
        }
        selectedCountText.setText("0");
        fileAdapter.setSelectedCount(0);
        // Binds the header controls again so the adapter keeps updating the counter and bars after
        // the list changes.
        fileAdapter.bindControls(selectedCountText, seeAllLayout, selectedLayout, selectAllButton, restoreButton);
        fileAdapter.notifyDataSetChanged();
        restoreButton.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.GONE);
        seeAllLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShare() {
        shareSelected();
        AdLoader.loadInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
    }

    private void shareSelected() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ArrayList uris = new ArrayList<>();
        for (int i = 0; i < fileInfoList.size(); i++) {
            if (fileInfoList.get(i).isEnabled()) {
                uris.add(Uri.fromFile(new File(fileInfoList.get(i).getLabel())));
            }
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, "Share images to.."));
        } catch (Exception e) {}
    }

    /**
     * The path argument is not read. The viewer opens restoredPath, which the restore loop leaves
     * as the last copied file, or as the target folder if the last checked item was not copied.
     */
    public void openRestored(String path) {
        if (restoredPath != null && !restoredPath.equals("")) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent();
            intent.setDataAndType(Uri.fromFile(new File(restoredPath)), "image/*");
            intent.setAction("android.intent.action.VIEW");
            startActivity(Intent.createChooser(intent, "xem"));
        }
    }

    @Override
    public void onChooseFolder() {
        folderDialog.show();
    }

    /**
     * Copies source over target in 2048-byte chunks and then asks the media scanner to index the
     * copy. A missing source is skipped silently. restoredPath is set only after a full copy, and
     * any read or write error reaches the caller as an IOException.
     */
    private void copyFile(File source, File target) throws IOException {
        if (source.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(source);
                // The old target is deleted first, so the output stream always starts from an
                // empty file.
                target.delete();
                FileOutputStream outputStream = new FileOutputStream(target);
                byte[] buffer = new byte[2048];
                BufferedOutputStream bufferedOutput = new BufferedOutputStream(outputStream);
                BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
                try {
                    while (true) {
                        int read = bufferedInput.read(buffer);
                        // read returns -1 at the end of the stream, which ends the loop.
                        if (read <= 0) {
                            break;
                        }
                        bufferedOutput.write(buffer, 0, read);
                    }
                } finally {
                    inputStream.close();
                    bufferedOutput.close();
                    outputStream.close();
                }
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                restoredPath = target.toString();
                intent.setData(Uri.fromFile(target));
                sendBroadcast(intent);
            } catch (FileNotFoundException e) {
                throw e;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fills the skip list once, with the public DCIM and Pictures folders and the app's own output
     * folder, then walks from the root of external storage. It runs on FolderScanTask's background
     * thread.
     */
    private void scanStorage() {
        if (scanRoots.isEmpty()) {
            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (dcimDir != null) {
                scanRoots.add(dcimDir.getAbsolutePath());
            }
            if (picturesDir != null) {
                scanRoots.add(picturesDir.getAbsolutePath());
            }
            scanRoots.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Recovery");
        }
        // A second call does not reset the result lists, so it would add every file again.
        scanDirectory(Environment.getExternalStorageDirectory());
    }

    /**
     * Depth-first walk of the directory tree. Each file that FileTypeDetector accepts is added to
     * every result list at once, so filePaths, parentFolderNames and folderFileItems stay
     * index-aligned. A directory in scanRoots is not listed, but its subtree beyond it is not
     * reached either.
     */
    private void scanDirectory(File directory) {
        ArrayList<String> folderList = new ArrayList<>();
        if (!scanRoots.contains(directory.getAbsolutePath())) {
            File[] files = null;
            try {
                // If listFiles throws or returns null (for example on an unreadable directory),
                // the directory counts as empty.
                files = directory.listFiles();
            } catch (Exception e) {}
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file != null) {
                        if (file.isDirectory()) {
                            scanDirectory(file);
                        } else {
                            // A null pair means the file is not a supported media type. Otherwise
                            // the pair's second value is the MediaType used to build the item.
                            Pair pair = FileTypeDetector.detectType(file);
                            if (pair != null) {
                                scanResults.add(FileTypeDetector.createItem(file, (MediaType) pair.second));
                                fileCount++;
                                folderFileItems.add(new SwitchItem(false, file.getAbsolutePath()));
                                filePaths.add(file.getAbsolutePath());
                                parentFolderNames.add(file.getParentFile().getName());
                                if (!folderList.contains(file.getParentFile().getName())) {
                                    folderList.add(file.getParentFile().getName());
                                }
                            }
                        }
                    }
                }
            }
        }
        // All files collected here share this directory as their parent, so the loop runs at most
        // once. It makes a FolderInfo whose paths are every collected path whose parent is this
        // directory, and adds it to recoveredFolders.
        for (int i = 0; i < folderList.size(); i++) {
            currentFolder = new FolderInfo();
            currentFolder.setName(folderList.get(i));
            ArrayList<String> folderPaths = new ArrayList<>();
            for (int j = 0; j < filePaths.size(); j++) {
                // The whole path list is searched again for every folder, so grouping costs grows
                // with the number of files found so far.
                if (new File(filePaths.get(j)).getParent().equals(directory.getAbsolutePath())) {
                    folderPaths.add(filePaths.get(j));
                    currentFolder.setPaths(folderPaths);
                }
            }
            recoveredFolders.add(currentFolder);
        }
    }

    /**
     * Handles every option string the dialogs send. The known keys either open a dialog or start a
     * subscription flow; "sub22Back" does nothing; "image" restores into a fixed folder; any other
     * string is taken as a folder name under external storage to restore into.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void track(String option) {
        if (option.equals("sub21Back")) {
            vipDialog.show();
        } else if (option.equals("sub21bg")) {
            vipDialog.show();
        } else if (option.equals("sub21Try")) {
            // The purchase flow starts before CLICK_PAY_KEY is written. The purchase callback
            // reads that key, so it works only if the callback arrives after this method returns.
            startSubscription(1212, "sub21Try", BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"), requestCode);
            Preferences.putStringPref(this, Preferences.CLICK_PAY_KEY, "sub21Try");
        } else if (option.equals("sub22Ads")) {
            showPaywall();
        } else if (option.equals("sub22Try")) {
            startSubscription(6612, "sub22Try", BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"), requestCode);
            Preferences.putStringPref(this, Preferences.CLICK_PAY_KEY, "sub22Try");
        } else if (!option.equals("sub22Back")) {
            if (option.equals("image")) {
                Log.e("sdsd", "1");
                loadingLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
                loadingImage.startAnimation(animation);
                // Copies and deletes on a pool thread while the loading animation runs; the list
                // refresh and success message run back on the main thread in onRestoreDone.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        return restoreFiles((Void[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        onRestoreDone((Void) result);
                    }

                    // Each checked file gets a new name of the form millis_index.jpg, with the
                    // index doubled: item 3 copied at millis 5000 becomes "5000_6.jpg". Every copy
                    // gets a .jpg extension whatever its real type.
                    protected Void restoreFiles(Void... params) {
                        File targetDir = new File(Environment.getExternalStorageDirectory() + "/ImageRecorvery");
                        if (!targetDir.exists()) {
                            targetDir.mkdirs();
                        }
                        for (int i = 0; i < fileInfoList.size(); i++) {
                            if (fileInfoList.get(i).isEnabled()) {
                                File source = new File(fileInfoList.get(i).getLabel());
                                Calendar calendar = Calendar.getInstance();
                                File target = new File(targetDir, calendar.getTimeInMillis() + "_" + i * 2 + ".jpg");
                                restoredPath = targetDir.toString();
                                if (source.exists()) {
                                    try {
                                        Log.e("sdsd", restoredPath);
                                        copyFile(source, target);
                                        // The source is deleted only after copyFile returned
                                        // without an exception, so a failed copy keeps the
                                        // original. A successful delete adds the path to
                                        // deletedPaths, which takes the item out of the list
                                        // later.
                                        if (source.delete()) {
                                            Log.e("sdsd", "3");
                                            deletedPaths.add(fileInfoList.get(i).getLabel());
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    protected void onRestoreDone(Void result) {
                        messageHelper.show(getString(R.string.restore_success) + " in folder ImageRecorvery");
                        loadingLayout.setVisibility(View.GONE);
                        loadingImage.clearAnimation();
                        // Removes the moved items from the list, then tries to open the last
                        // restored file in a viewer.
                        refreshAfterRemoval();
                        openRestored(Environment.getExternalStorageDirectory() + "/ImageRecorvery");
                        AdLoader.loadInterstitial(getApplicationContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID");
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
                loadingImage.startAnimation(animation);
                // Same flow as the "image" branch, except the target folder is named by option and
                // no interstitial is loaded afterwards.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        return restoreFiles((Void[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        onRestoreDone((Void) result);
                    }

                    protected Void restoreFiles(Void... params) {
                        // option comes straight from the folder dialog and is used as a path
                        // segment under external storage; mkdirs creates any missing parent
                        // folders.
                        File targetDir = new File(Environment.getExternalStorageDirectory() + "/" + option);
                        if (!targetDir.exists()) {
                            targetDir.mkdirs();
                        }
                        for (int i = 0; i < fileInfoList.size(); i++) {
                            if (fileInfoList.get(i).isEnabled()) {
                                File source = new File(fileInfoList.get(i).getLabel());
                                Calendar calendar = Calendar.getInstance();
                                File target = new File(targetDir, calendar.getTimeInMillis() + "_" + i * 2 + ".jpg");
                                restoredPath = targetDir.toString();
                                Log.e("121212", restoredPath);
                                if (source.exists()) {
                                    try {
                                        copyFile(source, target);
                                        if (source.delete()) {
                                            deletedPaths.add(fileInfoList.get(i).getLabel());
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    protected void onRestoreDone(Void result) {
                        messageHelper.show(getString(R.string.restore_success) + " in folder " + option);
                        loadingLayout.setVisibility(View.GONE);
                        loadingImage.clearAnimation();
                        refreshAfterRemoval();
                        openRestored(Environment.getExternalStorageDirectory() + "/" + option);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    /**
     * Makes the given list the one every action uses, by reference, so changes made to it later
     * reach the adapter. A new adapter is built on each call, and its header bindings are set up
     * again.
     */
    private void setFileList(ArrayList<SwitchItem> items) {
        this.fileInfoList = items;
        fileAdapter = new ImageAdapter(this, this.fileInfoList);
        recyclerView.setAdapter(fileAdapter);
        if (fileAdapter != null) {
            fileAdapter.bindControls(selectedCountText, seeAllLayout, selectedLayout, selectAllButton, restoreButton);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Cancels the scan with interrupt allowed, opens the main screen and finishes this one. The
     * system back button and the on-screen back arrow both end up here.
     */
    private void goBack() {
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's memory cache when the system is low on memory.
        Glide.get(this).clearMemory();
        Glide.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
    }

    /**
     * Writes these preferences before the activity is destroyed, so they read differently on the
     * next launch.
     */
    @Override
    protected void onDestroy() {
        Preferences.putStringPref(this, Preferences.SUCCESS_KEY, "no");
        Preferences.putStringPref(getApplicationContext(), Preferences.ADS_BLOCKED_KEY, "yes");
        firstLaunchPrefs.setFirstTimeLaunch(true);
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onBroadcastReceived() {
        try {
            iabHelper.queryInventoryAsync(queryListener);
        } catch (IabHelper.BillingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the purchase's developer payload for the next purchase flow and always reports
     * success.
     */
    private Boolean recordPurchase(Purchase purchase) {
        developerPayload = purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Logs the success event, stores the new pay type and resets TRY_KEY to 0; the code argument
     * is not read.
     */
    private void onPurchaseDone(int code, String eventName, String payType) {
        logAnalyticsEvent(eventName);
        Preferences.putStringPref(this, Preferences.PAY_KEY, payType);
        Preferences.putIntPref(Preferences.TRY_KEY, 0, this);
    }

    /**
     * Sets SCREEN_KEY and logs the event before anything else, so both happen even when
     * subscriptions are not supported and the method returns early.
     */
    private void startSubscription(int code, String eventName, String sku, int requestCode) {
        Preferences.writeBoolean(Preferences.SCREEN_KEY, true, this);
        logAnalyticsEvent(eventName);
        if (!iabHelper.subscriptionsSupported()) {
            return;
        }
        // Falls back to a fixed payload when no purchase has stored one yet.
        if (developerPayload.equals("")) {
            developerPayload = "bem";
        }
        ArrayList<String> oldSkus = null;
        // When another SKU is already owned, it is passed as the old SKU so the new subscription
        // replaces it rather than adding a second one.
        if (!TextUtils.isEmpty(pendingSku) && !pendingSku.equals(sku)) {
            oldSkus = new ArrayList<>();
            oldSkus.add(pendingSku);
        }
        try {
            iabHelper.launchPurchaseFlow(this, sku, "subs", oldSkus, requestCode, purchaseListener, developerPayload);
        } catch (IabHelper.BillingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the subscription as owned and active. purchased is true only when the purchase object
     * is not null.
     */
    private void applyPurchase(Purchase purchase, String sku, String payType) {
        pendingSku = sku;
        purchaseActive = true;
        Preferences.putStringPref(this, Preferences.PAY_KEY, payType);
        purchased = purchase != null && recordPurchase(purchase);
    }

    /**
     * Both checks read CLICK_PAY_KEY, so the failure that is logged and the dialog that is shown
     * match the button that started the flow.
     */
    private void showPurchaseFailure() {
        if (Preferences.getStringPref(Preferences.CLICK_PAY_KEY, this).equals("sub21Try")) {
            logAnalyticsEvent("sub21TryFail");
            trialDialog.show();
        }
        if (Preferences.getStringPref(Preferences.CLICK_PAY_KEY, this).equals("sub22Try")) {
            logAnalyticsEvent("sub22TryFail");
            vipDialog.show();
        }
    }

    /**
     * Restarts this screen once after a recorded purchase, so the views are built again under the
     * new PAY_KEY. Setting SUCCESS_KEY to "yes" first stops the new instance from restarting
     * again; a missing key is treated as not "yes".
     */
    private void reloadIfPending() {
        if (purchased) {
            if (Preferences.getStringPref(Preferences.SUCCESS_KEY, this) != null) {
                if (!Preferences.getStringPref(Preferences.SUCCESS_KEY, this).equalsIgnoreCase("yes")) {
                    Preferences.putStringPref(this, Preferences.SUCCESS_KEY, "yes");
                    Intent intent = new Intent(this, SeeAllActivity.class);
                    finish();
                    startActivity(intent);
                }
            } else {
                Preferences.putStringPref(this, Preferences.SUCCESS_KEY, "yes");
                Intent intent = new Intent(this, SeeAllActivity.class);
                finish();
                startActivity(intent);
            }
        }
    }

    /**
     * Logs the event with one bundle entry, whose key and value are both the event name.
     */
    private void logAnalyticsEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(eventName, eventName);
        analytics.logEvent(eventName, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null) {
            return;
        }
        // Purchase results go to the billing helper first; only results it does not claim reach
        // the default handling.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws if the receiver is not registered; that exception is ignored
        // here.
        try {
            if (iabReceiver != null) {
                unregisterReceiver(iabReceiver);
            }
        } catch (Exception e) {}
    }

    /**
     * Runs scanStorage on a background thread and binds both grids when it finishes. It is an
     * inner class because it writes to the activity's fields.
     */
    public class FolderScanTask extends AsyncTask {
        private Activity activity;

        @Override
        protected Object doInBackground(Object[] params) {
            return scanFiles((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onScanFinished((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((HashMap[]) values);
        }

        /**
         * Runs on the calling thread before execute, so the scan starts with empty path lists and
         * an empty static folder list.
         */
        public FolderScanTask(Activity activity) {
            this.activity = activity;
            folderFileItems = new ArrayList<>();
            filePaths = new ArrayList<>();
            recoveredFolders.clear();
        }

        protected Void scanFiles(Void... params) {
            scanStorage();
            return null;
        }

        protected void onProgress(HashMap<String, ArrayList<String>>... maps) {
            super.onProgressUpdate(maps);
        }

        /**
         * Runs on the main thread. It hides the spinner, clears the old list, and then makes
         * folderFileItems the shown list, so fileInfoList and folderFileItems are the same object
         * from then on.
         */
        protected void onScanFinished(Void result) {
            super.onPostExecute(result);
            spinner.setVisibility(View.INVISIBLE);
            loadingClickLayout.setVisibility(View.GONE);
            fileInfoList.clear();
            setFileList(folderFileItems);
            // recoveredFolders starts as an empty list and is only ever cleared, never set to
            // null, so this check is always true.
            if (recoveredFolders != null) {
                showFolders(recoveredFolders);
            }
        }

        private void showFolders(ArrayList<FolderInfo> folders) {
            folderAdapter = new PhotoFolderAdapter(getApplicationContext(), folders);
            folderGrid.setAdapter(folderAdapter);
        }
    }

    /**
     * Tells images from videos in the pair that FileTypeDetector returns; scanDirectory casts the
     * pair's second value to it.
     */
    public enum MediaType {
        Image,
        Video
    }
}
