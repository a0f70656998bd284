/*
 * Proposes model element names after "thisOplModel." in script text. computeProposals splits the
 * word before the cursor at its last '.', requires the part before it to equal thisOplModel
 * ignoring case, and filters the elements from the model partitioner with the inherited name match
 * on the part after the dot. Each match becomes a proposal that replaces only the typed suffix;
 * any other shape of word gives NO_PROPOSAL.
 */
package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.editors.common.completion.IloDecoratedCompletionProposal;
import ilog.odms.ide.ui.editors.common.completion.SeparatorCompletionParticipant;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;
import ilog.odms.ide.ui.editors.model.IloModelElementInfo;

import java.util.ArrayList;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 * A specific implementation of SeparatorCompletionParticipant to support the
 * completion proposals with the "." separator. In fact, provide the list of the
 * model elements after "thisOplModel.".
 *
 */
public class ScriptThisOplModelDotCompletionParticipant extends SeparatorCompletionParticipant {

	public ScriptThisOplModelDotCompletionParticipant() {
		super(Character.valueOf('.'));
	}

	/**
	 * @param document
	 * @return the elements info list
	 */
	protected IloModelElementInfo[] getElementsInfo(final IDocument document) {
		final IDocumentPartitioner partitioner = document.getDocumentPartitioner();
		if (partitioner instanceof IloModelDocumentProvider.Partitioner) {
			return ((IloModelDocumentProvider.Partitioner) partitioner).getElementsInfo();
		}
		return new IloModelElementInfo[0];
	}

	/**
	 * @param word
	 * @param keywords
	 * @return the completion candidates list.
	 */
	protected IloModelElementInfo[] match(final String word, IloModelElementInfo[] keywords) {
		final ArrayList<IloModelElementInfo> matches = new ArrayList<IloModelElementInfo>();
		for (int idx = 0; idx < keywords.length; idx++) {
			// Each name is tested with the inherited string match, and the matches keep the
			// partitioner's order.
			if (match(word, keywords[idx].getName())) {
				matches.add(keywords[idx]);
			}
		}
		return matches.toArray(new IloModelElementInfo[matches.size()]);
	}

	/**
	 * @param field
	 * @return the descrption of the elementInfo
	 */
	public String getDescription(IloModelElementInfo field) {
		// The description is returned as is, without the message formatting the model field
		// proposals use.
		return field.getDescription();
	}

	/**
	 * @param field
	 * @return the image of the elementInfo
	 */
	public Image getImage(IloModelElementInfo field) {
		return field.getImage();
	}

	@Override
	public ICompletionProposal[] computeProposals(IDocument document, int offset) {
		final String word = findPreviousWord(document, offset);
		// For "thisOplModel.dem" the last dot is at 12, giving prefix "thisOplModel" and suffix
		// "dem". "a.thisOplModel.x" splits into "a.thisOplModel", which fails the check below.
		int pos = word.lastIndexOf(getSeparator().charValue());
		if (pos != -1) {
			String prefix = word.substring(0, pos);
			if (prefix.equalsIgnoreCase("thisOplModel")) {
				IloModelElementInfo[] fields = getElementsInfo(document);
				if (fields != null) {
					// The suffix starts one past the dot, so it is empty when the word ends with
					// the dot, and every element then matches.
					final String suffix = word.substring(prefix.length() + 1);
					final IloModelElementInfo[] matches = match(suffix, fields); // matching
					// process
					int len = matches.length;
					ICompletionProposal[] proposals = new ICompletionProposal[len];
					for (int idx = 0; idx < len; idx++) {
						final String replace = matches[idx].getName();
						final String description = getDescription(matches[idx]);
						final Image image = getImage(matches[idx]);
						// Only the suffix is replaced: at offset 100 with suffix "dem", the three
						// characters from 97 are replaced by the element name, and "thisOplModel."
						// stays in place.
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
