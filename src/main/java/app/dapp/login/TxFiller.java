/*
 * Fills missing fields of a transaction JSON object by asking the node through RpcClient. Each
 * fill method returns at once with the same object if the field is already set. Otherwise it sends
 * one RPC call, converts the hex reply and writes the field back as a 0x-prefixed hex string. The
 * object is changed in place and the same instance is returned, so chained fills all act on one
 * object.
 */
package app.dapp.login;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static java.util.concurrent.CompletableFuture.completedFuture;

public class TxFiller {


    public final RpcClient rpcClient;

    public TxFiller(RpcClient rpcClient) {
        this.rpcClient = rpcClient;
    }

    /**
     * Thin wrappers that only reorder the arguments for fillFees and fillNonce.
     */
    public CompletionStage feeStage(String tx_type, JsonObject object) {

        return fillFees(object, tx_type);
    }

    public CompletionStage nonceStage(final String currentExecutor, JsonObject object) {

        return fillNonce(object, currentExecutor);
    }


    public final CompletableFuture<JsonObject> fillGasLimit(final JsonObject json) {
        // eth_estimateGas receives the transaction as it is at this point, so fields set earlier
        // in a chain, such as nonce or fees, are part of the estimate.
        return json.has("gas")
                ? completedFuture(json)
                : rpcClient.sendRequest("eth_estimateGas", singletonList(json))
                .thenApply(RpcClient::hexToBigInteger)
                .thenApply(gas -> setGasLimit(json, gas));
    }

    public final CompletableFuture<JsonObject> fillNonce(final JsonObject json, String address) {
        // The pending tag also counts transactions still waiting in the pool, so a second send
        // before the first is mined gets the next nonce.
        return json.has("nonce")
                ? completedFuture(json)
                : rpcClient.sendRequest("eth_getTransactionCount", Arrays.asList(address, "pending"))
                .thenApply(RpcClient::parseHexOrPlain)
                .thenApply(nonce -> setNonce(json, nonce));
    }

    public final CompletableFuture<JsonObject> fillFees(final JsonObject json, String type) {
        // Type "2" takes the two fee-cap fields; any other type, including null, takes a single
        // legacy gasPrice.
        if ("2".equals(type)) {
            CompletableFuture<JsonObject> stage = completedFuture(json);
            if (!json.has("maxFeePerGas")) {
                // The max fee is taken from eth_gasPrice. thenCombine starts both RPC calls right
                // away, and a failure in either one fails the whole stage.
                stage = stage.thenCombine(rpcClient.getGasPrice(), TxFiller::setMaxFeePerGas);
            }
            if (!json.has("maxPriorityFeePerGas")) {
                stage = stage.thenCombine(rpcClient.sendRequest("eth_maxPriorityFeePerGas", emptyList()).thenApply(RpcClient::decodeHexNumber), TxFiller::setMaxPriorityFeePerGas);
            }
            return stage;
        }
        return json.has("gasPrice")
                ? completedFuture(json)
                : rpcClient.getGasPrice().thenApply(price -> setGasPrice(json, price));
    }

    public static JsonObject setGasLimit(JsonObject obj, BigInteger gasLimit) {
        // Example: a gas estimate of 21000 is written as "0x5208"; every setter uses lowercase hex
        // without leading zeros.
        obj.addProperty("gas", "0x" + gasLimit.toString(16));
        return obj;
    }

    public static JsonObject setNonce(JsonObject obj, BigInteger nonce) {
        obj.addProperty("nonce", "0x" + nonce.toString(16));
        return obj;
    }

    public static JsonObject setMaxFeePerGas(JsonObject obj, BigInteger fee) {
        obj.addProperty("maxFeePerGas", "0x" + fee.toString(16));
        return obj;
    }

    public static JsonObject setMaxPriorityFeePerGas(JsonObject obj, BigInteger fee) {
        obj.addProperty("maxPriorityFeePerGas", "0x" + fee.toString(16));
        return obj;
    }

    public static JsonObject setGasPrice(JsonObject obj, BigInteger price) {
        obj.addProperty("gasPrice", "0x" + price.toString(16));
        return obj;
    }
}
