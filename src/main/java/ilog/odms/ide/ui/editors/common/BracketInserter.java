package ilog.odms.ide.ui.editors.common;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.link.ILinkedModeListener;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Closes brackets and quotes as they are typed in an editor: typing <code>(</code>,
 * <code>[</code> or <code>"</code> outside comments and strings also inserts the closing
 * character, and typing the closing character right before it steps over it.
 */
public class BracketInserter implements VerifyKeyListener {

	private final IloCommonEditor _editor;
	private ISourceViewer _viewer;

	/**
	 * Creates the inserter of the given editor.
	 *
	 * @param editor the editor to serve
	 */
	public BracketInserter(IloCommonEditor editor) {
		_editor = editor;
	}

	/**
	 * Starts listening to the keys typed in the editor.
	 */
	public void install() {
		_viewer = _editor.getTheSourceViewer();
		if (_viewer instanceof ITextViewerExtension) {
			((ITextViewerExtension) _viewer).prependVerifyKeyListener(this);
		}
	}

	/**
	 * Stops listening to the keys typed in the editor.
	 */
	public void uninstall() {
		if (_viewer instanceof ITextViewerExtension) {
			((ITextViewerExtension) _viewer).removeVerifyKeyListener(this);
		}
		_viewer = null;
	}

	/**
	 * Inserts the closing character of a typed opening one.
	 *
	 * @see org.eclipse.swt.custom.VerifyKeyListener#verifyKey(org.eclipse.swt.events.VerifyEvent)
	 */
	public void verifyKey(VerifyEvent event) {
		if (!event.doit || _viewer == null || !_editor.isEditable()) {
			return;
		}
		final char closing;
		switch (event.character) {
		case '(':
			closing = ')';
			break;
		case '[':
			closing = ']';
			break;
		case '"':
			closing = '"';
			break;
		default:
			return;
		}
		final IDocument document = _viewer.getDocument();
		final Point selection = _viewer.getSelectedRange();
		final int offset = selection.x;
		final int length = selection.y;
		try {
			final String type = TextUtilities.getContentType(document,
					IDocumentExtension3.DEFAULT_PARTITIONING, offset, true);
			if (type.endsWith("_comment") || type.endsWith("_string")) { //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			final int end = offset + length;
			if (end < document.getLength()) {
				final char next = document.getChar(end);
				if (Character.isLetterOrDigit(next) || next == '_' || (closing == '"' && next == '"')) {
					return;
				}
			}
			if (closing == '"' && offset > 0 && Character.isLetterOrDigit(document.getChar(offset - 1))) {
				return;
			}
			document.replace(offset, length, new String(new char[] { event.character, closing }));

			final LinkedPositionGroup group = new LinkedPositionGroup();
			group.addPosition(new LinkedPosition(document, offset + 1, 0, LinkedPositionGroup.NO_STOP));
			final LinkedModeModel model = new LinkedModeModel();
			model.addGroup(group);
			model.forceInstall();
			final LinkedModeUI ui = new LinkedModeUI(model, _viewer);
			ui.setCyclingMode(LinkedModeUI.CYCLE_NEVER);
			ui.setExitPosition(_viewer, offset + 2, 0, Integer.MAX_VALUE);
			ui.setExitPolicy(new ExitPolicy(document, closing));
			ui.enter();
			_viewer.setSelectedRange(offset + 1, 0);
			event.doit = false;
		} catch (BadLocationException e) {
			// the typed character goes in unchanged
		}
	}

	/**
	 * Leaves the linked mode over the closing character when it is typed right before it.
	 */
	private static class ExitPolicy implements LinkedModeUI.IExitPolicy {
		private final IDocument _document;
		private final char _closing;

		ExitPolicy(IDocument document, char closing) {
			_document = document;
			_closing = closing;
		}

		public LinkedModeUI.ExitFlags doExit(LinkedModeModel model, VerifyEvent event, int offset, int length) {
			try {
				if (event.character == _closing && length == 0 && offset < _document.getLength()
						&& _document.getChar(offset) == _closing) {
					return new LinkedModeUI.ExitFlags(ILinkedModeListener.UPDATE_CARET, false);
				}
			} catch (BadLocationException e) {
				// no exit
			}
			return null;
		}
	}
}
