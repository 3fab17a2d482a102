/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package matisse.listener;

public interface ReadyListener
{
    void onReady();
}
