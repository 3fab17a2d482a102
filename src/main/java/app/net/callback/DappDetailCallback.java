/*
 * Volley callback for the DApp detail request; on status 1 it converts the parsed detail bean with
 * transfer and delivers it to the page host's listener under tag 1.
 */
package app.net.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.DappDetailEntity;
import com.sysanor.tjwallet.restful.bean.DappDetailBean;
import com.sysanor.tjwallet.restful.bean.ResponseBean;
import com.sysanor.tjwallet.utils.HttpVolley;

public class DappDetailCallback implements HttpVolley.VolleyCallBack {

    public final DappPageHost host;

    public DappDetailCallback(DappPageHost host) {
        this.host = host;
    }

    @Override
    public void onFail(VolleyError volleyError) {

    }

    @Override
    public void onSuccess(String s) {
        ResponseBean<DappDetailBean> responseBean = JSON.parseObject(s, new TypeReference<ResponseBean<DappDetailBean>>() {
        });
        int status = responseBean.getStatus();
        if (status == 1) {
            // Assumes a result object is present whenever status is 1, since transfer is called on
            // it directly.
            DappDetailEntity result = responseBean.getResult().transfer();
            host.listener.onSuccess(result, 1);
        }
    }
}
