package ilog.odms.ide.ui.editors.lp.outline;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * LabelProvider plugs into the TreeViewer and is responsible for getting an
 * element's string value and image.
 */
public class LPOutlineLabelProvider extends LabelProvider {

	private ITextEditor _editor;
	private IEditorInput _input;

	public LPOutlineLabelProvider(ITextEditor editor, IEditorInput input) {
		_editor = editor;
		_input = input;
	}

	/*
	 * getText() returns the name of this element. This is what will actually
	 * get put in the TreeViewer. (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		if (element instanceof Position) {
			final Position position = (Position) element;
			// The document is looked up on every call, so the label always shows the text
			// currently covered by the position. A stale position whose range no longer fits the
			// document falls through to the empty label.
			final IDocument document = _editor.getDocumentProvider().getDocument(
					_input);
			try {
				// The label is the raw document text in its original case, for example "Subject
				// To", even though the model matched it in lowercase.
				return document.get(position.getOffset(), position.getLength());
			} catch (BadLocationException e) {
			}
		}
		return ""; //$NON-NLS-1$
	}

	/*
	 * getImage() assigns an image to the element. The String returned from
	 * getText and the Image returned are "attached" to each other in the
	 * TreeViewer.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		// Every element gets the same icon; only the text tells sections apart.
		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_ELEMENT);
	}
}
