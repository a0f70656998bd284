package ilog.odms.ide.ui.editors.lp;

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
 * LP highlighting: the default partition goes through LPRuleScanner, and the backslash comments
 * are drawn in a single color.
 */
public class LPSourceViewerConfiguration extends IloCommonSourceViewerConfiguration {

	private LPRuleScanner _scanner;
	private ITokenScanner _commentScanner;

	/**
	 * Creates the configuration of an LP editor.
	 * 
	 * @param editor the LP editor
	 * @param store the preference store the colors are read from
	 */
	public LPSourceViewerConfiguration(ITextEditor editor, IPreferenceStore store) {
		super(editor, store);
	}

	/** Scanner returning one token, so the whole partition gets one attribute. */
	static class SingleTokenScanner extends BufferedRuleBasedScanner {
		SingleTokenScanner(TextAttribute attribute) {
			setDefaultReturnToken(new Token(attribute));
		}
	}

	/** Damager/repairer reporting the whole partition as damaged. */
	static class MultilineDamagerRepairer extends DefaultDamagerRepairer {
		MultilineDamagerRepairer(ITokenScanner scanner) {
			super(scanner);
		}

		@Override
		public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent e,
				boolean documentPartitioningChanged) {
			return partition;
		}
	}

	/**
	 * Drops the scanners, so the next reconfiguration builds them with the current colors.
	 * 
	 * @see ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration#handleColorChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void handleColorChange(PropertyChangeEvent event) {
		_scanner = null;
		_commentScanner = null;
	}

	/**
	 * Returns the scanner of the comment partition.
	 * 
	 * @return the comment scanner
	 */
	protected ITokenScanner getCommentScanner() {
		if (_commentScanner == null) {
			_commentScanner = new SingleTokenScanner(getAttribute("comment.")); //$NON-NLS-1$
		}
		return _commentScanner;
	}

	/**
	 * Returns the scanner of the LP text outside comments.
	 * 
	 * @return the LP scanner
	 */
	protected ITokenScanner getDataScanner() {
		if (_scanner == null) {
			_scanner = new LPRuleScanner(getPreferenceStore());
		}
		return _scanner;
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getConfiguredContentTypes(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// The same types as the partitioner built in LPDocumentProvider.
		return new String[] { IDocument.DEFAULT_CONTENT_TYPE, LPPartitionScanner.LP_COMMENT };
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getPresentationReconciler(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		DefaultDamagerRepairer dr = new MultilineDamagerRepairer(getDataScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		dr = new MultilineDamagerRepairer(getCommentScanner());
		reconciler.setDamager(dr, LPPartitionScanner.LP_COMMENT);
		reconciler.setRepairer(dr, LPPartitionScanner.LP_COMMENT);
		return reconciler;
	}
}
