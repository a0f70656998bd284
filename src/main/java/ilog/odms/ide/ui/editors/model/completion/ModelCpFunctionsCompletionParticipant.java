package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

/**
 * Content asssist participant for constraint programming functions in model. As in scripting, it is active by default
 */
public class ModelCpFunctionsCompletionParticipant extends ModelCpCompletionParticipant {

	/**
	 * Creates the model completion participant.
	 */
	public ModelCpFunctionsCompletionParticipant() {
		// This inherits the CP gate, so these function names are only offered when isUsingCP holds
		// for the document.
		super(IloKeywordsHelper.getFunctionsModelCP(), IloMessages.completion_functioncp,
				IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_FUNCTION));
	}
}
