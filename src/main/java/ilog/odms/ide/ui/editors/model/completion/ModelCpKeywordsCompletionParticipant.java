package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

/**
 * Content assist (intellisense) participant for constraint programming keywords in model.
 *  As in scripting, it is active by default.
 */
public class ModelCpKeywordsCompletionParticipant extends ModelCpCompletionParticipant {

	/**
	 * Creates the model completion participant
	 */
	public ModelCpKeywordsCompletionParticipant() {
		// This inherits the CP gate, so these keywords are only offered when isUsingCP holds for
		// the document.
		super(IloKeywordsHelper.getKeywordsModelCP(), IloMessages.completion_keywordcp,
				IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_KEYWORD));
	}


}
