/*
 * Parses an information-list response with the presenter's Gson, carries per-item read flags over
 * from the stored copy, saves the result and hands it to the presenter's listener with code 7.
 * When WalletApplication.language is empty the Cn stored list is read and written; otherwise the
 * En list is. If nothing is stored yet, every item is marked unread and saved. Otherwise, any item
 * whose id matches a stored item takes that item's read flag, and the merged list is saved only
 * when the response has at least one item. Request failures are forwarded with code 7.
 */
package app.assets.ui;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.InformationListEntity;
import com.sysanor.tjwallet.sharepreferences.InformationListSharedPreferences;
import com.sysanor.tjwallet.utils.HttpVolley;

/**
 * InformationListCallback, 请求消息通信的信息列表的回调.
 */
public class InformationListCallback implements HttpVolley.VolleyCallBack {

    public final AssetsModel presenter;


    /**
     * Ctor.
     *
     * @param presenter 关联的模型
     */
    public InformationListCallback(AssetsModel presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onFail(VolleyError volleyError) {
        // The Volley error goes straight to the listener, without being logged first.
        this.presenter.listener.onFailure(volleyError, 7);
    } //@onFail

    @Override
    public void onSuccess(String result) {
        //将json字符串解析为 Java Object
        InformationListEntity informationListEntity =
            this.presenter.gson.fromJson(result, InformationListEntity.class);
        // Holds the stored copy for the same language as the list being written.
        InformationListEntity storedList;

        if (WalletApplication.language.equals("")) {
            storedList = InformationListSharedPreferences
                .getInstance(this.presenter.context).getInformationListCn();
        } else {
            storedList = InformationListSharedPreferences
                .getInstance(this.presenter.context).getInformationListEn();
        }

        // Null means no list has been stored yet for this language.
        if (storedList == null) {
            // On the first fetch, every item starts unread.
            for (int i = 0; i < informationListEntity.getContent().size(); i++) {
                informationListEntity.getContent().get(i).setReaded(false);
            }
            if (!WalletApplication.language.equals("")) {
                InformationListSharedPreferences
                    .getInstance(this.presenter.context)
                    .addInformationListEn(informationListEntity);
            } else {
                InformationListSharedPreferences.getInstance(this.presenter.context)
                    .addInformationListCn(informationListEntity);
            }
        } else {
            if (WalletApplication.language.equals("")) {
                storedList = InformationListSharedPreferences
                    .getInstance(this.presenter.context).getInformationListCn();
            } else {
                storedList = InformationListSharedPreferences
                    .getInstance(this.presenter.context).getInformationListEn();
            }

            // An empty response leaves the stored list unchanged, but it is still delivered to the
            // listener.
            if (informationListEntity.getContent().size() > 0) {
                // Compares every stored item with every new item, so the cost grows with the
                // product of the two sizes.
                for (int i = 0; i < storedList.getContent().size(); i++) {
                    for (int j = 0; j < informationListEntity.getContent().size(); j++) {
                        // Example: stored ids 1 (read) and 2 (unread), response ids 2 and 3. Item
                        // 2 takes false from storage, item 3 keeps its parsed flag, and id 1 does
                        // not appear in the list passed on.
                        if (informationListEntity.getContent().get(j).getId() == storedList.getContent().get(
                            i).getId()) {
                            informationListEntity.getContent().get(j).setReaded(storedList.getContent().get(
                                i).isReaded());
                        }
                    }
                }
                if (!WalletApplication.language.equals("")) {
                    InformationListSharedPreferences
                        .getInstance(this.presenter.context)
                        .addInformationListEn(informationListEntity);
                } else {
                    InformationListSharedPreferences
                        .getInstance(this.presenter.context)
                        .addInformationListCn(informationListEntity);
                }
            }
        }

        //返回
        this.presenter.listener.onSuccess(informationListEntity, 7);
    } // @onSuccess

} //@class InformationListCallback结束
