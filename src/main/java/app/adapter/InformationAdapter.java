/*
 * Shows app messages as rows with a title, the content, a "MM-dd HH:mm" creation time and an
 * unread dot. Each bind also sets the divider and routes taps on the row container to the
 * adapter's childClickListener with the position and entity. That listener must therefore be set
 * before any row is tapped. One layout serves every view type.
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
import com.sysanor.tjwallet.entity.InformationEntity;
import com.sysanor.tjwallet.utils.TimeUtils;

import app.ui.adapter.BaseListAdapter;

import java.util.List;

//应用消息
public class InformationAdapter extends BaseListAdapter<InformationEntity>
{
    public InformationAdapter(final Context context, List<InformationEntity> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder,final int position)
    {
        final InformationViewHolder holder = (InformationViewHolder) viewHolder;

        final InformationEntity entity = this.items.get(position);
        holder.titleView.setText( entity.getTitle() );
        holder.contentView.setText( entity.getContent() );

        // The pattern carries no year, so messages from different years can show the same date
        // text.
        holder.timeView.setText(TimeUtils.timeStamp2Date(entity.getCreatedAt(),"MM-dd HH:mm") );

        // Only the last row hides its divider; both branches are needed because a recycled holder
        // may come from the last position.
        if (position == this.items.size() - 1) {
            holder.topDivider.setVisibility(View.GONE);
        }
        else {
            holder.topDivider.setVisibility( View.VISIBLE );
        }

        // childClickListener is read when the row is tapped, not when it binds, so a listener set
        // after binding still receives the click.
        holder.container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                InformationAdapter.this.childClickListener.onChildClick(view, position, entity);
            }
        });
        // Both visibilities are set explicitly because holders are reused between read and unread
        // messages.
        if(entity.isReaded()){
            holder.unreadDot.setVisibility( View.GONE );
        }else{
            holder.unreadDot.setVisibility( View.VISIBLE );
        }
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(this.context).inflate(R.layout.view_item_information, parent,false);
        return new InformationViewHolder(v);
    }

    /**
     * Being an inner (non-static) class, each holder keeps a reference to its adapter while
     * caching the row's views.
     */
    public class InformationViewHolder extends RecyclerView.ViewHolder
    {
        public InformationViewHolder(View v)
        {
            super(v);
            this.container =  v.findViewById(R.id.item_container);
            this.titleView =  v.findViewById(R.id.title);
            this.timeView =  v.findViewById(R.id.time);

            this.contentView = v.findViewById(R.id.content);
            this.topDivider = v.findViewById(R.id.divider);

            this.unreadDot =  v.findViewById(R.id.unread_dot);
        }
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
        public View topDivider;
        public View unreadDot;
        public RelativeLayout container;
    }
}
