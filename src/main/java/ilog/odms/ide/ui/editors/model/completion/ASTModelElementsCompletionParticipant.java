package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.opllang.ast.ASTCompletion;
import ilog.odms.ide.opllang.ast.ASTElementCompletion;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;

/**
 * Intellisense (content assist) completion participant that returns
 * array decisions, index names and range sets names.
 */
public class ASTModelElementsCompletionParticipant extends ASTCompletionParticipant {
		
	/**
	 * Creates the ASTModelElementsCompletionParticipant.
	 * 
	 * @param modelEditor editor corresponding to the model for which we
	 *            provide code completion
	 */
	public ASTModelElementsCompletionParticipant(IEditorPart modelEditor) {
		super(modelEditor);
	}

	@Override
	protected String getElementDescription(String description) {
		// The element kind is wrapped in the localized element message, the same one the script
		// elements participant uses.
		return NLS.bind(IloMessages.completion_element, description);
	}
	
	@Override
	protected ASTCompletion getASTCompletion() {
		// A fresh element engine is built on each call from the dot separator and the current
		// parser.
		return new ASTElementCompletion(getSeparator(), this.getParser());
	}	
}
