// Stands in for blockcypher (/v1/btc/main/...), dogechain (/api/v1/...) and the wallet backend's /v2/btc and /v2/doge paths.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Context;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.Script;
import org.bitcoinj.script.ScriptBuilder;
import org.bitcoinj.script.ScriptPattern;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import stub.server.Ledger.Chain;
import stub.server.Ledger.Tx;
import stub.server.Ledger.Utxo;
import stub.server.WalletServer.Reply;
import stub.server.WalletServer.Req;

/**
 * BTC and DOGE: balances and unspent outputs come from the ledger's UTXO set, BTC fee rates from its fees; a raw transaction
 * posted as "hex" is parsed with bitcoinj, each input's script is verified against the output it
 * spends, and the spent outputs are replaced by the new ones.
 */
public final class UtxoService implements WalletServer.Service {

    private static final NetworkParameters PARAMS = MainNetParams.get();
    private static final int DOGE_P2PKH = 30;
    private static final int DOGE_P2SH = 22;

    private final Ledger ledger;

    UtxoService(Ledger ledger) {
        this.ledger = ledger;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        String p = req.path;
        if (p.startsWith("/v1/btc/main/")) {
            return blockcypher(req, req.segments("/v1/btc/main/"));
        }
        if (p.startsWith("/api/v1/")) {
            return dogechain(req.segments("/api/v1/"));
        }
        for (Chain c : new Chain[]{Chain.BTC, Chain.DOGE}) {
            String base = "/v2/" + c.path + "/";
            if (p.equals(base + "transaction/rawTransaction")) {
                return broadcast(c, req.q("hex"));
            }
            if (p.equals(base + "token/price")) {
                BigDecimal price = ledger.price(c, "", EvmService.currency(req));
                return price == null ? Reply.notFound("no price") : Reply.text(price.toPlainString());
            }
        }
        return null;
    }

    // ---- seeding ----

    /** Funds an address with one new output of the given whole amount (a coinbase-like transaction). */
    public static Tx fund(Ledger ledger, Chain chain, String address, String amount) {
        Context.propagate(new Context(PARAMS));
        Transaction t = new Transaction(PARAMS);
        t.addInput(new TransactionInput(PARAMS, t, ("fund " + address + " " + ledger.txs.size()).getBytes()));
        t.addOutput(Coin.valueOf(Ledger.units(amount, chain.decimals).longValueExact()), outputScript(chain, address));
        Tx tx = new Tx();
        tx.chain = chain;
        tx.hash = t.getTxId().toString();
        tx.raw = Codec.hex(t.bitcoinSerialize());
        tx.outputs.add(output(chain, tx.hash, 0, t.getOutput(0)));
        ledger.apply(tx);
        return tx;
    }

    static Script outputScript(Chain chain, String address) {
        if (chain == Chain.BTC) {
            return ScriptBuilder.createOutputScript(Address.fromString(PARAMS, address));
        }
        byte[] decoded = Base58.decodeChecked(address);
        byte[] hash = java.util.Arrays.copyOfRange(decoded, 1, decoded.length);
        return (decoded[0] & 0xff) == DOGE_P2SH ? ScriptBuilder.createP2SHOutputScript(hash)
                : ScriptBuilder.createP2PKHOutputScript(hash);
    }

    static String addressOf(Chain chain, Script script) {
        try {
            if (chain == Chain.BTC) {
                return script.getToAddress(PARAMS, true).toString();
            }
            if (ScriptPattern.isP2PKH(script)) {
                return Base58.encodeChecked(DOGE_P2PKH, ScriptPattern.extractHashFromP2PKH(script));
            }
            if (ScriptPattern.isP2SH(script)) {
                return Base58.encodeChecked(DOGE_P2SH, ScriptPattern.extractHashFromP2SH(script));
            }
        } catch (Exception ignore) {
            // Outputs without an address (OP_RETURN...) are kept unowned.
        }
        return null;
    }

    private static Utxo output(Chain chain, String hash, int index, TransactionOutput out) {
        Utxo u = new Utxo();
        u.txHash = hash;
        u.index = index;
        u.value = out.getValue().value;
        u.script = Codec.hex(out.getScriptBytes());
        u.address = addressOf(chain, out.getScriptPubKey());
        return u;
    }

    // ---- broadcast ----

