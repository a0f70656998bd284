package ilog.odms.ide.ui.editors.cp;

import java.util.ArrayList;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * ILOG OPL CP file scanner to create partitions.
 * 
 */
public class CPPartitionScanner extends RuleBasedPartitionScanner {

    /** New data file content type used to classify comments. */
    public final static String CP_COMMENT = "__cp_comment";
    /** New data file content type used to classify String. */
    public final static String CP_STRING = "__cp_string";

    /**
     * Constructor.
     */
    public CPPartitionScanner() {
        super();
        // Token data are the content type names the partitioner assigns.
        IToken dataComment = new Token(CP_COMMENT); //$NON-NLS-1$
        IToken dataString = new Token(CP_STRING); //$NON-NLS-1$
        ArrayList rules = new ArrayList();
        // Adds rule for inlined comments '//'.
        rules.add(new EndOfLineRule("//", dataComment)); //$NON-NLS-1$
        // Adds rule for multi-lines comments '/ * * /'.
        rules.add(new MultiLineRule("/*", "*/", dataComment, (char)0, true)); //$NON-NLS-1$ //$NON-NLS-2$
        // Adds rule for String '"'.
        rules.add(new SingleLineRule("\"", "\"", dataString, '\\', true)); //$NON-NLS-1$
        IPredicateRule[] result = (IPredicateRule[])rules.toArray(new IPredicateRule[rules.size()]);
        setPredicateRules(result);
    }
}
