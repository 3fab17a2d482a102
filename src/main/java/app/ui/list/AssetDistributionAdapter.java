/*
 * ListView adapter that draws one row per asset share: a colour swatch, the asset name in its own
 * text colour and a formatted percentage. Selected rows get a green background and ignore taps.
 * Other rows are white and report taps to the OnChildClickListener, so the caller must set
 * listener before such a row is tapped.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.AssetDistributedEntity;
import com.sysanor.tjwallet.utils.MathUtils;

import app.ui.adapter.OnChildClickListener;

import java.util.List;

public class AssetDistributionAdapter extends BaseAdapter {

    public List<AssetDistributedEntity> items;
    public Context context;
    public LayoutInflater inflater;
    public OnChildClickListener listener;

    public AssetDistributionAdapter(List<AssetDistributedEntity> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        AssetDistributedEntity entity = items.get(position);
        // Child views are inflated and looked up only for a fresh row. Recycled rows reuse the
        // holder stored in the view tag, so every field below must be set again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.asset_distribution_item_layout, null);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.item_container_ly);
            holder.colorView = convertView.findViewById(R.id.asset_view_view);
            holder.nameView = convertView.findViewById(R.id.name_view);
            holder.percentView = convertView.findViewById(R.id.percent_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.colorView.setBackground(entity.getViewColor());
        holder.nameView.setText(entity.getAssetName());
        holder.nameView.setTextColor(entity.getTextColor());
        // The percentage comes from MathUtils formatting with a percent sign appended after it.
        holder.percentView.setText(MathUtils.formatNumberWithMarkSplit2(entity.getPercent()) + "%");

        // Both branches set the background and the click handler, because a recycled view may
        // still carry the other state from its previous row.
        if (entity.isSelect()) {
            holder.container.setBackground(context.getDrawable(R.drawable.green_bg_5r));
            holder.container.setOnClickListener(null);
        } else {
            holder.container.setBackgroundColor(Color.WHITE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked container, the row index and the entity. The listener
                    // field is read when the tap happens, not when the row is bound.
                    listener.onChildClick(v, position, entity);
                }
            });
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, kept as the row view's tag so the views are found only once.
     */
    public class ViewHolder {
        public LinearLayout container;
        public View colorView;
        public TextView nameView;
        public TextView percentView;
    }
}
