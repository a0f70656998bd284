/*
 * Rule-based highlighter for script text. Script keywords get the keyword attribute, OPL script
 * words the function attribute, and everything else the default attribute. All words pass through
 * one WordRule that finds word boundaries with Java identifier rules. The word lists are read once
 * into static fields, while attributes come from the plug-in preference store each time a scanner
 * is built.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class IloScriptRuleScanner extends RuleBasedScanner {

  /**
   * A word starts with a Java identifier start character and runs over identifier parts, so "_x1"
   * or "$a" is a single word.
   */
  public class ScriptWordDetector implements IWordDetector {

    public boolean isWordStart(char c) {
      return Character.isJavaIdentifierStart(c);
    }

    public boolean isWordPart(char c) {
      return Character.isJavaIdentifierPart(c);
    }
  }
    
    /**
     * List of script keywords.
     */
    private static String[] scriptKeywords = IloKeywordsHelper.getKeywordsScript(); 
      
    /**
     * List of opl words that are highlighted as functions.
     */
    private static String[] oplWords = IloKeywordsHelper.getWordsScript(); 

    public IloScriptRuleScanner() {
        
      IPreferenceStore store= IloUIPlugin.getPlugin().getPreferenceStore();
      TextAttribute keyword= IloModelSourceViewerConfig.getAttribute(store, "keyword.");
      TextAttribute normal= IloModelSourceViewerConfig.getAttribute(store, "default.");
      TextAttribute opl= IloModelSourceViewerConfig.getAttribute(store, "function.");
      
      IToken keywordToken= new Token(keyword);
      IToken defaultToken= new Token(normal);
      List<IRule> rules= new ArrayList<IRule>();

        // Add rule for script keywords.
      WordRule wordRule= new WordRule(new IloScriptRuleScanner.ScriptWordDetector(), defaultToken);
      for (int i= 0; i < IloScriptRuleScanner.scriptKeywords.length; i++) {
        wordRule.addWord(IloScriptRuleScanner.scriptKeywords[i], keywordToken);
      }
    
      //add opl words
      IToken oplToken = new Token(opl);
      // These are added after the keywords, so a word in both lists gets the OPL word color,
      // because a later addWord replaces the earlier entry.
      for (int i= 0; i < IloScriptRuleScanner.oplWords.length; i++) {
        wordRule.addWord(IloScriptRuleScanner.oplWords[i], oplToken);
      }

      rules.add(wordRule);
      IRule[] result= new IRule[rules.size()];
      rules.toArray(result);
      // Characters no rule matches, such as spaces and operators, also get the default token.
      setDefaultReturnToken(defaultToken);
      setRules(result);
    }
}
