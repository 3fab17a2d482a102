package app.ui.handler;

/**
 * Start, stop, retry and destroy events; implementors must provide all four methods.
 */
public interface UiEventListener {

	public void onUsbAbsent();
	
	public void onStop2();
	
	public void onRetry();
	
	public void onDestroy2();
}
