/*
 * Colors tokens inside one partition. Comments, strings, keywords and identifiers each get a
 * TextAttribute read from the preference store under a key prefix. Keywords come from the static
 * helper list plus the "keywords" attribute of every extension contributed under the data
 * extension point. Comment and string rules come before the word rule, so keywords inside them are
 * not colored as keywords.
 */
package ilog.odms.ide.ui.editors.data;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class IloDataRuleScanner extends RuleBasedScanner {

  /**
   * Loaded once when the class initializes and shared by every scanner instance, so changes to the
   * helper's list after that point are not seen.
   */
  private static String[] datKeywords;

  static {
    datKeywords = IloKeywordsHelper.getKeywordsData();
  }

  /**
   * Words follow Java identifier rules: "_x1" is read as one word, while "1x" does not start one.
   */
  public class DataWordDetector implements IWordDetector {
    public boolean isWordPart(char c) {
      return Character.isJavaIdentifierPart(c);
    }

    public boolean isWordStart(char c) {
      return Character.isJavaIdentifierStart(c);
    }
  };

  /**
   * Keyword highlighting is on by default.
   */
  public IloDataRuleScanner(IPreferenceStore store) {
    this(store, true);
  }

  /**
   * Every token is built from the store at construction time, so a color change in the store takes
   * effect only in a newly built scanner.
   */
  public IloDataRuleScanner(IPreferenceStore store, boolean withKeywords) {
    IToken keywordToken = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,
        "function."));
    IToken commentToken = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,
        "comment."));
    IToken stringToken = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,
        "string."));
    IToken identifierToken = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,
        "identifier."));
    IToken defaultToken = new Token(IloCommonSourceViewerConfiguration.getAttribute(store,
        "default."));

    ArrayList<IRule> rules = new ArrayList<>();

    // Add rules for comments.
    rules.add(new MultiLineRule("/*", "*/", commentToken));
    rules.add(new EndOfLineRule("//", commentToken));

    // Add rule for strings
    rules.add(new SingleLineRule("\"", "\"", stringToken, '\\'));

    // When keywords are off, no word rule is added, and identifiers fall through to the default
    // token.
    if (withKeywords) {
      // A word that is not a registered keyword gets the identifier token.
      WordRule wordRule = new WordRule(new DataWordDetector(), identifierToken);

      for (int i = 0; i < datKeywords.length; i++) {
        wordRule.addWord(datKeywords[i], keywordToken);
      }

      // Grab extensions from config file.
      IConfigurationElement[] config = Platform.getExtensionRegistry()
          .getConfigurationElementsFor(IloDataEditor.DATAEXT_ID);
      for (IConfigurationElement e : config) {
        // The attribute holds a comma-separated list, so "a,b" adds the two keywords a and b.
        String[] keywords = e.getAttribute("keywords").split(",");
        for (String keyword : keywords) {
          wordRule.addWord(keyword, keywordToken);
        }
      }
      rules.add(wordRule);
    }

    IRule[] result = new IRule[rules.size()];
    rules.toArray(result);
    // Characters that no rule matches return the default token.
    setDefaultReturnToken(defaultToken);
    setRules(result);
  }

}
