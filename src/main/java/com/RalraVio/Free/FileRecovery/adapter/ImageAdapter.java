/*
 * Lists image files as a numbered grid backed by SwitchItems, whose label is the file path and
 * whose enabled flag is the selection. A tap toggles one item and keeps selectCount in step. The
 * tap also updates the views handed over through bindControls: the count text, the hint, action
 * and delete views, and the select-all icon. bindControls must run before any tap. Selection
 * changes made outside a tap must be reported through setSelectedCount.
 */
package com.RalraVio.Free.FileRecovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.model.SwitchItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<SwitchItem> items;
    private TextView countText;
    private View hintView;
    private ImageView selectAllIcon;
    /**
     * Running count of selected items, changed by one per tap. Bulk changes elsewhere must set it
     * through setSelectedCount, or the count text and the "All" state drift.
     */
    private int selectCount = 0;
    private View deleteLay;
    private View actionView;


    public ImageAdapter(Context context, ArrayList<SwitchItem> checks) {
        this.context = context;
        this.items = checks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String img = items.get(position).getLabel();
        ((ImageHolder) holder).bindItem(img, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Must be called before the first tap, because onClick writes to every one of these views.
     */
    public void bindControls(TextView countTxt, View hintLay, View actionLay, ImageView selectIcon, View deleteLaySelect) {
        countText = countTxt;
        actionView = actionLay;
        deleteLay = deleteLaySelect;
        hintView = hintLay;
        selectAllIcon = selectIcon;
    }

    public void setSelectedCount(int selectedCount) {
        selectCount = selectedCount;
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView img;
        private ImageView cb;
        private TextView numberText;

        public ImageHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.image_item);
            cb = (ImageView) itemView.findViewById(R.id.img_check);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            itemView.setOnClickListener(this);
        }

        private void bindItem(String path, final int position) {
           Glide.with(context).load((new File(path))).into(img);
            // The number shown is one-based: position 0 shows "1".
            numberText.setText("" + (position + 1));

                    // A recycled holder is reset from the model on each bind, so the check icon
                    // follows the item, not the view.
                    if (items.get(position).isEnabled()) {
                        cb.setImageResource(R.drawable.ic_tick);
                        items.get(position).setEnabled(true);
                    } else {
                        cb.setImageResource(R.drawable.ic_non_check_write);
                        items.get(position).setEnabled(false);
                    }

        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (items.get(pos).isEnabled()) {
                cb.setImageResource(R.drawable.ic_non_check_write);
                items.get(pos).setEnabled(false);
                // The count never drops below zero, even if it was out of step with the items.
                if (selectCount >= 1) {
                    selectCount--;
                }
            } else {
                cb.setImageResource(R.drawable.ic_tick);
                items.get(pos).setEnabled(true);
                selectCount++;
            }

            countText.setText(String.valueOf(selectCount));
            // With nothing selected, the delete and action views are hidden and the hint is shown;
            // any selection does the reverse.
            if (selectCount == 0) {
                deleteLay.setEnabled(false);
                deleteLay.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.GONE);
            } else {
                deleteLay.setVisibility(View.VISIBLE);
                deleteLay.setEnabled(true);
                hintView.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
            }
            // When every item is selected, the count reads "All" and the select-all icon is
            // checked. For example, 5 of 5 shows "All", while 4 of 5 shows "4".
            if (selectCount == items.size()) {
                countText.setText("All");
                Log.e("////////////////count", selectCount + "/////");
                selectAllIcon.setImageResource(R.drawable.ic_check);
            } else {
                selectAllIcon.setImageResource(R.drawable.ic_non_check);

            }

        }

    }
}
