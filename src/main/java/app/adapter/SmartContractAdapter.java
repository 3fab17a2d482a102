/*
 * Lists SmartContractEntity display strings as plain text rows, optionally capped to maxCount
 * entries. Each display string has its asterisks turned into dots before it is shown.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.SmartContractEntity;

import app.ui.adapter.ItemClickAdapter;

import java.util.List;

public class SmartContractAdapter extends ItemClickAdapter<SmartContractEntity> {

    public int maxCount = 0;

    public SmartContractAdapter(Context context, List<SmartContractEntity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The two-argument constructor leaves maxCount at 0, meaning no cap.
     */
    public SmartContractAdapter(Context context, List<SmartContractEntity> items, int maxCount) {
        this.context = context;
        this.items = items;
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // With maxCount 3 and 6 entries only 3 rows appear; otherwise all entries are shown.
        if(maxCount > 0 && items.size() > maxCount) {
            return maxCount;
        } else {
            return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_smart_contract, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        TextViewHolder textHolder = (TextViewHolder) holder;
        // A null display gives an empty row, and "a*b*c" becomes "a.b.c"; the star is escaped
        // because replaceAll takes a regular expression.
        SmartContractEntity entity = items.get(position);

        // 获得显示文本（星号替换为点）
        String text = entity.getDisplay() == null ? "" : entity.getDisplay().replaceAll("\\*", ".");
        // 设置显示文本
        textHolder.text.setText(text);
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TextViewHolder(View itemView) {
            super(itemView);

            this.text = itemView.findViewById(R.id.text);
        }
    }
}
