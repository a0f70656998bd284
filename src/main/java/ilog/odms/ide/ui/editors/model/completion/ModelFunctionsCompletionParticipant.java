/*
 * Offers the fixed list of model function names as content-assist proposals, labelled with the
 * function message and the function image.
 */
package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.completion.KnownWordsCompletionParticipant;

/**
 * Intellisense (content assist) participant for functions in model
 */
public class ModelFunctionsCompletionParticipant extends KnownWordsCompletionParticipant {

	/**
	 * Creates the model completion participant
	 */
	public ModelFunctionsCompletionParticipant() {
		// Unlike the CP participants, this class does not override getValidChoices, so nothing in
		// the document filters these words.
		super(IloKeywordsHelper.getFunctionsModel(), IloMessages.completion_function,
				IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_FUNCTION));
	}

}
