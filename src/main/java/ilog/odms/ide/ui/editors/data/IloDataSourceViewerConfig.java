/*
 * Configures the data editor's viewer: content types, syntax coloring, auto-indent, annotation
 * hover and content assist. Each partition type from the partition scanner is mapped to a token
 * scanner through a damager-repairer. Scanners are created lazily, cached in fields, and dropped
 * when colors change.
 */
package ilog.odms.ide.ui.editors.data;

import ilog.odms.ide.ui.editors.IloAnnotationHover;
import ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration;
import ilog.odms.ide.ui.editors.data.completion.IloDataCompletionProcessor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.texteditor.ITextEditor;

public class IloDataSourceViewerConfig extends IloCommonSourceViewerConfiguration {

  /**
   * Lazy caches filled by the getters below. The keyword and no-keyword variants are kept apart
   * because value blocks are colored without keywords.
   */
  private IloDataRuleScanner _scanner;
  private IloDataRuleScanner _scannerNoKWs;

  private ITokenScanner _commentScanner;
  private ITokenScanner _stringScanner;

  public IloDataSourceViewerConfig(ITextEditor editor, IPreferenceStore store) {
    super(editor, store);
  }

  /**
   * Clearing the caches makes the next getter call rebuild its scanner with the new colors. A
   * reconciler built earlier keeps referencing the old scanners.
   */
  @Override
  public void handleColorChange(PropertyChangeEvent event) {
    _scanner = null;
    _scannerNoKWs = null;
    _commentScanner = null;
    _stringScanner = null;
  }

  protected IloDataRuleScanner getDataScanner() {
    if (_scanner == null) {
      _scanner = new IloDataRuleScanner(getPreferenceStore());
    }
    return _scanner;
  }

  protected IloDataRuleScanner getDataScannerNoKWs() {
    if (_scannerNoKWs == null) {
      _scannerNoKWs = new IloDataRuleScanner(getPreferenceStore(), false);
    }
    return _scannerNoKWs;
  }

  /**
   * Uses no rules, so the whole comment partition is drawn in the single "comment." attribute.
   */
  protected ITokenScanner getCommentScanner() {
    if (_commentScanner == null) {
      TextAttribute attribute = getAttribute("comment.");
      _commentScanner = new SingleTokenScanner(attribute);
    }
    return _commentScanner;
  }

  protected ITokenScanner getStringScanner() {
    if (_stringScanner == null) {
      TextAttribute attribute = getAttribute("string.");
      _stringScanner = new SingleTokenScanner(attribute);
    }
    return _stringScanner;
  }

  /**
   * Lists the content types this viewer handles; each one also needs a damager-repairer in
   * getPresentationReconciler.
   */
  public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
    return new String[] { IDocument.DEFAULT_CONTENT_TYPE, IloDataPartitionScanner.DATA_COMMENT,
        IloDataPartitionScanner.DATA_STRING,
        IloDataPartitionScanner.DATA_CONNECT, IloDataPartitionScanner.DATA_VALUE };
  }

  /**
   * Without any rules, every character gets the default token, so the scanned range is drawn in
   * one attribute.
   */
  static class SingleTokenScanner extends BufferedRuleBasedScanner {
    public SingleTokenScanner(TextAttribute attribute) {
      setDefaultReturnToken(new Token(attribute));
    }
  }

  class MultilineDamagerRepairer extends DefaultDamagerRepairer {
    public MultilineDamagerRepairer(ITokenScanner scanner) {
      super(scanner);
    }

    @Override
    public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent e,
        boolean documentPartitioningChanged) {
      return partition;
    }

    /**
     * Writes the protected field inherited from DefaultDamagerRepairer.
     */
    public void setDefaultTextAttribute(TextAttribute defaultTextAttribute) {
      fDefaultTextAttribute = defaultTextAttribute;
    }
  };

  /**
   * Marks the full document, from offset 0 to its length, as damaged on every edit.
   */
  class AllDocumentDamagerRepairer extends DefaultDamagerRepairer {
    public AllDocumentDamagerRepairer(ITokenScanner scanner) {
      super(scanner);
    }

    @Override
    public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent e,
        boolean documentPartitioningChanged) {
      return new Region(0, e.getDocument().getLength());
    }

    public void setDefaultTextAttribute(TextAttribute defaultTextAttribute) {
      fDefaultTextAttribute = defaultTextAttribute;
    }
  }

  /**
   * Serves as a single factory for every content type, so changing the damage policy here changes
   * all of them.
   */
  protected DefaultDamagerRepairer getDamagerRepairer(ITokenScanner scanner) {
    return new MultilineDamagerRepairer(scanner);
  }

  public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {

    PresentationReconciler reconciler = new PresentationReconciler();

    // The default and connection partitions share one cached keyword scanner but get separate
    // damager-repairer objects.
    DefaultDamagerRepairer dr = getDamagerRepairer(getDataScanner());
    reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
    reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

    dr = getDamagerRepairer(getDataScanner());
    reconciler.setDamager(dr, IloDataPartitionScanner.DATA_CONNECT);
    reconciler.setRepairer(dr, IloDataPartitionScanner.DATA_CONNECT);

    dr = getDamagerRepairer(getCommentScanner());
    reconciler.setDamager(dr, IloDataPartitionScanner.DATA_COMMENT);
    reconciler.setRepairer(dr, IloDataPartitionScanner.DATA_COMMENT);

    dr = getDamagerRepairer(getStringScanner());
    reconciler.setDamager(dr, IloDataPartitionScanner.DATA_STRING);
    reconciler.setRepairer(dr, IloDataPartitionScanner.DATA_STRING);

    // Value blocks use the scanner without keywords, so words inside "= ...;" receive the default
    // color rather than keyword or identifier colors.
    dr = getDamagerRepairer(getDataScannerNoKWs());
    reconciler.setDamager(dr, IloDataPartitionScanner.DATA_VALUE);
    reconciler.setRepairer(dr, IloDataPartitionScanner.DATA_VALUE);

    return reconciler;
  }

  /**
   * The same line-indent strategy is returned for every content type.
   */
  public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
    return new IAutoEditStrategy[] { new DefaultIndentLineAutoEditStrategy() };
  }

  public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
    return new IloAnnotationHover();
  }

  /**
   * Processors created with false serve default and connection text, and the processor created
   * with true serves strings. Comment and value partitions have no processor, so content assist
   * does not apply there.
   */
  public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
    ContentAssistant assistant = new ContentAssistant();
    assistant.enableAutoActivation(true);
    IContentAssistProcessor processor = new IloDataCompletionProcessor(getEditor(), false);
    assistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
    assistant.setContentAssistProcessor(processor, IloDataPartitionScanner.DATA_CONNECT);
    IContentAssistProcessor processor2 = new IloDataCompletionProcessor(getEditor(), true);
    assistant.setContentAssistProcessor(processor2, IloDataPartitionScanner.DATA_STRING);
    assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
    assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_BELOW);
    return assistant;
  }

  @Override
  public String getCommentPartitionName() {
    return IloDataPartitionScanner.DATA_COMMENT;
  }

}
