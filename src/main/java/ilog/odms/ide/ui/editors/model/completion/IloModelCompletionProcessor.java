package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.editors.common.completion.IOplCompletionProposal;
import ilog.odms.ide.ui.editors.common.completion.IloCommonCompletionProcessor;
import ilog.odms.ide.ui.editors.common.completion.TemplateCompletionParticipant;

import java.util.Comparator;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.ui.IEditorPart;

/**
 * Intellisense (content assist) processor for an opl model editor
 */
public class IloModelCompletionProcessor extends IloCommonCompletionProcessor {

	/**
	 * Creates the model completion processor.
	 * 
	 * @param editor
	 *            editor for which the processor is in charge of providing code
	 *            completion
	 */
	public IloModelCompletionProcessor(IEditorPart editor) {
		super(editor);

		// Keyword participants need no editor, so they are always registered. AST participants
		// reach the parser through the editor, so they are skipped when it is null. Templates are
		// registered last.
		registerCompletionParticipant(new ModelKeywordsCompletionParticipant());
		registerCompletionParticipant(new ModelCpKeywordsCompletionParticipant());
        if (editor != null) {
            registerCompletionParticipant(new ASTModelFunctionsCompletionParticipant(editor));
            registerCompletionParticipant(new ASTModelElementsCompletionParticipant(editor));
            registerCompletionParticipant(new ASTModelDotCompletionParticipant(editor));		    
		}
        registerCompletionParticipant(new TemplateCompletionParticipant(
				"opl_completion_context"));
	}

	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		// Typing a dot opens content assist, which matches the separator the AST participants use.
		return new char[] { '.' };
	}

	@Override
	protected Comparator<ICompletionProposal> getProposalComparator() {
		return new Comparator<ICompletionProposal>() {
			@Override
			public int compare(ICompletionProposal proposal1, ICompletionProposal proposal2) {
				int rel1 = getRelevance(proposal1);
				int rel2 = getRelevance(proposal2);
				// Higher relevance sorts first, and ties fall back to case-insensitive
				// display-string order.
				int sortOrder = rel2 - rel1;
				if (sortOrder != 0) {
					return sortOrder;
				}
				// they have the same relevance, sort by display string
				return proposal1.getDisplayString().compareToIgnoreCase(
						proposal2.getDisplayString());
			}
		};
	}

	/**
	 * Returns the relevance of the proposal.
	 * @param proposal target proposal.
	 * @return the relevance of the proposal.
	 */
	protected int getRelevance(ICompletionProposal proposal) {
		// Proposals that do not implement the OPL interface count as relevance 0.
		if (proposal instanceof IOplCompletionProposal) {
			IOplCompletionProposal oplProposal = (IOplCompletionProposal) proposal;
			return oplProposal.getRelevance();
		}
		return 0;
	}
	
}
