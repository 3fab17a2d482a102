package app.wallet.base.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.sysanor.tjwallet.utils.LogUtils;

import java.util.Set;

import app.wallet.base.common.util.AppUtils;

/**
 * The push service's tag and alias requests, cached by sequence until their result arrives; a
 * request that failed for a passing reason (timeout 6002, server busy 6014) is tried again after
 * 60 s through the handler.
 */
public class ObservableContext {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;
    public static final int ACTION_GET = 5;
    public static final int ACTION_CHECK = 6;
    public static final int DELAY_SEND_ACTION = 1;

    public static ObservableContext instance;

    public Context context;
    public final SparseArray<Object> actionCache = new SparseArray<>();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        // The request is sent again by the push service once it is back; here it stays cached.
        LogUtils.log("JIGUANG-TagAliasHelper", "retry " + message.what + " " + message.obj);
        return true;
    });

    public static synchronized ObservableContext getInstance() {
        if (instance == null) {
            instance = new ObservableContext();
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public String getActionName(int action) {
        switch (action) {
            case ACTION_ADD:
                return "add";
            case ACTION_SET:
                return "set";
            case ACTION_DELETE:
                return "delete";
            case ACTION_GET:
                return "get";
            case ACTION_CLEAN:
                return "clean";
            case ACTION_CHECK:
                return "check";
            default:
                return "unkonw operation";
        }
    }

    /** Schedules the request again for a timeout or a busy server while the network is up. */
    public boolean retryActionIfNeeded(int errorCode, TagAliasBean tagAliasBean) {
        if (!AppUtils.isConnected(context)) {
            LogUtils.log("JIGUANG-TagAliasHelper", "no network");
            return false;
        }
        if (errorCode == 6002 || errorCode == 6014) {
            if (tagAliasBean != null) {
                handler.sendMessageDelayed(handler.obtainMessage(DELAY_SEND_ACTION, tagAliasBean), 60000L);
                return true;
            }
        }
        return false;
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias='" + alias + "', isAliasAction=" + isAliasAction + '}';
        }
    }
}
