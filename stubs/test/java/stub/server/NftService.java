// Stands in for the NFT paths: the backend's /v2/{eth,matic}/token/erc* and the NFT service's /api/nft/list and /api/nft/tx/list.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import stub.server.Ledger.Chain;
import stub.server.NftLedger.Nft;
import stub.server.NftLedger.Transfer;
import stub.server.WalletServer.Reply;
import stub.server.WalletServer.Req;

/**
 * Answers from {@link Ledger#nfts}: an ERC-721 token's owner (plain text), an ERC-1155 balance
 * (plain decimal), a token's metadata JSON, and the owned-token and transfer lists
 * ({code, msg, data:{ETHEREUM|MATIC:[...]}}, paged by pageNum from 0 and pageSize).
 */
final class NftService implements WalletServer.Service {

    private final Ledger ledger;

    NftService(Ledger ledger) {
        this.ledger = ledger;
    }

    @Override
    public Reply handle(Req req) {
        String path = req.path.replaceAll("/+", "/");
        if (path.equals("/api/nft/list") || path.equals("/api/nft/tx/list")) {
            String chainName = req.q("chainName", "");
            Chain chain = "ETHEREUM".equals(chainName) ? Chain.ETH : "MATIC".equals(chainName) ? Chain.MATIC : null;
            String owner = req.q("ownerAddress");
            if (chain == null || owner == null || owner.isEmpty()) {
                return list(400, "chainName and ownerAddress are required", null, null);
            }
            int page = Integer.parseInt(req.q("pageNum", "0"));
            int size = Integer.parseInt(req.q("pageSize", "20"));
            JSONArray items = new JSONArray();
            if (path.equals("/api/nft/list")) {
                for (Nft n : page(ledger.nfts.owned(chain, owner), page, size)) {
                    JSONObject o = token(n);
                    o.put("amount", n.held(owner));
                    items.add(o);
                }
            } else {
                for (Transfer t : page(ledger.nfts.history(chain, owner, req.q("transferType")), page, size)) {
                    JSONObject o = token(t.nft);
                    o.put("chainName", chainName);
                    o.put("tokenFrom", t.from);
                    o.put("tokenTo", t.to);
                    o.put("tokenValue", String.valueOf(t.amount));
                    o.put("txHash", t.hash);
                    o.put("blockHash", t.blockHash);
                    o.put("blockNumber", t.block);
                    o.put("blockTime", t.time);
                    o.put("txFee", t.fee);
                    items.add(o);
                }
            }
            return list(200, "success", chainName, items);
        }
        if (!path.startsWith("/v2/")) {
            return null;
        }
        String[] s = path.substring(4).split("/");
        Chain chain = s.length == 3 ? Chain.byPath(s[0]) : null;
        if (chain != Chain.ETH && chain != Chain.MATIC || !"token".equals(s[1]) || !s[2].startsWith("erc")) {
            return null;
        }
        Nft n = ledger.nfts.nft(chain, req.q("contractAddress"), req.q("tokenId"));
        switch (s[2]) {
            case "erc721Owner":
                return n == null || !n.erc721() ? Reply.nodeError(-32000, "execution reverted: invalid token ID")
                        : Reply.text(n.holders.keySet().iterator().next());
            case "erc1155balance":
                return n != null && n.erc721() ? Reply.nodeError(-32000, "execution reverted")
                        : Reply.text(n == null ? 0 : n.held(req.q("address", "")));
            case "erc721Meta":
            case "erc1155Meta":
                if (n == null || n.erc721() != s[2].equals("erc721Meta") || n.metadata == null) {
                    return Reply.nodeError(-32000, "execution reverted: no metadata");
                }
                return new Reply(200, n.metadata, "application/json; charset=utf-8");
            default:
                return null;
        }
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, page) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JSONObject token(Nft n) {
        JSONObject o = new JSONObject(true);
        o.put("contractAddress", n.contract);
        o.put("tokenId", n.tokenId);
        o.put("contractType", n.standard);
        JSONObject info = NftLedger.info(n);
        if (info != null) {
            o.put("info", info);
        } else {
            o.put("metaDataUrl", "");
        }
        return o;
    }

    private static Reply list(int code, String msg, String chainName, JSONArray items) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        if (items != null) {
            JSONObject data = new JSONObject(true);
            data.put(chainName, items);
            o.put("data", data);
        }
        return Reply.json(o);
    }
}
