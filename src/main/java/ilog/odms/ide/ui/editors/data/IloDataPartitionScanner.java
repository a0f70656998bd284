/*
 * Splits a data document into partitions for comments, strings, "=...;" value blocks and from/to
 * connection sections. Text that no rule claims stays in the default content type. Rules are tried
 * in list order and the first match wins, so comments and strings take priority over value and
 * connection blocks.
 */
package ilog.odms.ide.ui.editors.data;

import java.util.ArrayList;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

public class IloDataPartitionScanner extends RuleBasedPartitionScanner {

  public final static String DATA_COMMENT = "__data_comment";
  public final static String DATA_STRING  = "__data_string";
  
  // not used by the scanner rules below.
  public final static String DATA_SCRIPT = "__data_script";
  /**
   * DATA_VALUE and DATA_CONNECT are produced by the rules below and must match the content types
   * the viewer configuration registers.
   */
  public final static String DATA_VALUE = "__data_value";
  public final static String DATA_CONNECT = "__data_connect";

  public IloDataPartitionScanner() {

    IToken dataComment = new Token(DATA_COMMENT);
    IToken dataString = new Token(DATA_STRING);
    IToken dataValue = new Token(DATA_VALUE);
    IToken dataConnect = new Token(DATA_CONNECT);

    ArrayList<IPredicateRule> rules = new ArrayList<>();

    // Add rules for comments.
    rules.add(new MultiLineRule("/*", "*/", dataComment, (char) 0, true));
    // A // comment runs to the end of its line, and that whole span becomes a comment partition.
    rules.add(new EndOfLineRule("//", dataComment));

    // Add rule for strings
    rules.add(new SingleLineRule("\"", "\"", dataString, '\\', true));

    // rules for "=...;" value blocks
    rules.add(new MultiLineRule("=", ";", dataValue));
    // rules for sql/connection section
    rules.add(new MultiLineRule(" from ", ";", dataConnect));
    // Both keywords need a space on each side. In "x from y;" the partition runs from " from "
    // through the ";", but "xfrom y" does not match.
    rules.add(new MultiLineRule(" to ", ";", dataConnect));


    // Because order decides the winner, an "=" inside a comment or string is already consumed by
    // the earlier rules and never opens a value block.
    IPredicateRule[] result = rules.toArray(new IPredicateRule[rules.size()]);
    setPredicateRules(result);
  }
}
