// Stands in for the wallet backend's EVM paths (/v2/{eth,bsc,matic,ethw}/...): balances, prices, fees, records and broadcast.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.transaction.type.Transaction1559;
import org.web3j.crypto.Hash;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

import stub.server.Ledger.Chain;
import stub.server.Ledger.Token;
import stub.server.Ledger.Tx;
import stub.server.WalletServer.Reply;
import stub.server.WalletServer.Req;

/**
 * Paths of {@code /v2/{eth,bsc,matic,ethw}/}: account balances (coin units), token balances,
 * batch balances with prices, prices, gas and fees (wei), nonce, records (smallest units) and the raw
 * transaction broadcast, which decodes the signed transaction with web3j, checks it against the
 * ledger and applies it (or, on a held chain, keeps it waiting in the pool, where a raise of both
 * fees replaces it).
 */
final class EvmService implements WalletServer.Service {

    static final long COIN_GAS = 21000L;
    static final long TOKEN_GAS = 60000L;
    private static final BigInteger GWEI = BigInteger.TEN.pow(9);

    private final Ledger ledger;

    EvmService(Ledger ledger) {
        this.ledger = ledger;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        if (!req.path.startsWith("/v2/")) {
            return null;
        }
        String[] s = req.segments("/v2/");
        if (s.length < 3) {
            return null;
        }
        Chain chain = Chain.byPath(s[0]);
        if (chain == null || !chain.evm()) {
            return null;
        }
        String op = s[1] + "/" + s[2];
        switch (op) {
            case "account/balance":
                return Reply.text(Ledger.whole(ledger.balance(chain, req.q("address"), ""), chain.decimals));
            case "token/balance": {
                Token t = ledger.token(chain, req.q("contractAddress"));
                if (t == null) {
                    return Reply.notFound("unknown token");
                }
                return Reply.text(Ledger.whole(ledger.balance(chain, req.q("address"), t.contract), t.decimals));
            }
            case "account/batchBalance":
                return batchBalance(chain, req);
            case "account/batchErc20Balance":
                return batchErc20Balance(chain, req);
            case "token/price": {
                BigDecimal p = ledger.price(chain, req.q("contractAddress", ""), currency(req));
                return p == null ? Reply.notFound("no price") : Reply.text(p.toPlainString());
            }
            case "token/supportList":
                // The supported list is a bare array; the search pages it under "content".
                return Reply.json(supportTokens(chain, req).getJSONArray("content"));
            case "token/supportToken":
                return Reply.json(supportTokens(chain, req));
            case "proxy/gasPrice":
                return Reply.text(gasPrice(chain));
            case "proxy/transactionCount":
                return Reply.text(ledger.nonce(chain, req.q("address")));
            case "proxy/gasLimit":
                return Reply.text(estimateGas(chain, req.q("to"), req.q("data", "")));
            case "proxy/baseFee":
                return Reply.text(baseFee(chain));
            case "proxy/maxPriorityFee":
                return Reply.text(ledger.fee(chain, "maxPriorityFee", GWEI));
            case "proxy/highPriorityFee":
                return Reply.text(ledger.fee(chain, "highPriorityFee", GWEI.multiply(BigInteger.valueOf(2))));
            case "account/txlist":
                return records(chain, req, "");
            case "account/tokentxlist":
                return records(chain, req, req.q("contractAddress"));
            case "account/relatedTxList":
                return related(chain, req, "");
            case "account/relatedTokenTxList":
                return related(chain, req, req.q("contractAddress"));
            case "transaction/rawTransaction":
                return broadcast(chain, req.q("hexValue"));
            default:
                if (s[1].equals("transaction") && s.length == 3) {
                    Tx tx = ledger.tx(s[2]);
                    return tx == null ? Reply.notFound("no transaction") : Reply.json(record(tx, null));
                }
                if (s[1].equals("token") && s.length == 3) {
                    Token t = ledger.token(chain, s[2]);
                    return t == null ? Reply.notFound("unknown token") : Reply.json(tokenJson(t, req));
                }
                return null;
        }
    }

    static int currency(Req req) {
        return Integer.parseInt(req.q("currencyType", "0"));
    }

