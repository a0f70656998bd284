/*
 * Sets up syntax coloring for the MPS editor. getPresentationReconciler pairs each partition type
 * from MPSPartitionScanner with a damager/repairer: default content goes through MPSRuleScanner,
 * and comment partitions go through a SingleTokenScanner that paints them in one color. Both
 * scanners are built lazily and cached, and handleColorChange drops them so the next reconciler
 * picks up the current colors.
 */
package ilog.odms.ide.ui.editors.mps;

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

public class MPSSourceViewerConfiguration extends IloCommonSourceViewerConfiguration {	

    /**
     * Cached until the next color change and read only through getDataScanner.
     */
    private MPSRuleScanner _scanner;
    private ITokenScanner _commentScanner;

    public MPSSourceViewerConfiguration(ITextEditor editor,IPreferenceStore store) 
    {
    	super(editor,store);
    }

	/**
	 * Drops the scanners, so the next reconfiguration builds them with the current colors.
	 */
	@Override
	public void handleColorChange(PropertyChangeEvent event)
	{
		_scanner = null;
		_commentScanner = null;
	}
							
	/**
	 * Has no rules, so every character gets the default token and a whole comment partition takes
	 * one attribute.
	 */
	static class SingleTokenScanner extends BufferedRuleBasedScanner 
	{		
		public SingleTokenScanner(TextAttribute attribute) 
		{
			 setDefaultReturnToken(new Token(attribute));
		}
	}
	
	/**
	 * Repaints the whole partition on every change instead of only the damaged lines.
	 */
	class MultilineDamagerRepairer extends DefaultDamagerRepairer 
	{
	  
		public MultilineDamagerRepairer(ITokenScanner scanner) 
		{
			super(scanner);
		}
		/*
		 * @see
		 * org.eclipse.jface.text.rules.DefaultDamagerRepairer#getDamageRegion
		 * (org.eclipse.jface.text.ITypedRegion,
		 * org.eclipse.jface.text.DocumentEvent, boolean)
		 */
		public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent e,
				boolean documentPartitioningChanged) {
			return partition;
		}

		/**
		 * Writes the protected fDefaultTextAttribute field of DefaultDamagerRepairer directly.
		 */
		public void setDefaultTextAttribute(TextAttribute defaultTextAttribute) 
		{
			fDefaultTextAttribute = defaultTextAttribute;
		}
	}
	
				
	/**
	 * Returns the model comment scanner for this configuration.
	 *
	 * @return the model comment scanner
	 */
	protected ITokenScanner getCommentScanner() 
	{
		if (_commentScanner == null) {
			// The "comment." color is read only when the scanner is first built.
			TextAttribute attribute = getAttribute("comment.");
			_commentScanner = new SingleTokenScanner(attribute);
		}
		return _commentScanner;
	}
    
    /**
	 * Returns the model data scanner for this configuration.
	 *
	 * @return the model data scanner
	 */
    protected ITokenScanner getDataScanner() 
    {
        if (_scanner == null) {
            _scanner = new MPSRuleScanner(getPreferenceStore());
        }
        return _scanner;
    }

    /**
	 * Returns the model damager/repairer for the given token scanner.
	 *
	 * @param scanner the scanner
	 * @return the initialized damager/repairer
	 */
    protected DefaultDamagerRepairer getDamagerRepairer(ITokenScanner scanner) {
        // A new damager/repairer is made on each call; only the scanners are cached.
        return new MultilineDamagerRepairer(scanner);
    }

    @Override
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        // Lists the same two types that the partitioner in MPSDocumentProvider produces.
        return new String[] {
                IDocument.DEFAULT_CONTENT_TYPE  , 
        		MPSPartitionScanner.MPS_COMMENT  };
    }
    
    /*
     * @see SourceViewerConfiguration#getPresentationReconciler(ISourceViewer)
     */
    @Override
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        PresentationReconciler reconciler= new PresentationReconciler();
        // One object serves as both damager and repairer for a type, so both steps use the same
        // scanner.
        DefaultDamagerRepairer dr=getDamagerRepairer(getDataScanner());
		reconciler.setDamager(dr,IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr,IDocument.DEFAULT_CONTENT_TYPE);
		
       	// Comment partitions get their own damager/repairer around the comment scanner.
       	dr = getDamagerRepairer(getCommentScanner());
		reconciler.setDamager(dr, MPSPartitionScanner.MPS_COMMENT);
		reconciler.setRepairer(dr, MPSPartitionScanner.MPS_COMMENT);
		
        return reconciler;
    }
}
