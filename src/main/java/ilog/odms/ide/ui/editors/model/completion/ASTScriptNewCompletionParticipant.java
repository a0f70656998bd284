package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.opllang.ast.ASTCompletion;
import ilog.odms.ide.opllang.ast.ASTNewCompletion;

import org.eclipse.ui.IEditorPart;

/**
 * Intellisense (content assist) completion participant that returns
 * elements of class&interface type names.
 */
public class ASTScriptNewCompletionParticipant extends ASTCompletionParticipant {
		
	/**
	 * Creates the ASTScriptNewCompletionParticipant.
	 * 
	 * @param modelEditor editor corresponding to the model for which we
	 *            provide code completion
	 */
	public ASTScriptNewCompletionParticipant(IEditorPart modelEditor) {
		super(modelEditor);
	}

	@Override
	protected ASTCompletion getASTCompletion() {
		// The scripting processor consults this participant before all the others, and a non-empty
		// result replaces theirs.
		return new ASTNewCompletion(getSeparator(), this.getParser());
	}
}
