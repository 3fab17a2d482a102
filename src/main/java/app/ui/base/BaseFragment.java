/*
 * Base for the app's fragments, fixing the order in which a fragment's view is built. onCreateView
 * records the host activity's class name, inflates the layout from getLayoutId, creates a
 * MessageHandler once, and then calls initViews followed by initData. Messages sent to handler
 * come back through onHandleMessage. Subclasses share the presenter field, and the rootView
 * inflated here is what findView searches.
 */
package app.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.utils.CommonUtils;

import androidx.fragment.app.Fragment;

import wallet.dialog.ConfirmDialog;
import wallet.request.BaseRequestTask;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public Handler handler;
    public BaseRequestTask presenter;
    public String localClassName;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void onHandleMessage(Message msg);

    /**
     * Returns null until onCreateView has set rootView. The unchecked cast means a wrong view type
     * fails only where the result is assigned.
     */
    public <T extends View> T findView(int id) {
        if (rootView == null)
            return null;
        return (T)rootView.findViewById(id);
    }

    public void showToastRes(int res) {
        // getActivity and getResources need an attached fragment, while showToast below uses the
        // application instance and does not.
        Toast.makeText(getActivity(), getResources().getString(res), Toast.LENGTH_SHORT).show();
    }

    public void showToast(String str) {
        Toast.makeText(WalletApplication.instance, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // getActivity is expected to be non-null here because the fragment is attached while its
        // view is created.
        localClassName=getActivity().getLocalClassName();
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The handler is kept when the view is recreated, so messages already queued still reach
        // this fragment.
        if (handler == null) {
            handler = new MessageHandler(this);
        }
        // initViews runs first so that initData can use views it has found.
        initViews();
        initData();
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.dialog_show_exit_title),
                getResources().getString(R.string.cancel_btn_str), getResources().getString(R.string.app_show_exit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.restartApp(BaseFragment.this.getActivity());
            }
        });
        new ConfirmDialog(getActivity(), dialogEntity);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void navigateTo(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }
}
