package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.opllang.ast.ASTCompletion;
import ilog.odms.ide.opllang.ast.ASTDotCompletion;

import org.eclipse.ui.IEditorPart;

/**
 * Intellisense (content assist) completion participant for the elements
 * following a dot in a script.
 */
public class ASTScriptDotCompletionParticipant extends ASTCompletionParticipant {
	
	/**
	 * Creates the ASTScriptDotCompletionParticipant.
	 * 
	 * @param modelEditor editor corresponding to the model for which we
	 *            provide code completion
	 */
	public ASTScriptDotCompletionParticipant(IEditorPart modelEditor) {
		super(modelEditor);
	}

	@Override
	protected ASTCompletion getASTCompletion() {
		// A fresh dot engine is built on each call. Without a description override, the engine's
		// kind string is shown as it is.
		return new ASTDotCompletion(getSeparator(), this.getParser());
	}
	
}
