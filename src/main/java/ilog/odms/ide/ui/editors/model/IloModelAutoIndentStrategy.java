package ilog.odms.ide.ui.editors.model;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;

/**
 * Indentation while typing model text: a new line takes the indentation of the line above, one
 * level more after an opening <code>{</code>; a <code>}</code> typed at the start of a line takes
 * the indentation of the line of its <code>{</code>. Braces in comments and strings do not count.
 */
public class IloModelAutoIndentStrategy extends DefaultIndentLineAutoEditStrategy {

	/** One level of indentation. */
	private static final String INDENT = "\t"; //$NON-NLS-1$

	/**
	 * Indents new lines and closing braces.
	 *
	 * @see org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy#customizeDocumentCommand(org.eclipse.jface.text.IDocument, org.eclipse.jface.text.DocumentCommand)
	 */
	@Override
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		if (command.text == null || command.offset < 0 || document.getLength() == 0) {
			return;
		}
		try {
			if (command.length == 0 && TextUtilities.equals(document.getLegalLineDelimiters(), command.text) != -1) {
				indentAfterNewLine(document, command);
			} else if ("}".equals(command.text)) { //$NON-NLS-1$
				indentClosingBrace(document, command);
			}
		} catch (BadLocationException e) {
			// the text goes in unchanged
		}
	}

	private void indentAfterNewLine(IDocument document, DocumentCommand command) throws BadLocationException {
		final IRegion line = document.getLineInformationOfOffset(command.offset);
		final String before = document.get(line.getOffset(), command.offset - line.getOffset());
		final String indent = leadingWhitespace(before);
		final StringBuilder text = new StringBuilder(command.text).append(indent);
		if (before.trim().endsWith("{") && isCode(document, line.getOffset() + before.lastIndexOf('{'))) { //$NON-NLS-1$
			text.append(INDENT);
			if (command.offset < document.getLength() && document.getChar(command.offset) == '}') {
				command.caretOffset = command.offset + text.length();
				command.shiftsCaret = false;
				text.append(command.text).append(indent);
			}
		}
		command.text = text.toString();
	}

	private void indentClosingBrace(IDocument document, DocumentCommand command) throws BadLocationException {
		final IRegion line = document.getLineInformationOfOffset(command.offset);
		final String before = document.get(line.getOffset(), command.offset - line.getOffset());
		if (before.trim().length() != 0 || !isCode(document, command.offset)) {
			return;
		}
		final int open = findOpeningBrace(document, line.getOffset() - 1);
		if (open < 0) {
			return;
		}
		final IRegion openLine = document.getLineInformationOfOffset(open);
		final String indent = leadingWhitespace(document.get(openLine.getOffset(), openLine.getLength()));
		command.length += command.offset - line.getOffset();
		command.offset = line.getOffset();
		command.text = indent + command.text;
	}

	/**
	 * Returns the offset of the <code>{</code> that the next <code>}</code> after the given
	 * offset closes, or -1.
	 */
	private int findOpeningBrace(IDocument document, int from) throws BadLocationException {
		int depth = 0;
		for (int pos = from; pos >= 0; pos--) {
			final char c = document.getChar(pos);
			if ((c == '{' || c == '}') && isCode(document, pos)) {
				if (c == '}') {
					depth++;
				} else if (depth == 0) {
					return pos;
				} else {
					depth--;
				}
			}
		}
		return -1;
	}

	private static boolean isCode(IDocument document, int offset) throws BadLocationException {
		final String type = TextUtilities.getContentType(document, IDocumentExtension3.DEFAULT_PARTITIONING, offset, false);
		return !type.endsWith("_comment") && !type.endsWith("_string"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String leadingWhitespace(String text) {
		int end = 0;
		while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
			end++;
		}
		return text.substring(0, end);
	}
}
