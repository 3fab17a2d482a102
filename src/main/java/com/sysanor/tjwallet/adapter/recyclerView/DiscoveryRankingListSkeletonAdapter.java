/*
 * Supplies static placeholder rows inflated from item_discovery_ranking_skeleton. The String list
 * only decides how many rows appear, since nothing from it is bound into them. getItemCount
 * applies the same optional displayNumber cap as the ranking list adapter, so the number of
 * placeholders can match the rows of that list.
 */
package com.sysanor.tjwallet.adapter.recyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.adapter.basic.ItemClickableAdapter;

import java.util.List;

public class DiscoveryRankingListSkeletonAdapter extends ItemClickableAdapter<String> {
    private int displayNumber = 0;

    public DiscoveryRankingListSkeletonAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public DiscoveryRankingListSkeletonAdapter(Context context, List<String> data, int number) {
        this.context = context;
        this.data = data;
        this.displayNumber = number;
    }

    /**
     * Binding is empty because every skeleton row is identical and carries no per-item content.
     */
    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discovery_ranking_skeleton, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A zero or negative displayNumber, or a list no longer than it, shows every entry;
        // otherwise the count stops at displayNumber.
        if (displayNumber <= 0 || this.data.size() <= displayNumber) {
            return this.data.size();
        } else {
            return displayNumber;
        }
    }
}
