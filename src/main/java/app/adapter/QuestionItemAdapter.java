/*
 * Binds questions to single-title rows, optionally prefixed with a one-based number. A tap on a
 * title goes to the inherited child click listener with the row position and its question.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.QuestionItemEntity;

import app.ui.adapter.BaseListAdapter;

import java.util.List;

public class QuestionItemAdapter extends BaseListAdapter<QuestionItemEntity> {
    /**
     * 0 shows the bare title; any other value adds a prefix, e.g. position 2 shows "3. " before
     * the title.
     */
    public int numbered;

    public QuestionItemAdapter(Context context, List<QuestionItemEntity> items,int numbered) {
        this.context = context;
        this.items = items;
        this.numbered = numbered;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_question_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final QuestionItemEntity entity = items.get(position);
        if(numbered == 0){
            holder.title.setText(entity.getTitle());
        }else {
            holder.title.setText((position+1)+". "+entity.getTitle());
        }
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so it must be set before the user
                // taps. The position passed is the one captured at bind time.
                childClickListener.onChildClick(v,position,entity);
            }
        });

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_question_item_title);
        }
    }
}
