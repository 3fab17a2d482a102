/*
 * Volley callback for the DApp keyword search; it parses the paged JSON reply, converts each bean
 * with transfer, and reports through the listener of the handler that issued the request, always
 * with tag 3.
 */
package app.dapp.list;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.restful.bean.TopicDappBean;
import com.sysanor.tjwallet.restful.bean.PagerResponseBean;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DappListCallback implements HttpVolley.VolleyCallBack {

    /**
     * Gives access to the issuing handler's listener, the only channel this callback reports
     * through.
     */
    public final DappActionHandler host;

    public DappListCallback(DappActionHandler host) {
        this.host = host;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        LogUtils.e(volleyError.getMessage());
        // Transport failures report code -1, so listeners can tell them from server-side
        // rejections, which report 0.
        host.listener.onError(-1, volleyError.getMessage(), 3);
    }

    @Override
    public void onSuccess(String s) {
        LogUtils.e(s);
        PagerResponseBean<TopicDappBean> responseBean = JSON.parseObject(s, new TypeReference<PagerResponseBean<TopicDappBean>>() {
        });
        int status = responseBean.getStatus();
        // Status 1 is the only success value; any other status goes to onError with the server's
        // message.
        if (status == 1) {
            // Stays null when the page holds no data, so an empty search reaches the listener as
            // onSuccess(null, 3), not as an empty list.
            List<Object> entities = null;
            List<TopicDappBean> dapps = responseBean.getResult().getData();
            if (dapps != null && dapps.size() > 0) {
                entities = new ArrayList<>();
                for (TopicDappBean bean : dapps) {
                    Object entity = bean.transfer();
                    entities.add(entity);
                }
                host.listener.onSuccess(entities, 3);
            } else {
                host.listener.onSuccess(entities, 3);
            }
        } else {
            host.listener.onError(0, responseBean.getErrMsg(), 3);
        }
    }
}
