package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.opllang.ast.ASTCompletion;
import ilog.odms.ide.opllang.ast.ASTPredefinedCompletion;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;

/**
 * Intellisense (content assist) completion participant that returns
 * predefined elements of class&interface type names.
 */
public class ASTScriptPredefinedElementsCompletionParticipant extends ASTCompletionParticipant {
		
	/**
	 * Creates the ASTScriptPredefinedElementsCompletionParticipant.
	 * 
	 * @param modelEditor editor corresponding to the model for which we
	 *            provide code completion
	 */
	public ASTScriptPredefinedElementsCompletionParticipant(IEditorPart modelEditor) {
		super(modelEditor);
	}

	@Override
	protected String getElementDescription(String description) {
		// Predefined elements are labelled with the localized known-element message rather than
		// the element message.
		return NLS.bind(IloMessages.completion_known, description);
	}
	
	@Override
	protected ASTCompletion getASTCompletion() {
		// A fresh predefined-element engine is built on each call from the dot separator and the
		// current parser.
		return new ASTPredefinedCompletion(getSeparator(), this.getParser());
	}
	
}