    private BigInteger gasPrice(Chain chain) {
        return ledger.fee(chain, "gasPrice", GWEI.multiply(BigInteger.valueOf(5)));
    }

    private BigInteger baseFee(Chain chain) {
        return ledger.fee(chain, "baseFee", GWEI.multiply(BigInteger.valueOf(4)));
    }

    private long estimateGas(Chain chain, String to, String data) {
        return data.isEmpty() || data.equals("0x") || ledger.token(chain, to) == null ? COIN_GAS : TOKEN_GAS;
    }

    private Reply batchBalance(Chain chain, Req req) {
        String address = req.q("address");
        int currency = currency(req);
        JSONObject out = new JSONObject(true);
        out.put(chain.symbol, value(ledger.balance(chain, address, ""), chain.decimals, ledger.price(chain, "", currency)));
        for (String c : req.q("contractAddresses", "").split(",")) {
            Token t = ledger.token(chain, c);
            if (!c.isEmpty() && t != null) {
                out.put(c, value(ledger.balance(chain, address, t.contract), t.decimals, ledger.price(chain, t.contract, currency)));
            }
        }
        return Reply.json(out);
    }

    private static JSONObject value(BigInteger units, int decimals, BigDecimal price) {
        BigDecimal balance = new BigDecimal(units).movePointLeft(decimals);
        BigDecimal unit = price == null ? BigDecimal.ZERO : price;
        JSONObject o = new JSONObject(true);
        o.put("balance", balance.stripTrailingZeros().toPlainString());
        o.put("unitPrice", unit.toPlainString());
        o.put("totalPrice", balance.multiply(unit).setScale(8, RoundingMode.DOWN).stripTrailingZeros().toPlainString());
        return o;
    }

    private Reply batchErc20Balance(Chain chain, Req req) {
        Token t = ledger.token(chain, req.q("contractAddress"));
        if (t == null) {
            return Reply.notFound("unknown token");
        }
        BigInteger sum = BigInteger.ZERO;
        for (String a : req.q("addresses", "").split(",")) {
            if (!a.isEmpty()) {
                sum = sum.add(ledger.balance(chain, a, t.contract));
            }
        }
        JSONObject v = value(sum, t.decimals, ledger.price(chain, t.contract, currency(req)));
        JSONObject o = new JSONObject(true);
        o.put("totalBalance", v.get("balance"));
        o.put("totalPrice", v.get("totalPrice"));
        return Reply.json(o);
    }

