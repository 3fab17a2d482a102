// Stands in for the chains and back-office data behind the app's HTTP services: the state the server stand-in answers from.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts and balances per chain and token, prices, nonces, UTXOs, transactions, config
 * switches, messages and ads. Starts empty: a test or a run seeds it. Amounts are kept in each
 * chain's smallest unit; the seeding methods take whole units.
 */
public class Ledger {

    /** A chain the app calls: its path name, coin symbol and decimals. */
    public enum Chain {
        ETH("eth", "ETH", 18, 1L),
        BSC("bsc", "BNB", 18, 56L),
        MATIC("matic", "MATIC", 18, 137L),
        ETHW("ethw", "ETHW", 18, 10001L),
        BTC("btc", "BTC", 8, 0L),
        DOGE("doge", "DOGE", 8, 0L),
        FIL("fil", "FIL", 18, 0L),
        TRX("trx", "TRX", 6, 0L);

        public final String path;
        public final String symbol;
        public final int decimals;
        public final long chainId;

        Chain(String path, String symbol, int decimals, long chainId) {
            this.path = path;
            this.symbol = symbol;
            this.decimals = decimals;
            this.chainId = chainId;
        }

        public boolean evm() {
            return chainId != 0;
        }

        public static Chain byPath(String path) {
            for (Chain c : values()) {
                if (c.path.equalsIgnoreCase(path)) {
                    return c;
                }
            }
            return null;
        }
    }

    /** A token contract (ERC-20/BEP-20/TRC-20) or TRC-10 asset id. */
    public static class Token {
        public Chain chain;
        public String contract;
        public String symbol;
        public String name;
        public int decimals;
        public String icon = "";
    }

    /** One transfer, as the record paths list it. Amounts in smallest units. */
    public static class Tx {
        public Chain chain;
        public String hash;
        public String from;
        public String to;
        /** "" for the chain's coin, else the token contract or TRC-10 asset id. */
        public String contract = "";
        public BigInteger value = BigInteger.ZERO;
        public long nonce;
        public BigInteger gasPrice = BigInteger.ZERO;
        public long gasLimit;
        public long gasUsed;
        public BigInteger fee = BigInteger.ZERO;
        public long timestamp;
        public long block;
        public String blockHash = "";
        public boolean success = true;
        public String input = "0x";
        public String raw = "";
        /** UTXO chains: inputs and outputs as (address, value, script hex). */
        public final List<Utxo> inputs = new ArrayList<>();
        public final List<Utxo> outputs = new ArrayList<>();
        /** Filecoin; EVM chains: the max fee and priority fee per gas (both the gas price on a legacy transaction). */
        public BigInteger gasFeeCap = BigInteger.ZERO;
        public BigInteger gasPremium = BigInteger.ZERO;
    }

    /** An unspent output (BTC, DOGE). */
    public static class Utxo {
        public String txHash;
        public int index;
        public long value;
        public String address;
        public String script;
        public long height;
    }

    /** A system message of the information list. */
    public static class Message {
        public int id;
        public String title;
        public String content;
        public long createdAt;
        public boolean english;
    }

