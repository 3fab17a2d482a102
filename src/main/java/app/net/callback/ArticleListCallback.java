/*
 * Volley callback for the related-articles request of a DApp page; it logs and parses the paged
 * JSON reply and passes the converted articles to the page host's listener under tag 2.
 */
package app.net.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.restful.bean.ArticleBean;
import com.sysanor.tjwallet.restful.bean.PagerResponseBean;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListCallback implements HttpVolley.VolleyCallBack {

    public final DappPageHost host;

    public ArticleListCallback(DappPageHost host) {
        this.host = host;
    }

    @Override
    public void onFail(VolleyError volleyError) {

    }

    @Override
    public void onSuccess(String s) {
        // Logs the whole raw JSON reply before parsing.
        LogUtils.log("获取到的相关动态json=" + s);
        PagerResponseBean<ArticleBean> responseBean = JSON.parseObject(s, new TypeReference<PagerResponseBean<ArticleBean>>() {
        });
        int status = responseBean.getStatus();
        if (status == 1) {
            List<ArticleBean> data = responseBean.getResult().getData();
            // The listener is called only when status is 1 and the page holds at least one
            // article; otherwise this method returns without reporting.
            if (data != null && data.size() > 0) {
                ArrayList<Object> entities = new ArrayList<>();
                for (ArticleBean datum : data) {
                    entities.add(datum.transfer());
                }
                host.listener.onSuccess(entities,2);
            }
        }
    }
}
