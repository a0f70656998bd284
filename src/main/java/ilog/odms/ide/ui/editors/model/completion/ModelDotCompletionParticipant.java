package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.common.completion.IloDecoratedCompletionProposal;
import ilog.odms.ide.ui.editors.common.completion.SeparatorCompletionParticipant;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;
import ilog.odms.ide.ui.editors.model.IloModelElementInfo;
import ilog.odms.ide.ui.editors.model.IloModelField;

import java.util.ArrayList;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * A specific implementation of SeparatorCompletionParticipant to support the
 * completion proposals with the "." separator. In fact, provide the list of the
 * model fields matching the text typed after the last '.' sign.
 *
 */
public class ModelDotCompletionParticipant extends SeparatorCompletionParticipant {
	public ModelDotCompletionParticipant() {
		super(Character.valueOf('.'));
	}

	/**
	 * @param document
	 * @return the elements info list
	 */
	protected IloModelElementInfo[] getElementsInfo(final IDocument document) {
		final IDocumentPartitioner partitioner = document.getDocumentPartitioner();
		// Only the model partitioner provides elements. Any other partitioner gives an empty
		// array, never null.
		if (partitioner instanceof IloModelDocumentProvider.Partitioner) {
			return ((IloModelDocumentProvider.Partitioner) partitioner).getElementsInfo();
		}
		return new IloModelElementInfo[0];
	}

	/**
	 * @param document
	 * @return the fields list
	 */
	protected IloModelField[] getFields(final IDocument document) {
		final IDocumentPartitioner partitioner = document.getDocumentPartitioner();
		// Same rule as for elements: a partitioner that is not the model partitioner gives an
		// empty array.
		if (partitioner instanceof IloModelDocumentProvider.Partitioner) {
			return ((IloModelDocumentProvider.Partitioner) partitioner).getFields();
		}
		return new IloModelField[0];
	}

	/**
	 * @param document
	 * @param prefix
	 * @return true if the prefix starts with a java identifier start character
	 *         and contains only java identifier parts or '.' signs (for
	 *         example : input.)
	 */
	private boolean isValid(final IDocument document, final String prefix) {
		// Rejects an empty word, or one starting with a digit or '.', before any later character
		// is read.
		if (prefix.length() == 0 || !Character.isJavaIdentifierStart(prefix.charAt(0))) {
			return false;
		}
		for (int i = 1; i < prefix.length(); i++) {
			final char c = prefix.charAt(i);
			// Dots are accepted so that a chained word like "input.x" passes. Only the last dot
			// splits it later.
			if (!Character.isJavaIdentifierPart(c) && c != '.') {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param word
	 * @param keywords
	 * @return the completion candidates list.
	 */
	protected IloModelField[] match(final String word, IloModelField[] keywords) {
		// Candidates keep the order of the fields array. The String overload of match decides what
		// counts as a hit.
		final ArrayList<IloModelField> matches = new ArrayList<IloModelField>();
		for (int idx = 0; idx < keywords.length; idx++) {
			if (match(word, keywords[idx].getName())) {
				matches.add(keywords[idx]);
			}
		}
		return matches.toArray(new IloModelField[matches.size()]);
	}

	/**
	 * @param field
	 * @return the descrption of the field
	 */
	public String getDescription(IloModelField field) {
		return NLS.bind(IloMessages.completion_component, field.getDescription());
	}

	/**
	 * @param field
	 * @return the image of the field
	 */
	public Image getImage(IloModelField field) {
		return field.getImage();
	}

	/**
	 * Compute the completion proposals.
	 * <p>
	 * Checks the (javaIdentifier|field list element). pattern by splitting the
	 * prefix at the last separator. The part after the separator is matched
	 * against the fields list.
	 */
	@Override
	public ICompletionProposal[] computeProposals(IDocument document, int offset) {
		final String word = findPreviousWord(document, offset);
		if (isValid(document, word)) {
			// isValid has already ensured a non-empty word. For "a.b.na", pos is 3, the prefix is
			// "a.b" and the suffix "na".
			int pos = word.lastIndexOf(getSeparator().charValue());
			if (pos != -1) {
				String prefix = word.substring(0, pos);
				// Every model field is a candidate whatever the prefix is. The prefix only fixes
				// where the suffix begins.
				IloModelField[] fields = getFields(document);
				if (fields != null) {
					final String suffix = word.substring(prefix.length() + 1);
					final IloModelField[] matches = match(suffix, fields); // matching
					// process
					int len = matches.length;
					// When nothing matches, an empty array is returned instead of NO_PROPOSAL.
					ICompletionProposal[] proposals = new ICompletionProposal[len];
					for (int idx = 0; idx < len; idx++) {
						final String replace = matches[idx].getName();
						final String description = getDescription(matches[idx]);
						final Image image = getImage(matches[idx]);
						// The replaced region covers just the typed suffix. With offset 50 and
						// suffix "na", it starts at 48 and spans 2 characters.
						proposals[idx] = new IloDecoratedCompletionProposal(replace, offset - suffix.length(), suffix
								.length(), replace.length(), image, description);
					}
					return proposals;
				}
			}
			
		}
		return NO_PROPOSAL;
	}
}
