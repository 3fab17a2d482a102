/*
 * Handles the reply to an NFT metadata request for one grid cell. On success it copies the image,
 * name and description from the JSON into the entity, then asks the adapter to load the image for
 * that holder and position. A network failure or a parse error leads to the same load, using
 * whatever the entity already holds.
 */
package app.ui.list;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.utils.HttpVolley;

public class NftInfoCallback implements HttpVolley.VolleyCallBack {
    public final NftGridAdapter adapter;
    public final NftInfoEntity nftInfo;
    public final NftGridAdapter.ViewHolder holder;
    public final int position;

    @Override
    public void onFail(VolleyError error) {
        adapter.loadImage(holder, nftInfo, position);
    }

    @Override
    public void onSuccess(String responseString) {
        try {
            JSONObject responseJson = JSON.parseObject(responseString);
            nftInfo.setImageUrl(responseJson.getString("image"));
            nftInfo.setName(responseJson.getString("name"));
            nftInfo.setDesc(responseJson.getString("description"));
            // getString returns null for a missing key, so any absent field overwrites the
            // entity's earlier value with null.
            adapter.loadImage(holder, nftInfo, position);
        } catch (Exception e) {
            e.printStackTrace();
            adapter.loadImage(holder, nftInfo, position);
        }
    }

    public NftInfoCallback(NftGridAdapter adapter, NftInfoEntity nftInfo, NftGridAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.nftInfo = nftInfo;
        this.holder = holder;
        this.position = position;
    }
}
