/*
 * Binds collected items to a grid of cells with the cover above the title, and tracks a set of
 * checked positions for a selection mode. Callers switch the mode and mark positions through
 * setSelectionMode, setChecked and clearChecked; getView reads that state to give checked cells a
 * highlight background. Checked state is keyed by position, not by item, so it stays on the same
 * index when setItems replaces the list.
 */
package cn.sylevan.client.android.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.sync.CollectItem;
import cn.sylevan.client.android.util.VideoImageLoader;

import java.util.List;

/**
 * 封面在上，名字在下的网格adapter，支持选择模式
 */
public class SelectableCoverAdapter extends BaseAdapter {
    private List<CollectItem> items;
    private Context context;
    /**
     * Maps a position to its checked flag; a position that was never set reads as false.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    /**
     * true：选择模式
     * false：正常模式
     */
    private boolean selectionMode;

    public SelectableCoverAdapter(List<CollectItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference without notifying the grid, and leaves the checked positions as
     * they are; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setItems(List<CollectItem> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectItem item = items.get(position);
        CoverViewHolder holder;
        if (convertView != null) {
            holder = (CoverViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context,
                    R.layout.grid_item_title_under_cover, null);
            holder = new CoverViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.lblName);
            holder.coverView = (ImageView) convertView
                    .findViewById(R.id.imgCover);
            convertView.setTag(holder);
        }

        holder.nameView.setText(item.getVideo().getTitle());

        // 显示网络图片
        String imageUrl = item.getVideo().getSmallImageUrl();
        if (imageUrl != null && imageUrl.length() > 0) {
            VideoImageLoader.getInstance()
                    .displayImage(context, imageUrl, holder.coverView);
        } else {
            holder.coverView.setImageResource(R.drawable.ic_default_fail);
        }

        // Outside selection mode every cell gets the plain background even if positions are still
        // marked, so old marks are hidden but not cleared.
        if (isSelectionMode()) {
            if (isChecked(position)) {
                convertView
                        .setBackgroundResource(com.actionbarsherlock.R.drawable.abs__list_longpressed_holo);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_pic);
            }
        } else {
            convertView.setBackgroundResource(R.drawable.bg_pic);
        }

        return convertView;
    }

    public boolean isChecked(int position) {
        // SparseBooleanArray.get returns false for a position never put, so an unmarked cell reads
        // as unchecked.
        return checkedItems.get(position);
    }

    public void setChecked(int position, boolean isChecked) {
        // Putting false keeps an entry for the position, so getCheckedItems still lists it with
        // value false and readers must check each value.
        checkedItems.put(position, isChecked);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void clearChecked() {
        checkedItems.clear();
    }

    public SparseBooleanArray getCheckedItems() {
        // Returns the live array, so changes the caller makes to it change the adapter's checked
        // state.
        return checkedItems;
    }

    static class CoverViewHolder {
        TextView nameView;
        ImageView coverView;
    }
}
