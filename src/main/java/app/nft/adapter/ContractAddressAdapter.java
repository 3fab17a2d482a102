/*
 * RecyclerView adapter listing contract addresses with their amounts, one row per entry in the
 * supplied list. It keeps a reference to that list rather than a copy. Each row hides its divider
 * when it is the last row. Taps on a row's container go to the inherited childClickListener, along
 * with the position and the entity.
 */
package app.nft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.nft.ContractAddressEntity;

import app.ui.adapter.BaseListAdapter;

import java.util.List;

public class ContractAddressAdapter extends BaseListAdapter<ContractAddressEntity> {

    public ContractAddressAdapter(Context context, List<ContractAddressEntity> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contract_address, parent, false);
        return new ContractAddressHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ContractAddressHolder h = (ContractAddressHolder) holder;
        ContractAddressEntity entity = items.get(position);
        h.addressText.setText(entity.getContractAddress());
        // Appending an empty string turns the amount into text before it reaches setText.
        h.amountText.setText(entity.getAmount() + "");

        // Example: with 3 items, positions 0 and 1 show the divider and position 2 hides it. Both
        // branches set visibility because recycled rows keep their previous setting.
        if (position == items.size() - 1) {
            h.divider.setVisibility(View.GONE);
        } else {
            h.divider.setVisibility(View.VISIBLE);
        }

        h.container.setOnClickListener(view -> {
            childClickListener.onChildClick(h.container, position, entity);
        });
    }

    /**
     * Looks up the row's views once, at creation, so binding does not repeat findViewById.
     */
    public static class ContractAddressHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout container;
        public final TextView addressText;
        public final TextView amountText;
        public final View divider;

        public ContractAddressHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            addressText = itemView.findViewById(R.id.tv_contract_address);
            amountText = itemView.findViewById(R.id.tv_amount);
            divider =  itemView.findViewById(R.id.plain_horizontal_divider);
        }
    }
}
