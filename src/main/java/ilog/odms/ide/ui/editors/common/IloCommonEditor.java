/*
 * Provides the shared base for the IDE's text editors. It layers the plugin's preferences over the
 * editor's own, keeps the title image current through an error-tick updater, and registers
 * comment-toggle, content-assist and script-execution actions. On each settled text selection, it
 * schedules a background FinderJob that asks the subclass's IOccurrenceFinder for related
 * positions. When that job finishes and is still the newest, the positions become occurrence
 * annotations that replace the previous set, and handleOccurences is then called. Context help is
 * resolved from the identifier under the caret by building help-context ids from fixed prefixes.
 */
package ilog.odms.ide.ui.editors.common;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloDynamicMessages;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloOplNavigatorLabelProvider;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.actions.RefactorActionGroup;
import ilog.odms.ide.ui.actions.SourceActionGroup;
import ilog.odms.ide.ui.editors.IloEditorErrorTickUpdater;
import ilog.odms.ide.ui.editors.IloEditorImageTitleUpdatable;
import ilog.odms.ide.ui.editors.common.actions.IloToggleCommentAction;
import ilog.odms.ide.ui.editors.model.ExecuteSelectionScript;
import ilog.odms.ide.ui.preferences.IloPreferenceConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.ISourceViewerExtension2;
import org.eclipse.jface.text.source.ISourceViewerExtension4;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.KeyBindingSupportForAssistant;

/**
 * Subclasses enable occurrence marking by overriding getOccurenceFinder. They can react to results
 * in handleOccurences and can change the comment prefix through getCommentStart.
 */
