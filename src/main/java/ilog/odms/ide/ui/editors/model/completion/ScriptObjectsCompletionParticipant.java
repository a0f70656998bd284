/*
 * Offers the general script words as completions, leaving out "writeln" and "write"; the globals
 * participant lists these as "writeln()" and "write()".
 */
package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.completion.KnownWordsCompletionParticipant;

import java.util.ArrayList;
import java.util.Arrays;

public class ScriptObjectsCompletionParticipant
		extends
			KnownWordsCompletionParticipant {

	private String[] _removed = {"writeln","write"};
		
	public ScriptObjectsCompletionParticipant() {
		super(IloMessages.completion_known, IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_SCRIPT));
		
		// The list must be sorted for binarySearch: as written, "writeln" comes before "write",
		// and once sorted "write" comes first because it is a prefix of "writeln".
		Arrays.sort(_removed);
		String[] keywords = IloKeywordsHelper.getWordsScript(); 
	    ArrayList<String> newKeywords = new ArrayList<String>();
	    for (int idx = 0; idx < keywords.length; idx++) {
	    	if(Arrays.binarySearch(_removed, keywords[idx]) < 0) {
	    		newKeywords.add(keywords[idx]);
	    	}
	    }
	    String[] newkw = newKeywords.toArray(new String[newKeywords.size()]);
	    setKnownWords(newkw);
	}

}