    private final Map<String, BigInteger> balances = new HashMap<>();
    private final Map<String, Long> nonces = new HashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    private final Map<String, BigDecimal> prices = new HashMap<>();
    private final Map<String, BigInteger> fees = new HashMap<>();
    private final Map<Chain, long[]> heights = new HashMap<>();
    private final Map<String, Utxo> utxos = new LinkedHashMap<>();
    public final List<Tx> txs = new ArrayList<>();
    /** EVM chains whose sent transactions wait in the pool, as before a block, until mine(chain); a test holds a chain to see a send waiting. */
    public final Set<Chain> held = EnumSet.noneOf(Chain.class);
    /** Sent transactions of the held chains, not mined yet. */
    public final List<Tx> pool = new ArrayList<>();
    /** NFTs, their holders and transfers (ETH, MATIC). */
    public final NftLedger nfts = new NftLedger();
    public final Map<String, String> config = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    /** Home ads / notices of the content service, newest last. */
    public final List<JSONObject> ads = new ArrayList<>();
    /**
     * DApps of the DApp service, in the hot topic's order: the fields of its answers (game_id,
     * game_name, game_name_en, subtitle, subtitle_en, intro, intro_en, icon_url, www...), with their
     * "articles" (id, title, thumbnail, created_at) and "ratings" (the users' scores).
     */
    public final List<JSONObject> dapps = new ArrayList<>();
    /** The apk published per update channel (flag 1 = test, 2 = release). */
    public final Map<Integer, JSONObject> apks = new HashMap<>();
    /** UKey activation status per serial number ("0" = not activated, "1" = activated). */
    public final Map<String, String> ukeys = new HashMap<>();
    /** The UUID each serial number was activated with. */
    public final Map<String, String> ukeyUuids = new HashMap<>();
    /** Enterprise key groups: group UUID to bound serial numbers. */
    public final Map<String, List<String>> ukeyGroups = new LinkedHashMap<>();
    /** When each enterprise key group was bound (seconds). */
    public final Map<String, Long> ukeyGroupBoundAt = new HashMap<>();
    /** Data the app reports (page views, devices, addresses, logs, login signatures...). */
    public final List<JSONObject> reports = new ArrayList<>();
    /** Articles and Q&A pages by path name. */
    public final Map<String, String> pages = new HashMap<>();
    /** Explorer URL templates by chain name of the chain/{type} path. */
    public final Map<String, String> explorers = new HashMap<>();

    // ---- keys ----

    public static String addr(Chain chain, String address) {
        if (address == null) {
            return "";
        }
        // The app keeps EVM addresses without the 0x prefix and queries with them as kept.
        return chain.evm() ? address.toLowerCase().replaceFirst("^0x", "") : address;
    }

    private static String key(Chain chain, String address, String contract) {
        return chain + "|" + addr(chain, address) + "|" + addr(chain, contract == null ? "" : contract);
    }

    // ---- seeding (whole units) ----

    /** Sets an account's coin balance, e.g. credit(ETH, "0xab..", "1.5"). */
    public synchronized Ledger credit(Chain chain, String address, String amount) {
        setBalance(chain, address, "", units(amount, chain.decimals));
        return this;
    }

    /** Sets an account's token balance; the token must be registered. */
    public synchronized Ledger creditToken(Chain chain, String address, String contract, String amount) {
        Token t = token(chain, contract);
        if (t == null) {
            throw new IllegalArgumentException("unknown token " + contract);
        }
        setBalance(chain, address, contract, units(amount, t.decimals));
        return this;
    }

    public synchronized Ledger token(Chain chain, String contract, String symbol, int decimals) {
        Token t = new Token();
        t.chain = chain;
        t.contract = contract;
        t.symbol = symbol;
        t.name = symbol;
        t.decimals = decimals;
        tokens.put(chain + "|" + addr(chain, contract), t);
        return this;
    }

    /** A price of a coin ("" contract) or token, per currency: 0 = CNY, 1 = USD (the currencyType the app sends). */
    public synchronized Ledger price(Chain chain, String contract, int currency, String price) {
        prices.put(key(chain, "", contract) + "|" + currency, new BigDecimal(price));
        return this;
    }

    /** Fee parameters in smallest units: gasPrice, baseFee, maxPriorityFee, highPriorityFee (EVM, wei); gasPremium, gasFeeCap, baseFee (FIL). */
    public synchronized Ledger setFee(Chain chain, String name, BigInteger value) {
        fees.put(chain + "|" + name, value);
        return this;
    }

    public synchronized Ledger nonce(Chain chain, String address, long nonce) {
        nonces.put(chain + "|" + addr(chain, address), nonce);
        return this;
    }

    /** Adds an unspent output (BTC/DOGE) and credits its value. */
    public synchronized Ledger utxo(Utxo u) {
        utxos.put(u.txHash + ":" + u.index, u);
        return this;
    }

