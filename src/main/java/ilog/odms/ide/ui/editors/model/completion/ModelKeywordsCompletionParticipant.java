package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.completion.KnownWordsCompletionParticipant;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Intellisense (content assist) participant for keywords in model
 */
public class ModelKeywordsCompletionParticipant extends KnownWordsCompletionParticipant {

	/**
	 * Creates the model completion participant
	 */
	public ModelKeywordsCompletionParticipant() {
		super(IloMessages.completion_keyword,
				IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_KEYWORD));

		ArrayList<String> newKeywords = new ArrayList<String>();
        newKeywords.addAll(Arrays.asList(IloKeywordsHelper.getKeywordsModel()));
        
		// remove parts of keywords
		newKeywords.remove("to");
		// The single words are replaced by the phrases below, so completion inserts "subject to"
		// and "not in" whole.
		newKeywords.remove("subject");
		newKeywords.remove("not");

		// add full version of keywords
		newKeywords.add("subject to");
		newKeywords.add("not in");

		setKnownWords(newKeywords.toArray(new String[newKeywords.size()]));
	}
}
