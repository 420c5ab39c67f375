/*
 * Fills a list or grid with FolderInfo entries, each cell showing how many paths the folder holds
 * and a thumbnail from its first path. Views are recycled through a holder stored as the view's
 * tag. Every position reports view type 0.
 */
package com.RalraVio.Free.FileRecovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.model.FolderInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoFolderAdapter extends ArrayAdapter<FolderInfo> {
    ArrayList<FolderInfo> folders;
    Context context;
    /**
     * Reassigned on each getView call, so it refers only to the view currently being bound.
     */
    FolderViewHolder holder;

    public PhotoFolderAdapter(Context context, ArrayList<FolderInfo> itemsModelsl) {
        super(context, R.layout.item_photosfolder, itemsModelsl);
        this.folders = itemsModelsl;
        this.context = context;

    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public int getViewTypeCount() {
        // Reports one type per folder, with a minimum of 1. getItemViewType always returns 0, so
        // every cell uses that single type.
        if (folders.size() > 0)
            return folders.size();
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            holder = new FolderViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photosfolder, parent, false);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_folder2);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        // The count is the number of paths, made text by appending an empty string. For example,
        // 12 paths show "12".
        holder.countText.setText(folders.get(position).getPaths().size() + "");
        Glide.with(context).load("file://" + folders.get(position).getPaths().get(0)).into(holder.thumbnail);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private static class FolderViewHolder {
        TextView countText;
        ImageView thumbnail;

    }
}
