/*
 * Builds a picker of the device's image folders. onCreate queries MediaStore for each image path
 * with its bucket name, keeps the rows whose file still exists, groups them by folder and shows
 * one grid cell per folder. The result flows back through the ClickCallback set by
 * setClickListener: either a name passed to onAction or the fixed string "image" from the
 * add-folder button. The dialog closes after each of these. The dialog is not cancelable, so back
 * presses and outside taps do not close it.
 */
package com.RalraVio.Free.FileRecovery.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.ads.callback.ActionCallback;
import com.RalraVio.Free.FileRecovery.ads.callback.ClickCallback;
import com.RalraVio.Free.FileRecovery.adapter.FolderAdapter;
import com.RalraVio.Free.FileRecovery.model.ImageItem;
import com.RalraVio.Free.FileRecovery.model.SortableFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FolderDialog extends Dialog implements View.OnClickListener, ActionCallback {
    private List<ImageItem> items;
    private FolderAdapter adapter;
    private Context context;
    private String folderName;
    private List<SortableFolder> groups;
    private ClickCallback clickListener;
    private String imagePath;

    /**
     * Rebuilds items from scratch on each call. The _data column gives the file path, and rows
     * whose file is missing on disk are skipped, so stale MediaStore entries do not appear. A null
     * cursor leaves items empty.
     */
    @SuppressLint("Recycle")
    private final void loadImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = this.context.getContentResolver().query(uri, new String[]{"_data", "bucket_display_name"}, null, null, null);
        this.items = new ArrayList<>();
        if (cursor != null) {
            int folderColumn = cursor.getColumnIndexOrThrow("bucket_display_name");
            int dataColumn = cursor.getColumnIndexOrThrow("_data");
            while (cursor.moveToNext()) {
                this.imagePath = cursor.getString(dataColumn);
                if (new File(this.imagePath).exists()) {
                    this.folderName = cursor.getString(folderColumn);
                    this.items.add(new ImageItem(this.imagePath, this.folderName));
                }
            }
            cursor.close();
        }
    }

    /**
     * Example: folder names A, B, A give group A with the paths of items 0 and 2 (count 2) and
     * group B with item 1 (count 1). TextUtils.equals treats two nulls as equal, so images without
     * a bucket name share one group. Paths inside a group keep list order.
     */
    private final void groupImages(List<? extends ImageItem> list) {
        // distinct folder names, in order of first appearance
        List<String> folderNames = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            boolean seen = false;
            int j = 0;
            while (true) {
                if (j >= i) {
                    break;
                } else if (TextUtils.equals(list.get(i).getFolderName(), list.get(j).getFolderName())) {
                    seen = true;
                    break;
                } else {
                    j++;
                }
            }
            if (!seen) {
                folderNames.add(list.get(i).getFolderName());
            }
        }
        // one group per folder with the paths of its images
        this.groups = new ArrayList<>();
        int folderCount = folderNames.size();
        for (int i = 0; i < folderCount; i++) {
            List<String> paths = new ArrayList<>();
            int itemCount = list.size();
            for (int j = 0; j < itemCount; j++) {
                if (TextUtils.equals(list.get(j).getFolderName(), folderNames.get(i))) {
                    paths.add(list.get(j).getPath());
                }
            }
            this.groups.add(new SortableFolder(paths, folderNames.get(i), paths.size()));
        }
        // This dialog is passed in as the adapter's ActionCallback, and the grid has two columns.
        // recyclerviewImage exists only after setContentView, so this code must run after onCreate
        // has set the layout.
        this.adapter = new FolderAdapter(this.groups, getContext(), this);
        RecyclerView recyclerView = findViewById(R.id.recyclerviewImage);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Must be set before the user taps a folder or the add button, since onAction and onClick call
     * it directly.
     */
    public final void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAction(String name) {
        this.clickListener.track(name);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        setCancelable(false);
        setContentView(inflater.inflate(R.layout.dialog_folder, null));
        findViewById(R.id.btnAddFolder).setOnClickListener(this);
        // loadImages must run first because groupImages reads the items it fills.
        loadImages();
        groupImages(this.items);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null && view.getId() == R.id.btnAddFolder) {
            this.clickListener.track("image");
            dismiss();
        }
    }

    public FolderDialog(Context context) {
        super(context, R.style.DialogCustomTheme);
        this.context = context;
    }
}
