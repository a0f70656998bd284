package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTCompletion;
import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.common.completion.IloDecoratedCompletionProposal;
import ilog.odms.ide.ui.editors.common.completion.SeparatorCompletionParticipant;
import ilog.odms.ide.ui.editors.model.IloModelEditor;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.ui.IEditorPart;

/**
 * Intellisense (content assist) completion participant. Subclasses have to
 * provide the ASTCompletion engine object that provides completion information.
 */
public abstract class ASTCompletionParticipant extends SeparatorCompletionParticipant {

	/**
	 * Stored as an IEditorPart, but getParser casts it to IloModelEditor. Any other editor type
	 * fails there with a ClassCastException.
	 */
	private final IEditorPart modelEditor;
	private static final char DOT = '.';
	protected static final String EMPTY_WORD = "";
	
	/**
	 * Creates the ASTCompletionParticipant.
	 * 
	 * @param modelEditor
	 *            editor corresponding to the model for which we provide code
	 *            completion
	 */
	public ASTCompletionParticipant(IEditorPart modelEditor) {
		// The dot becomes the separator, and subclasses hand it to their completion engines
		// through getSeparator.
		super(DOT);
		this.modelEditor = modelEditor;
	}

	/**
	 * Returns the AST completion engine object that can compute content assist
	 * completion proposals.
	 * 
	 * @return the AST completion engine object that can compute content assist
	 *         completion proposals
	 */
	protected abstract ASTCompletion getASTCompletion();
	
	@Override
    public ICompletionProposal[] computeProposals(final IDocument document,	final int offset) {	
		ASTParser parser = this.getParser();
		// The whole document text is passed to the engine, not just the prefix before the offset.
		// The offset is only kept for overrides.
		String docText = this.getDocumentText(document, offset);
		// Proposals need a parser with a built AST and a completion engine; otherwise NO_PROPOSAL
		// is returned. Subclasses build a new engine on every getASTCompletion call, so the
		// checked instance and the used instance differ.
		if (parser != null && parser.getAST() != null && getASTCompletion() != null) {
			List<ASTCompletion.Proposal> proposalList = this.getASTCompletion().computeProposals(docText, offset);
			
			int idx = 0;
			// The array follows the order of the engine's list, one proposal per entry.
			ICompletionProposal[] proposals = new ICompletionProposal[proposalList.size()];
			for (ASTCompletion.Proposal proposal : proposalList) {
				proposals[idx++] = new IloDecoratedCompletionProposal(proposal.get_name(),
						                                              proposal.get_position(),
						                                              proposal.get_replacementLength(), 
						                                              proposal.get_length(), 
						                                              null, 
						                                              getElementDescription(proposal.get_desc()),
						                                              proposal.get_relevance(), 
						                                              proposal.get_javaDoc());
			 }
			
			return proposals;
			
		} else {
			return NO_PROPOSAL;
		}
	}
	
	/**
	 * Returns the text of the document.
	 * 
	 * @param document
	 *            document for which we compute the content.
	 * @param offset
	 *            offset position in the document.
	 * @return the text of the document, or an empty string if there is no document.
	 */
	protected String getDocumentText(final IDocument document, final int offset) {
		return document != null ? document.get() : "";
	}
	
	/**
	 * Returns the AST parser of the model editor.
	 * 
	 * @return the AST parser, or null if it cannot be obtained.
	 */
	protected ASTParser getParser() {
		ASTParser parser = null;
		try {
			parser = ((IloModelEditor)modelEditor).getASTParser();
		} catch (IloProjectModelException e) {
			// The error is reported through the plugin's status handler and null is returned,
			// which computeProposals treats as having no proposals.
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
		return parser;
	}

	/**
	 * Return the description for the given element kind string.
	 * 
	 * @param description
	 *            element kind string
	 * @return a description for the element kind string.
	 */
	protected String getElementDescription(String description) {
		// This is a hook: by default the kind string is shown unchanged, and subclasses wrap it in
		// a localized message.
		return description;
	}
	
	/**
	 * Logs a message.
	 * 
	 * @param message
	 *            message to log
	 */
	protected void log(String message) {
		// This writes to standard output, not to the plugin log.
		System.out.println(message); //$NON-NLS-1$
	}
	
}
