/*
 * Volley callback for the hot-topic request; it parses a list of topics, converts them to topic
 * entities, and hands the listener the DApp items of the first topic only, always with tag 2.
 */
package app.dapp.list;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.DappEntity;
import com.sysanor.tjwallet.entity.DappTopicEntity;
import com.sysanor.tjwallet.restful.bean.ResponseBean;
import com.sysanor.tjwallet.restful.bean.TopicBean;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.util.ArrayList;
import java.util.List;

public class TopicListCallback implements HttpVolley.VolleyCallBack {

    public final DappActionHandler host;

    public TopicListCallback(DappActionHandler host) {
        this.host = host;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        String message = volleyError.getMessage();
        // Network failures use code -1; a reply whose status is not 1 uses code 0 at onError
        // below.
        host.listener.onError(-1, message, 2);
    }

    @Override
    public void onSuccess(String s) {
        ResponseBean<List<TopicBean>> responseBean = JSON.parseObject(s, new TypeReference<ResponseBean<List<TopicBean>>>() {
        });
        int status = responseBean.getStatus();
        if (status == 1) {
            // Remains null when the topic list is null or empty, so the listener receives
            // onSuccess(null, 2).
            List<DappEntity> entities = null;
            List<TopicBean> result = responseBean.getResult();
            if (result != null && result.size() > 0) {
                ArrayList<DappTopicEntity> topicEntities = new ArrayList<>();
                for (TopicBean bean : result) {
                    DappTopicEntity entity = bean.transfer();
                    topicEntities.add(entity);
                }
                // Every topic is converted, but only the first one's items are passed on; for
                // three topics, the items of topic one are delivered.
                DappTopicEntity topicEntity = topicEntities.get(0);
                entities = topicEntity.getItems();
            }
            host.listener.onSuccess(entities, 2);
        } else {
            String errMsg = responseBean.getErrMsg();
            host.listener.onError(0, errMsg, 2);
        }
    }
}
