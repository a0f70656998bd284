/*
 * Orders outline entries that are text positions by the document text each one covers, compared
 * case-insensitively. The document comes from the provider, using the viewer's current input as
 * the editor input.
 */
package ilog.odms.ide.ui.editors.data.outline;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class IloDataOutlineSorter extends ViewerComparator {
	private IDocumentProvider _provider;
	
	public IloDataOutlineSorter(IDocumentProvider provider) {
		_provider = provider;
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof Position && e2 instanceof Position) {
			Position p1 = (Position) e1;
			Position p2 = (Position) e2;
			IEditorInput input = (IEditorInput) viewer.getInput();
			IDocument doc = _provider.getDocument(input);
			try {
				String s1 = doc.get(p1.getOffset(), p1.getLength());
				String s2 = doc.get(p2.getOffset(), p2.getLength());
				return s1.compareToIgnoreCase(s2);
			} catch (BadLocationException e){
				//EMPTY
			}
			
		}
		// Elements that are not positions, or positions outside the document bounds, compare as
		// equal, so they get no defined order relative to each other.
		return 0;
	}
}
