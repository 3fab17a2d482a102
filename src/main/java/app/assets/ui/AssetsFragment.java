/*
 * Shows the current wallet's asset list from locally stored records and reloads it when one of
 * three broadcasts arrives. initData registers an AssetsReceiver, first unregistering any earlier
 * registration; initViews sets up the list and runs the first load; onDestroyView cancels a
 * pending reload and unregisters. The receiver debounces bursts using lastUpdateTime and the
 * shared pendingLoad Runnable, posted on the RecyclerView. Each loadAssets builds a fresh
 * AssetsAdapter and gives every row the parent WalletFragment's eye view and the application-wide
 * eye flag. Tapping a row opens AssetsDetailsActivity with the entity and the wallet as extras.
 */
package app.assets.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.adapter.AssetsAdapter;
import app.core.AppConfig;
import app.helper.StringHelper;
import app.ui.adapter.OnChildClickListener;
import app.ui.base.BaseFragment;

import java.util.List;
import java.util.Objects;

public class AssetsFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public WalletInfo walletInfo;

    /**
     * 眼睛图标
     */
    public ImageView eyeImage;

    /**
     * Created lazily in initData and reused on later registrations, so the same instance can
     * always be unregistered.
     */
    public AssetsReceiver receiver;

    /**
     * Checked by both initData and onDestroyView, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    /**
     * Written at the start of each loadAssets and read by the receiver.
     */
    public long lastUpdateTime; // 上次更新时间戳(用于防抖)

    /**
     * A single instance, so removeCallbacks can cancel exactly the reload that was posted.
     */
    public final Runnable pendingLoad = this::loadAssets;


    /**
     * 资产列表的监听
     */
    public final OnChildClickListener itemClickListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View v, int position, Object object) {
            // The adapter must pass an AssetsDetailsItemEntity as the object, or this cast throws
            // ClassCastException.
            AssetsDetailsItemEntity assetsDetailsItemEntity = (AssetsDetailsItemEntity) object;
            LogUtils.i(StringHelper.newBuilder("点击的资产信息 - ").append(assetsDetailsItemEntity.toString()).toString());
            LogUtils.logError("点击资产列表监听 = " + System.currentTimeMillis());
            LogUtils.log("点击跳转资产详情界面对象精度是 = " + assetsDetailsItemEntity.getDecimals());
            Intent intent = new Intent(AssetsFragment.this.getActivity(), AssetsDetailsActivity.class);
            // The receiving activity has to read these same extra keys.
            intent.putExtra("_assetsDetails", assetsDetailsItemEntity);
            intent.putExtra("_walletInfo", walletInfo);
            getActivity().startActivity(intent);
        }
    };

    @Override
    public void initData() {
        if (receiver == null) {
            receiver = new AssetsReceiver();
        }
        // Unregistering first means repeated initData calls still leave only one registration.
        if (receiverRegistered) {
            requireActivity().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sysanor.GET_CHANGE_EYE");
        intentFilter.addAction("com.sysanor.WALLET_LOAD_PAGE");
        intentFilter.addAction("com.sysanor.WALLET_CHANGE");
        // Only senders holding the AppConfig.PACKAGE_ID permission reach the receiver, and the
        // Handler makes onReceive run on the looper of the thread that called initData.
        requireActivity().registerReceiver(receiver, intentFilter, AppConfig.PACKAGE_ID,
                new Handler());
        receiverRegistered = true;
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // Cancels a queued reload so it does not fire after the view is gone.
            recyclerView.removeCallbacks(pendingLoad);
        }
        if (receiverRegistered) {
            requireActivity().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        recyclerView = findView(R.id.recycler_asset_list);
        recyclerView.setItemViewCacheSize(200);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The first load happens here, without waiting for a broadcast.
        loadAssets();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_fragment_asset;
    }

    /**
     * 资产列表广播接收者
     */
    public class AssetsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These are the same three actions as in the filter.
            if (Objects.equals(intent.getAction(), "com.sysanor.GET_CHANGE_EYE")
                    || Objects.equals(intent.getAction(), "com.sysanor.WALLET_LOAD_PAGE")
                    || Objects.equals(intent.getAction(), "com.sysanor.WALLET_CHANGE")) {

                long current = System.currentTimeMillis();
                // Debounce. lastUpdateTime is set by every loadAssets call, so a broadcast within
                // 300 ms of the last load runs when they are over. Example: load at 1000, broadcast
                // at 1250 reloads at 1300.
                recyclerView.removeCallbacks(pendingLoad);
                if (current - lastUpdateTime < 300) {
                    recyclerView.postDelayed(pendingLoad, 300 - (current - lastUpdateTime));
                    return;
                }

                // Reached only when at least 300 ms have passed since the last load.
                LogUtils.log("AssetsFragment 收到界面需要更新的广播");
                loadAssets();
            }
        }
    }

    /**
     * 加载资产列表（仅本地数据，不请求接口）
     */
    public void loadAssets() {
        // Set before the null check, so a load that finds no wallet still restarts the debounce
        // window.
        lastUpdateTime = System.currentTimeMillis(); // 记录本次更新时间戳
        walletInfo = WalletApplication.currentWalletInfo;
        // With no current wallet, the previous adapter stays in place.
        if (walletInfo == null) return;

        LogUtils.log(StringHelper.newBuilder("AssetsFragment setData 执行 = ")
                .append(walletInfo.toString()).toString());

        if (eyeImage == null) {
            // Requires the parent fragment to be a WalletFragment. The eye view is fetched once and then
            // reused.
            eyeImage = ((WalletFragment) getParentFragment()).eyeImage;
        }

        // Stored records are kept per wallet under this key.
        String key = CommonUtils.getWalletKey(walletInfo);
        List<AssetsDetailsItemEntity> assetsDetailsItemEntityList =
                PersonalAssetsRecordSharedPreferences.getInstance(WalletApplication.instance).getAssetsList(key);
        LogUtils.log(StringHelper.newBuilder("-- AssetsFragment assetsDetailsItemEntityList 长度等于 = ").append(assetsDetailsItemEntityList.size()).toString());
        // Each load replaces the adapter, so row state from the previous adapter is discarded.
        AssetsAdapter assetsListAdapter = new AssetsAdapter(getActivity(), assetsDetailsItemEntityList, walletInfo);
        assetsListAdapter.onChildClickListener = itemClickListener;
        boolean lastEye = WalletApplication.instance.eyeOpen;
        assetsListAdapter.eyeImage = eyeImage;
        // Every position starts with the app-wide flag. For example, three assets with eyeOpen
        // false map positions 0, 1 and 2 to false.
        for (int i = 0; i < assetsListAdapter.dataList.size(); i++) {
            assetsListAdapter.eyeStates.put(i, lastEye);
        }
        recyclerView.setAdapter(assetsListAdapter);
    }

    @Override
    public void onHandleMessage(Message msg) {

    }
}
