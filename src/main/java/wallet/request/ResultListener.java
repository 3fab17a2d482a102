/*
 * Reports a request's outcome; every callback carries the command identifying the request.
 */
package wallet.request;

public interface ResultListener {
    void onError(int errorCode, String message, int command);

    void onSuccess(Object data, int command);

    void onFailure(Object obj, int command);
}