    public synchronized Ledger message(int id, String title, String content, long createdAt, boolean english) {
        Message m = new Message();
        m.id = id;
        m.title = title;
        m.content = content;
        m.createdAt = createdAt;
        m.english = english;
        messages.add(m);
        return this;
    }

    /**
     * Seeds from JSON (the start command's seed file): {"config":{..}, "accounts":[{"chain":"eth",
     * "address":"..","amount":"1.5","contract":".."}], "tokens":[{"chain","contract","symbol","decimals"}],
     * "prices":[{"chain","contract","currency","price"}], "fees":[{"chain","name","value"}], "dapps":[..]}.
     */
    public synchronized void seed(JSONObject seed) {
        JSONObject cfg = seed.getJSONObject("config");
        if (cfg != null) {
            for (String k : cfg.keySet()) {
                config.put(k, cfg.getString(k));
            }
        }
        for (JSONObject t : list(seed, "tokens")) {
            token(Chain.byPath(t.getString("chain")), t.getString("contract"), t.getString("symbol"), t.getIntValue("decimals"));
        }
        for (JSONObject a : list(seed, "accounts")) {
            Chain c = Chain.byPath(a.getString("chain"));
            String contract = a.getString("contract");
            if (contract == null || contract.isEmpty()) {
                credit(c, a.getString("address"), a.getString("amount"));
            } else {
                creditToken(c, a.getString("address"), contract, a.getString("amount"));
            }
        }
        for (JSONObject p : list(seed, "prices")) {
            price(Chain.byPath(p.getString("chain")), p.getString("contract") == null ? "" : p.getString("contract"),
                    p.getIntValue("currency"), p.getString("price"));
        }
        for (JSONObject f : list(seed, "fees")) {
            setFee(Chain.byPath(f.getString("chain")), f.getString("name"), new BigInteger(f.getString("value")));
        }
        dapps.addAll(list(seed, "dapps"));
    }

