/*
 * Callback contract with start and finish notifications that carry no data.
 */
package app.callback2;

public interface VoidListener {
    void onStart();

    void onFinish();
}
