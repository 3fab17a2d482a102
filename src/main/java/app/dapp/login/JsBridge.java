/*
 * Receives JSON requests from page script on WebView's bridge thread, moves each one to the UI
 * thread and dispatches it by method name. Account and chain queries are answered at once. Signing
 * methods open MessageSignDialog with a handler that keeps the request id. eth_sendTransaction has
 * its gaps filled by TxFiller before ConfirmTxDialog opens. Every other method is forwarded to
 * RpcClient. Replies reach the page only through evaluate, which does nothing while webView is
 * null.
 */
package app.dapp.login;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.LogUtils;

import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The DApp page's window.ethereum, registered as "ethereum". The injected script posts
 * {id, method, params}; accounts and chain id are answered here, signing and sending go through
 * the sign dialogs and handlers, any other method to the chain's RPC node. Answers resolve or
 * reject window.ethereum's callback of the request id.
 */
public class JsBridge {
    public final AppCompatActivity activity;
    public final SignDialogController dappModal;
    public final RpcClient rpcClient = new RpcClient();
    public String rpcUrl;
    /**
     * Holds decimal text: "56" answers eth_chainId with "0x38" and net_version with "56".
     */
    public String chainId;
    public WebView webView;

    public JsBridge(AppCompatActivity activity, SignDialogController dappModal) {
        this.activity = activity;
        this.dappModal = dappModal;
    }

    public static AppCompatActivity activityOf(JsBridge bridge) {
        return bridge.activity;
    }

    public static void deliverResult(JsBridge bridge, String id, String result) {
        bridge.sendResult(id, result);
    }

    public static void deliverError(JsBridge bridge, String id, String message) {
        bridge.sendError(id, message);
    }

    @JavascriptInterface
    public void postMessage(String json) {
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        // A numeric id such as 1 is read as "1", and sendResult later encodes it back as the
        // string "1".
        String id = request.get("id").getAsString();
        String method = request.get("method").getAsString();
        // params falls back to an empty array when it is absent or not an array.
        JsonArray params = request.has("params") && request.get("params").isJsonArray()
                ? request.getAsJsonArray("params") : new JsonArray();
        LogUtils.i("JsBridge request " + method);
        // JavascriptInterface calls run off the UI thread, and handle opens dialogs and touches
        // the WebView.
        activity.runOnUiThread(() -> handle(id, method, params));
    }

    public void handle(String id, String method, JsonArray params) {
        String address = dappModal.walletInfo.getAddress();
        switch (method) {
            case "eth_requestAccounts":
            case "eth_accounts":
                // Replies with a one-element JSON array holding the current wallet's address.
                sendResult(id, "[\"" + address + "\"]");
                break;
            case "eth_chainId":
                // Parses chainId as decimal, so it must be set before this request comes in.
                sendResult(id, "0x" + new BigInteger(chainId).toString(16));
                break;
            case "net_version":
                sendResult(id, chainId);
                break;
            case "personal_sign": {
                String messageHex = params.get(0).getAsString();
                showSignDialog(messageHex, new PersonalSignHandler(this, messageHex, id));
                break;
            }
            case "eth_sign": {
                // eth_sign puts the address first and the message second, the reverse of
                // personal_sign.
                String messageHex = params.get(1).getAsString();
                showSignDialog(messageHex, new EthSignHandler(this, messageHex, id));
                break;
            }
            case "eth_signTypedData_v3":
            case "eth_signTypedData_v4": {
                JsonElement data = params.get(1);
                // Typed data may come as a JSON string or an object; an object is turned back into
                // text. It is shown without hex decoding.
                String typedData = data.isJsonPrimitive() ? data.getAsString() : data.toString();
                new MessageSignDialog(activity, activity.getString(R.string.dapp_sign_message), typedData,
                        new TypedDataSignHandler(this, typedData, id)).show();
                break;
            }
            case "eth_sendTransaction":
                sendTransaction(id, params.get(0).getAsJsonObject());
                break;
            default:
                List<Object> list = new ArrayList<>();
                for (JsonElement element : params) {
                    // Gson turns each element into plain Java values, with JSON numbers becoming
                    // Double.
                    list.add(new Gson().fromJson(element, Object.class));
                }
                rpcClient.sendRequest(method, list)
                        .thenAccept(result -> activity.runOnUiThread(() -> sendResult(id, result)))
                        .exceptionally(error -> {
                            // A null error message becomes the text "null", which is not empty, so
                            // the page receives "null" rather than "error".
                            activity.runOnUiThread(() -> sendError(id, String.valueOf(error.getMessage())));
                            return null;
                        });
                break;
        }
    }

