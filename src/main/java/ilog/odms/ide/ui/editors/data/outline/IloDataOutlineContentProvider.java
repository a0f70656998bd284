/*
 * Supplies the outline tree for data editors. The editor input is the single root, and its
 * children are Positions covering the name that precedes each value or connection partition. The
 * Positions are added to a dedicated document position category, so the DefaultPositionUpdater
 * moves them as text is edited. inputChanged installs the category and the updater on the new
 * document and removes them from the old one.
 */
package ilog.odms.ide.ui.editors.data.outline;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DefaultPositionUpdater;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IPositionUpdater;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class IloDataOutlineContentProvider implements ITreeContentProvider {

	private IEditorInput _input;
	private ITextEditor _editor;

	private final IDocumentProvider _documentProvider;

	/**
	 * The category must be added to the document before addPosition is called. Otherwise
	 * addPosition throws BadPositionCategoryException and the element is left out.
	 */
	protected static final String ELEMENT_POSITIONS = "__element_positions";

	protected IPositionUpdater _positionUpdater = new DefaultPositionUpdater(
			ELEMENT_POSITIONS);

	public IloDataOutlineContentProvider(ITextEditor editor) {
		_editor = editor;
		_documentProvider = editor.getDocumentProvider();
	}

	public Object[] getChildren(Object parentElement) {
		// Only the current input has children; the Positions are leaves.
		if (parentElement == _input) {
			try {
				IDocument document = _documentProvider.getDocument(_input);
				if (document != null) {
					return getDataElements(document);
				}
			} catch (BadLocationException e) {
			}
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element == _input) {
			return true;
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// The argument is ignored and the stored input is always used.
		return getChildren(_input);
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (oldInput != null) {
			IDocument document = _documentProvider.getDocument(oldInput);
			if (document != null) {
				try {
					// Removing the category also drops every Position that earlier calls added to
					// it.
					document.removePositionCategory(ELEMENT_POSITIONS);
				} catch (BadPositionCategoryException x) {
				}
				document.removePositionUpdater(_positionUpdater);
			}
		}

		// The viewer input must be an IEditorInput or null, or this cast fails.
		_input = (IEditorInput) newInput;

		if (newInput != null) {
			IDocument document = _documentProvider.getDocument(newInput);
			if (document != null) {
				document.addPositionCategory(ELEMENT_POSITIONS);
				document.addPositionUpdater(_positionUpdater);
			}
		}
	}

	/**
	 * Each call adds fresh Positions to the category, and they stay there until inputChanged
	 * removes the category.
	 */
	private Position[] getDataElements(IDocument document)
			throws BadLocationException {
		ITypedRegion[] partitions = document.computePartitioning(0, document
				.getLength());
		ArrayList<Position> list = new ArrayList<Position>();

		for (int i = 0; i < partitions.length; i++) {
			if ("__data_value"
					.equals(partitions[i].getType())
					|| "__data_connect".equals(partitions[i]
							.getType())) {
				Position position = findElementNamePosition(partitions[i]);
				if (position != null) {
					try {
						document.addPosition(ELEMENT_POSITIONS, position);
						list.add(position);
					} catch (BadPositionCategoryException e) {
					}
				}
			}
		}

		return list.toArray(new Position[list.size()]);
	}

	public void dispose() {
	}

	/**
	 * Walks backwards from just before the region: first past whitespace, where end marks the last
	 * name character, then past identifier characters to the name's start. Example: in "cap ="
	 * with the region at 4, whitespace stops at 2 ('p'), the name scan stops at 0, and the result
	 * is Position(0, 3), "cap". A region at offset 0 makes getChar(-1) throw, and null is
	 * returned.
	 */
	private Position findElementNamePosition(ITypedRegion region) {
		int offset, end;
		IDocument document = _editor.getDocumentProvider().getDocument(_input);
		try {
			offset = region.getOffset() - 1;
			while (Character.isWhitespace(document.getChar(offset))
					&& offset != 0) {
				offset--;
			}
			end = offset;

			while (Character.isJavaIdentifierPart(document.getChar(offset))
					&& offset != 0) {
				offset--;
			}
			// The scan stops on the character before the name, so it steps forward one. At offset
			// 0 the scan may stop on the name's own first character, which is kept.
			if (offset > 0) {
				offset = offset + 1;
			}
			return new Position(offset, end - offset + 1);
		} catch (BadLocationException e) {
		}
		return null;
	}

}
