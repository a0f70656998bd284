package ilog.odms.ide.ui.editors.common.completion;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Completion proposal carrying a relevance used for sorting.
 */
public interface IOplCompletionProposal
		extends
			ICompletionProposal {

	/**
	 * Gets the relevance for sorting.
	 * 
	 * @return the relevance for sorting.
	 */
	public abstract int getRelevance();
}
