/*
 * Supplies mnemonic words to a classic adapter view as text cards, colouring each word by whether
 * it is selected. Rows are recycled through the convertView tag. Only a new row is inflated and
 * has its text view looked up; a reused row takes its stored holder.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.createwallet.VerificationMnemonicActivity;

import java.util.List;

public class MnemonicAdapter extends BaseAdapter {
    public List<VerificationMnemonicActivity.MnemonicWord> items;
    public Context context;
    public LayoutInflater inflater;

    public MnemonicAdapter(Context context, List<VerificationMnemonicActivity.MnemonicWord> items) {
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
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // Inflating with a null parent means the layout params declared on the card's root
            // view are not applied.
            convertView = inflater.inflate(R.layout.item_mnemonic_word_card, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.mnemonic_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The colour is set in both branches on every call, so a recycled card never keeps the
        // previous word's selection state.
        if (items.get(position).selected) {
            holder.title.setTextColor(context.getResources().getColor(R.color.label_color));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.common_text_g));
        }
        holder.title.setText(items.get(position).word);
        return convertView;
    }

    public class ViewHolder {
        public TextView title;
    }
}
