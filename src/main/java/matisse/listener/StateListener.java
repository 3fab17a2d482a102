/*
 * Callback interface with one method that receives a single boolean enable flag.
 */
package matisse.listener;

public interface StateListener
{
    void onStateChanged(boolean enable);
}
