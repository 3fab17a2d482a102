// Stands in for the app's own back office: config switches, apk version, system messages, the dapp/ad service, UKey status, reports, user login and the BSC JSON-RPC node.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import stub.server.Ledger.Chain;
import stub.server.Ledger.Message;
import stub.server.WalletServer.Reply;
import stub.server.WalletServer.Req;

/** Paths of the back office that are not per chain, and the BSC node's JSON-RPC at "/". */
final class AppService implements WalletServer.Service {

    private final Ledger ledger;
    private final EvmService bsc;

    AppService(Ledger ledger) {
        this.ledger = ledger;
        this.bsc = new EvmService(ledger);
    }

    @Override
    public Reply handle(Req req) throws Exception {
        String p = req.path;
        if (p.equals("/") || p.isEmpty()) {
            // Only a single JSON-RPC object is answered; a batch, which JSON-RPC 2.0 nodes accept
            // as a JSON array, gets null here.
            return req.body.trim().startsWith("{") ? rpc(JSON.parseObject(req.body)) : null;
        }
        if (p.startsWith("/v2/config/")) {
            String v = ledger.config.get(p.substring("/v2/config/".length()));
            return v == null ? Reply.notFound("no config") : Reply.text(v);
        }
        if (p.startsWith("/v2/apkversion/check")) {
            JSONObject apk = ledger.apks.get(Integer.parseInt(req.q("flag", "2")));
            return apk == null ? Reply.notFound("no apk") : Reply.json(apk);
        }
        if (p.startsWith("/v2/system-message")) {
            return messages(req);
        }
        if (p.equals("/dappapi/wit")) {
            return ads(req);
        }
        if (p.startsWith("/v2/ukey/status")) {
            String status = ledger.ukeys.get(req.q("sn", ""));
            return status == null ? Reply.status(400, "{\"code\":400,\"msg\":\"unknown serial number\"}") : Reply.text(status);
        }
        if (p.equals("/v2/ukey/") || p.equals("/v2/ukey") || p.equals("/v2/ukey/setting")) {
            return ukeySetting(req, p.endsWith("setting"));
        }
        if (p.startsWith("/v2/ent/ukey/")) {
            return ukeyGroup(req, p.substring("/v2/ent/ukey/".length()));
        }
        if (p.startsWith("/v2/data/") || p.startsWith("/v2/wallet/op/log") || p.equals("/v2/ukey/opLog")) {
            return report(req);
        }
        if (p.startsWith("/v2/chain/")) {
            String url = ledger.explorers.get(p.substring("/v2/chain/".length()));
            if (url == null) {
                return Reply.notFound("no explorer");
            }
            JSONObject o = new JSONObject();
            o.put("browserUrl", url);
            return Reply.json(o);
        }
        if (p.startsWith("/v2/qa/") || p.startsWith("/v2/article/")) {
            String page = ledger.pages.get(p.substring(p.indexOf('/', 4) + 1));
            return page == null ? Reply.notFound("no page") : new Reply(200, page, "text/html; charset=utf-8");
        }
        if (p.equals("/user/verify_sign")) {
            boolean signed = !req.q("address", "").isEmpty() && !req.q("sign", "").isEmpty();
            JSONObject o = new JSONObject(true);
            o.put("code", signed ? 200 : 400);
            o.put("msg", signed ? "authorized" : "address and sign are required");
            o.put("data", report(req).body);
            return Reply.json(o);
        }
        if (p.equals("/user/deny")) {
            return report(req);
        }
        if (p.equals("/api/gridcloud/device/binding")) {
            return bindE1(req);
        }
        return null;
    }

    private Reply messages(Req req) {
        boolean english = "en".equals(req.q("language"));
        int page = Integer.parseInt(req.q("page", "0"));
        int size = Integer.parseInt(req.q("size", "20"));
        List<Message> list = new ArrayList<>();
        synchronized (ledger) {
            for (Message m : ledger.messages) {
                if (m.english == english) {
                    list.add(0, m);
                }
            }
        }
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
            Message m = list.get(i);
            JSONObject o = new JSONObject(true);
            o.put("id", m.id);
            o.put("title", m.title);
            o.put("content", m.content);
            o.put("createdAt", m.createdAt);
            content.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("content", content);
        o.put("totalElements", list.size());
        return Reply.json(o);
    }

