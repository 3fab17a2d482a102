/*
 * Callback contract with start and finish notifications and long-valued progress updates.
 */
package app.callback2;

public interface ProgressListener {

    void onStart();

    void onProgress(long progress);

    void onFinish();

}
