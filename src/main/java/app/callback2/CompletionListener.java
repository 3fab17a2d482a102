/*
 * Callback contract reporting only whether an operation succeeded or failed.
 */
package app.callback2;

public interface CompletionListener {
    void onSuccess();

    void onFailure();
}
