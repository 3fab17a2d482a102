/*
 * Shows hardware entries as single text rows whose colour follows each entity's selected flag. A
 * click reports the position and entity captured at bind time. refresh swaps in a new list
 * reference and redraws every row, so a change of selection shows only after refresh or another
 * notify call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.AllObWalletEntity;

import java.util.List;

import app.ui.adapter.OnChildClickListener;

/**
 * Hardware (observer) entries in the wallet manager dialog, by device name; the selected entry is
 * shown in white. A click hands the entry to itemClickListener.
 */
public class HardwareListAdapter extends RecyclerView.Adapter<HardwareListAdapter.HardwareHolder> {
    public final Context context;
    public List<AllObWalletEntity> dataList;
    public OnChildClickListener itemClickListener;

    public HardwareListAdapter(Context context, List<AllObWalletEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void refresh(List<AllObWalletEntity> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public HardwareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same text layout and ignores viewType.
        return new HardwareHolder(LayoutInflater.from(context).inflate(R.layout.view_item_ui_text, parent, false));
    }

    @Override
    public void onBindViewHolder(HardwareHolder holder, final int position) {
        final AllObWalletEntity entity = dataList.get(position);
        holder.nameText.setText(entity.getHardwareName());
        // The colour is set on every bind in both cases, so a recycled row never keeps the colour
        // of its previous entry.
        holder.nameText.setTextColor(context.getResources().getColor(entity.isSelected() ? R.color.white : R.color.c9C9CA5));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onChildClick(v, position, entity);
                }
            }
        });
    }

    public static class HardwareHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final RelativeLayout itemLayout;

        public HardwareHolder(View view) {
            super(view);
            // The text sits in R.id.content and the click goes to the container
            // R.id.item_container.
            nameText = view.findViewById(R.id.content);
            itemLayout = view.findViewById(R.id.item_container);
        }
    }
}