    public void showSignDialog(String messageHex, MessageSignDialog.MessageSignListener listener) {
        // The hex is decoded to bytes and read as UTF-8: "0x6869" is shown as "hi".
        String message = new String(Numeric.hexStringToByteArray(messageHex), StandardCharsets.UTF_8);
        new MessageSignDialog(activity, activity.getString(R.string.dapp_sign_message), message, listener).show();
    }

    /** Fills gas, nonce and fees from the node, then asks for confirmation; TxSendHandler signs and sends. */
    public void sendTransaction(String id, JsonObject tx) {
        TxFiller filler = new TxFiller(rpcClient);
        // from defaults to the wallet's address. The type loses its "0x", so "0x2" becomes "2".
        String from = tx.has("from") ? tx.get("from").getAsString() : dappModal.walletInfo.getAddress();
        String type = tx.has("type") ? tx.get("type").getAsString().replace("0x", "") : null;
        // The stages run in order and each one feeds its filled JSON to the next: gas limit, then
        // the nonce for from, then fees by type.
        filler.fillGasLimit(tx)
                .thenCompose(json -> filler.fillNonce(json, from))
                .thenCompose(json -> filler.fillFees(json, type))
                .thenAccept(json -> activity.runOnUiThread(() -> {
                    // gas must be present after filling. The fee shown is gasPrice, else
                    // maxFeePerGas, else "".
                    ConfirmTxDialog.TxInfo txInfo = new ConfirmTxDialog.TxInfo(
                            from,
                            json.has("to") ? json.get("to").getAsString() : "",
                            json.has("value") ? json.get("value").getAsString() : "0x0",
                            json.get("gas").getAsString(),
                            json.has("gasPrice") ? json.get("gasPrice").getAsString()
                                    : json.has("maxFeePerGas") ? json.get("maxFeePerGas").getAsString() : "",
                            json.has("data") ? json.get("data").getAsString() : "0x");
                    new ConfirmTxDialog(activity, txInfo, new TxSendHandler(this, json, id)).show();
                }))
                .exceptionally(error -> {
                    // A failure in any stage rejects the request with this prefix and no dialog
                    // opens.
                    activity.runOnUiThread(() -> sendError(id, "Failed to prepare transaction: " + error.getMessage()));
                    return null;
                });
    }

    /** A JSON object, array or literal goes to the page as it is, any other text as a string. */
    public void sendResult(String id, String result) {
        // "0x1" is sent as the quoted string "0x1", while "[...]", "true" and null go out as
        // literals. Plain numeric text such as "12" is quoted too.
        String value = result;
        if (result == null) {
            value = "null";
        } else if (!(result.startsWith("{") || result.startsWith("[") || "true".equals(result)
                || "false".equals(result) || "null".equals(result))) {
            value = new Gson().toJson(result);
        }
        evaluate("window.ethereum._resolveCallback(" + new Gson().toJson(id) + ", " + value + ")");
    }

    public void sendError(String id, String message) {
        // A null or empty message is replaced by "error", and both id and message are
        // JSON-encoded.
        evaluate("window.ethereum._rejectCallback(" + new Gson().toJson(id) + ", " + new Gson().toJson(TextUtils.isEmpty(message) ? "error" : message) + ")");
    }

    public void evaluate(String script) {
        if (webView != null) {
            // Always posted to the UI thread, even when already on it, so the script runs after
            // the current step finishes.
            activity.runOnUiThread(() -> webView.evaluateJavascript(script, null));
        }
    }
}
