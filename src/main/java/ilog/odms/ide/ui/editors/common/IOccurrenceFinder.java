/*
 * Declares the contract editors use to find the document positions that belong with a caret
 * offset.
 */
package ilog.odms.ide.ui.editors.common;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

public interface IOccurrenceFinder {
	public List<Position> perform(IDocument document, int caretOffset);
}
