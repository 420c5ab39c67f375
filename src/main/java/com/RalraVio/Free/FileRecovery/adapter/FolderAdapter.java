/*
 * Shows one RecyclerView row per SortableFolder, with an image from the folder's first path as the
 * thumbnail and the folder name as the label. The standard create and bind callbacks delegate to
 * inflateHolder and bindHolder. A tap on a row passes that folder's name to the ActionCallback
 * given at construction.
 */
package com.RalraVio.Free.FileRecovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.ads.callback.ActionCallback;
import com.RalraVio.Free.FileRecovery.model.SortableFolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    private List<SortableFolder> folders;
    private Context context;
    private ActionCallback listener;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     * Scrolling back rebinds lower positions without animation.
     */
    private int lastAnimatedPosition = -1;

    public FolderAdapter(List<SortableFolder> folders, Context context, ActionCallback listener) {
        this.folders = folders;
        this.context = context;
        this.listener = listener;
    }

    public FolderHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main, parent, false);
        return new FolderHolder(view);
    }

    public void bindHolder(FolderHolder holder, int position) {

        // Each folder needs at least one path, since index 0 is read unconditionally.
        Glide.with(context).load((String) folders.get(position).getPaths().get(0)).into(holder.thumbnail);
        holder.nameLabel.setText(folders.get(position).getName());

        // animate each item only the first time it scrolls into view
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.animvideo);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FolderHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameLabel;

        public FolderHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            nameLabel = (TextView) itemView.findViewById(R.id.txt_name_folder);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index, so the name reported
                    // matches the folder on screen.
                    listener.onAction(folders.get(getAdapterPosition()).getName());
                }
            });
        }

    }

}
