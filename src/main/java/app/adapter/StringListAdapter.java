/*
 * Turns a fixed array of strings into clickable text rows. The array, not the base class's item
 * list, drives both the row count and the bound text. A tap on a row passes the row layout, the
 * position and the label to childClickListener, which must be set before the first tap.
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

import app.ui.adapter.BaseListAdapter;

public class StringListAdapter extends BaseListAdapter<String> {
    public StringListAdapter(final Context context ,  String[] labels) {
        this.context = context;

        this.labels = labels;
    }

    @Override
    public void bindItemHolder(final RecyclerView.ViewHolder holder,final int position) {
        final StringViewHolder row = (StringViewHolder)holder;

        // Indexes the array directly; position stays below labels.length because getItemCount
        // reports that length.
        final String label = labels[position];
        row.labelView.setText(label);
        row.itemLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                StringListAdapter.this.childClickListener.onChildClick(row.itemLayout, position, label);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.labels.length;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        final View v= LayoutInflater.from(this.context).inflate(R.layout.view_item_ui_text, parent,false);
        return new StringViewHolder(v);
    }

    /**
     * Replacing this array changes the rows only after the adapter is notified; a null array fails
     * in getItemCount.
     */
    public String[] labels;

    public class StringViewHolder extends RecyclerView.ViewHolder
    {
        public StringViewHolder(View v)
        {
            super(v);
            this.labelView =  v.findViewById(R.id.content);
            this.itemLayout =  v.findViewById(R.id.item_container);
        }
        public TextView labelView;

        public RelativeLayout itemLayout;
    }
}
