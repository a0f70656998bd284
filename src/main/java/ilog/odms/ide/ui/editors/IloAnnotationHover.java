package ilog.odms.ide.ui.editors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Hover of the vertical ruler: shows the texts of the annotations (problems, errors and warnings of
 * the scanners) that start on the hovered line, one per line.
 */
public class IloAnnotationHover implements IAnnotationHover {

	/**
	 * Returns the texts of the annotations of the given line, or null when there are none.
	 *
	 * @see org.eclipse.jface.text.source.IAnnotationHover#getHoverInfo(org.eclipse.jface.text.source.ISourceViewer, int)
	 */
	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
		final IAnnotationModel model = sourceViewer.getAnnotationModel();
		final IDocument document = sourceViewer.getDocument();
		if (model == null || document == null) {
			return null;
		}
		final List<String> messages = new ArrayList<String>();
		final Iterator<Annotation> iterator = model.getAnnotationIterator();
		while (iterator.hasNext()) {
			final Annotation annotation = iterator.next();
			final Position position = model.getPosition(annotation);
			final String text = annotation.getText();
			if (position == null || text == null || annotation.isMarkedDeleted()) {
				continue;
			}
			try {
				if (document.getLineOfOffset(position.getOffset()) == lineNumber && !messages.contains(text)) {
					messages.add(text);
				}
			} catch (BadLocationException e) {
				// the annotation lies outside the document
			}
		}
		if (messages.isEmpty()) {
			return null;
		}
		return String.join("\n", messages); //$NON-NLS-1$
	}
}
