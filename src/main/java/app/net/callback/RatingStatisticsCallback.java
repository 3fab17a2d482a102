/*
 * Volley callback for a DApp's rating statistics; on status 1 it converts the parsed bean and
 * passes it to the page host's listener under tag 3, alongside detail (1) and articles (2).
 */
package app.net.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.RatingStatisticsEntity;
import com.sysanor.tjwallet.restful.bean.DappRatingStatisticsBean;
import com.sysanor.tjwallet.restful.bean.ResponseBean;
import com.sysanor.tjwallet.utils.HttpVolley;

public class RatingStatisticsCallback implements HttpVolley.VolleyCallBack {

    public final DappPageHost host;

    public RatingStatisticsCallback(DappPageHost host) {
        this.host = host;
    }

    @Override
    public void onFail(VolleyError volleyError) {

    }

    @Override
    public void onSuccess(String s) {
        ResponseBean<DappRatingStatisticsBean> responseBean = JSON.parseObject(s, new TypeReference<ResponseBean<DappRatingStatisticsBean>>() {
        });
        int status = responseBean.getStatus();
        if (status == 1) {
            DappRatingStatisticsBean bean = responseBean.getResult();
            // Expects a non-null result when status is 1; transfer is called without a check.
            RatingStatisticsEntity result = bean.transfer();
            host.listener.onSuccess(result, 3);
        }
    }
}
