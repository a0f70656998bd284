/*
 * Splits an LP document into comment partitions, each running from a backslash to the end of its
 * line, and the default content type for everything else, which is the only type in which the
 * occurrence finder searches.
 */
package ilog.odms.ide.ui.editors.lp;

import java.util.ArrayList;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class LPPartitionScanner extends RuleBasedPartitionScanner {

	public final static String LP_COMMENT = "__lp_comment"; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	public LPPartitionScanner() {
		// Setup rules.
		IToken dataComment = new Token(LP_COMMENT);
		ArrayList<IPredicateRule> rules = new ArrayList<IPredicateRule>();
		rules.add(new EndOfLineRule("\\", dataComment)); //$NON-NLS-1$
		IPredicateRule[] result = new IPredicateRule[rules.size()];
		rules.toArray(result);
		setPredicateRules(result);
	}
}
