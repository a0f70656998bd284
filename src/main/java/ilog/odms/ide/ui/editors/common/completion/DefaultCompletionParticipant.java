package ilog.odms.ide.ui.editors.common.completion;

import ilog.odms.ide.ui.IloUIPlugin;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 * This is the default completion participant. It is capable of finding the
 * previous word and holds an image and a description field to be used while
 * proposing completion.
 * <p>
 * The separator (see {@link #getSeparator()}) is the character specifying a word fragment
 * separator such as <code>'.'</code>.
 */
public class DefaultCompletionParticipant implements ICompletionParticipant {
	private Image _image;
	private String _description;
	/**
	 * Must stay non-null, because findPreviousWord and computeProposals unbox it with charValue().
	 */
	private Character _separator = '.';

	/**
	 * The default constructor.
	 *
	 */
	public DefaultCompletionParticipant() {
		// Default nothing
	}

	/**
	 * Default constructor.
	 * @param image the image
	 * @param description the description
	 */
	public DefaultCompletionParticipant(final Image image,
			final String description) {
		_image = image;
		_description = description;
	}
	
	/**
	 * Sets the separator for the participant. Separator is a character
	 * setting the fragments boundaries used when finding the current edited
	 * word. Default separator is <code>'.'</code>.
	 * 
	 * @param c
	 *            the separator character.
	 */
	public void setSeparator(final Character c) {
		_separator = c;
	}

	/**
	 * Gets the current separator.
	 * 
	 * @return the separator
	 * @see #setSeparator(Character)
	 */
	public Character getSeparator() {
		return _separator;
	}
	
	/** 
	 * Tells if this completion manages '['.
	 * @return true if word with '[' has to be returned (defaults to <code>false</code>).
	 */
	public boolean handlesBracket() {
		return false;
	}
	/**
	 * Returns the word preceding the current cursor location.
	 * 
	 * @param document
	 *            the document
	 * @param offset
	 *            the current offset in the document
	 * @return the previous word or null
	 */
	protected String findPreviousWord(final IDocument document,
			final int offset) {
		// Returns "" at document start or after a space or newline (or after '[' when
		// handlesBracket). Returns null when the preceding character is neither an identifier part
		// nor the separator, or on BadLocationException. For "x = a.b" with offset 7, the scan
		// stops at the space and returns "a.b".
		try {
			if (offset == 0) {
				return "";
			}
			char c = document.getChar(offset - 1);
			if ((c == ' ') || (c == '\n') || ((c == '[') && handlesBracket())) {
				return "";		
			}
			if (!Character.isUnicodeIdentifierPart(c) && c != getSeparator().charValue() ) {
				return null;
			}
			int start = 0;
			int end = 0;
			int pos = offset - 1;
			// If the scan reaches the document start, pos ends at -1, so start becomes 0.
			for (; pos >= 0; pos--) {
				c = document.getChar(pos);
				if (!Character.isUnicodeIdentifierPart(c) && c != getSeparator().charValue() ) {
					break;
				}
			}
			start = pos + 1;
			end = offset;
			if ((start > -1) && (end > -1)) {
				return document.get(start, end - start);
			}
		} catch (final BadLocationException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
		return null;
	}

	/**
	 * Returns true if the first parameter is a prefix of the second one.
	 * 
	 * @param word
	 *            the word
	 * @param keyword
	 *            the keyword
	 * @return true if word is a prefix of keyword
	 */
	public static boolean match(final String word, final String keyword) {
		// Ignores case. An empty word matches every keyword, and a word longer than the keyword
		// never matches.
		if (keyword.regionMatches(true, 0, word, 0, word.length())) {
			return true;
		}
		return false;
	}

	/**
	 * Utility method which returns the sub-array of keywords which starts with the selected word.
	 * 
	 * @param word the current word
	 * @param words the possible choices
	 * @return a sub-array of words
	 */
	protected String[] match(final String word, final String[] words) {
		// Always returns an array, empty when nothing matches, never null.
		final ArrayList<String> matches = new ArrayList<String>();
		for (int idx = 0; idx < words.length; idx++) {
			if (match(word, words[idx])) {
				matches.add(words[idx]);
			}
		}
		return matches.toArray(new String[matches.size()]);
	}

	/**
	 * Computes the completion proposals. It does nothing in the default
	 * implementation.
	 * 
	 * {@inheritDoc}
	 */
	public ICompletionProposal[] computeProposals(final IDocument document,
			final int offset) {
		return NO_PROPOSAL;
	}

	/**
	 * Sets the image for the completion participant.
	 * 
	 * @param image the image
	 */
	public void setImage(final Image image) {
		_image = image;
	}

	/**
	 * Sets the description for the completion participant.
	 * 
	 * @param description the description
	 */
	public void setDescription(final String description) {
		_description = description;
	}

	public String getDescription() {
		return _description;
	}

	public Image getImage() {
		return _image;
	}
}
