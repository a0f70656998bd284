/*
 * Builds the syntax-coloring scanner for the CP model language from a preference store. The
 * constructor turns four preference key prefixes into tokens and registers every keyword, section
 * name and search word, each with its own token, on one case-insensitive word rule. The default
 * token is the fallback for everything else. All matching goes through KeywordWordDetector, so a
 * word is a run of Java identifier characters.
 */
package ilog.odms.ide.ui.editors.cp;

import ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

/**
 *
 * Keywords & rules for CPO language 
 *
 * This class is responsible for defining the colors of the CP source
 * viewer.
 */

public class CPRuleScanner extends RuleBasedScanner {
	// Rule to detect keywords
	private static String[] keywords = {
		"abs", "abstraction", "allMinDistance", 
		"alldiff", "allowedAssignments",
		"alternative", "alwaysConstant", "alwaysEqual",
		"alwaysIn", "alwaysNoState", "before", 
		"boolAbstraction", "count","cumulRange", 
		"distribute", "element", "endAtEnd", "endAtStart", 
		"endBeforeEnd", "endBeforeStart", "endEval", 
		"endOf", "endOfNext","endOfPrev", 
		"exponent", "false", "first", "forbidEnd", 
		"forbidExtent", "forbidStart", "forbiddenAssignments", 
		"heightAtEnd", "heightAtStart", "inferred", 
		"intVar", "intervalVar", "inverse", "isomorphism", "last", 
		"lengthEval", "lengthOf", "lengthOfNext", "lengthOfPrev", "lexicographic",
		"max", "maximize","maximizeStaticLex", 
		"min", "minimize", "minimizeStaticLex", 
		"noOverlap", "overlapLength", "pack", "presenceOf", "previous", 
		"pulse", "range",
		"sameCommonSubsequence", "sameSequence",
		"scalProd", "segmentedFunction", 
		"sequence", "sequenceVar", 
		"sizeEval", "sizeOf", "sizeOfNext","sizeOfPrev", 
		"span", "square", "standardDeviation", 
		"startAtEnd", "startAtStart", "startBeforeEnd","startBeforeStart", 
		"startEval", "startOf", "startOfNext","startOfPrev", 
		"stateFunction", "stepAt", "stepAtEnd", "stepAtStart", "stepFunction",
		"strong", "subCircuit", "sum", "synchronize", 
		"transitionMatrix","true", "tupleSet", "typeOfNext","typeOfPrev"
	};
	
	/**
	 * Section words get the token built from the "function." preferences.
	 */
	private static String[] sections = {
		"include", "parameters", "internals", "search"
	};

	/**
	 * Search words get the token built from the "script." preferences.
	 */
	private static String[] search = {
		"domainMax", "domainMin", "domainSize",
		"explicitValueEval", "explicitVarEval",
		"impactOfLastBranch",
		"searchPhase",
		"selectLargest", "selectRandomValue", "selectRandomVar", "selectSmallest",
		"value", "valueImpact", "valueIndex", "valueSuccessRate", 
		"varImpact", "varIndex", "varLocalImpact", "varSuccessRate"
	};

	/**
	 * Word boundaries follow Java identifiers: a word starts with a letter, underscore or currency
	 * sign and continues with these or digits, so "startOf2" is read as one word and does not
	 * match "startOf".
	 */
	public class KeywordWordDetector implements IWordDetector {
		public boolean isWordPart(char c) {
			return Character.isJavaIdentifierPart(c);
		}

		public boolean isWordStart(char c) {
			return Character.isJavaIdentifierStart(c);
		}
	}

	/**
	 * Creates a new CPRuleScanner according to the user's preferences
	 */
	public CPRuleScanner(IPreferenceStore store) {
		// Each token carries the text attribute that
		// IloCommonSourceViewerConfiguration.getAttribute returns from the store for the given key
		// prefix.
		IToken functionToken = new Token(IloCommonSourceViewerConfiguration
				.getAttribute(store, "function."));
		IToken keywordToken = new Token(IloCommonSourceViewerConfiguration
				.getAttribute(store, "keyword."));
		IToken searchToken = new Token(IloCommonSourceViewerConfiguration
				.getAttribute(store, "script."));
		IToken defaultToken = new Token(IloCommonSourceViewerConfiguration
				.getAttribute(store, "default."));
		ArrayList<IRule> rules = new ArrayList<IRule>();
		//Keywords	
		WordRule wordRule = new WordRule(new KeywordWordDetector(), defaultToken, true);
		for (int i = 0; i < keywords.length; i++) {
			wordRule.addWord(keywords[i], keywordToken);
		}
		rules.add(wordRule);
		//Sections (words are registered on the first rule)
		WordRule sectionRule = new WordRule(new KeywordWordDetector(), defaultToken, true);
		for (int i = 0; i < sections.length; i++) {
			wordRule.addWord(sections[i], functionToken);
		}
		rules.add(sectionRule);
		//Search Items (words are registered on the first rule)
		WordRule searchRule = new WordRule(new KeywordWordDetector(), defaultToken, true);
		for (int i = 0; i < search.length; i++) {
			wordRule.addWord(search[i], searchToken);
		}
		rules.add(searchRule);

		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		// defaultToken is also returned for characters that no rule matches, such as operators and
		// whitespace.
		setDefaultReturnToken(defaultToken);
		this.setRules(result);
	}
}
