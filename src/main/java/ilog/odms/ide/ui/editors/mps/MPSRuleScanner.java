/*
 * Colors the non-comment MPS content by where each word starts. Three case-insensitive word rules
 * are tried in order: section keywords at column 0, field codes at column 1, then any word at all.
 * Characters that start no word get the default color.
 */
package ilog.odms.ide.ui.editors.mps;

import ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class MPSRuleScanner extends RuleBasedScanner {
	
	/**
	 * Section names, matched only when the word starts in column 0.
	 */
	private static String[] keywords = { "name", "rows", "columns", "ranges", "marker", "sos", "rhs", "bounds", "endata", "objsense", "qmatrix",  "quadobj", "indicators", "usercuts" };
	
	/**
	 * Short codes matched only when the word starts in column 1.
	 */
	private static String[] fields = { "l", "n", "g", "e", "up", "lo", "fx", "fr", "mi", "pl", "bv", "li", "ui", "sc" };
    
   
    /**
     * Treats letters, digits, underscores and a set of punctuation as word characters, so "c(1,2)"
     * is one word. A period may continue a word but not start it, and a digit cannot start one, so
     * a number such as 12.5 falls through to the default token.
     */
    public class KeywordWordDetector implements IWordDetector {
        
        /*
         * @see IWordDetector#isWordPart(char)
         */
        public boolean isWordPart(char c) {
            if (Character.isJavaIdentifierPart(c) || c == '#' || c == '(' || c == ')' || c == '{' || c == '}' || c == '%' || c == '"' || c == '/' || c == '`' || c == '|' || c == '~' || c == '@' || c == '&' || c == '!' || c == '.' || c == ';' || c == ',')
                return true;
            else return false;
        }
        
        /*
         * @see IWordDetector#isWordStart(char)
         */
        public boolean isWordStart(char c) {
            if (Character.isJavaIdentifierStart(c) || c == '#' || c == '(' || c == ')' || c == '{' || c == '}' || c == '%' || c == '"' || c == '/' || c == '`' || c == '|' || c == '~' || c == '@' || c == '&' || c == '!'  || c == ';' || c == ',')
                return true;
            else return false;
        }
    }
	
	public MPSRuleScanner(IPreferenceStore store) {
	    
	    // Colors come from shared preference keys: keywords use "function.", other words use
	    // "keyword.", and column-1 codes use "int.".
	    IToken keyword = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,"function."));
	    IToken string = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,"keyword."));
	    IToken varname = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,"int."));
	    IToken other = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,"default."));
	    
		List<IRule> rules = new ArrayList<IRule>();
		
    	// Matching ignores case, so "ROWS" matches "rows"; a column-0 word that is not a keyword
    	// still gets the rule's own token and is colored as a plain word.
    	WordRule wordRule = new WordRule(new KeywordWordDetector(),string, true);
		wordRule.setColumnConstraint(0);
		for (int i = 0; i < keywords.length; i ++)
		    wordRule.addWord(keywords[i], keyword);
		rules.add(wordRule);
    	
		WordRule secondRule = new WordRule(new KeywordWordDetector(),string, true);
		secondRule.setColumnConstraint(1);
		for (int i = 0; i < fields.length; i ++)
		    secondRule.addWord(fields[i], varname);
		rules.add(secondRule);
		

	    // Has no words of its own, so it gives every remaining word the "keyword." token wherever
	    // it starts.
	    WordRule thirdRule = new WordRule(new KeywordWordDetector(),string,true);
	    rules.add(thirdRule);
	    
		
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		// Anything no rule claims, such as spaces and numbers, gets the "default." color.
		setDefaultReturnToken(other);
		setRules(result);
	}
	
}