    Reply broadcast(Chain chain, String hex) {
        if (hex == null || hex.isEmpty()) {
            return Reply.nodeError(-22, "TX decode failed");
        }
        Context.propagate(new Context(PARAMS));
        Transaction t;
        try {
            t = new Transaction(PARAMS, Codec.unhex(hex));
        } catch (Exception e) {
            return Reply.nodeError(-22, "TX decode failed: " + e.getMessage());
        }
        Tx tx = new Tx();
        tx.chain = chain;
        tx.hash = t.getTxId().toString();
        tx.raw = hex;
        if (ledger.tx(tx.hash) != null) {
            return Reply.nodeError(-27, "transaction already in block chain");
        }
        long in = 0;
        for (int i = 0; i < t.getInputs().size(); i++) {
            TransactionInput input = t.getInput(i);
            Utxo spent = ledger.utxo(input.getOutpoint().getHash().toString(), (int) input.getOutpoint().getIndex());
            if (spent == null) {
                return Reply.nodeError(-25, "bad-txns-inputs-missingorspent");
            }
            try {
                // Only the input scripts and, below, the amounts are checked. Bitcoin Core also
                // applies further consensus and relay rules, such as lock times, dust limits and
                // standardness, before it accepts a transaction.
                input.getScriptSig().correctlySpends(t, i, input.hasWitness() ? input.getWitness() : null,
                        Coin.valueOf(spent.value), new Script(Codec.unhex(spent.script)), Script.ALL_VERIFY_FLAGS);
            } catch (Exception e) {
                return Reply.nodeError(-26, "mandatory-script-verify-flag-failed (" + e.getMessage() + ")");
            }
            in += spent.value;
            tx.inputs.add(spent);
        }
        long out = 0;
        for (int i = 0; i < t.getOutputs().size(); i++) {
            out += t.getOutput(i).getValue().value;
            tx.outputs.add(output(chain, tx.hash, i, t.getOutput(i)));
        }
        // A transaction whose outputs equal its inputs passes here with a zero fee, while Bitcoin
        // Core by default refuses to relay one that pays below its minimum relay fee.
        if (t.getInputs().isEmpty() || out > in) {
            return Reply.nodeError(-26, "bad-txns-in-belowout");
        }
        tx.fee = java.math.BigInteger.valueOf(in - out);
        tx.from = tx.inputs.get(0).address;
        tx.to = tx.outputs.get(0).address;
        ledger.apply(tx);
        return Reply.text(tx.hash);
    }

    // ---- blockcypher ----

