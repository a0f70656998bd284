package ilog.odms.ide.ui.parts;

import org.eclipse.ui.forms.events.IHyperlinkListener;

/**
 * FormEntry listener.
 * Listens for hyperlink events, focus gained and text dirty events.
 */

public interface IFormEntryListener extends IHyperlinkListener {
	/**
	 * Every callback receives the FormEntry that raised the event, so one listener can serve
	 * several entries.
	 */
	public void focusGained(FormEntry entry);
	public void textDirty(FormEntry entry);
	public void textValueChanged(FormEntry entry);
	public void browseButtonSelected(FormEntry entry);
	public void selectionChanged(FormEntry entry);
}
