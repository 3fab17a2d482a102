/*
 * Shows a list of asset-distribution entries in an adapter-backed view, one row per entry with a
 * colored dot, the asset name and a percentage. getView reuses inflated rows through a ViewHolder
 * stored in the row's tag. The selected entry gets a highlighted background and ignores taps.
 * Every other entry passes taps to the listener from setItemClickListener, along with its position
 * and entity.
 */
package com.sysanor.tjwallet.adapter.gridView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.adapter.basic.OnItemClickListener;
import com.sysanor.tjwallet.entity.AssetDistributedEntity;
import com.sysanor.tjwallet.utils.MathUtils;

import java.util.List;

public class AssetOverviewDistributedAdapter extends BaseAdapter {

    private List<AssetDistributedEntity> mList;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private Context context;

    /**
     * The list is kept by reference, so the adapter reads its current contents on each call.
     */
    public AssetOverviewDistributedAdapter(List<AssetDistributedEntity> mList, Context context) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AssetDistributedEntity entity = mList.get(position);
        ViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_distributed, null);
            holder = new ViewHolder();
            holder.root_view = convertView.findViewById(R.id.root_view);
            holder.view_circle = convertView.findViewById(R.id.view_circle);
            holder.tv_asset_name = convertView.findViewById(R.id.tv_asset_name);
            holder.tv_percent = convertView.findViewById(R.id.tv_percent);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        holder.view_circle.setBackground(entity.getViewColor());
        holder.tv_asset_name.setText(entity.getAssetName());
        holder.tv_asset_name.setTextColor(entity.getTextColor());
        holder.tv_percent.setText(MathUtils.formatNumberWithMarkSplit2(entity.getPercent()) + "%");
        // A recycled row may still hold an earlier listener, so the selected branch clears it and
        // turns off clicks.
        if (entity.isSelect()) {
            holder.root_view.setBackground(context.getDrawable(R.drawable.radius_bg_address));
            holder.root_view.setOnClickListener(null);
            holder.root_view.setClickable(false);
        } else {
            holder.root_view.setBackgroundColor(Color.WHITE);
            holder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set with setItemClickListener before an unselected row
                    // is tapped.
                    listener.onItemClick(v, position, entity);
                }
            });
        }
        return convertView;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        LinearLayout root_view;
        View view_circle;
        TextView tv_asset_name;
        TextView tv_percent;
    }
}
