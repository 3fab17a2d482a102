/*
 * Lists saved search keywords, capped to maxCount rows when that is positive, each with a delete
 * button. Deleting removes the keyword from the in-memory list, refreshes the whole list, then
 * removes it from the stored search history so it does not come back on the next load.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.sharepreferences.SearchHistorySharedPreferences;

import app.ui.adapter.ItemClickAdapter;

import java.util.List;

public class SearchHistoryAdapter extends ItemClickAdapter<String> {

    public int maxCount = 0;

    public SearchHistoryAdapter(Context context, List<String> items, int maxCount) {
        this.context = context;
        this.items = items;
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // For example, maxCount 5 with 7 saved keywords shows 5 rows; maxCount 0 shows all 7.
        if(maxCount > 0 && items.size() > maxCount) {
            return maxCount;
        } else {
            return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        String key = items.get(position);
        SearchViewHolder searchHolder = (SearchViewHolder) holder;

        searchHolder.text.setText(key);

        // A new listener replaces the old one on each bind, so a recycled button acts on the row
        // it now shows.
        searchHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read again when clicked, at the position this row was bound with;
                // List.remove then drops the first entry equal to it.
                String key = items.get(position);

                // 删除内存中的历史
                items.remove(key);

                // 通知数据已改变
                notifyDataSetChanged();

                // 删除本地存储的历史
                SearchHistorySharedPreferences.getInstance(context).removeHistory(key);
            }
        });
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageButton deleteButton;

        public SearchViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.searchText);
            deleteButton = itemView.findViewById(R.id.deleteButton);
        }
    }
}
