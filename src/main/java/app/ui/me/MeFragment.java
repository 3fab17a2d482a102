/*
 * Screen that lists six entries opening wallet, address book, help, settings, about and asset
 * pages, and flags a newer app version with a red dot. onCreate builds a hidden loadingView. Then
 * BaseFragment.onCreateView calls initViews, which wires the rows to onClick and starts a version
 * request through UpdatePresenter. The response comes back through the ResultListener methods, and
 * only onSuccess acts on it. onFailure and onError leave the dot as the layout set it.
 */
package app.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.me.aboutus.AboutUsActivity;
import com.sysanor.tjwallet.activity.me.addressbook.AddressBookActivity;
import com.sysanor.tjwallet.activity.me.assetOverview.AssetOverviewActivity;
import com.sysanor.tjwallet.activity.me.managewallet.WalletManagerActivity;
import com.sysanor.tjwallet.activity.me.settings.SettingActivity;
import com.sysanor.tjwallet.activity.me.supports.HelpCenterActivity;
import com.sysanor.tjwallet.entity.UpdateEntity;
import com.sysanor.tjwallet.utils.CommonUtils;

import java.util.HashMap;

import app.ui.TitleBar;
import app.ui.base.BaseFragment;
import wallet.request.ResultListener;

public class MeFragment extends BaseFragment implements View.OnClickListener, ResultListener {

    public TitleBar loadingView;
    public View updateRedDot;

    @Override
    public void onHandleMessage(Message msg) {
    }

    @Override
    public void initViews() {
        ViewGroup mView = findView(R.id.layout_me_fragment);
        CommonUtils.stopKeyboard(getActivity(), mView);
        RelativeLayout rl_wallet_manager = findView(R.id.rl_wallet_manager);
        RelativeLayout rl_address_book = findView(R.id.rl_address_book);
        RelativeLayout rl_help_center = findView(R.id.rl_help_center);
        RelativeLayout rl_setting = findView(R.id.rl_setting);
        RelativeLayout rl_aboutus = findView(R.id.rl_aboutus);
        RelativeLayout rl_asset_overview = findView(R.id.rl_asset_overview);
        // updateRedDot must be assigned before the request below starts, because onSuccess writes
        // to it.
        updateRedDot=findView(R.id.version_red);
        rl_wallet_manager.setOnClickListener(this);
        rl_address_book.setOnClickListener(this);
        rl_help_center.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        rl_asset_overview.setOnClickListener(this);
        // The presenter is created only once, but the request is sent again each time initViews
        // runs, for example when the view is recreated. The empty params map is not used by
        // UpdatePresenter.
        if(presenter==null) presenter = new UpdatePresenter(getActivity(),this);
        HashMap<String,String> params=new HashMap<>();
        presenter.execute(params);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_me_fragment;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        Intent intent;
        Class<?> targetClass = null;
        // One click handler serves all six rows, choosing the target by the clicked view's id.
        switch (v.getId()) {
            case R.id.rl_wallet_manager:
                targetClass = WalletManagerActivity.class;
                break;
            case R.id.rl_address_book:
                // The address book and settings rows build their own Intent on the application
                // instance. The address book intent carries the extra "_address_book_mark" set to
                // 0, which navigateTo could not add.
                intent = new Intent(WalletApplication.instance, AddressBookActivity.class);
                intent.putExtra("_address_book_mark", 0);
                startActivity(intent);
                return;
            case R.id.rl_help_center:
                targetClass = HelpCenterActivity.class;
                break;
            case R.id.rl_setting:
                intent = new Intent(WalletApplication.instance, SettingActivity.class);
                startActivity(intent);
                return;
            case R.id.rl_aboutus:
                targetClass = AboutUsActivity.class;
                break;
            case R.id.rl_asset_overview:
                targetClass = AssetOverviewActivity.class;
                break;
            // Returning here for unknown ids keeps a null class from reaching navigateTo.
            default:
                return;
        }
        navigateTo(targetClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The bar is built with the host activity as its context and hidden. It is not added to
        // any layout in this class.
        loadingView = new TitleBar(getActivity());
        loadingView.setVisibility(View.GONE);

    }
    @Override
    public void onFailure(Object data, int requestCode) {
    }

    @Override
    public void onSuccess(Object data, int requestCode) {
        // The cast relies on UpdatePresenter passing an UpdateEntity. requestCode is not checked
        // because the presenter always reports 0.
        UpdateEntity updateEntity=(UpdateEntity)data;
        // For example, an installed version code of 12 against a server code of 13 shows the dot,
        // while 13 against 13 hides it.
        long appVersionCode = CommonUtils.getAppVersionCode(getActivity());
        // Show the red dot when a newer version is available
        updateRedDot.setVisibility(appVersionCode<updateEntity.getVersionCode()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onError(int statusCode, String message, int requestCode) {

    }
}