public abstract class IloCommonEditor 
extends TextEditor implements IloEditorImageTitleUpdatable {
	private final IPreferenceStore _store;
	private IloEditorErrorTickUpdater _editorErrorTickUpdater;
	private IloOplNavigatorLabelProvider _labelProvider;
	private final SourceActionGroup _sourceGroup;
	private final RefactorActionGroup _refactorGroup;
	private KeyBindingSupportForAssistant _keyBindingSupportForAssistant;
	private EditorSelectionChangedListener editorSelectionChangedListener;
	/**
	 * Holds the occurrence annotations currently in the annotation model, so that the next update
	 * or removal can take exactly that set out again; null when none are installed.
	 */
	private Annotation[] _occurrenceAnnotations = null;
	private BracketInserter _braketInserterListener;
	private OccurrencesHighlightererJob _occurrencesFinderJob;
	/**
	 * Holds the most recently scheduled finder job. It is volatile because the job's done callback
	 * reads it on a worker thread to tell whether its result is still wanted.
	 */
	private volatile FinderJob _finderJob;
	

	/**
	 * Builds the preference chain, the label provider and the action groups. Nothing here touches
	 * widgets, because the part control does not exist yet.
	 */
	public IloCommonEditor() {
		IPreferenceStore ps = IloUIPlugin.getPlugin().getPreferenceStore();
		IPreferenceStore[] stores = { getPreferenceStore(), ps };
		// The chain consults the editor's default store first and the plugin store second, so a
		// key is taken from the first store that defines it.
		_store = new ChainedPreferenceStore(stores);
		setPreferenceStore(_store);
		_labelProvider = new IloOplNavigatorLabelProvider();
		_editorErrorTickUpdater = 
			new IloEditorErrorTickUpdater(this, _labelProvider);
		_sourceGroup = new SourceActionGroup(this, ITextEditorActionConstants.GROUP_EDIT);
		_refactorGroup = new RefactorActionGroup(this, ITextEditorActionConstants.GROUP_EDIT);
	}

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// Runs the superclass first so that the viewer and its selection provider exist before the
		// title image and the listener are set up.
		super.createPartControl(parent);
		Image image = _labelProvider.getImage(getElement());
		if (image != null)
			setTitleImage(image);
		
		editorSelectionChangedListener= new EditorSelectionChangedListener();
		editorSelectionChangedListener.install(getSelectionProvider());
		// The bracket inserter is skipped when the debug option NOMATCHING is set.
		if (!IloUIDebugOptions.NOMATCHING) installBracketInserter();
	}

	/**
	 * Installs the bracket inserter.
	 * 
	 * @see ilog.odms.ide.ui.editors.common.BracketInserter
	 */
	protected void installBracketInserter() {
		// The null check means repeated calls install only one inserter.
		if (_braketInserterListener == null) {
			_braketInserterListener = new BracketInserter(this);
			_braketInserterListener.install();
		}
	}
	/**
	 * Uninstalls the bracket inserter.
	 * 
	 * @see ilog.odms.ide.ui.editors.common.BracketInserter
	 */
	protected void uninstallBraketInserter() {
		if (_braketInserterListener != null) {
			_braketInserterListener.uninstall();
			_braketInserterListener = null;
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		// Disposes the helpers in turn and nulls them, so that a later call skips them. The
		// listener and the bracket inserter are removed before the superclass dispose.
		if (_editorErrorTickUpdater != null) {
			_editorErrorTickUpdater.dispose();
			_editorErrorTickUpdater = null;
		}
		if (_labelProvider != null) {
			_labelProvider.dispose();
			_labelProvider = null;
		}
		editorSelectionChangedListener.uninstall(getSelectionProvider());
		uninstallBraketInserter();
		super.dispose();
	}

	/**
	 * Bridges selection events to updateOccurencesAnnotations, the only place where occurrence
	 * updates are triggered.
	 */
	private class EditorSelectionChangedListener implements ISelectionChangedListener {

		/**
		 * Installs this selection changed listener with the given selection provider. If
		 * the selection provider is a post selection provider, post selection changed
		 * events are the preferred choice, otherwise normal selection changed events
		 * are requested.
		 */
		public void install(ISelectionProvider selectionProvider) {
			if (selectionProvider == null)
				return;
			
			// Post-selection events arrive after the selection has settled, so rapid caret moves
			// cause fewer finder jobs than plain selection events would.
			if (selectionProvider instanceof IPostSelectionProvider) {
				IPostSelectionProvider provider= (IPostSelectionProvider) selectionProvider;
				provider.addPostSelectionChangedListener(this);
			} else {
				selectionProvider.addSelectionChangedListener(this);
			}
		}

		/**
		 * Removes this selection changed listener from the given selection provider.
		 */
		public void uninstall(ISelectionProvider selectionProvider) {
			if (selectionProvider == null)
				return;

			if (selectionProvider instanceof IPostSelectionProvider) {
				IPostSelectionProvider provider= (IPostSelectionProvider) selectionProvider;
				provider.removePostSelectionChangedListener(this);
			} else {
				selectionProvider.removeSelectionChangedListener(this);
			}
		}
		
		/*
		 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			ISelection selection= event.getSelection();
			// Selections that are not text selections are ignored and leave the existing
			// annotations in place.
			if (selection instanceof ITextSelection) {
				ITextSelection textSelection= (ITextSelection) selection;
				updateOccurencesAnnotations(textSelection);
			}
		}
	};

	/**
	 * Runs the finder off the UI thread. Its result stays null until run completes, and run stores
	 * whatever the finder returns, null included.
	 */
	class FinderJob extends Job {
		IOccurrenceFinder _finder;
		IDocument _document;
		ITextSelection _selection;
		List<Position> _positions = null;
		FinderJob(IOccurrenceFinder finder, IDocument document, ITextSelection selection) {
			super("");
			_finder = finder;
			_document = document;
			_selection = selection;
		}
		public List<Position> getPositions() {
			return _positions;
		}
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// The search always starts from the selection's start offset, whatever the selection's
			// length.
			_positions = _finder.perform(_document, _selection.getOffset());
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Restarts occurrence marking for a new selection. Pending work is cancelled first, so results
	 * from an older selection cannot overwrite newer ones.
	 */
	public void updateOccurencesAnnotations(final ITextSelection selection) {
        if (_occurrencesFinderJob != null) {
        	_occurrencesFinderJob.doCancel();
        }
        // Clearing _finderJob makes any still-running older job fail the identity check in its
        // done callback, so its result is discarded.
        if (_finderJob != null) {
        	_finderJob.cancel();
        	_finderJob = null;
        }
		// A null selection, a missing document or a missing finder stops the process after
		// cancelling, and the existing annotations stay as they are.
		if (selection == null) {
			return;
		}
		final IDocument document = getSourceViewer().getDocument();
		if (document == null)
			return;
		IOccurrenceFinder finder = getOccurenceFinder();
		if (finder == null) 
			return;
		
		// The document and the selection are captured now, so the job works on what was current
		// when the selection changed.
		final FinderJob finderJob = new FinderJob(finder, document, selection);
		finderJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
			  // Synchronizes on the editor so that two finishing jobs cannot interleave their
			  // updates to _occurrencesFinderJob and _occurrenceAnnotations.
			  synchronized (IloCommonEditor.this) {
				// The callback runs even for cancelled jobs. Only the job that is still recorded
				// in _finderJob may touch the annotations.
				if (finderJob != _finderJob)
					return;
				List<Position> positions = finderJob.getPositions();
				// A null list and an empty list are treated alike: the old marks are removed and
				// handleOccurences is not called.
				if (positions == null || (positions != null && positions.size() < 1)) {
					// not a single position can even be found. 
					removeOccurrenceAnnotations();
				} else {
		            // The highlighter job is never scheduled. Its run method is called directly on
		            // the thread that finished the finder job, and it is kept in the field only so
		            // the next update can cancel it.
		            _occurrencesFinderJob = new OccurrencesHighlightererJob(document, positions, selection);
		            _occurrencesFinderJob.run(new NullProgressMonitor());
			        // Subclasses receive the positions only after the annotations have been
			        // updated.
			        handleOccurences(document, positions);
				}
			  }
			}
		});
		// The job is recorded before it is scheduled. If this were done afterwards, a fast job
		// could reach done while _finderJob still held null and would throw away its own result.
		_finderJob = finderJob;
		finderJob.schedule();
	}
	
	/**
	 * Returns null by default, which turns occurrence marking off. In that case every selection
	 * change just cancels work and returns.
	 */
	public IOccurrenceFinder getOccurenceFinder() {
		return null;
	}
	/**
	 * A no-op hook that subclasses can override. It receives the document and the non-empty list
	 * of positions after they have been annotated.
	 */
	public void handleOccurences(IDocument docunment, List<Position> positions) { }
	
    /**
     * Converts a list of positions into occurrence annotations and swaps them into the editor's
     * annotation model. It checks for cancellation before each position.
     */
    class OccurrencesHighlightererJob extends Job {

		/**
		 * Set by doCancel. It lets cancellation work even though run is called directly rather
		 * than scheduled, which means Job.cancel alone would not stop it.
		 */
		private boolean fCanceled = false;
		private IProgressMonitor fProgressMonitor;
		
		private final List<Position> fPositions;

		public OccurrencesHighlightererJob(IDocument document, List<Position> positions, ISelection selection) {
			super("Occurrences Marker");
			fPositions = positions;
		}

		void doCancel() {
			fCanceled = true;
			cancel();
		}

		private boolean isCanceled() {
			// fProgressMonitor is assigned at the start of run, so this must only be called from
			// run.
			return fCanceled || fProgressMonitor.isCanceled();
		}

        @Override
		public IStatus run(IProgressMonitor progressMonitor) {
        	// Stores the monitor before the first cancellation check so that isCanceled can
        	// consult it.
        	fProgressMonitor = progressMonitor;
            
        	if (isCanceled())
        		return Status.CANCEL_STATUS;
            
            ITextViewer textViewer = getSourceViewer();
            if (textViewer == null)
                return Status.CANCEL_STATUS;
            
            IDocument document = textViewer.getDocument();
            if (document == null)
                return Status.CANCEL_STATUS;
            
            IDocumentProvider documentProvider = getDocumentProvider();
            if (documentProvider == null)
                return Status.CANCEL_STATUS;
            
            // The annotations go into the model of the current editor input. Any missing piece in
            // the chain from viewer to model ends the run as cancelled.
            IAnnotationModel annotationModel = documentProvider.getAnnotationModel(getEditorInput());
            if (annotationModel == null)
                return Status.CANCEL_STATUS;
            
            // Add occurrence annotations
            int length = fPositions.size();
            // The map is sized for one entry per position. Positions whose text can no longer be
            // read are left out, so it may end up smaller.
            Map<Annotation, Position> annotationMap = new HashMap<Annotation, Position>(length);
            for (int i= 0; i < length; i++) {
                
                if (isCanceled())
                    return Status.CANCEL_STATUS;
                
                Position position = fPositions.get(i);
                
                // Create & add annotation
                try {
                	// Each annotation's text is the document text the position covers. For
                	// example, a position with offset 10 and length 3 over "abcdefghijklm..."
                	// yields "klm".
                	String message= document.get(position.offset, position.length);
                	// Each annotation is a new, non-persistent instance, so every update builds a
                	// completely new set.
                	annotationMap.put(new Annotation("com.ibm.ilog.ui.occurrences", false, message), position);
                } catch (BadLocationException ex) {
                    // Skip this match
                    continue;
                }
            }
            
            if (isCanceled())
                return Status.CANCEL_STATUS;
            
            // A final cancellation check comes just before the model is changed, so a cancelled
            // run never replaces annotations partway.
            updateAnnotations(annotationModel, annotationMap);
            
            return Status.OK_STATUS;
        }
        
		/**
		 * Replaces the previously recorded annotations with the new map and then records the new
		 * keys as the current set.
		 */
		private void updateAnnotations(IAnnotationModel annotationModel, Map<Annotation, Position> annotationMap) {
			// The extension swaps the old and new sets in one call. _occurrenceAnnotations may be
			// null here when nothing was installed before.
			if (annotationModel instanceof IAnnotationModelExtension) {
				((IAnnotationModelExtension) annotationModel).replaceAnnotations(_occurrenceAnnotations, annotationMap);
				
			} else {
				// Without the extension, the old set is removed first and each new annotation is
				// then added one by one.
				removeOccurrenceAnnotations();
				Iterator<Map.Entry<Annotation, Position>> iter= annotationMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Annotation, Position> mapEntry= iter.next();
					annotationModel.addAnnotation(mapEntry.getKey(), mapEntry.getValue());
				}
			}
			// Remembers exactly the annotations just added, for the next replacement or removal.
			_occurrenceAnnotations= annotationMap.keySet().toArray(
					new Annotation[annotationMap.keySet().size()]);
		}
	}
	/**
	 * Callers must make sure _occurrenceAnnotations is non-null. Afterwards it is null, meaning no
	 * occurrence annotations are installed.
	 */
	private void updateAnnotationModelForRemoves(IAnnotationModel annotationModel) {
			if (annotationModel instanceof IAnnotationModelExtension) {
				((IAnnotationModelExtension) annotationModel).replaceAnnotations(_occurrenceAnnotations, null);
			} else {
				int length = _occurrenceAnnotations.length;
				for (int i= 0; i < length; i++) {
					annotationModel.removeAnnotation(_occurrenceAnnotations[i]);
				}
			}
			_occurrenceAnnotations= null;
	}
	/**
	 * Clears the occurrence marks from the model of the current input. Nothing happens when the
	 * provider or the model is missing, or when no marks are recorded.
	 */
	private void removeOccurrenceAnnotations() {
		IDocumentProvider documentProvider = getDocumentProvider();
		if (documentProvider == null) {
			return;
		}
		IAnnotationModel annotationModel = documentProvider.getAnnotationModel(getEditorInput());
		if (annotationModel == null) {
			return;
		}
		if (_occurrenceAnnotations != null) {
			updateAnnotationModelForRemoves(annotationModel);
		}
	}

	
	/**
	 * The help context id given to the editor as a whole in initializeEditor. Caret-sensitive help
	 * comes from HelpContextProvider instead.
	 */
	public static String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_editors";
	@Override
	protected void initializeEditor(){
		super.initializeEditor();
		setHelpContextId(HELP_CONTEXT);
	}
	/**
	 * Requires the subclass's viewer configuration to be an IloCommonSourceViewerConfiguration,
	 * because the cast fails otherwise.
	 */
	protected void handleColorChange(PropertyChangeEvent event) {
		IloCommonSourceViewerConfiguration config =
			(IloCommonSourceViewerConfiguration)getSourceViewerConfiguration();
		config.handleColorChange(event);
	}
	/**
	 * Returns true when the changed property's key starts with any of the prefixes in
	 * IloPreferenceConstants.IMPACTING_PREFIXES.
	 */
	public static boolean needsRefreshProperty(PropertyChangeEvent event) {
		String[] impacting = IloPreferenceConstants.IMPACTING_PREFIXES;
		for (int idx = 0; idx < impacting.length; idx++) {
			if (event.getProperty().startsWith(impacting[idx]))
				return true;
		}
		return false;
	}

	@Override
	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) {
		// means that fonts or colors have changed
		ISourceViewer viewer;
		// For properties that affect presentation, the configuration is updated and the viewer is
		// unconfigured and configured again, so that the new settings are applied.
		if (needsRefreshProperty(event)) {
			handleColorChange(event);
			viewer = getSourceViewer();
			// Only viewers that support ISourceViewerExtension2 can be unconfigured. Other viewers
			// get the configuration change without being reconfigured.
			if (viewer instanceof ISourceViewerExtension2) {
				((ISourceViewerExtension2)viewer).unconfigure();
				viewer.configure(getSourceViewerConfiguration());
			}
		}
		super.handlePreferenceStoreChanged(event);
	}
	
	/**
	 * The line-comment prefix used by the toggle-comment action. Subclasses can override it for
	 * other syntaxes.
	 */
	protected String getCommentStart() { return "//"; }
	
	/**
	 * Adds actions to this editor. 
     */
	@Override
	protected void createActions() {
		super.createActions();
		
		// Each action reads its labels from the dynamic resource bundle, using keys that start
		// with the given prefix, for example "ToggleComment.".
		IAction action= new IloToggleCommentAction(IloDynamicMessages.getResourceBundle(), "ToggleComment.", this, getCommentStart()); //$NON-NLS-1$
		action.setActionDefinitionId("ilog.odms.ide.ui.togglecomment"); //$NON-NLS-1$
		setAction("ToggleComment", action); //$NON-NLS-1$
		
		action= new ContentAssistAction(IloDynamicMessages.getResourceBundle(), "ContentAssistProposal.", this); //$NON-NLS-1$
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction("ContentAssistProposal", action); //$NON-NLS-1$
		// Marked state-dependent so that the action is updated whenever the editor's state
		// changes.
		markAsStateDependentAction("ContentAssistProposal", true); //$NON-NLS-1$
		
		ISourceViewer sourceViewer= getSourceViewer();
		
		// Key-binding support for the assistant needs the content-assistant facade, which only
		// ISourceViewerExtension4 viewers provide.
		if (sourceViewer instanceof ISourceViewerExtension4) {
			_keyBindingSupportForAssistant=
				new KeyBindingSupportForAssistant(((ISourceViewerExtension4)sourceViewer).getContentAssistantFacade());
		}
		
		// Registered under "ExecuteScript", the same id that editorContextMenuAboutToShow adds to
		// the context menu.
		action = new ExecuteSelectionScript(
			IloDynamicMessages.getResourceBundle(),
			"ExecuteScript.",
			this);
		action.setActionDefinitionId(
			"ilog.odms.ide.ui.executescript"); //$NON-NLS-1$
		action.setImageDescriptor(IloUIPluginImages.DESC_SCRAPBOOK_EXECUTESEL);
		setAction("ExecuteScript", action); //$NON-NLS-1$
		
	}
	/**
	 * Returns the text of the identifier around offset, or null when no region is found or the
	 * document rejects it.
	 */
	public static String findWord(IDocument document, int offset) {
		IRegion region = findWordRegion(document, offset);
		if (region != null) {
			try {
				return document.get(region.getOffset(),region.getLength());
			}
			catch (org.eclipse.jface.text.BadLocationException blex) {
				return null;
			}
		}
		return null;
	}
	/**
	 * Scans outward from offset over Unicode identifier characters. For example, in "foo bar" at
	 * offset 5, the backward scan stops on the space at 3, giving start 4, and the forward scan
	 * stops at the length 7, giving the region (4,3), "bar".
	 */
	public static IRegion findWordRegion(IDocument document, int offset) {
		int start = -1, end = -1;
		try {
			int pos = offset;
			char c;

			// Includes the character at offset itself. When it is not an identifier part, start
			// becomes offset + 1 and end becomes offset, so the region's length is -1.
			while (pos >= 0) {
				c = document.getChar(pos);
				if (!Character.isUnicodeIdentifierPart(c)) {
					break;
				}
				--pos;
			}
			// pos is at least -1 here, so start is never negative.
			start = pos + 1;

			pos = offset;
			int length = document.getLength();

			// Any BadLocationException from getChar, for example an offset outside the document,
			// is caught below and the method returns null.
			while (pos < length) {
				c = document.getChar(pos);
				if (!Character.isUnicodeIdentifierPart(c)) {
					break;
				}
				++pos;
			}
			end = pos;

			if ((start > -1) && (end > -1)) {
				return new Region(start, end - start);
			}
			else {
				throw new BadLocationException(
					NLS.bind(
						IloMessages.error_invalid_location, 
						Integer.valueOf(start),
						Integer.valueOf(end)));
			}
		} catch (BadLocationException blex) {
		}
		return null;
	}

	public static final String HELP_SCRIPT_PREFIX = "ilog.odms.ide.help.opl_script_";
	public static final String HELP_SCRIPT_FALLBACK = HELP_SCRIPT_PREFIX + "kw_and_func";
	public static final String HELP_KEYWORD_PREFIX = "ilog.odms.ide.help.opl_kw_";
	public static final String HELP_FUNCTION_PREFIX = "ilog.odms.ide.help.opl_func_";
	/**
	 * Builds a help id from a prefix and the word. The exact id is tried first and then its
	 * US-lowercased form, for example "opl_kw_Forall" and then "opl_kw_forall". A null word is
	 * concatenated as "null".
	 */
	public static IContext getHelpContext(String word, String contentType) {
		IContext result = null;
		// In scripting partitions, a miss on both forms falls back to the general script help
		// context, so this branch can still return null only if the fallback is also missing.
		if ("__model_scripting".equals(contentType)) {
			String id = HELP_SCRIPT_PREFIX + word;
			result = HelpSystem.getContext(id);
			if (result == null)
				result = HelpSystem.getContext(id.toLowerCase(Locale.US));
			if (result == null) {
				result = HelpSystem.getContext(HELP_SCRIPT_FALLBACK);
			}
		} else {
			String id = HELP_KEYWORD_PREFIX + word;
			result = HelpSystem.getContext(id);
			if (result == null)
				result = HelpSystem.getContext(id.toLowerCase(Locale.US));
			// Outside scripting, keyword ids are tried before function ids, and null is returned
			// when neither is found.
			if (result == null) {
				id = HELP_FUNCTION_PREFIX + word;
				result = HelpSystem.getContext(id);
				if (result == null)
					result = HelpSystem.getContext(id.toLowerCase(Locale.US));
			}
		}
		
		return result;
	}
	/**
	 * Looks up context help for the word at the caret, choosing keyword or scripting help from the
	 * partition's content type.
	 */
	private IContext getCaretHelpContext() {
		ISourceViewer sv = getSourceViewer();
		if (sv != null) {
			StyledText st = sv.getTextWidget();
			if (st != null) {
				// The selection start is used when it is non-zero. Otherwise the caret offset is
				// used, converted from widget to model coordinates.
				int caret = st.getSelection().x;
				if (caret == 0)
				  caret = widgetOffset2ModelOffset(
					sv, 
					st.getCaretOffset());
				IDocument document = sv.getDocument();
				if (document != null) {
					// The document must have a partitioner, because getDocumentPartitioner is
					// called without a null check.
					String contentType = 
						document.getDocumentPartitioner().getContentType(caret);
					String name = findWord(document, caret);
					return getHelpContext(name, contentType);
				}
			}
		}
		return null;
	}

	private String getCaretWord() {
		ISourceViewer sv = getSourceViewer();
		if (sv != null) {
			StyledText st = sv.getTextWidget();
			if (st != null) {
				int caret = st.getSelection().x;
				if (caret == 0)
				  caret = widgetOffset2ModelOffset(
					sv, 
					st.getCaretOffset());
				IDocument document = sv.getDocument();
				if (document != null) {
					return findWord(document, caret);
				}
			}
		}
		return null;
	}

	/**
	 * Supplies context help and a search expression from the word under the caret. It asks for
	 * updates on selection changes so that help follows the caret.
	 */
	class HelpContextProvider 
	implements IContextProvider {
		public IContext getContext(Object target) {
			return getCaretHelpContext();
		}

		public int getContextChangeMask() {
			return IContextProvider.SELECTION;
		}

		public String	getSearchExpression(Object target) {
			return getCaretWord();
		}
		
	}
	IContextProvider _contextProvider;
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class required) {
		// A single HelpContextProvider is created the first time it is requested and reused after
		// that. Every other adapter request goes to the superclass.
		if (required.equals(IContextProvider.class)) {
			if (_contextProvider == null) {
				_contextProvider = new HelpContextProvider();
			}
			return _contextProvider;
		}
		return super.getAdapter(required);
	}

	/**
	 * Assumes a document provider is present, because it is called without a null check.
	 */
	public IDocument getDocument() {
		IDocumentProvider docProvider = getDocumentProvider();
		IEditorInput editorInput = getEditorInput();
		return docProvider.getDocument(editorInput);
	}
	/**
	 * Scrolls the range into view and then selects it. Offset and length are in document
	 * coordinates.
	 */
	public void highlightPosition(int offset, int length) {
		getSourceViewer().revealRange(offset, length);
		getSourceViewer().setSelectedRange(offset, length);
	}
	/**
	 * @return Returns the sourceViewer.
	 */
	public ISourceViewer getTheSourceViewer() {
		return getSourceViewer();
	}
	public SourceViewerConfiguration getTheSourceViewerConfiguration() {
		return getSourceViewerConfiguration();
	}
	public IPreferenceStore getThePreferenceStore() {
		return getPreferenceStore();
	}
	/**
	 * The plugin's preference page ids, placed at the front of the editor's context-menu
	 * preference pages.
	 */
	private static String[] oplPrefs = {
		"ilog.odms.ide.ui.ColorsPage", //$NON-NLS-1$
		"ilog.odms.ide.ui.GeneralPage", //$NON-NLS-1$
		"ilog.odms.ide.ui.TemplatesPage" //$NON-NLS-1$
	};
	@Override
	protected String[] collectContextMenuPreferencePages() {
		String[] previous = super.collectContextMenuPreferencePages();
		// With three pages here and, for example, two inherited pages, the result has five
		// entries: these three at indices 0 to 2, then the inherited ones.
		String[] newprefs = new String[previous.length + oplPrefs.length];
		for (int idx = 0; idx < oplPrefs.length; idx++)
			newprefs[idx] = oplPrefs[idx];
		System.arraycopy(previous,0,newprefs,oplPrefs.length,previous.length);
		return newprefs;
	}
	
	/**
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#getCursorPosition()
	 */
	@Override
	protected String getCursorPosition() {
		ISourceViewer fSourceViewer = getSourceViewer();
		if (fSourceViewer == null)
			return fErrorLabel;

		StyledText styledText = fSourceViewer.getTextWidget();
		// Converts the caret's widget offset to a document offset. With a folded or projected
		// viewer, the two can differ.
		int caret = widgetOffset2ModelOffset(
				fSourceViewer,
				styledText.getCaretOffset());
		// Appends the model offset after " - ". For example, an offset of 340 appends " - 340" to
		// the inherited text.
		return super.getCursorPosition()+" - "+caret;
	}
	
	@Override
	public void updatedTitleImage(Image image) {
		setTitleImage(image);
	}

	/**
	 * Adapts the editor input to a resource and then to a project element. Returns null when the
	 * input has no resource or the resource has no project element.
	 */
	public IloProjectElement getElement() {
		IloProjectElement element = null;
		IResource resource =
			getEditorInput().getAdapter(IResource.class);
		if (resource != null) {
			element =
				resource.getAdapter(
					IloProjectElement.class);
		}
		return element;
	}
	
	/**
	 * Adds the source and refactoring groups after the inherited items, followed by the action
	 * registered as "ExecuteScript" in createActions.
	 */
	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		_sourceGroup.fillContextMenu(menu);
		_refactorGroup.fillContextMenu(menu);

		addAction(menu, "ExecuteScript");		 //$NON-NLS-1$
		
	}
	
	
	
	
}