    private Reply blockcypher(Req req, String[] s) {
        if (s.length == 0) {
            // The chain summary: current height and fee rates in satoshis per kilobyte.
            JSONObject o = new JSONObject(true);
            o.put("name", "BTC.main");
            o.put("height", ledger.height(Chain.BTC));
            // The fee rates fall back to fixed values of 40000, 20000 and 10000 satoshis per
            // kilobyte when the ledger holds none, whereas blockcypher reports rates estimated
            // from the live network.
            o.put("high_fee_per_kb", ledger.fee(Chain.BTC, "high_fee_per_kb", java.math.BigInteger.valueOf(40000)));
            o.put("medium_fee_per_kb", ledger.fee(Chain.BTC, "medium_fee_per_kb", java.math.BigInteger.valueOf(20000)));
            o.put("low_fee_per_kb", ledger.fee(Chain.BTC, "low_fee_per_kb", java.math.BigInteger.valueOf(10000)));
            return Reply.json(o);
        }
        if (s.length >= 2 && s[0].equals("addrs")) {
            String address = s[1];
            if (s.length == 3 && s[2].equals("balance")) {
                JSONObject o = new JSONObject(true);
                o.put("address", address);
                o.put("final_balance", ledger.balance(Chain.BTC, address, "").longValue());
                return Reply.json(o);
            }
            if (s.length == 3 && s[2].equals("full")) {
                int page = Integer.parseInt(req.q("pageNo", "0"));
                int size = Integer.parseInt(req.q("pageSize", "50"));
                JSONArray txs = new JSONArray();
                List<Tx> all = ledger.history(Chain.BTC, address, null);
                // Transactions that spend no ledger outputs, such as those made by fund, are left
                // out of the history here, whereas blockcypher lists an address's coinbase
                // receipts too.
                all.removeIf(t -> t.inputs.isEmpty());
                for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
                    txs.add(btcTx(all.get(i)));
                }
                JSONObject o = new JSONObject(true);
                o.put("address", address);
                o.put("txs", txs);
                return Reply.json(o);
            }
            JSONArray refs = new JSONArray();
            for (Utxo u : ledger.utxos(address)) {
                JSONObject r = new JSONObject(true);
                r.put("tx_hash", u.txHash);
                r.put("tx_output_n", u.index);
                r.put("value", u.value);
                r.put("block_height", u.height);
                r.put("confirmations", ledger.height(Chain.BTC) - u.height + 1);
                refs.add(r);
            }
            JSONObject o = new JSONObject(true);
            o.put("address", address);
            o.put("final_balance", ledger.balance(Chain.BTC, address, "").longValue());
            o.put("txrefs", refs);
            return Reply.json(o);
        }
        if (s.length == 2 && s[0].equals("txs")) {
            Tx tx = ledger.tx(s[1]);
            return tx == null || tx.chain != Chain.BTC ? Reply.notFound("no transaction") : Reply.json(btcTx(tx));
        }
        return null;
    }

    private JSONObject btcTx(Tx tx) {
        JSONObject o = new JSONObject(true);
        o.put("hash", tx.hash);
        o.put("block_height", tx.block);
        o.put("confirmations", ledger.height(Chain.BTC) - tx.block + 1);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        o.put("confirmed", iso.format(new Date(tx.timestamp * 1000L)));
        o.put("fees", tx.fee.longValue());
        JSONArray inputs = new JSONArray();
        for (Utxo u : tx.inputs) {
            JSONObject i = new JSONObject(true);
            i.put("prev_hash", u.txHash);
            i.put("output_index", u.index);
            i.put("output_value", u.value);
            i.put("addresses", addresses(u));
            inputs.add(i);
        }
        JSONArray outputs = new JSONArray();
        for (Utxo u : tx.outputs) {
            JSONObject i = new JSONObject(true);
            i.put("value", u.value);
            i.put("script", u.script);
            i.put("addresses", addresses(u));
            outputs.add(i);
        }
        o.put("inputs", inputs);
        o.put("outputs", outputs);
        return o;
    }

    private static JSONArray addresses(Utxo u) {
        JSONArray a = new JSONArray();
        if (u.address != null) {
            a.add(u.address);
        }
        return a;
    }

    // ---- dogechain (amounts in DOGE, unspent values in satoshi) ----

    private Reply dogechain(String[] s) {
        JSONObject o = new JSONObject(true);
        o.put("success", 1);
        if (s.length >= 3 && s[0].equals("address")) {
            String address = s[2];
            switch (s[1]) {
                case "balance":
                    o.put("balance", Ledger.whole(ledger.balance(Chain.DOGE, address, ""), 8));
                    return Reply.json(o);
                case "unspent": {
                    int page = s.length > 3 ? Integer.parseInt(s[3]) : 1;
                    List<Utxo> all = ledger.utxos(address);
                    JSONArray outs = new JSONArray();
                    for (int i = (page - 1) * 10; i >= 0 && i < Math.min(all.size(), page * 10); i++) {
                        Utxo u = all.get(i);
                        JSONObject j = new JSONObject(true);
                        j.put("tx_hash", u.txHash);
                        j.put("tx_output_n", u.index);
                        j.put("script", u.script);
                        j.put("address", u.address);
                        j.put("value", String.valueOf(u.value));
                        j.put("confirmations", ledger.height(Chain.DOGE) - u.height + 1);
                        outs.add(j);
                    }
                    o.put("unspent_outputs", outs);
                    return Reply.json(o);
                }
                case "transactions": {
                    JSONArray list = new JSONArray();
                    for (Tx tx : ledger.history(Chain.DOGE, address, null)) {
                        long delta = 0;
                        for (Utxo u : tx.outputs) {
                            delta += address.equals(u.address) ? u.value : 0;
                        }
                        for (Utxo u : tx.inputs) {
                            delta -= address.equals(u.address) ? u.value : 0;
                        }
                        JSONObject j = new JSONObject(true);
                        j.put("hash", tx.hash);
                        j.put("value", Ledger.whole(java.math.BigInteger.valueOf(delta), 8));
                        j.put("time", tx.timestamp);
                        j.put("block", tx.block);
                        list.add(j);
                    }
                    o.put("transactions", list);
                    return Reply.json(o);
                }
                default:
                    return null;
            }
        }
        if (s.length == 2 && s[0].equals("transaction")) {
            Tx tx = ledger.tx(s[1]);
            if (tx == null || tx.chain != Chain.DOGE) {
                o.put("success", 0);
                o.put("error", "Transaction not found");
                return Reply.status(404, o);
            }
            JSONObject t = new JSONObject(true);
            t.put("hash", tx.hash);
            t.put("block_hash", tx.blockHash);
            t.put("confirmations", ledger.height(Chain.DOGE) - tx.block + 1);
            t.put("fee", Ledger.whole(tx.fee, 8));
            t.put("inputs_n", tx.inputs.size());
            t.put("outputs_n", tx.outputs.size());
            JSONArray ins = new JSONArray();
            for (Utxo u : tx.inputs) {
                JSONObject j = new JSONObject(true);
                j.put("address", u.address);
                j.put("value", Ledger.whole(java.math.BigInteger.valueOf(u.value), 8));
                ins.add(j);
            }
            JSONArray outs = new JSONArray();
            for (Utxo u : tx.outputs) {
                JSONObject j = new JSONObject(true);
                j.put("address", u.address);
                j.put("value", Ledger.whole(java.math.BigInteger.valueOf(u.value), 8));
                j.put("script", u.script);
                outs.add(j);
            }
            t.put("inputs", ins);
            t.put("outputs", outs);
            o.put("transaction", t);
            return Reply.json(o);
        }
        if (s.length == 2 && s[0].equals("block")) {
            synchronized (ledger) {
                for (Tx tx : ledger.txs) {
                    if (tx.chain == Chain.DOGE && tx.blockHash.equals(s[1])) {
                        JSONObject b = new JSONObject(true);
                        b.put("hash", tx.blockHash);
                        b.put("height", tx.block);
                        b.put("time", tx.timestamp);
                        o.put("block", b);
                        return Reply.json(o);
                    }
                }
            }
            o.put("success", 0);
            o.put("error", "Block not found");
            return Reply.status(404, o);
        }
        return null;
    }
}
