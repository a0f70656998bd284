package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.editors.common.completion.ICompletionParticipant;
import ilog.odms.ide.ui.editors.common.completion.IOplCompletionProposal;
import ilog.odms.ide.ui.editors.common.completion.IloCommonCompletionProcessor;

import java.util.Comparator;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.ui.IEditorPart;

/**
 * Intellisense (content assist) processor for a scripting editor
 */
public class IloScriptingCompletionProcessor extends IloCommonCompletionProcessor {

	/**
	 * This stays null when there is no editor, and computeCompletionProposals then skips straight
	 * to the registered participants.
	 */
	private final ICompletionParticipant _newParticipant;

	/**
	 * Creates the script completion processor.
	 * 
	 * @param editor
	 *            editor for which the processor is in charge of providing code
	 *            completion
	 */
	public IloScriptingCompletionProcessor(IEditorPart editor) {
		super(editor);
		
		if (editor != null) {
			registerCompletionParticipant(new ASTScriptDotCompletionParticipant(editor));
            registerCompletionParticipant(new ASTScriptElementsCompletionParticipant(editor));
            registerCompletionParticipant(new ASTGlobalFunctionsCompletionParticipant(editor));
            registerCompletionParticipant(new ASTScriptPredefinedElementsCompletionParticipant(editor));
		}
		registerCompletionParticipant(new ScriptKeywordsCompletionParticipant());
		
		// It is kept out of the registered participants so that its results can replace theirs
		// rather than be merged with them.
		_newParticipant = (editor != null) ? new ASTScriptNewCompletionParticipant(editor) : null;
		registerCompletionParticipant(new ScriptTemplateCompletionParticipant());
    }
	
	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		return new char[] { '.' };
	}
	
	@Override
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {

		// proposals after 'new' take precedence over the other participants
		ICompletionProposal[] newProposals = (_newParticipant != null)
				? _newParticipant.computeProposals(viewer.getDocument(), offset) : null;
		// A null or empty result from the new participant falls through to all the registered
		// participants.
		if (newProposals != null && newProposals.length != 0) {
			displayDebug(offset);
			return newProposals;
		} else {
			return super.computeCompletionProposals(viewer, offset);
		}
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
