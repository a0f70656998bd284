/*
 * Labels outline entries with the document text under each Position, which is the element name,
 * and gives every entry the same element icon. Non-Position elements and ranges that are out of
 * bounds get an empty label.
 */
package ilog.odms.ide.ui.editors.data.outline;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class IloDataOutlineLabelProvider extends LabelProvider {

	private ITextEditor _editor;
	/**
	 * Fixed at construction; every label is read from this input's document.
	 */
	private IEditorInput _input;
	
	public IloDataOutlineLabelProvider(ITextEditor editor, IEditorInput input) {
		_editor = editor;
		_input = input;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof Position) {
			Position position = (Position) element;
			IDocument document = _editor.getDocumentProvider().getDocument(_input);
			try {
				return document.get(position.getOffset(), position.getLength());
			} catch (BadLocationException e) {
			}
		}
		return "";
	}

	@Override
	public Image getImage(Object element) {
		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_ELEMENT);
	}
}
