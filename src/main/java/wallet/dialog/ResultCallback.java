/*
 * Callback interface that reports a request code and a result code as plain ints.
 */
package wallet.dialog;

public interface ResultCallback {
    void onResult(int requestCode, int resultCode);
}
