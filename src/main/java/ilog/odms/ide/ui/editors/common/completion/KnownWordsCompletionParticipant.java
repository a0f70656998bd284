package ilog.odms.ide.ui.editors.common.completion;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

/**
 * A completion participant which proposes keywords matching the word fragment
 * being typed by the user.
 */
public class KnownWordsCompletionParticipant
		extends
			ContextualKeywordsCompletionParticipant {

	/**
	 * Empty word array used when no keywords are needed.
	 */
	public static String[] NO_WORDS = new String[0];

	/**
	 * The array of words that must be proposed according to the currently edited fragment.
	 */
	private String[] _words;

	/**
	 * Default constructor. The array of words is set to the empty array.
	 *
	 */
	public KnownWordsCompletionParticipant() {
		// An empty array matches nothing, so computeProposals falls back to the superclass.
		_words = NO_WORDS;
	}

	/**
	 * Constructor used when creating a particular completion proposal.
	 * 
	 * @param description
	 *            the user provided description
	 * @param image
	 *            the user provided image
	 */
	public KnownWordsCompletionParticipant(final String description,
			final Image image) {
		// _words stays null here, so getValidChoices returns null and only the superclass
		// proposals appear until setKnownWords is called.
		super(image, description);
	}

	/**
	 * Constructor used when creating a particular completion proposal.
	 * 
	 * @param words
	 *            the keywords used to build up completion proposals
	 * @param description
	 *            the user provided description
	 * @param image
	 *            the user provided image
	 */
	public KnownWordsCompletionParticipant(final String[] words,
			final String description, final Image image) {
		super(image, description);
		setKnownWords(words);
	}

	/**
	 * Gets the keywords that the completion participant is using.
	 * 
	 * @return the keywords that the completion participant is using
	 */
	public String[] getKnownWords() {
		return _words;
	}

	/**
	 * Sets the keywords that the completion participant is using to search for
	 * matches.
	 * 
	 * @param words
	 *            the keywords that the completion participant is using to
	 *            search for matches
	 */
	public void setKnownWords(final String[] words) {
		// The array is stored without copying, so later changes by the caller are seen. Null falls
		// back to the superclass.
		_words = words;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getValidChoices(final String word,
			final IDocument document,
			final int offset) {
		// Ignores word, document and offset; the same keywords are offered everywhere.
		return _words;
	}

}
