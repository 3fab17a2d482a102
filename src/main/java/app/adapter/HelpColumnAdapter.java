/*
 * Binds help columns, each a title above a nested list of questions. A column whose question list
 * reports more than five elements in total shows only its first five and a "more" button. That
 * button passes the whole question list to the inherited child click listener. Smaller columns
 * show every loaded question and hide the button. Each nested QuestionItemAdapter sends taps
 * through itemClickListener, which opens the detail screen for the tapped question.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.me.settings.HelpDetailsActivity;
import com.sysanor.tjwallet.entity.QuestionColumnEntity;
import com.sysanor.tjwallet.entity.QuestionItemEntity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class HelpColumnAdapter extends BaseListAdapter<QuestionColumnEntity> {
    /**
     * Replaced on every bind, so it refers to the most recently bound row, not to any particular
     * one.
     */
    public ColumnViewHolder holder;
    /**
     * Also replaced on every bind by a new nested adapter for the row being bound.
     */
    public QuestionItemAdapter itemAdapter;

    public HelpColumnAdapter(Context context, List<QuestionColumnEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_question_list, parent, false);
        return new ColumnViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        holder = (ColumnViewHolder) viewHolder;
        final QuestionColumnEntity entity = items.get(position);
        holder.title.setText(entity.getTitle());
        ArrayList<QuestionItemEntity> itemEntities = new ArrayList<>();
        itemEntities.clear();
        // The test uses the reported total, not the size of the loaded content. The loop below
        // reads indexes 0 to 4, so it needs at least five loaded entries. A total of exactly 5
        // goes to the else branch and shows all five.
        if (entity.getQuestionListEntity() != null && entity.getQuestionListEntity().getTotalElements() > 5) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole question list entity rather than the five shown, so the
                    // listener can reach the rest.
                    childClickListener.onChildClick(v, position, entity.getQuestionListEntity());
                }
            });
            for (int i = 0; i < 5; i++) {
                itemEntities.add(entity.getQuestionListEntity().getContent().get(i));
            }
            // The third argument 0 makes the nested rows show bare titles with no numbering.
            itemAdapter = new QuestionItemAdapter(context, itemEntities, 0);
            itemAdapter.childClickListener = itemClickListener;
            holder.list.setLayoutManager(new LinearLayoutManager(context));
            holder.list.setAdapter(itemAdapter);
        } else {
            holder.moreButton.setVisibility(View.GONE);
            // A row without a question list returns here with the button hidden and the nested
            // list emptied, so a recycled view shows no questions from another column.
            if (entity.getQuestionListEntity() == null) {
                holder.list.setAdapter(null);
                return;
            }
            for (int i = 0; i < entity.getQuestionListEntity().getContent().size(); i++) {
                itemEntities.add(entity.getQuestionListEntity().getContent().get(i));
            }
            itemAdapter = new QuestionItemAdapter(context, itemEntities, 0);
            itemAdapter.childClickListener = itemClickListener;
            holder.list.setLayoutManager(new LinearLayoutManager(context));
            holder.list.setAdapter(itemAdapter);
        }

    }

    /**
     * Shared by every nested adapter this one creates. It puts the tapped question into an intent
     * extra and starts HelpDetailsActivity from this adapter's context.
     */
    public OnChildClickListener itemClickListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View v, int itemPosition, Object item) {
            QuestionItemEntity entity = (QuestionItemEntity) item;
            Intent intent = new Intent(context, HelpDetailsActivity.class);
            intent.putExtra("_questionItemEntity", entity);
            context.startActivity(intent);
            LogUtils.log("点击了第" + itemPosition + "个问题" + entity.getTitle());
        }
    };

    public class ColumnViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView list;
        public TextView title;
        public LinearLayout moreButton;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.rv_question_list_item_list);
            title = itemView.findViewById(R.id.tv_question_list_item_title);
            moreButton = itemView.findViewById(R.id.btn_question_list_item_more);
        }
    }
}
