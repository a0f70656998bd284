package ilog.odms.ide.ui.editors.cp;

import ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * ILOG OPL CP file source viewer configuration.
 * 
 */
public class CPSourceViewerConfiguration extends IloCommonSourceViewerConfiguration {
    
    /** Scanner used to check the keywords. */
    private CPRuleScanner _scanner;
    /** Comment scanner used to check comments in the file. */
    private ITokenScanner _commentScanner;
    /** String scanner used to check strings in the file. */
    private ITokenScanner _stringScanner;
       
    /**
     * Constructor.
     */
    public CPSourceViewerConfiguration(ITextEditor editor, IPreferenceStore store) {
        // Scanners are created on first request and then reused.
        super (editor, store);
    }

    /**
     * Drops the scanners, so the next reconfiguration builds them with the current colors.
     */
    @Override
    public void handleColorChange(PropertyChangeEvent event) {
        _scanner = null;
        _commentScanner = null;
        _stringScanner = null;
    }

    /**
     * Scanner returning a single token for the whole partition.
     */
    static class SingleTokenScanner extends BufferedRuleBasedScanner {
        /**
         * With no rules every character yields the same token, so a comment or string is colored
         * uniformly.
         */
        public SingleTokenScanner(TextAttribute attribute) {
            setDefaultReturnToken(new Token(attribute));
        }
    }
    
    /**
     * Damager / repairer whose damage region is the whole partition.
     */
    class MultilineDamagerRepairer extends DefaultDamagerRepairer {
        public MultilineDamagerRepairer(ITokenScanner scanner) {
            super(scanner);
        }

        public IRegion getDamageRegion(
                ITypedRegion      partition,
                DocumentEvent     e,
                boolean           documentPartitioningChanged) {
            return partition;
        }
        
        public void setDefaultTextAttribute(TextAttribute defaultTextAttribute) { 
            // Sets the protected fallback attribute of DefaultDamagerRepairer.
            fDefaultTextAttribute = defaultTextAttribute;
        }      
    };

    /** Returns a scanner which is configured to scan multi lines comments. */
    protected ITokenScanner getCommentScanner() {
        if (_commentScanner == null) {
            // The attribute is read once, when the scanner is created.
            TextAttribute attribute = getAttribute("comment."); //$NON-NLS-1$
            _commentScanner = new SingleTokenScanner(attribute);
        }
        return _commentScanner;
    }
    
    /** Returns a scanner which is configured to scan CP elements. */
    protected ITokenScanner getDataScanner() {
        if (_scanner == null) {
            _scanner = new CPRuleScanner(getPreferenceStore());
        }
        return _scanner;
    }

    /** Returns a scanner which is configured to scan String. */
    protected ITokenScanner getStringScanner() {
        if (_stringScanner == null) {
            TextAttribute attribute = getAttribute("string."); //$NON-NLS-1$
            _stringScanner = new SingleTokenScanner(attribute);
        }
        return _stringScanner;
    }
    
    /**
     * Returns a damager repairer that damages the whole partition.
     */
    protected DefaultDamagerRepairer getDamagerRepairer(ITokenScanner scanner) {
        // Each call builds a new repairer, giving each content type its own instance.
        return new MultilineDamagerRepairer(scanner);
    }

    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        // Must list the same types as the partitioner built in CPDocumentProvider, or partitions
        // of a missing type are not colored.
        return new String[] {
                IDocument.DEFAULT_CONTENT_TYPE,
                CPPartitionScanner.CP_COMMENT,
                CPPartitionScanner.CP_STRING
        };
    }
    
    /** Returns the presentation reconciler. */
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
    {
        PresentationReconciler reconciler = new PresentationReconciler();
        // The same object serves as damager and repairer for each content type.
        DefaultDamagerRepairer dr = getDamagerRepairer(getDataScanner());
        reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

        dr = getDamagerRepairer(getCommentScanner());
        reconciler.setDamager(dr, CPPartitionScanner.CP_COMMENT);
        reconciler.setRepairer(dr, CPPartitionScanner.CP_COMMENT);

        dr = getDamagerRepairer(getStringScanner());
        reconciler.setDamager(dr, CPPartitionScanner.CP_STRING);
        reconciler.setRepairer(dr, CPPartitionScanner.CP_STRING);
        
        return reconciler;
    }
    
}
