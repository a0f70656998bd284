package ilog.odms.ide.ui.editor.csv;

import java.util.List;

/**
 * Callback providing events on line
 */
public interface ILineCallback {
	/**
	 * Handle Header
	 * 
	 * @param elements
	 */
	public void handleHeader(List<String> elements);

	/**
	 * Handle Line
	 * 
	 * @param elements
	 * @param line
	 */
	public void handle(List<String> elements, int line);
}
