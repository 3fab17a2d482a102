// Stands in for the DApp service's store paths: DApp details, their articles and ratings, the search and the hot topic.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stub.server.WalletServer.Reply;
import stub.server.WalletServer.Req;

/**
 * Answers from the ledger's DApps under the service's envelope {"Status":1,"Result":..}, paged lists
 * as {"current_page","data","last_page","per_page","total"}; an unknown DApp is Status 0 with ErrMsg.
 */
final class DappService implements WalletServer.Service {

    private final Ledger ledger;

    DappService(Ledger ledger) {
        this.ledger = ledger;
    }

    @Override
    public Reply handle(Req req) {
        switch (req.path) {
            case "/dappapi/dapp/detail": {
                JSONObject dapp = dapp(req.q("mid", ""));
                if (dapp == null) {
                    return envelope(0, null, "no dapp " + req.q("mid"));
                }
                JSONObject detail = new JSONObject(true);
                detail.putAll(dapp);
                detail.remove("articles");
                detail.remove("ratings");
                return envelope(1, detail, "");
            }
            case "/dappapi/article/list": {
                JSONObject dapp = dapp(req.q("mid", ""));
                return dapp == null ? envelope(0, null, "no dapp " + req.q("mid"))
                        : envelope(1, page(list(dapp.getJSONArray("articles")), req), "");
            }
            case "/dappapi/rating/statistics": {
                JSONObject dapp = dapp(req.q("mid", ""));
                if (dapp == null) {
                    return envelope(0, null, "no dapp " + req.q("mid"));
                }
                JSONArray ratings = dapp.getJSONArray("ratings") == null ? new JSONArray() : dapp.getJSONArray("ratings");
                double sum = 0;
                for (int i = 0; i < ratings.size(); i++) {
                    sum += ratings.getDoubleValue(i);
                }
                JSONObject stats = new JSONObject(true);
                stats.put("game_id", dapp.getIntValue("game_id"));
                stats.put("score", ratings.isEmpty() ? 0 : sum / ratings.size());
                stats.put("count", ratings.size());
                return envelope(1, stats, "");
            }
            case "/dappapi/dapp/search": {
                String keyword = req.q("keyword", "").toLowerCase();
                List<Object> found = new ArrayList<>();
                for (JSONObject d : dapps()) {
                    if (!keyword.isEmpty() && (d.getString("game_name") + "\n" + d.getString("game_name_en")).toLowerCase().contains(keyword)) {
                        found.add(d);
                    }
                }
                return envelope(1, page(found, req), "");
            }
            case "/dappapi/topic/hot": {
                JSONObject topic = new JSONObject(true);
                topic.put("id", 1);
                topic.put("name", "热门");
                topic.put("name_en", "Hot");
                topic.put("games", dapps());
                JSONArray topics = new JSONArray();
                topics.add(topic);
                return envelope(1, topics, "");
            }
            default:
                return null;
        }
    }

    private List<JSONObject> dapps() {
        synchronized (ledger) {
            return new ArrayList<>(ledger.dapps);
        }
    }

    private JSONObject dapp(String mid) {
        for (JSONObject d : dapps()) {
            if (String.valueOf(d.getIntValue("game_id")).equals(mid)) {
                return d;
            }
        }
        return null;
    }

    private static List<Object> list(JSONArray array) {
        return array == null ? new ArrayList<>() : new ArrayList<>(array);
    }

    /** The page "page" (from 0) of "size" items. */
    private static JSONObject page(List<Object> items, Req req) {
        int page = Integer.parseInt(req.q("page", "0"));
        int size = Integer.parseInt(req.q("size", "10"));
        JSONObject o = new JSONObject(true);
        o.put("current_page", page);
        o.put("data", items.subList(Math.min(items.size(), page * size), Math.min(items.size(), (page + 1) * size)));
        o.put("last_page", Math.max(0, (items.size() - 1) / size));
        o.put("per_page", size);
        o.put("total", items.size());
        return o;
    }

    private static Reply envelope(int status, Object result, String errMsg) {
        JSONObject o = new JSONObject(true);
        o.put("Status", status);
        o.put("ErrMsg", errMsg);
        o.put("Result", result);
        return Reply.json(o);
    }
}
