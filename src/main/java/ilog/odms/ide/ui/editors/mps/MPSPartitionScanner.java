/*
 * Splits MPS text into comment partitions and default content for the FastPartitioner in
 * MPSDocumentProvider.
 */
package ilog.odms.ide.ui.editors.mps;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class MPSPartitionScanner

extends RuleBasedPartitionScanner {

    public final static String MPS_COMMENT = "__mps_comment";

    public MPSPartitionScanner() {       	  
        
	  // A "*" starts a comment that runs to the end of the line, and no column is required, so a
	  // star anywhere on a line starts one.
	  IToken dataComment = new Token(MPS_COMMENT);

	
	  List<IPredicateRule> rules = new ArrayList<IPredicateRule>();
	
      // Add rule for line comments.
      rules.add(new EndOfLineRule("*", dataComment));
	 
      IPredicateRule[] result = new IPredicateRule[rules.size()];
        rules.toArray(result);
        setPredicateRules(result);

}

}
