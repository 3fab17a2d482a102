/*
 * Lists help questions in a RecyclerView, one text row per QuestionItemEntity, using the context,
 * data and listener fields inherited from BasicItemClickRecyclerViewAdapter. The constructor fills
 * those fields and the type flag. Binding reads the entity at each position, writes its title,
 * numbered or not depending on type, and sends clicks on the title view to the shared listener.
 */
package com.sysanor.tjwallet.adapter.recyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.adapter.basic.BasicItemClickRecyclerViewAdapter;
import com.sysanor.tjwallet.entity.QuestionItemEntity;

import java.util.List;

public class RVAdapterQuestionList extends BasicItemClickRecyclerViewAdapter<QuestionItemEntity> {


    /**
     * Display mode: 0 shows the bare title, and any other value prefixes the 1-based position, so
     * position 0 becomes "1. Title".
     */
    private int type;

    public RVAdapterQuestionList(Context context, List<QuestionItemEntity> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        QuestionItemViewHolder questionHolder = (QuestionItemViewHolder) holder;
        final QuestionItemEntity entity = data.get(position);
        if (type == 0) {
            questionHolder.tv_title.setText(entity.getTitle());
        } else {
            questionHolder.tv_title.setText(position + 1 + ". " + entity.getTitle());
        }
        // Only the title view is clickable; the listener receives the position and entity captured
        // when the row was bound.
        questionHolder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    protected RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_help_questions, parent, false);
        return new QuestionItemViewHolder(view);
    }


    /**
     * ViewHolder
     */
    class QuestionItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;

        public QuestionItemViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_question);
        }

    }


}
