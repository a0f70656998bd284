/*
 * Offers the script keywords as completions, minus a short exclusion list. The constructor fetches
 * the keyword array, drops every entry found in the exclusion list and installs what is left as
 * the known words.
 */
package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.completion.KnownWordsCompletionParticipant;

import java.util.ArrayList;
import java.util.Arrays;

public class ScriptKeywordsCompletionParticipant extends KnownWordsCompletionParticipant {

	private String[] _removed = {"Infinity"};
	
	public ScriptKeywordsCompletionParticipant () {
		super (IloMessages.completion_keyword, IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_KEYWORD));
    	// binarySearch below needs a sorted array, so the exclusion list is sorted before any
    	// lookup; this matters as soon as it holds more than one entry.
    	Arrays.sort(_removed);
    	String[] keywords = IloKeywordsHelper.getKeywordsScript();
	    ArrayList<String> newKeywords = new ArrayList<String>();
	    for (int idx = 0; idx < keywords.length; idx++) {
	    	if(Arrays.binarySearch(_removed, keywords[idx]) < 0)
	    		newKeywords.add(keywords[idx]);
	    }
	    String[] newkw = newKeywords.toArray(new String[newKeywords.size()]);
	    setKnownWords(newkw);
	}
}
