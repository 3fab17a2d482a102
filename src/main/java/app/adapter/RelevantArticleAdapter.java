/*
 * Shows related articles as rows with a thumbnail, a title and a creation time, optionally capped
 * to the first entries of the list. The cap works only through getItemCount, so rows past the
 * limit are never bound while the list itself keeps every item.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.RelevantArticleEntity;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;

import app.ui.adapter.ItemClickAdapter;

import java.util.List;

public class RelevantArticleAdapter extends ItemClickAdapter<RelevantArticleEntity> {
    /** 最多显示的条目数, 0 --> 不限制 */
    public int limit = 0;

    public RelevantArticleAdapter(Context context, List<RelevantArticleEntity> items) {
        this.context = context;
        this.items = items;
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView time;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.article_thumbnail);
            title = itemView.findViewById(R.id.article_title);
            time = itemView.findViewById(R.id.article_time);
        }
    }

    @Override
    public int getItemCount() {
        // Example: limit 3 with 10 items reports 3 rows; limit 0, or a list of only 2 items,
        // reports the full size.
        if (limit > 0 && items.size() > limit) {
            return limit;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_relevant_article, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
        RelevantArticleEntity entity = items.get(position);
        // Runs on every bind, so a recycled row's image is replaced by a load for this article's
        // thumbnail, with a config built around the default news icon.
        ImageLoaderHelper.getInstance()
                .once(new ImageLoaderHelper.ImageConfig(R.drawable.icon_news_default))
                .loadImage(context, holder.thumbnail, entity.getThumbnail());
        holder.title.setText(entity.getTitle());
        // The creation time is shown exactly as the entity holds it; no formatting happens here.
        holder.time.setText(entity.getCreateTime());
    }
}
