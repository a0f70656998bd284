/*
 * Colours model text with a single word rule: model and CP keywords get the keyword style, model,
 * CP and CPLEX function names get the function style, other words get the identifier style, and
 * all other characters get the default style. Styles are read from the plugin preference store
 * through IloModelSourceViewerConfig.getAttribute using the prefixes "keyword.", "function.",
 * "identifier." and "default.". The word lists are static, so they are loaded once, when the class
 * is initialised.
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

@Deprecated
public class IloModelRuleScanner
	extends RuleBasedScanner {

	private static String[] modKeywords = IloKeywordsHelper.getKeywordsModel();
	private static String[] modCPKeywords =
		IloKeywordsHelper.getKeywordsModelCP();
	private static String[] modFunctions =
		IloKeywordsHelper.getFunctionsModel();
	private static String[] modCPFunctions =
		IloKeywordsHelper.getFunctionsModelCP();
	private static String[] modCplexFunctions =
		IloKeywordsHelper.getFunctionsModelCplex();

	/**
	 * Words follow Java identifier rules: they may start with a letter, '_' or '$', and digits may
	 * only continue a word.
	 */
	public class ModelWordDetector implements IWordDetector {

		public boolean isWordPart(char c) {
			return Character.isJavaIdentifierPart(c);
		}

		public boolean isWordStart(char c) {
			return Character.isJavaIdentifierStart(c);
		}
	}

	/**
	 * Creates a scanner that colors model keywords and functions.
	 */
	public IloModelRuleScanner() {
		IPreferenceStore store =
			IloUIPlugin.getPlugin().getPreferenceStore();
		TextAttribute keyword =
			IloModelSourceViewerConfig.getAttribute(store, "keyword.");
		TextAttribute function =
			IloModelSourceViewerConfig.getAttribute(store, "function.");
		TextAttribute identifier =
			IloModelSourceViewerConfig.getAttribute(store, "identifier.");
		TextAttribute normal =
			IloModelSourceViewerConfig.getAttribute(store, "default.");

		IToken keywordToken = new Token(keyword);
		IToken functionToken = new Token(function);
		IToken identifierToken = new Token(identifier);
		IToken defaultToken = new Token(normal);
		
		List<IRule> rules = new ArrayList();

		// Words not registered below fall back to the identifier token.
		WordRule wordRule =
			new WordRule(new ModelWordDetector(), identifierToken);

		for (int i = 0; i < modKeywords.length; i++) {
			wordRule.addWord(modKeywords[i], keywordToken);
		}
		for (int i = 0; i < modCPKeywords.length; i++) {
			wordRule.addWord(modCPKeywords[i], keywordToken);
		}
		// Function names are added after the keywords, so a name present in both lists ends up
		// with the function token, because a later addWord for the same word replaces the earlier
		// one.
		for (int i = 0; i < modFunctions.length; i++) {
			wordRule.addWord(modFunctions[i], functionToken);
		}
		for (int i = 0; i < modCPFunctions.length; i++) {
			wordRule.addWord(modCPFunctions[i], functionToken);
		}
		for (int i = 0; i < modCplexFunctions.length; i++) {
			wordRule.addWord(modCplexFunctions[i], functionToken);
		}
		rules.add(wordRule);

		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		// The default token covers any character that does not start a word, such as operators and
		// spaces.
		setDefaultReturnToken(defaultToken);
		setRules(result);
	}

}
