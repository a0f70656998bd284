/*
 * Offers the data-language keywords from IloKeywordsHelper as completion proposals, with the
 * keyword message as description and the keyword icon; matching is left to
 * KnownWordsCompletionParticipant.
 */
package ilog.odms.ide.ui.editors.data.completion;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.completion.KnownWordsCompletionParticipant;

public class DataKeywordsCompletionParticipant extends KnownWordsCompletionParticipant {

	public DataKeywordsCompletionParticipant() {
		super(IloKeywordsHelper.getKeywordsData(),
				IloMessages.completion_keyword, IloUIPlugin
						.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_KEYWORD));
	}
}
