/*
 * Binds a list of token entries for one chain into rows that show an icon, a short name, a
 * bracketed full name and, when the adapter is selectable, an on/off switch. Each bind takes the
 * icon from the entry's remote URL or from a per-chain drawable. It then wires the switch to the
 * two persistence helpers, which record the entry's chosen flag in the shared-preferences store
 * under a key built from the wallet type and the chain. checkedStates mirrors each position's
 * chosen flag, so a row drawn again later shows the state the user last set. A non-selectable
 * adapter hides the switch.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.model.coin.ChainType;
import app.ui.adapter.BaseListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetsDetailsAdapter extends BaseListAdapter<AssetsDetailsItemEntity> {
    /**
     * Chain whose drawables and native-coin name decide the icons and which row can't be switched
     * off; it also forms part of the storage key.
     */
    public final ChainType chainType;

    public final boolean selectable;

    /**
     * Joined with the chain type to form the preferences key that both the add and remove helpers
     * use.
     */
    public final String walletType;

    /**
     * Switch state per adapter position, reset from the entity on every bind and updated by the
     * helpers when the user toggles.
     */
    public final Map< Integer, Boolean> checkedStates = new HashMap<>();

    /**
     * Keeps a reference to the caller's list, so later changes to that list appear once the caller
     * notifies the adapter.
     */
    public AssetsDetailsAdapter(Context context, List<AssetsDetailsItemEntity>items,String walletType, ChainType chainType,boolean selectable) {
        this.context = context;
        this.items = items;
        this.walletType = walletType;
        this.selectable = selectable;
        this.chainType=chainType;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        final AssetsViewHolder assetsViewHolder = ( AssetsViewHolder ) holder;
        final AssetsDetailsItemEntity assets = this.items.get(position);
        assetsViewHolder.nameView.setText(assets.getAssetsName());

        LogUtils.log("搜索之后TOKEN INFO = " + assets.toString());

        // Entries the user added never get the native-coin drawable: they show their remote icon,
        // or the generic chain drawable when the URL is empty. Chain types other than these four
        // leave the view's previous image in place.
        if(assets.isAdd()){
            if(!CommonUtils.isEmpty( assets.getIconUrl() ) ){
                ImageLoader.getInstance().displayImage(CommonUtils.changeHttpUrl( assets.getIconUrl()) , assetsViewHolder.iconView );
            }else{
                if ( chainType == ChainType.ETH) {
                    assetsViewHolder.iconView.setImageResource(R.drawable.eth);
                }else if ( chainType == ChainType.TRX) {
                    assetsViewHolder.iconView.setImageResource( R.drawable.tron);
                }else if ( chainType == ChainType.MATIC) {
                    assetsViewHolder.iconView.setImageResource( R.drawable.matic );
                }else if ( chainType == ChainType.BNB) {
                    assetsViewHolder.iconView.setImageResource( R.drawable.bsc );
                }
            }
        }else{
            // For built-in entries, the chain's own coin (matched by name ignoring case, so "eth"
            // counts as ETH) gets a dedicated drawable. Other tokens use the remote icon or fall
            // back to the generic chain drawable.
            switch ( chainType ) {
                case ETH:
                    if (assets.getAssetsName().equalsIgnoreCase("ETH")){
                        assetsViewHolder.iconView.setImageResource( R.drawable.ethereum );
                    }else{
                        if(!CommonUtils.isEmpty( assets.getIconUrl() ) ){
                            ImageLoader.getInstance().displayImage(CommonUtils.changeHttpUrl( assets.getIconUrl()) , assetsViewHolder.iconView );
                        }else{
                            assetsViewHolder.iconView.setImageResource(R.drawable.eth);
                        }
                    }
                    break;
                case TRX:
                    if(assets.getAssetsName().equalsIgnoreCase("TRX")){
                        assetsViewHolder.iconView.setImageResource( R.drawable.trx );
                    }else{
                        if(!CommonUtils.isEmpty( assets.getIconUrl() ) ){
                            ImageLoader.getInstance().displayImage( CommonUtils.changeHttpUrl(assets.getIconUrl())   , assetsViewHolder.iconView );
                        }else{
                            assetsViewHolder.iconView.setImageResource(R.drawable.tron);
                        }
                    }
                    break;
                case MATIC:
                    if(assets.getAssetsName().equalsIgnoreCase("MATIC")){
                        assetsViewHolder.iconView.setImageResource( R.drawable.matic_1 );
                    }else{
                        if(!CommonUtils.isEmpty( assets.getIconUrl() ) ){
                            ImageLoader.getInstance().displayImage( CommonUtils.changeHttpUrl(assets.getIconUrl())    , assetsViewHolder.iconView );
                        }else{
                            assetsViewHolder.iconView.setImageResource(R.drawable.matic);
                        }
                    }
                    break;
                case BNB:
                    if(assets.getAssetsName().equalsIgnoreCase("BNB")){
                        assetsViewHolder.iconView.setImageResource( R.drawable.bnb);
                    }else{
                        if(!CommonUtils.isEmpty( assets.getIconUrl() ) ){
                            ImageLoader.getInstance().displayImage( CommonUtils.changeHttpUrl(assets.getIconUrl())   , assetsViewHolder.iconView );
                        }else{
                            assetsViewHolder.iconView.setImageResource(R.drawable.bsc);
                        }
                    }
                    break;
            }
        }

        // An empty language setting selects the plain complete name and any other value selects
        // the En variant. Both branches wrap a non-empty name in parentheses and otherwise clear
        // the text, which also removes text left over from a recycled row.
        if(WalletApplication.language.equalsIgnoreCase("") ){
            if(!CommonUtils.isEmpty( assets.getAssetsCompleteName() ) ){
                assetsViewHolder.fullNameView.setText(  "(" + assets.getAssetsCompleteName() + ")" );
            }else{
                assetsViewHolder.fullNameView.setText(   "" );
            }
        }else{
            if(!CommonUtils.isEmpty( assets.getAssetsCompleteNameEn() ) ){
                assetsViewHolder.fullNameView.setText(  "(" + assets.getAssetsCompleteNameEn() + ")" );
            }else{
                assetsViewHolder.fullNameView.setText(   "" );
            }
        }

        if(this.selectable){
            // Taken from the entity's chosen flag on each bind; the helpers keep the flag and this
            // map in step when the user toggles.
            checkedStates.put(position,assets.isChoosed());

            // 主币本身不能被移除
            assetsViewHolder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // User-added tokens go through addCustomAsset in both directions; a user-added
                    // entry whose name matches the chain's own coin is ignored here.
                    if(assets.isAdd()){//是自己添加的
                        LogUtils.log("是自己添加的货币");
                        switch ( chainType ) {
                            case ETH:
                                if(!assets.getAssetsName().equalsIgnoreCase("ETH") ){
                                    addCustomAsset( isChecked , assets ,position);
                                }
                                break;
                            case TRX:
                                if(!assets.getAssetsName().equals("TRX") ){
                                    addCustomAsset( isChecked , assets ,position);
                                }
                                break;
                            case MATIC:
                                if(!assets.getAssetsName().equalsIgnoreCase("MATIC") ){
                                    addCustomAsset( isChecked , assets ,position);
                                }
                                break;
                            case BNB:
                                if(!assets.getAssetsName().equalsIgnoreCase("BNB") ){
                                    addCustomAsset( isChecked , assets ,position);
                                }
                                break;
                        }
                    }else{
                        // Built-in tokens go through removeCustomAsset, except the chain's own
                        // coin: setChecked(true) snaps its switch back on, which runs this
                        // listener once more and takes the same branch.
                        switch ( chainType ) {
                            case ETH:
                                if(!assets.getAssetsName().equalsIgnoreCase("ETH") ){
                                    removeCustomAsset( isChecked , assets ,position);
                                }else{
                                    assetsViewHolder.switchView.setChecked(true);
                                }
                                break;
                            case TRX:
                                if(!assets.getAssetsName().equalsIgnoreCase("TRX") ){
                                    removeCustomAsset( isChecked , assets ,position);
                                }else{
                                    assetsViewHolder.switchView.setChecked(true);
                                }
                                break;
                            case MATIC:
                                if(!assets.getAssetsName().equalsIgnoreCase("MATIC") ){
                                    removeCustomAsset( isChecked , assets ,position);
                                }else{
                                    assetsViewHolder.switchView.setChecked(true);
                                }
                                break;
                            case BNB:
                                if(!assets.getAssetsName().equalsIgnoreCase("BNB") ){
                                    removeCustomAsset( isChecked , assets ,position);
                                }else{
                                    assetsViewHolder.switchView.setChecked(true);
                                }
                                break;
                        }
                    }
            });

            // The listener is attached before this call, so if a recycled switch held a different
            // state, the listener runs now and writes the stored value back through the helpers.
            assetsViewHolder.switchView.setChecked( checkedStates.get(position));
        }else{
            assetsViewHolder.switchView.setVisibility(View.GONE);
        }


        // Hiding the divider on the last row keeps a trailing line off the end of the list; the
        // else branch is needed because holders are reused across positions.
        if (position == ( this.items.size() - 1)) {
            assetsViewHolder.divider.setVisibility(View.GONE);
        }
        else {
            assetsViewHolder.divider.setVisibility(View.VISIBLE);
        }


        // If no listener is set when the row binds, the container keeps any handler from a
        // previous bind.
        if(this.childClickListener != null){
            assetsViewHolder.container.setOnClickListener(view -> childClickListener.onChildClick(view,position,assets));
        }
    }

    /**
     * Persists a user-added token's toggle: checking adds the entry under the
     * wallet-type-plus-chain key and unchecking removes it. The entity's chosen flag and
     * checkedStates are updated afterwards.
     */
    public final void addCustomAsset(boolean isChecked,AssetsDetailsItemEntity assets,int position)
    {
        final String assetesKey = walletType + "" +this.chainType;
        if(isChecked){
            PersonalAssetsRecordSharedPreferences.getInstance( this.context).addAssetes( assetesKey , assets );
        }else{
            LogUtils.logError("移除自己添加的货币 "+assetesKey);
            PersonalAssetsRecordSharedPreferences.getInstance( this.context).removeAssets( assetesKey , assets );
        }
        assets.setChoosed( isChecked );
        checkedStates.put(position,isChecked);

        LogUtils.logError("添加自定义货币 = "+assets.getAssetsName());

        // In both branches the entity is then saved again under the same key, now carrying its
        // updated chosen flag.
        PersonalAssetsRecordSharedPreferences.getInstance(this.context).addAssetes( assetesKey, assets);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Persists a built-in token's toggle. The flag and checkedStates are updated before the store
     * call, so the entry saved on check already carries chosen=true.
     */
    public final void removeCustomAsset(boolean isChecked,AssetsDetailsItemEntity assets,int position){
        assets.setChoosed( isChecked );
        checkedStates.put(position,isChecked);
        final String assetesKey = walletType + "" +this.chainType;
        if(isChecked){
            PersonalAssetsRecordSharedPreferences.getInstance( this.context).addAssetes( assetesKey , assets );
        }else{
            PersonalAssetsRecordSharedPreferences.getInstance( this.context).removeAssets( assetesKey , assets );
        }
    }

    /**
     * Every row uses the same layout; viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(this.context).inflate(R.layout.view_item_assets, parent,false);
        return new AssetsViewHolder(v);
    }

    /**
     * Looks up the row's child views once per inflated layout, so binds don't search the hierarchy
     * again.
     */
    public static class AssetsViewHolder extends RecyclerView.ViewHolder {
        public AssetsViewHolder(View v) {
            super(v);
            this.container =  v.findViewById(R.id.item_container);
            this.iconView =  v.findViewById(R.id.icon);
            this.nameView =  v.findViewById(R.id.name);
            this.fullNameView = v.findViewById(R.id.full_name);
            this.switchView =  v.findViewById(R.id.switch_btn);
            this.divider = v.findViewById(R.id.divider);
        }
        public final Switch switchView;

        public final TextView nameView;

        public final TextView fullNameView;

        public final View divider;

        public final ImageView iconView;
        public final RelativeLayout container;
    }
}
