/*
 * Empty marker type for load-more listeners; LoadMoreAdapter casts whatever it receives to
 * AssetsValueManager.
 */
package app.ui.adapter;

public interface LoadMoreListener {
}
