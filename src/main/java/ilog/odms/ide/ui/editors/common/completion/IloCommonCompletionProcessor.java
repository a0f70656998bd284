package ilog.odms.ide.ui.editors.common.completion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.ListIterator;
import java.util.TreeSet;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistantExtension2;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.ui.IEditorPart;

/**
 * Base class for completion processors. Completion processors manage the set
 * of {@link ICompletionParticipant} and gather their proposals.
 */
public class IloCommonCompletionProcessor
		implements
			IContentAssistProcessor,
			ICompletionListener {
	/**
	 * The empty completion proposal set.
	 */
	public final static ICompletionProposal[] NO_PROPOSAL = new ICompletionProposal[0];

	/**
	 * The content assistant.
	 */
	protected IContentAssistantExtension2 fContentAssistant;
	
	/**
	 * The list of completion participants. This list is managed by the
	 * completion processor. Concrete classes may subclass this class to provide
	 * their own set of completion participants.
	 */
	private ArrayList<ICompletionParticipant> _completionParticipants = new ArrayList<ICompletionParticipant>();
	

	protected final IEditorPart _editor;

	/**
	 * Creates a new completion processor instance.
	 * 
	 * @param editor
	 *            the editor object
	 */
	public IloCommonCompletionProcessor(final IEditorPart editor) {
		_editor = editor;
	}

	/**
	 * Registers the specified completion participant in the completion
	 * processor through the {@link #_completionParticipants} list of
	 * participants.
	 * 
	 * @param participant
	 *            the participant to add
	 */
	public void registerCompletionParticipant(
			final ICompletionParticipant participant) {
		_completionParticipants.add(participant);


	}

	/**
	 * Gets the list of completion participants set on this completion
	 * processor.
	 * 
	 * @return the {@link #_completionParticipants} list
	 */
	public ArrayList<ICompletionParticipant> getCompletionParticipants() {
		// Returns the live list, so changes made by callers change which participants are
		// consulted.
		return _completionParticipants;
	}

	public void displayDebug(int offset) {
		if (fContentAssistant != null) {
			// fContentAssistant is only set between assistSessionStarted and assistSessionEnded,
			// so the message only appears during an assist session.
			fContentAssistant
					.setStatusMessage("Possible completions at offset "
							+ Integer.toString(offset));
		}
	}

	/**
	 * Compute all possible completions at the specified offset in the specified
	 * viewer.
	 * 
	 * @param viewer
	 *            the text viewer
	 * @param offset
	 *            the offset in the document
	 * @return the sorted proposals of all registered participants
	 */
	public ICompletionProposal[] computeCompletionProposals(
			final ITextViewer viewer, final int offset) {
		displayDebug(offset);
		final IDocument document = viewer.getDocument();
		final ArrayList<ICompletionParticipant> participants = getCompletionParticipants();
		// The TreeSet orders by the comparator and drops any proposal that compares equal to one
		// already added. With the default comparator, proposals with the same display string
		// ignoring case collapse to the first one, taken in registration order.
		final Collection<ICompletionProposal> collect = new TreeSet<ICompletionProposal>(getProposalComparator());
		for (final ListIterator<ICompletionParticipant> iter = participants
				.listIterator(); iter.hasNext();) {
			final ICompletionParticipant participant = iter.next();
			final ICompletionProposal[] proposals = participant
					.computeProposals(document, offset);
			// Every participant must return an array, never null; NO_PROPOSAL stands for none.
			for (int idx = 0; idx < proposals.length; idx++) {
				collect.add(proposals[idx]);
			}
		}
		return collect.toArray(new ICompletionProposal[collect.size()]);
		
	}

	public IContextInformation[] computeContextInformation(
			final ITextViewer viewer, final int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		// Null means no auto-activation characters, so proposals appear only on explicit request.
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public void selectionChanged(final ICompletionProposal proposal,
			final boolean smartToggle) {
	}

	public void assistSessionEnded(final ContentAssistEvent event) {
		// Clears the reference so that we drop all references on completion end
		fContentAssistant = null;
	}

	public void assistSessionStarted(final ContentAssistEvent event) {
		final IContentAssistant contentAssistant = event.assistant;
		if (contentAssistant instanceof IContentAssistantExtension2) {
			fContentAssistant = (IContentAssistantExtension2) contentAssistant;
			// Only assistants implementing IContentAssistantExtension2 get repeated invocation
			// mode and the status message.
			fContentAssistant.setRepeatedInvocationMode(true);
		}

	}
	
	/**
	 * Override to change the order of proposals. By default we compare proposals
	 * display string lexicographically.
	 * @return the comparator
	 */
	protected Comparator<ICompletionProposal> getProposalComparator() {
		return new Comparator<ICompletionProposal>() {
			@Override
			public int compare(ICompletionProposal proposal1, ICompletionProposal proposal2) {
				// Display strings must be non-null. This comparison also decides which proposals
				// count as duplicates.
				return proposal1.getDisplayString().compareToIgnoreCase(proposal2.getDisplayString());
			}
		};
	}
}
