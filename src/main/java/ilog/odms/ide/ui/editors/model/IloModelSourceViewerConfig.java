/*
 * Configures the model source editor. It splits text into default, comment, string and scripting
 * partitions and gives each its own highlighting scanner, damager-repairer, hover and content
 * assist. The getter methods build the scanners lazily and cache them in four fields.
 * handleColorChange drops those fields, so the next getter call rebuilds each scanner from the
 * current preference attributes. getPresentationReconciler takes one scanner per partition, and
 * only the scripting partition uses a repairer that also clears scanner annotations in the damaged
 * region.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.internal.core.IloDebugOptions;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.editors.IloAnnotationHover;
import ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration;
import ilog.odms.ide.ui.editors.model.completion.IloModelCompletionProcessor;
import ilog.odms.ide.ui.editors.model.completion.IloScriptingCompletionProcessor;

import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.texteditor.ITextEditor;

public class IloModelSourceViewerConfig extends IloCommonSourceViewerConfiguration {
	public IloModelSourceViewerConfig(ITextEditor editor, IPreferenceStore store) {
		super(editor, store);
	}

	@Override
	public void handleColorChange(PropertyChangeEvent event) {
	    /** we force the complete re-init of all of the scanners/rule */
	    _stringScanner = null;
	    _commentScanner = null;
	    _modelScanner = null;
	    _scriptScanner = null;
	}
	
    /**
     * Each scanner stays null until its getter is first called and goes back to null in
     * handleColorChange; every getter checks for null, so a reset costs nothing until the scanner
     * is needed again.
     */
    private ITokenScanner _modelScanner = null;
    private ITokenScanner _scriptScanner = null;
    private ITokenScanner _commentScanner = null;
    private ITokenScanner _stringScanner = null;

    protected ITokenScanner getModelScanner(ISourceViewer sourceViewer) {
	if (_modelScanner == null) {
		// In partition-debug mode the whole default partition is drawn with one attribute instead
		// of being tokenized, so partition boundaries stand out in the editor.
		if (IloUIDebugOptions.DEBUG_PARTITIONS) {
			TextAttribute attribute = getAttribute("default.");
			_modelScanner = new SingleTokenScanner(attribute);
		} else {
			_modelScanner = new IloModelTokenScanner(sourceViewer, getPreferenceStore());
		}
	}
	return _modelScanner;
    }

    protected ITokenScanner getScriptScanner(ISourceViewer sourceViewer) {
	if (_scriptScanner == null) {
		if (IloUIDebugOptions.DEBUG_PARTITIONS) {
			TextAttribute attribute = getAttribute("script.");
			_scriptScanner = new SingleTokenScanner(attribute);
		} else {
			_scriptScanner = new IloScriptTokenScanner(sourceViewer, getPreferenceStore());
		}
	}
	return _scriptScanner;
    }
    
    /**
     * Comments need no tokenizing, so one attribute covers every character; strings below work the
     * same way.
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
     * These partition names are the same literals used below to register damagers, repairers,
     * hovers and completion processors, so a new partition type must be added in each of those
     * places.
     */
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return new String[] {
			IDocument.DEFAULT_CONTENT_TYPE,
			"__model_comment",
			"__model_scripting",
			"__model_string"
		};
    }

    /**
     * With no rules set, a rule-based scanner returns its default token for every character, so
     * the whole partition gets the one attribute passed in.
     */
    static class SingleTokenScanner extends BufferedRuleBasedScanner {
	public SingleTokenScanner(TextAttribute attribute) {
	    setDefaultReturnToken(new Token(attribute));
	}
    }

    /**
     * Computes the usual damage region, then asks an IloAbstractTokenScanner to clear annotations
     * inside that region.
     */
    private static class MyDamagerRepairer extends DefaultDamagerRepairer {
    	/**
    	 * Modification stamp of the last document change handled, -1 before any change.
    	 */
    	private long _lastTimestamp = -1;

		public MyDamagerRepairer(ITokenScanner scanner) {
			super(scanner);
		}

		@Override
		public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent e,
				boolean documentPartitioningChanged) {
			long ts = e.getModificationStamp();
			IRegion result = super.getDamageRegion(partition, e, documentPartitioningChanged);
			// Annotations are cleared once per modification stamp: if getDamageRegion runs twice
			// for stamp 42, the first call clears and records 42 and the second only returns the
			// region.
			if (ts != _lastTimestamp) {
				_lastTimestamp = ts;
				if (fScanner instanceof IloAbstractTokenScanner) {
					((IloAbstractTokenScanner)fScanner).clearAnnotations(result);
				}
			}
			return result;
		}
    	
    }
    
    /**
     * Each partition type gets one object acting as both damager and repairer, and dr is reused
     * for the next type after registration.
     */
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
	PresentationReconciler reconciler = new PresentationReconciler();
	DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getModelScanner(sourceViewer));
	reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
	reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
	dr = new DefaultDamagerRepairer(getCommentScanner());
	reconciler.setDamager(dr, "__model_comment");
	reconciler.setRepairer(dr, "__model_comment");
	dr = new DefaultDamagerRepairer(getStringScanner());
	reconciler.setDamager(dr, "__model_string");
	reconciler.setRepairer(dr, "__model_string");
	dr = new MyDamagerRepairer(getScriptScanner(sourceViewer));
	reconciler.setDamager(dr, "__model_scripting");
	reconciler.setRepairer(dr, "__model_scripting");
	
	return reconciler;
    }

    @Override
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
    	// The syntax-tree hover covers code and scripting partitions, while comments and strings
    	// fall back to the inherited hover.
    	if ("__model_scripting".equals(contentType) || IDocument.DEFAULT_CONTENT_TYPE.equals(contentType))
    		return new IloModelTextHoverAST(getEditor(), sourceViewer, contentType);
    	else
    		return super.getTextHover(sourceViewer, contentType);
    }

    public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
	return new IAutoEditStrategy[] { new IloModelAutoIndentStrategy() };
    }

    public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
    	return new IloAnnotationHover();
    }

    /**
     * Finds the key sequence bound to the standard content-assist command, so pressing it again
     * cycles the proposals. Returns null when there is no binding or the best binding is not a key
     * sequence.
     */
    private KeySequence getIterationBinding() {
    	IBindingService bindingSvc = PlatformUI.getWorkbench().getAdapter(IBindingService.class);
    	TriggerSequence binding = bindingSvc.getBestActiveBindingFor("org.eclipse.ui.edit.text.contentAssist.proposals"); //$NON-NLS-1$
    	if (binding instanceof KeySequence) {
    		KeySequence keySequence = (KeySequence) binding;
    		return keySequence;
    	}
    	return null;
    }

    protected void installCompletions(ContentAssistant assistant) {
    	// Without an editor no completion processor can be built, so the assistant gets none.
    	if (getEditor() == null)
    		return;
    	// Each processor supplies the proposals for its partition and also listens to completion
    	// events.
    	final IloModelCompletionProcessor modelProcessor = new IloModelCompletionProcessor(getEditor());
    	assistant.setContentAssistProcessor(modelProcessor, IDocument.DEFAULT_CONTENT_TYPE);
    	assistant.addCompletionListener(modelProcessor);

    	final IloScriptingCompletionProcessor scriptProcessor = new IloScriptingCompletionProcessor(getEditor());
    	assistant.setContentAssistProcessor(scriptProcessor, "__model_scripting");
    	assistant.addCompletionListener(scriptProcessor);    	
    }

    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
    	final ContentAssistant assistant = new ContentAssistant();
    	assistant.enableAutoActivation(true);
    	assistant.enablePrefixCompletion(true);
    	assistant.setRepeatedInvocationTrigger(getIterationBinding());
    	assistant.enableAutoInsert(true);
    	assistant.enableColoredLabels(true);
    	if (IloDebugOptions.DEBUG_COMPLETION) {
    		assistant.setStatusLineVisible(true);
    	}
    	installCompletions(assistant);
    	// Proposal details appear in a plain information control with no status text.
    	assistant.setInformationControlCreator(new IInformationControlCreator() {
    		public IInformationControl createInformationControl(final Shell shell) {
    			return new DefaultInformationControl(shell, (String) null, null);
    		}
    	});
    	return assistant;
    }

    public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
	return new IHyperlinkDetector[] { new IloHyperLinkDetectorAST(getEditor()) };
    }

    @Override
    public String getCommentPartitionName() {
    	return "__model_comment";
    }
}
