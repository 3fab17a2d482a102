/*
 * Callback contract delivering a string result, a string error, or a cancellation.
 */
package app.callback2;

public interface ResultListener {

    void deliverResult(String result);

    void cancel();

    void deliverError(String result);
}
