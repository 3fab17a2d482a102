/*
 * Declares a single callback that receives a result as a JSON string.
 */
package app.dapp.login;

public interface ResultCallback {
    void onResult(String json);
}
