package app.ui.handler;

/**
 * USB key events: absent or connected when a screen starts, attached, detached; implementors must
 * provide all four methods.
 */
public interface UiEventListener {

	public void onUsbAbsent();
	
	public void onUsbConnected();
	
	public void onUsbDetached();
	
	public void onUsbAttached();
}
