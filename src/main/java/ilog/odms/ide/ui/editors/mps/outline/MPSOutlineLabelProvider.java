/*
 * Turns outline elements into labels and icons. A Position label is the exact text it spans in the
 * document that the editor's document provider holds for the stored input. Every element gets the
 * same completion-element icon.
 */
package ilog.odms.ide.ui.editors.mps.outline;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The label provider for the MPS Outline View.
 */

public class MPSOutlineLabelProvider extends LabelProvider {

	private ITextEditor _editor;
	private IEditorInput _input;

	public MPSOutlineLabelProvider(ITextEditor editor, IEditorInput input) {
		super();
		_editor = editor;
		_input = input;

	}

	/*
	 * @see ILabelProvider#getText
	 */
	public String getText(Object element) {
		if (element instanceof Position) {
			Position position = (Position) element;
			// The document is fetched on each call, so a label shows whatever text currently sits
			// at the stored offset and length.
			IDocumentProvider provider = _editor.getDocumentProvider();
			IDocument document = provider.getDocument(_input);
			try {
				return document.get(position.getOffset(), position.getLength());
			} catch (BadLocationException e) {
				// A position that no longer fits the document, for example after text was deleted,
				// yields an empty label instead of an exception.
				return "";
			}

		}

		// Elements that are not a Position get an empty label.
		return "";
	}

	/*
	 * @see ILabelProvider#getImage
	 */
	public Image getImage(Object element) {
		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_ELEMENT);
	}

}
