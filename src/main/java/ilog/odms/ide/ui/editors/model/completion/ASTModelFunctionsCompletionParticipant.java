package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.opllang.ast.ASTCompletion;
import ilog.odms.ide.opllang.ast.ASTFunctionCompletion;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;

/**
 * Intellisense (content assist) completion participant that returns
 * function names.
 */
public class ASTModelFunctionsCompletionParticipant extends ASTCompletionParticipant {
		
	/**
	 * Creates the ASTModelFunctionsCompletionParticipant.
	 * 
	 * @param modelEditor editor corresponding to the model for which we
	 *            provide code completion
	 */
	public ASTModelFunctionsCompletionParticipant(IEditorPart modelEditor) {
		super(modelEditor);		
	}

	@Override
	protected ASTCompletion getASTCompletion() {
		// A new engine is built on each call. Passing false is what sets this apart from the
		// global functions participant, which passes true.
		return new ASTFunctionCompletion(getSeparator(), this.getParser(), false);
	}	
	
	@Override
	protected String getElementDescription(String description) {
		// The element kind is wrapped in the localized function message.
		return NLS.bind(IloMessages.completion_function, description);
	}
}
