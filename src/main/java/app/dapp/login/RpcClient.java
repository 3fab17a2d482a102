/*
 * Sends JSON-RPC 2.0 calls over HTTP POST to the node URL in endpoint and turns the replies into
 * CompletableFutures of strings. sendRequest builds the body, enqueues it on OkHttp and completes
 * the future from the response callback: an error member fails it, and a result is flattened to a
 * string. The static helpers parse hex quantities, and getGasPrice chains one of them onto an
 * eth_gasPrice call.
 */
package app.dapp.login;

import com.sysanor.tjwallet.utils.HttpVolley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RpcClient {
    public final String logTag = "RpcClient";
    public final Gson gson = new Gson();
    public final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(HttpVolley.serverInterceptor()).build();


    public String endpoint = "";

    public CompletableFuture<String> sendRequest(String rpcMethod, List<?> params) {
        CompletableFuture<String> responseFuture = new CompletableFuture<>();


        JsonObject rpcRequestBody = new JsonObject();
        rpcRequestBody.addProperty("jsonrpc", "2.0");
        rpcRequestBody.addProperty("method", rpcMethod);
        // Params are serialised as a JSON array, so a JsonObject element such as a transaction
        // stays a nested object.
        rpcRequestBody.add("params", gson.toJsonTree(params, List.class));
        // The id is the current time in milliseconds, so two requests in the same millisecond
        // share an id; each reply is matched to its own future through its call, not through this
        // id.
        rpcRequestBody.addProperty("id", System.currentTimeMillis());


        Request.Builder okhttpRequestBuilder = new Request.Builder();

        // The body is posted to the URL held in endpoint. It must be a valid http(s) URL
        // before the first call, or url() throws.
        okhttpRequestBuilder.url(endpoint);


        String requestJsonStr = rpcRequestBody.toString();

        MediaType jsonMediaType = MediaType.get("application/json");

        RequestBody requestBody = RequestBody.create(requestJsonStr, jsonMediaType);


        okhttpRequestBuilder.method("POST", requestBody);


        Request request = okhttpRequestBuilder.build();

        System.out.println("RpcClient, makeRequest,requestBody:\n" + endpoint + "\n" + rpcRequestBody);

        Call call = httpClient.newCall(request);

        // 添加请求回调处理（成功/失败）
        call.enqueue(new Callback() {

            // Network-level failures fail the future with the IOException. Both callbacks run on
            // an OkHttp worker thread, so non-async dependents of the future run there too.
            @Override
            public void onFailure(Call call, IOException e) {
                responseFuture.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The HTTP status is not checked. Any body that parses as a JSON object is handled
                // the same way, and a body that is not one ends in the catch below and fails the
                // future.
                try {
                    // 获取响应体内容
                    String responseBodyStr = response.body().string();

                    // 解析响应json
                    JsonObject responseJson = gson.fromJson(responseBodyStr, JsonObject.class);


                    System.out.println("RpcClient, makeRequest,responseBody:" + responseBodyStr);

                    // 处理错误
                    if (responseJson.has("error")) {
                        // An error member wins even when a result is also present; an error
                        // without a message string throws here and is reported through the catch
                        // instead.
                        JsonObject error = responseJson.get("error").getAsJsonObject();


                        responseFuture.completeExceptionally(
                                new Exception("RPC Error: " + error.get("message").getAsString()));
                        return;
                    }

                    // 处理结果
                    JsonElement result = responseJson.get("result");
                    // A missing or JSON null result completes with the four-letter string null,
                    // not with Java null.
                    if (result == null || result.isJsonNull()) {
                        responseFuture.complete("null");
                    } else {
                        // 智能转换为字符串
                        String stringResult = result.isJsonPrimitive()
                                ? result.getAsString()
                                : result.toString();
                        // Primitives such as "0x5208" come back without quotes, while objects and
                        // arrays come back as their JSON text.
                        responseFuture.complete(stringResult);
                    }
                } catch (Exception e) {
                    responseFuture.completeExceptionally(e);
                }


            }
        });


        return responseFuture;
    }

    /**
     * This helper and the two other replaceFirst helpers remove the first 0x found anywhere in the
     * string, not only a leading one. They always parse base 16, and an empty remainder throws
     * NumberFormatException.
     */
    public static BigInteger hexToBigInteger(String hexString) {
        return new BigInteger(hexString.replaceFirst("0x", ""), 16);
    }

    public static BigInteger parseHexQuantity(String x) {
        return new BigInteger(x.replaceFirst("0x", ""), 16);
    }

    public static BigInteger decodeHexNumber(String value) {
        // Custom logic to decode hex string to BigInteger
        return new BigInteger(value.replaceFirst("0x", ""), 16);
    }

    /**
     * Unlike the replaceFirst helpers, this one strips 0x only as a prefix. The rest is still read
     * as hex, so "10" gives 16, not ten.
     */
    public static BigInteger parseHexOrPlain(String x) {
        // Parses a hex string with or without the 0x prefix into BigInteger
        String cleanValue = x.startsWith("0x") ? x.substring(2) : x;
        return new BigInteger(cleanValue, 16);
    }

    public static BigInteger toBigIntegerFromHex(String x) {
        // Converts a hex string to a BigInteger
        return new BigInteger(x.replaceFirst("0x", ""), 16);
    }

    /**
     * Completes with the gas price in wei, or exceptionally if the call fails or the result is not
     * hex.
     */
    public CompletableFuture<BigInteger> getGasPrice() {
        return sendRequest("eth_gasPrice", Collections.emptyList())
                .thenApply(RpcClient::toBigIntegerFromHex);
    }
}
