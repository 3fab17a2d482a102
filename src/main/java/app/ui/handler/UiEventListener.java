package app.ui.handler;

/**
 * Start, stop, retry and destroy events; implementors must provide all four methods.
 */
public interface UiEventListener {

	public void onUsbAbsent();
	
	public void onUsbConnected();
	
	public void onUsbDetached();
	
	public void onUsbAttached();
}