    private JSONObject supportTokens(Chain chain, Req req) {
        String symbol = req.q("symbol", "");
        String address = req.q("address", "");
        JSONArray content = new JSONArray();
        for (Token t : ledger.tokens(chain)) {
            if ((symbol.isEmpty() || t.symbol.toUpperCase().contains(symbol.toUpperCase()))
                    && (address.isEmpty() || t.contract.equalsIgnoreCase(address))) {
                content.add(tokenJson(t, req));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("content", content);
        o.put("totalElements", content.size());
        return o;
    }

    private JSONObject tokenJson(Token t, Req req) {
        JSONObject o = new JSONObject(true);
        o.put("contractAddress", t.contract);
        o.put("address", t.contract);
        o.put("symbol", t.symbol);
        o.put("name", t.name);
        o.put("decimals", t.decimals);
        o.put("iconUrl", t.icon);
        BigDecimal p = ledger.price(t.chain, t.contract, currency(req));
        o.put("price", p == null ? "0" : p.toPlainString());
        // The token-by-contract answer's price, as TokenInfoCallback and AssetQueryCallback read it.
        o.put("currentPrice", p == null ? BigDecimal.ZERO : p);
        return o;
    }

    private Reply records(Chain chain, Req req, String contract) {
        String address = req.q("address");
        int page = Integer.parseInt(req.q("pageNo", "0"));
        int size = Integer.parseInt(req.q("pageSize", "50"));
        List<Tx> all = ledger.history(chain, address, contract);
        if (contract == null) {
            // tokentxlist without a contract lists every token transfer of the address.
            all.removeIf(t -> t.contract.isEmpty());
        }
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            out.add(record(all.get(i), address));
        }
        return Reply.json(out);
    }

    /** The statement paths: every transfer between account and relatedAccount, one array. */
    private Reply related(Chain chain, Req req, String contract) {
        String other = Ledger.addr(chain, req.q("relatedAccount"));
        JSONArray out = new JSONArray();
        for (Tx t : ledger.history(chain, req.q("account"), contract)) {
            if (other.equals(Ledger.addr(chain, t.from)) || other.equals(Ledger.addr(chain, t.to))) {
                out.add(record(t, req.q("account")));
            }
        }
        return Reply.json(out);
    }

    /** One record in the backend's form (etherscan-like names, plus timestamp, txFee and state; addresses as the app keeps them). */
    JSONObject record(Tx tx, String address) {
        JSONObject o = new JSONObject(true);
        Token t = tx.contract.isEmpty() ? null : ledger.token(tx.chain, tx.contract);
        o.put("blockNumber", String.valueOf(tx.block));
        o.put("timeStamp", String.valueOf(tx.timestamp));
        o.put("timestamp", tx.timestamp);
        o.put("hash", tx.hash);
        o.put("nonce", String.valueOf(tx.nonce));
        o.put("blockHash", tx.blockHash);
        o.put("transactionIndex", "0");
        o.put("from", Ledger.addr(tx.chain, tx.from));
        o.put("to", Ledger.addr(tx.chain, tx.to));
        o.put("value", tx.value.toString());
        o.put("gas", String.valueOf(tx.gasLimit));
        o.put("gasPrice", tx.gasPrice.toString());
        o.put("isError", tx.success ? "0" : "1");
        o.put("txreceipt_status", tx.success ? "1" : "0");
        o.put("input", tx.input);
        o.put("contractAddress", tx.contract);
        o.put("cumulativeGasUsed", String.valueOf(tx.gasUsed));
        o.put("gasUsed", String.valueOf(tx.gasUsed));
        o.put("confirmations", String.valueOf(ledger.height(tx.chain) - tx.block + 1));
        o.put("tokenDecimal", String.valueOf(t == null ? tx.chain.decimals : t.decimals));
        o.put("tokenSymbol", t == null ? tx.chain.symbol : t.symbol);
        o.put("txFee", Ledger.whole(tx.fee, tx.chain.decimals));
        o.put("state", tx.success ? "1" : "0");
        return o;
    }

    /** Decodes, checks and applies a signed transaction; answers its hash or the node's error. */
    Reply broadcast(Chain chain, String hexValue) {
        if (hexValue == null || hexValue.isEmpty()) {
            return Reply.nodeError(-32602, "missing hexValue");
        }
        RawTransaction raw;
        String from;
        try {
            raw = TransactionDecoder.decode(hexValue);
            if (!(raw instanceof SignedRawTransaction)) {
                return Reply.nodeError(-32000, "transaction is not signed");
            }
            SignedRawTransaction signed = (SignedRawTransaction) raw;
            from = signed.getFrom();
            Long chainId = raw.getTransaction() instanceof Transaction1559
                    ? Long.valueOf(((Transaction1559) raw.getTransaction()).getChainId()) : signed.getChainId();
            if (chainId != null && chainId != chain.chainId) {
                return Reply.nodeError(-32000, "invalid chain id " + chainId);
            }
        } catch (Exception e) {
            return Reply.nodeError(-32000, "rlp: " + e.getMessage());
        }
        Tx tx = new Tx();
        tx.chain = chain;
        tx.hash = "0x" + Codec.hex(Hash.sha3(Codec.unhex(hexValue)));
        tx.raw = hexValue;
        tx.from = from;
        tx.to = raw.getTo();
        tx.nonce = raw.getNonce().longValue();
        tx.gasLimit = raw.getGasLimit().longValue();
        tx.input = raw.getData() == null || raw.getData().isEmpty() ? "0x" : (raw.getData().startsWith("0x") ? raw.getData() : "0x" + raw.getData());
        BigInteger price;
        if (raw.getTransaction() instanceof Transaction1559) {
            Transaction1559 dynamicFeeTx = (Transaction1559) raw.getTransaction();
            price = baseFee(chain).add(dynamicFeeTx.getMaxPriorityFeePerGas()).min(dynamicFeeTx.getMaxFeePerGas());
            if (dynamicFeeTx.getMaxPriorityFeePerGas().compareTo(dynamicFeeTx.getMaxFeePerGas()) > 0) {
                return Reply.nodeError(-32000, "max priority fee per gas higher than max fee per gas");
            }
            if (dynamicFeeTx.getMaxFeePerGas().compareTo(baseFee(chain)) < 0) {
                return Reply.nodeError(-32000, "max fee per gas less than block base fee");
            }
            tx.gasFeeCap = dynamicFeeTx.getMaxFeePerGas();
            tx.gasPremium = dynamicFeeTx.getMaxPriorityFeePerGas();
        } else {
            price = raw.getGasPrice();
            tx.gasFeeCap = price;
            tx.gasPremium = price;
        }
        tx.gasPrice = price;
        long expected = ledger.nonce(chain, from);
        if (tx.nonce < expected) {
            return Reply.nodeError(-32000, "nonce too low");
        }
        // An Ethereum node such as geth queues a transaction whose nonce is ahead and returns its
        // hash. Here it is refused, so only the sender's next nonce is accepted.
        if (tx.nonce > expected) {
            return Reply.nodeError(-32000, "nonce too high");
        }
        Tx waiting = ledger.pooled(chain, from, tx.nonce);
        if (ledger.tx(tx.hash) != null || (waiting != null && waiting.hash.equals(tx.hash))) {
            return Reply.nodeError(-32000, "already known");
        }
        // A waiting transaction is replaced only by one that raises both fees by 10 % or more.
        if (waiting != null && (tx.gasFeeCap.multiply(BigInteger.TEN).compareTo(waiting.gasFeeCap.multiply(BigInteger.valueOf(11))) < 0
                || tx.gasPremium.multiply(BigInteger.TEN).compareTo(waiting.gasPremium.multiply(BigInteger.valueOf(11))) < 0)) {
            return Reply.nodeError(-32000, "replacement transaction underpriced");
        }
        Token token = ledger.token(chain, tx.to);
        byte[] data = Codec.unhex(tx.input);
        boolean tokenTransfer = token != null && data.length == 68 && Codec.hex(data).startsWith("a9059cbb");
        // Gas used is one of two fixed amounts, whereas an Ethereum node measures it by executing
        // the transaction. Only a 68-byte call starting with the ERC-20 transfer selector to a
        // registered token counts as a token transfer. Any other call, such as approve, is handled
        // as a plain coin send: its value moves and its data has no effect.
        tx.gasUsed = tokenTransfer ? TOKEN_GAS : COIN_GAS;
        if (tx.gasLimit < tx.gasUsed) {
            return Reply.nodeError(-32000, "intrinsic gas too low");
        }
        // For a dynamic-fee transaction, geth requires value + gasLimit * maxFeePerGas. This check
        // uses the effective price instead, so it can pass with a smaller balance. For example,
        // with baseFee 4 gwei, priority 1 gwei and maxFee 20 gwei, it costs 5 gwei per gas here
        // rather than 20.
        BigInteger maxCost = raw.getValue().add(price.multiply(BigInteger.valueOf(tx.gasLimit)));
        if (ledger.balance(chain, from, "").compareTo(maxCost) < 0) {
            return Reply.nodeError(-32000, "insufficient funds for gas * price + value");
        }
        tx.fee = price.multiply(BigInteger.valueOf(tx.gasUsed));
        if (tokenTransfer) {
            tx.contract = token.contract;
            tx.to = "0x" + Codec.hex(data).substring(8 + 24, 8 + 64);
            tx.value = new BigInteger(Codec.hex(data).substring(72), 16);
            // A token transfer beyond the holder's balance is mined and reverts, as on chain.
            tx.success = ledger.balance(chain, from, token.contract).compareTo(tx.value) >= 0;
        } else {
            tx.value = raw.getValue();
        }
        if (ledger.held.contains(chain)) {
            ledger.hold(tx, waiting);
        } else {
            ledger.apply(tx);
        }
        return Reply.text(tx.hash);
    }
}
