package ilog.odms.ide.ui.editors.common.completion;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 * This is the interface that defines the methods a completion participant is
 * expected to implement. These components are meant to be registered through
 * {@link IloCommonCompletionProcessor#registerCompletionParticipant(ICompletionParticipant)}
 * of a completion proposal processor.
 * <p>
 * A completion participant represents a simple object that is asked to generate
 * a set of {@link ICompletionProposal}. There is no constraints on what a
 * completion participant can actually do, all that a participant does is reply
 * with a proposal set. This very generic implementation is meant to support
 * generation of completions in a simple manner.
 */
public interface ICompletionParticipant {
	/**
	 * The empty completion proposal set.
	 */
	ICompletionProposal[] NO_PROPOSAL = new ICompletionProposal[0];

	/**
	 * Computes a set of completion proposals based on a particular completion
	 * request at a particular offset in a particular document.
	 * 
	 * @param document
	 *            the document we want to compute completions for
	 * @param offset
	 *            the offset at which we compute completions
	 * @return a set of computed completion proposals
	 */
	ICompletionProposal[] computeProposals(IDocument document, int offset);

	/**
	 * Returns the image produced by this participant.
	 * 
	 * @return the image
	 */
	Image getImage();

	/**
	 * Returns a description of the participant.
	 * 
	 * @return the description
	 */
	String getDescription();
}
