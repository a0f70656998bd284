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
public class ASTGlobalFunctionsCompletionParticipant extends ASTCompletionParticipant {
		
	/**
	 * Creates the ASTGlobalFunctionsCompletionParticipant.
	 * 
	 * @param modelEditor editor corresponding to the model for which we
	 *            provide code completion
	 */
	public ASTGlobalFunctionsCompletionParticipant(IEditorPart modelEditor) {
		super(modelEditor);
		
	}

	@Override
	protected ASTCompletion getASTCompletion() {
		// A new engine is built on each call with the current parser. The true flag is the only
		// difference from the model functions participant, which passes false.
		return new ASTFunctionCompletion(getSeparator(), getParser(), true);
	}

	@Override
	protected String getElementDescription(String description) {
		// The element kind is wrapped in the localized function message.
		return NLS.bind(IloMessages.completion_function, description);
	}
}