    /** The content service: ads and notices of a position and language, newest first, under "Result". */
    private Reply ads(Req req) {
        JSONArray result = new JSONArray();
        synchronized (ledger) {
            for (JSONObject ad : ledger.ads) {
                boolean position = !ad.containsKey("position") || ad.getString("position").equals(req.q("position", ""));
                boolean lang = !ad.containsKey("lang") || ad.getString("lang").equals(req.q("lang", ""));
                if (position && lang) {
                    result.add(0, ad);
                }
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("Code", 0);
        o.put("Result", result);
        return Reply.json(o);
    }

    /**
     * Activation ("/v2/ukey/") marks a key activated with its UUID; the setting path cancels it
     * for the same serial number and UUID only.
     */
    private Reply ukeySetting(Req req, boolean setting) {
        String sn = req.q("sn", req.q("serialNumber", ""));
        if (sn.isEmpty()) {
            return Reply.status(400, "{\"code\":400,\"msg\":\"sn is required\"}");
        }
        synchronized (ledger) {
            if (setting && !req.q("uuid", "").equals(ledger.ukeyUuids.get(sn))) {
                return Reply.status(401, "{\"code\":401,\"msg\":\"uuid or sn incorrect\"}");
            }
            ledger.ukeyUuids.put(sn, req.q("uuid", ""));
            ledger.ukeys.put(sn, setting ? "0" : "1");
        }
        return report(req);
    }

    private Reply ukeyGroup(Req req, String op) {
        synchronized (ledger) {
            if (op.startsWith("new")) {
                String uuid = java.util.UUID.randomUUID().toString();
                ledger.ukeyGroups.put(uuid, new ArrayList<>());
                return Reply.text(uuid);
            }
            List<String> group = ledger.ukeyGroups.get(req.q("groupUUID", ""));
            if (group == null) {
                return Reply.status(400, "{\"code\":400,\"msg\":\"unknown group\"}");
            }
            if (op.startsWith("bind")) {
                // The app sends the group's serial numbers joined with commas.
                for (String sn : req.q("snCodes", "").split(",")) {
                    if (!sn.isEmpty() && !group.contains(sn)) {
                        group.add(sn);
                    }
                }
                ledger.ukeyGroupBoundAt.put(req.q("groupUUID"), System.currentTimeMillis() / 1000);
                return groupReply(req.q("groupUUID"));
            }
            // Validation: a key bound to the group is answered with code 0, any other with -1003.
            if (!group.contains(req.q("snCode", ""))) {
                return Reply.status(400, "{\"code\":-1003,\"msg\":\"key not bound to the group\"}");
            }
            return groupReply(req.q("groupUUID"));
        }
    }

    private Reply groupReply(String groupUUID) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", "ok");
        o.put("timestamp", ledger.ukeyGroupBoundAt.get(groupUUID));
        return Reply.json(o);
    }

    /** Stores what the app reports and answers its sequence number. */
    private Reply report(Req req) {
        JSONObject r = new JSONObject(true);
        r.put("path", req.path);
        r.putAll(req.query);
        r.putAll(req.form);
        synchronized (ledger) {
            ledger.reports.add(r);
            return Reply.text(ledger.reports.size());
        }
    }

    /** E1 box binding: a known device serial binds once. */
    private Reply bindE1(Req req) {
        String sn = req.q("deviceSN", "");
        JSONObject o = new JSONObject(true);
        synchronized (ledger) {
            String status = ledger.config.get("E1:" + sn);
            boolean ok = "unbound".equals(status) && !req.q("encryptedData", "").isEmpty();
            if (ok) {
                ledger.config.put("E1:" + sn, "bound");
            }
            o.put("state", ok);
            o.put("msg", ok ? "bound" : status == null ? "unknown device" : "device already bound");
        }
        report(req);
        return Reply.json(o);
    }

    /** The BSC node's JSON-RPC methods the dapp browser calls, answered from the ledger's BSC accounts. */
    private Reply rpc(JSONObject call) {
        JSONArray params = call.getJSONArray("params");
        JSONObject out = new JSONObject(true);
        out.put("jsonrpc", "2.0");
        out.put("id", call.get("id"));
        Chain c = Chain.BSC;
        switch (call.getString("method")) {
            case "eth_chainId":
                out.put("result", "0x" + Long.toHexString(c.chainId));
                break;
            case "eth_getTransactionCount":
                // The block argument after the address, such as "latest" or "pending", is ignored
                // here, while a real node answers for the block that is asked for.
                out.put("result", "0x" + Long.toHexString(ledger.nonce(c, params.getString(0))));
                break;
            // As with the nonce, the block argument is ignored; the balance comes from the
            // ledger's current state whichever block is named.
            case "eth_getBalance":
                out.put("result", "0x" + ledger.balance(c, params.getString(0), "").toString(16));
                break;
            case "eth_gasPrice":
                out.put("result", "0x" + ledger.fee(c, "gasPrice", BigInteger.TEN.pow(9).multiply(BigInteger.valueOf(5))).toString(16));
                break;
            case "eth_maxPriorityFeePerGas":
                out.put("result", "0x" + ledger.fee(c, "maxPriorityFee", BigInteger.TEN.pow(9)).toString(16));
                break;
            // Gas is one of two fixed amounts, chosen by whether the call carries data to a token
            // the ledger knows, not an estimate from executing the call as a node gives.
            case "eth_estimateGas": {
                JSONObject tx = params.getJSONObject(0);
                String data = tx.getString("data") == null ? tx.getString("input") : tx.getString("data");
                boolean token = data != null && data.length() > 2 && ledger.token(c, tx.getString("to")) != null;
                out.put("result", "0x" + Long.toHexString(token ? EvmService.TOKEN_GAS : EvmService.COIN_GAS));
                break;
            }
            case "eth_sendRawTransaction": {
                Reply r = bsc.broadcast(c, params.getString(0));
                if (r.status == 200) {
                    out.put("result", r.body);
                } else {
                    out.put("error", JSON.parseObject(r.body));
                }
                break;
            }
            default:
                JSONObject err = new JSONObject(true);
                err.put("code", -32601);
                err.put("message", "the method " + call.getString("method") + " does not exist");
                out.put("error", err);
        }
        return Reply.json(out);
    }
}
