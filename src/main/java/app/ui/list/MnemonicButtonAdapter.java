/*
 * ListView adapter that shows each mnemonic entry as a numbered cell: its text, a one-based index,
 * and a background colour chosen by the entry's focus flag. Row views are recycled through a
 * holder kept in the view tag.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.MnemoinicButtonEntity;

import java.util.List;

public class MnemonicButtonAdapter extends BaseAdapter {

    public List<MnemoinicButtonEntity> items;
    public Context context;
    public LayoutInflater inflater;

    public MnemonicButtonAdapter(Context context, List<MnemoinicButtonEntity> items) {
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
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row; later calls for a recycled row take
        // them from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mnemonic_button_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.mnemonic_item);
            viewHolder.indexView = convertView.findViewById(R.id.item_index_view);
            viewHolder.container = convertView.findViewById(R.id.item_container_ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(items.get(position).getTextContent());
        // The index is shown one-based, so position 0 displays 1 and position 11 displays 12.
        viewHolder.indexView.setText((position + 1) + "");
        // Both branches set a colour, so a recycled cell never keeps the focus colour of the entry
        // it showed before.
        if (items.get(position).isHasFocus()) {
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_whiter));
        } else {
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_view_frame_ffffff));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
        public TextView indexView;
        public RelativeLayout container;
    }
}
