// Stands in for the NFT contracts (ERC-721 / ERC-1155) and their transfer logs behind the app's NFT paths.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Ledger.Chain;

/**
 * NFTs per chain, contract and token id: standard, metadata JSON and holdings (one owner for
 * ERC-721, amounts for ERC-1155), and every transfer, minting included. Starts empty.
 */
public class NftLedger {

    /** One token: standard "ERC-721" or "ERC-1155", its metadata JSON and who holds how many. */
    public static class Nft {
        public Chain chain;
        public String contract;
        public String tokenId;
        public String standard;
        public String metadata;
        /** Holder address as given → amount held. */
        public final Map<String, Long> holders = new LinkedHashMap<>();

        public boolean erc721() {
            return "ERC-721".equals(standard);
        }

        public long held(String address) {
            for (Map.Entry<String, Long> e : holders.entrySet()) {
                if (e.getKey().equalsIgnoreCase(address)) {
                    return e.getValue();
                }
            }
            return 0;
        }
    }

    /** One transfer of a token; from is the zero address for a mint. */
    public static class Transfer {
        public Nft nft;
        public String from;
        public String to;
        public long amount;
        public String hash;
        public long block;
        public String blockHash;
        /** Seconds. */
        public long time;
        public BigDecimal fee = BigDecimal.ZERO;
    }

    public static final String ZERO = "0x0000000000000000000000000000000000000000";

    private final Map<String, Nft> nfts = new LinkedHashMap<>();
    public final List<Transfer> transfers = new ArrayList<>();

    private static String key(Chain chain, String contract, String tokenId) {
        return chain + "|" + contract.toLowerCase() + "|" + tokenId.toLowerCase();
    }

    public synchronized Nft nft(Chain chain, String contract, String tokenId) {
        return contract == null || tokenId == null ? null : nfts.get(key(chain, contract, tokenId));
    }

    /** Creates a token and gives it to owner, e.g. mint(ETH, "0xc0..", "7", "ERC-721", owner, 1, "{\"name\":..}"). */
    public synchronized Transfer mint(Chain chain, String contract, String tokenId, String standard, String owner,
                                      long amount, String metadata) {
        Nft n = nft(chain, contract, tokenId);
        if (n == null) {
            n = new Nft();
            n.chain = chain;
            n.contract = contract;
            n.tokenId = tokenId;
            n.standard = standard;
            n.metadata = metadata;
            nfts.put(key(chain, contract, tokenId), n);
        }
        return move(n, ZERO, owner, amount);
    }

    /** Moves amount of a token from one holder to another and logs it; refuses more than held. */
    public synchronized Transfer transfer(Chain chain, String contract, String tokenId, String from, String to, long amount) {
        Nft n = nft(chain, contract, tokenId);
        if (n == null || n.held(from) < amount || amount <= 0) {
            throw new IllegalArgumentException("not held: " + contract + "#" + tokenId + " by " + from);
        }
        return move(n, from, to, amount);
    }

    private Transfer move(Nft n, String from, String to, long amount) {
        if (!ZERO.equals(from)) {
            for (Map.Entry<String, Long> e : n.holders.entrySet()) {
                if (e.getKey().equalsIgnoreCase(from)) {
                    e.setValue(e.getValue() - amount);
                }
            }
            n.holders.values().removeIf(v -> v <= 0);
        }
        if (n.erc721()) {
            n.holders.clear();
            n.holders.put(to, 1L);
        } else {
            String k = to;
            for (String h : n.holders.keySet()) {
                if (h.equalsIgnoreCase(to)) {
                    k = h;
                }
            }
            n.holders.merge(k, amount, Long::sum);
        }
        Transfer t = new Transfer();
        t.nft = n;
        t.from = from;
        t.to = to;
        t.amount = n.erc721() ? 1 : amount;
        t.block = 1000 + transfers.size();
        t.time = 1700000000L + 60L * transfers.size();
        t.hash = org.web3j.crypto.Hash.sha3String(n.chain + n.contract + n.tokenId + from + to + t.block);
        t.blockHash = org.web3j.crypto.Hash.sha3String("block" + n.chain + t.block);
        transfers.add(t);
        return t;
    }

    /** The tokens an address holds on a chain, in minting order. */
    public synchronized List<Nft> owned(Chain chain, String owner) {
        List<Nft> out = new ArrayList<>();
        for (Nft n : nfts.values()) {
            if (n.chain == chain && n.held(owner) > 0) {
                out.add(n);
            }
        }
        return out;
    }

    /** Transfers touching an address on a chain, newest first; direction "from", "to" or null for both. */
    public synchronized List<Transfer> history(Chain chain, String address, String direction) {
        List<Transfer> out = new ArrayList<>();
        for (Transfer t : transfers) {
            boolean sent = Ledger.addr(chain, t.from).equals(Ledger.addr(chain, address));
            boolean received = Ledger.addr(chain, t.to).equals(Ledger.addr(chain, address));
            if (t.nft.chain != chain || !(sent || received)
                    || "from".equals(direction) && !sent || "to".equals(direction) && !received) {
                continue;
            }
            out.add(0, t);
        }
        return out;
    }

    /** The display part of a token's metadata, as the NFT list service gives it, or null without metadata. */
    static JSONObject info(Nft n) {
        if (n.metadata == null) {
            return null;
        }
        JSONObject meta = JSON.parseObject(n.metadata);
        JSONObject info = new JSONObject(true);
        info.put("name", meta.getString("name"));
        info.put("imageUrl", meta.getString("image"));
        info.put("desc", meta.getString("description"));
        return info;
    }
}
