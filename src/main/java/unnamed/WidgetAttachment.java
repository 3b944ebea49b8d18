/*
 * Links one widget to one screen: setAttached makes the screen the widget's parent and registers
 * this link, or clears the parent and tells the screen.
 */
package unnamed;

final class WidgetAttachment {
	private Widget widget;
	private boolean attached = false;
	private BaseScreen window;

	public WidgetAttachment(BaseScreen window, Widget widget) {
		this.window = window;
		this.widget = widget;
	}

	public final void setAttached(boolean value) {
		// Calls with the unchanged value do nothing, so the screen never gets a repeated add or
		// remove.
		if (attached != value) {
			attached = value;
			if (value) {
				widget.setParent(window);
				window.addAttachment(this);
			}else{
				widget.setParent(null);
				window.attachmentRemoved();
			}
		}
	}

	public final Widget getWidget() {
		return widget;
	}
	
	
}
