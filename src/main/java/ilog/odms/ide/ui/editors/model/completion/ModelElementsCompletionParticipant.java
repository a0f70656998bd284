/*
 * Offers the names of model elements declared on lines above the cursor that begin, ignoring case,
 * with the word typed before the cursor. Elements come from the document's partitioner, and each
 * match becomes a decorated proposal that replaces the typed word. When no previous word is found,
 * the default participant's proposals are used instead.
 */
package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.common.completion.DefaultCompletionParticipant;
import ilog.odms.ide.ui.editors.common.completion.IloDecoratedCompletionProposal;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;
import ilog.odms.ide.ui.editors.model.IloModelElementInfo;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

public class ModelElementsCompletionParticipant extends DefaultCompletionParticipant {
	
	public String getElementDescription(IDocument document, IloModelElementInfo info) {
		return NLS.bind(IloMessages.completion_element, info.getDescription());
	}

	public Image getElementImage(IloModelElementInfo info) {
		return info.getImage();
	}

	/**
	 * The replacement starts where the typed word begins: offset 50 with the word "dem" gives 47.
	 */
	protected int getPreviousWordStartOffset(int offset, String previousWord) {
		return offset - previousWord.length();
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
		// Any other partitioner gives an empty array, so computeProposals returns no element
		// proposals.
		return new IloModelElementInfo[0];
	}

	@Override
	public boolean handlesBracket() {
		return true;
	}

	@Override
	public ICompletionProposal[] computeProposals(IDocument document, int offset) {
		final String word = findPreviousWord(document, offset);
		if (word != null) {
			ArrayList<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
			final int replaceOffset = getPreviousWordStartOffset(offset, word);
			IloModelElementInfo[] elements = getElementsInfo(document);
			for (int idx = 0; idx < elements.length; idx++) {
				IloModelElementInfo info = elements[idx];
				final String replace = info.getName();
				boolean isUp = false; // check if the element is
				// declared before the cursor position
				try {
					Position pos = info.getPosition();
					if (pos != null) {
						// Lines are compared, not offsets, so an element declared earlier on the
						// cursor's own line is not proposed. A null position or a
						// BadLocationException leaves isUp false, and that element is skipped.
						isUp = (document.getLineOfOffset(pos.getOffset()) < document.getLineOfOffset(offset));
					}
				} catch (BadLocationException e) {
				}
				// This is a case-insensitive prefix test: "De" matches "demand", an empty word
				// matches every name, and a word longer than the name never matches.
				if (replace.regionMatches(true, 0, word, 0, word.length()) && isUp) {
					final String description = getElementDescription(document, info);
					final Image image = getElementImage(info);
					proposals.add(new IloDecoratedCompletionProposal(replace, replaceOffset, word.length(), replace
							.length(), image, description));
				}
			}
			return proposals.toArray(new ICompletionProposal[proposals.size()]);
		}
		// Reached only when findPreviousWord returned null.
		return super.computeProposals(document, offset);
	}
}
