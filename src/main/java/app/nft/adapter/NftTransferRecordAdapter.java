/*
 * RecyclerView adapter for NFT transfer history rows, showing sender address, token name, in or
 * out status, block time and token ID. When an entry has no name but has a metadata URL, binding
 * fetches that URL, stores the parsed name back on the entity and writes it into the row. Later
 * binds of the same entity then skip the request. Taps on a row's container are passed to the
 * inherited childClickListener.
 */
package app.nft.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.nft.NftTransferRecordEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.TimeUtils;

import app.helper.StringHelper;
import app.ui.adapter.BaseListAdapter;

import java.util.List;

public class NftTransferRecordAdapter extends BaseListAdapter<NftTransferRecordEntity> {

    public NftTransferRecordAdapter(Context context, List<NftTransferRecordEntity> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only hands a
        // holder back to the position it was created for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nft_record, parent, false);
        return new NftTransferHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        NftTransferHolder row = (NftTransferHolder) holder;
        NftTransferRecordEntity entity = items.get(position);

        row.tokenFromText.setText(entity.getTokenFrom());

        // With neither a name nor a metadata URL, nameText is not set here; a failed request also
        // leaves it unchanged.
        if (CommonUtils.isEmpty(entity.getInfoName())) {
            if (!CommonUtils.isEmpty(entity.getMetaDataUrl())) {
                HttpVolley.getInstance(context).HttpVolleyGet(entity.getMetaDataUrl(), new HttpVolley.VolleyCallBack() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(String result) {
                        // The metadata body must be a JSON object. Example: a body {"name":"Cat"}
                        // stores Cat and shows （Cat） in full-width parentheses.
                        JSONObject jsonObject = JSON.parseObject(result);
                        entity.setInfoName(jsonObject.getString("name"));

                        row.nameText.setText(StringHelper.newBuilder("（").append(entity.getInfoName()).append("）").toString());
                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
            }
        } else {
            row.nameText.setText(StringHelper.newBuilder("（").append(entity.getInfoName()).append("）").toString());
        }

        // Status 0 is shown as incoming in green; every other value is shown as outgoing in red.
        if (entity.getStatus() == 0) {
            row.statusText.setText(R.string.nft_trans_history_in);
            row.statusText.setTextColor(context.getColor(R.color.common_green_3CA90C));
        } else {
            row.statusText.setText(R.string.nft_trans_history_out);
            row.statusText.setTextColor(context.getColor(R.color.common_red_EB3A4D));
        }

        // Formats blockTime as a date and time to the second, passing the value unscaled.
        row.timeText.setText(TimeUtils.timeStamp2Date(entity.getBlockTime(), "yyyy-MM-dd HH:mm:ss"));

        // Example: token ID 42 shows as "ID: 42".
        row.idText.setText(StringHelper.newBuilder("ID: ").append(entity.getTokenId()).toString());

        row.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the clicked view, the bound position and the entity.
                childClickListener.onChildClick(v, position, entity);
            }
        });
    }

    /**
     * Holds the looked-up row views. The divider is looked up but not kept, so this adapter never
     * changes its visibility.
     */
    public static class NftTransferHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView tokenFromText;
        public TextView nameText;
        public TextView timeText;
        public TextView idText;
        public TextView statusText;

        public NftTransferHolder(View itemView) {
            super(itemView);
            tokenFromText = itemView.findViewById(R.id.tv_address);
            nameText = itemView.findViewById(R.id.tv_name);
            idText = itemView.findViewById(R.id.tv_token_id);
            timeText = itemView.findViewById(R.id.tv_time);

            statusText = itemView.findViewById(R.id.status_text);
            itemView.findViewById(R.id.plain_horizontal_divider);
            container = itemView.findViewById(R.id.container);


        }
    }
}
