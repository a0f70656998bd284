/*
 * Tokenizes LP text for coloring and for the occurrence finder's whole-token matching. A single
 * word rule reads runs of identifier characters and the listed punctuation: listed keywords get
 * the "function." style, other words the "keyword." style, and a character on which no word can
 * start comes back as a one-character default token.
 */
package ilog.odms.ide.ui.editors.lp;

import ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public	class LPRuleScanner extends RuleBasedScanner {

	//	Default token.
	public	IToken			defaultToken;

	private static String[] keywords = {
		"maximize",
		"minimize",
		"bounds",
		"max",
		"min",
		"end",
		"subject",
		"to",
		"general",
		"gen",
		"generals",
		"binary",
		"binaries",
		"bin",
		"such",
		"that",
		"st",
		"s.t",
		"s.t.",
		"bound",
		"infinity",
		"inf",
		"free",
		"lazy",
		"constraints",
		"user",
		"cuts",
		"semi",
		"continuous",
		"sos",
		"pwl"
	};

	public class KeywordWordDetector implements IWordDetector {

		// doc string inherited from super.
		public boolean isWordPart(char c) {
			// Word parts add digits and '.' to the start set, so "x12" and "s.t." each read as one
			// word, while spaces and +, -, <, =, >, : end a word: "x1+x2" scans as x1, +, x2.
			if (Character.isJavaIdentifierPart(c)
					|| (c == '#')
					|| (c == '(')
					|| (c == ')')
					|| (c == '{')
					|| (c == '}')
					|| (c == '%')
					|| (c == '"')
					|| (c == '/')
					|| (c == '`')
					|| (c == '|')
					|| (c == '~')
					|| (c == '@')
					|| (c == '&')
					|| (c == '!')
					|| (c == '.')
					|| (c == ';')
					|| (c == ',')) {
				return true;
			}
			return false;
		}

		// doc string inherited from super.
		public boolean isWordStart(char c) {
			// Digits and '.' cannot start a word, so a number comes back one character at a time
			// as default tokens.
			if (Character.isJavaIdentifierStart(c)
					|| (c == '#')
					|| (c == '(')
					|| (c == ')')
					|| (c == '{')
					|| (c == '}')
					|| (c == '%')
					|| (c == '"')
					|| (c == '/')
					|| (c == '`')
					|| (c == '|')
					|| (c == '~')
					|| (c == '@')
					|| (c == '&')
					|| (c == '!')
					|| (c == ';')
					|| (c == ',')) {
				return true;
			}
			return false;
		}

	}

	public LPRuleScanner(IPreferenceStore store) {
		IToken identifierKeyword = new Token(IloCommonSourceViewerConfiguration.getAttribute(store, "function.")); //$NON-NLS-1$
		IToken identifierToken = new Token(IloCommonSourceViewerConfiguration.getAttribute(store, "keyword.")); //$NON-NLS-1$
		defaultToken = new Token(IloCommonSourceViewerConfiguration.getAttribute(store, "default.")); //$NON-NLS-1$
		// Setup the various rules.
		ArrayList<IRule> rules = new ArrayList<IRule>();

		// Keywords highlighting
		WordRule wordRule = new WordRule(new KeywordWordDetector(),
			identifierToken, true);
		// The rule was built with ignoreCase true, so "Minimize" or "MINIMIZE" also take the
		// keyword style.
		for (int i = 0; i < keywords.length; i++) {
			wordRule.addWord(keywords[i], identifierKeyword);
		}
		rules.add(wordRule);

		//	Convert the rules.
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);

		setDefaultReturnToken(defaultToken);

		//	Set the rules for this scanner.
		setRules(result);
	}
}
