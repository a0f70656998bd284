package ilog.odms.ide.ui.editors.common.completion;

import java.util.ArrayList;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 * A completion participant which proposes a set of keywords retrieved using the
 * {@link #getValidChoices(String, IDocument, int)} method.
 * <p>
 * This completion participant will only propose keywords if the {@link #getValidChoices(String, IDocument, int)}
 * method returns a non <code>null</code> array and if the selected word is a case-insensitive prefix
 * of one of the elements of this array.
 * <p>
 * If there is no match, or if the array is null, it relies on its super class to provide
 * the completion proposals.
 */
public class ContextualKeywordsCompletionParticipant
		extends
			DefaultCompletionParticipant {
	/**
	 * Default constructor.
	 *
	 */
	public ContextualKeywordsCompletionParticipant() {
		// Default nothing
	}

	/**
	 * Default constructor.
	 * @param image the image
	 * @param description the description
	 */
	public ContextualKeywordsCompletionParticipant(final Image image,
			final String description) {
		super(image, description);
	}

	/**
	 * Collects the indices of the entries in words that start with word, ignoring case. Returns
	 * null rather than an empty array when nothing matches, so computeProposals can fall back to
	 * the superclass.
	 */
	private Integer[] getStartingMatchesIndices(final String word,
			final String[] words) {
		final ArrayList<Integer> matches = new ArrayList<Integer>();
		for (int idx = 0; idx < words.length; idx++) {
			if (match(word, words[idx])) {
				matches.add(Integer.valueOf(idx));
			}
		}
		if (matches.isEmpty()) {
			return null;
		}
		return matches.toArray(new Integer[matches.size()]);
	}

	/**
	 * Gets the valid choices for the selected word.
	 * <p>
	 * Classes which derive {@link ContextualKeywordsCompletionParticipant} should override
	 * <code>getValidChoices</code> to provide the keywords list to look at.
	 * 
	 * @param word the current selected word
	 * @param document the document
	 * @param offset the offset in the document
	 * @return The array of keywords or <code>null</code> if there is none
	 */
	public String[] getValidChoices(final String word,
			final IDocument document, final int offset) {
		return null;
	}

	public ICompletionProposal[] computeProposals(final IDocument document,
			final int offset) {
		final String word = findPreviousWord(document, offset);
		if (word != null) {
			// A word containing the separator, such as "a.b", is a qualified fragment and never
			// gets keyword proposals. An empty word, at document start or after a space, matches
			// every keyword.
			final int pos = word.indexOf((getSeparator()).charValue());
			if (pos == -1) {
				final String[] words = getValidChoices(word, document, offset);
				if (words != null) {
					final Integer[] matches = getStartingMatchesIndices(word,
							words);
					if (matches != null) {
						final int len = matches.length;
						final ICompletionProposal[] result = new ICompletionProposal[len];
						// The typed fragment is replaced by the whole keyword. For example, offset
						// 10 and word "fo" give replaceOffset 8, and the cursor ends at the
						// keyword's end.
						final int replaceOffset = offset - word.length();
						for (int idx = 0; idx < len; idx++) {
							final String matchword = words[matches[idx]
									.intValue()];
							result[idx] = new IloDecoratedCompletionProposal(
									matchword, replaceOffset, word.length(),
									matchword.length(), getImage(),
									getDescription());
						}
						return result;
					}
				}
			}

		}
		// Reached when there is no previous word, the word holds the separator, there are no
		// choices, or nothing matches.
		return super.computeProposals(document, offset);
	}
}