    private static List<JSONObject> list(JSONObject o, String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.getJSONArray(name);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    // ---- reading ----

    public synchronized BigInteger balance(Chain chain, String address, String contract) {
        if (chain == Chain.BTC || chain == Chain.DOGE) {
            long sum = 0;
            for (Utxo u : utxos.values()) {
                if (u.address.equals(address)) {
                    sum += u.value;
                }
            }
            return BigInteger.valueOf(sum);
        }
        BigInteger b = balances.get(key(chain, address, contract));
        return b == null ? BigInteger.ZERO : b;
    }

    public synchronized void setBalance(Chain chain, String address, String contract, BigInteger value) {
        balances.put(key(chain, address, contract), value);
    }

    public synchronized long nonce(Chain chain, String address) {
        Long n = nonces.get(chain + "|" + addr(chain, address));
        return n == null ? 0 : n;
    }

    public synchronized Token token(Chain chain, String contract) {
        return contract == null ? null : tokens.get(chain + "|" + addr(chain, contract));
    }

    public synchronized List<Token> tokens(Chain chain) {
        List<Token> out = new ArrayList<>();
        for (Token t : tokens.values()) {
            if (t.chain == chain) {
                out.add(t);
            }
        }
        return out;
    }

    /** The price, or null when none is seeded. */
    public synchronized BigDecimal price(Chain chain, String contract, int currency) {
        return prices.get(key(chain, "", contract == null ? "" : contract) + "|" + currency);
    }

    public synchronized BigInteger fee(Chain chain, String name, BigInteger def) {
        BigInteger v = fees.get(chain + "|" + name);
        return v == null ? def : v;
    }

    public synchronized List<Utxo> utxos(String address) {
        List<Utxo> out = new ArrayList<>();
        for (Utxo u : utxos.values()) {
            if (u.address.equals(address)) {
                out.add(u);
            }
        }
        return out;
    }

    public synchronized Utxo utxo(String txHash, int index) {
        return utxos.get(txHash + ":" + index);
    }

    public synchronized Tx tx(String hash) {
        for (Tx t : txs) {
            if (t.hash.equalsIgnoreCase(hash)) {
                return t;
            }
        }
        return null;
    }

    /** Transfers of a chain touching an address (coin: contract ""; null = any), newest first. */
    public synchronized List<Tx> history(Chain chain, String address, String contract) {
        List<Tx> out = new ArrayList<>();
        String a = addr(chain, address);
        for (Tx t : txs) {
            if (t.chain != chain || (contract != null && !addr(chain, t.contract).equals(addr(chain, contract)))) {
                continue;
            }
            boolean mine = a.equals(addr(chain, t.from)) || a.equals(addr(chain, t.to));
            for (Utxo u : t.inputs) {
                mine |= a.equals(u.address);
            }
            for (Utxo u : t.outputs) {
                mine |= a.equals(u.address);
            }
            if (mine) {
                out.add(0, t);
            }
        }
        return out;
    }

    public synchronized long height(Chain chain) {
        return heights.computeIfAbsent(chain, c -> new long[]{1000}) [0];
    }

    // ---- applying ----

    /** Puts a checked transfer into a new block: moves amounts, bumps the nonce, removes spent outputs. */
    public synchronized void apply(Tx tx) {
        long[] h = heights.computeIfAbsent(tx.chain, c -> new long[]{1000});
        tx.block = ++h[0];
        tx.timestamp = System.currentTimeMillis() / 1000L;
        tx.blockHash = Codec.hex(Codec.sha256((tx.chain + ":" + tx.block + ":" + tx.hash).getBytes()));
        if (tx.chain == Chain.BTC || tx.chain == Chain.DOGE) {
            for (Utxo in : tx.inputs) {
                utxos.remove(in.txHash + ":" + in.index);
            }
            for (Utxo out : tx.outputs) {
                out.height = tx.block;
                if (out.address != null) {
                    utxos.put(out.txHash + ":" + out.index, out);
                }
            }
        } else {
            BigInteger coin = balance(tx.chain, tx.from, "");
            setBalance(tx.chain, tx.from, "", coin.subtract(tx.fee));
            if (tx.success) {
                String c = tx.contract;
                setBalance(tx.chain, tx.from, c, balance(tx.chain, tx.from, c).subtract(tx.value));
                setBalance(tx.chain, tx.to, c, balance(tx.chain, tx.to, c).add(tx.value));
            }
            if (tx.chain.evm() || tx.chain == Chain.FIL) {
                nonces.put(tx.chain + "|" + addr(tx.chain, tx.from), tx.nonce + 1);
            }
        }
        txs.add(tx);
    }

    /** The waiting transaction of the sender with the nonce, or null. */
    public synchronized Tx pooled(Chain chain, String from, long nonce) {
        for (Tx t : pool) {
            if (t.chain == chain && t.nonce == nonce && addr(chain, t.from).equals(addr(chain, from))) {
                return t;
            }
        }
        return null;
    }

    /** Keeps a sent transaction waiting in the pool, in place of the one it replaces (or null). */
    public synchronized void hold(Tx tx, Tx replaced) {
        pool.remove(replaced);
        pool.add(tx);
    }

    /** Puts the chain's waiting transactions into blocks, in nonce order. */
    public synchronized void mine(Chain chain) {
        List<Tx> waiting = new ArrayList<>();
        for (Tx t : pool) {
            if (t.chain == chain) {
                waiting.add(t);
            }
        }
        pool.removeAll(waiting);
        waiting.sort((a, b) -> Long.compare(a.nonce, b.nonce));
        for (Tx t : waiting) {
            apply(t);
        }
    }

    // ---- units ----

    public static BigInteger units(String amount, int decimals) {
        return new BigDecimal(amount).movePointRight(decimals).toBigIntegerExact();
    }

    public static String whole(BigInteger units, int decimals) {
        BigDecimal d = new BigDecimal(units).movePointLeft(decimals).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }
}
