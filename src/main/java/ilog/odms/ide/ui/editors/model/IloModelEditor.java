/*
 * Provides the text editor for model files, combining a projection (folding) source viewer with an
 * AST held by the model file behind the editor input. After createPartControl, each document edit
 * restarts a delayed task that reparses the whole text and then refreshes folding through
 * IloModelFoldingStructureProviderAST, which reads the AST and the projection annotation model
 * back through this editor. Moving the caret highlights the top-level AST node around it, and
 * picking an entry in the outline page highlights that entry's range. dispose removes the document
 * listener, cancels the pending task and detaches the caret listener that createPartControl set
 * up.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.IloModelFile;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.CompilationUnit;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.ui.IloDynamicMessages;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.common.IOccurrenceFinder;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.model.outline.IloModelOutlineElement;
import ilog.odms.ide.ui.editors.model.outline.IloModelOutlinePage;
import ilog.odms.ide.ui.markers.IloOplMarkerHelper;
import ilog.odms.ide.ui.run.breakpoints.IloBreakpointAdapter;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.DefaultCharacterPairMatcher;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The editor for IDE model files (.mod or .dat).
 * 
 *  
 */
public class IloModelEditor
extends IloCommonEditor
implements ISelectionChangedListener {

	/**
	 * Editor id that other code can use to refer to this editor.
	 */
	public static final String EDITOR_ID = "ilog.odms.ide.ui.editors.ModelEditor";

	/**
	 * Created once by installOutlinePage and handed out through getAdapter; it stays null until
	 * the part control exists.
	 */
	private IloModelOutlinePage _outlinePage = null;

	/**
	 * Created in createPartControl after projection support is installed; the delayed updater
	 * checks it for null because an edit can arrive before it exists.
	 */
	private IloModelFoldingStructureProviderAST _foldingStructureProvider;
	private EditorSelectionChangedListener editorSelectionChangedListener;
	private ProjectionSupport _projectionSupport;
	private IDocumentListener _documentListener;

	/**
	 * Shared delayed task that reparses and refolds; the same instance is cancelled and re-armed
	 * on each edit and cancelled again in dispose.
	 */
	Runnable _updater;

	/**
	 * The viewer configuration and document provider are set here, before the part control is
	 * built, so they are in place when the viewer is created.
	 */
	public IloModelEditor() {
		super();
		setSourceViewerConfiguration(new IloModelSourceViewerConfig(
				this,
				getPreferenceStore()));
		setDocumentProvider(IloUIPlugin.getPlugin().getModelDocumentProvider());
	}

	public IloModelFile getModelFile() {
		IloProjectElement elt = getElement();
		if (elt instanceof IloModelFile) {
			return (IloModelFile) elt;
		} 
		return null;
	}


	/**
	 * Registers the References action under the id also used by the context menu, and binds it to
	 * its command id.
	 */
	@Override
	protected void createActions() {
		super.createActions();
		IAction action = new ReferencesAction(
			IloDynamicMessages.getResourceBundle(), 
			"References.", 
			this
		);
		action.setActionDefinitionId("ilog.odms.ide.ui.references");
		setAction("References", action);
		// Marking the action selection-dependent makes its enabled state follow the text
		// selection.
		markAsSelectionDependentAction("References", true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
	 */
	@Override
	public void dispose() {
		// Cleanup runs in reverse of createPartControl and before super.dispose, while the
		// document and selection provider can still be reached.
		if (_documentListener != null) {
			IDocument document = getDocument();
			if (document != null) {
				document.removeDocumentListener(_documentListener);
			}
			_documentListener = null;
		}
		if (_updater != null) {
			// A negative delay cancels the pending run, so no reparse fires after the editor is
			// gone.
			Display.getDefault().timerExec(-1, _updater);
		}
		if (editorSelectionChangedListener != null) {
			editorSelectionChangedListener.uninstall(getSelectionProvider());
			editorSelectionChangedListener = null;
		}
		super.dispose();
	}
	
	public IloModelOutlinePage getOutlinePage() {
		return _outlinePage;
	}

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		setHelpContextId("ilog.odms.ide.help.opl_ide_editor");
	}

	/**
	 * Builds the outline only on the first call, and registers this editor as its listener so
	 * outline picks reach selectionChanged below.
	 */
	private void installOutlinePage() {
		if (_outlinePage == null) {
			_outlinePage = new IloModelOutlinePage(getDocument(), getModelPath());
			_outlinePage.addSelectionChangedListener(this);
			// The first outline refresh is deferred to the UI thread and waits for the plugin to
			// be ready before filling the page.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

				public void run() {
					// pb: we may not be all loaded yet.
					IloUIPlugin.getPlugin().waitReady();
					// update the outline for the first time.
					_outlinePage.update();
				}
			});
		}
	}

	/**
	 * Enables bracket matching for (), {} and [], and reads the painter's on/off switch and its
	 * colour from the two given preference keys.
	 */
	@Override
	protected void configureSourceViewerDecorationSupport(final SourceViewerDecorationSupport support) {
		super.configureSourceViewerDecorationSupport(support);
		IPreferenceStore ps = getPreferenceStore();
		support.install(ps);
			char[] chars = {'(', ')', '{', '}', '[', ']'};
			DefaultCharacterPairMatcher cpm = new DefaultCharacterPairMatcher(chars);
			support.setCharacterPairMatcher(cpm);
			support.setMatchingCharacterPainterPreferenceKeys("matchPairPreference", "matchPairColorPreference");
	}

	
	/**
	 * Returns null when the no-AST debug option is set or when the editor input is not a model
	 * file, so every caller must handle a null parser.
	 */
	public ASTParser getASTParser() throws IloProjectModelException {
		if (IloUIDebugOptions.DEBUG_NOAST) {
			return null;
		}
		IloModelFile model = getModelFile();
		if (model != null) {
			return model.getASTParser();
		}
		return null;
	}
	
	/**
	 * Reparses the full current document text into the model file's AST. Parse errors are logged
	 * rather than thrown, so the previous AST state is whatever updateAST leaves.
	 */
	public void initAST() {
		IloModelFile model = getModelFile();
		if (model != null) {
			char[] content = getDocument().get().toCharArray();
			try {
				model.updateAST(content);
			} catch (IloProjectModelException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
		}
	}
	
	/**
	 * Null from getASTParser becomes a null AST here, which the caret highlighter and the folding
	 * provider both treat as nothing to do.
	 */
	public OplNode getAST() throws IloProjectModelException {
		ASTParser parser = getASTParser();
		if (parser == null) {
			return null;
		}
		return parser.getAST();
	}

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);

		// The cast holds because createSourceViewer below always builds a ProjectionViewer.
		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
		// Projection support must exist before the folding provider runs, because the folding
		// provider gets the ProjectionAnnotationModel through getAdapter, which asks this support.
		_projectionSupport = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
		_projectionSupport.install();

		installOutlinePage();

		// Parses once up front so the first folding pass and the first caret highlight have an
		// AST.
		initAST();
		_updater = new Runnable() {

			public void run() {
				initAST();
				if (_foldingStructureProvider != null) {
					_foldingStructureProvider.updateFoldingRegions();
				}
			}
		};
		// Each edit posts a task that cancels the pending updater and re-arms it CHECKMILLI ms
		// later, so a burst of typing gives a single reparse after the last keystroke. For
		// example, edits at 0 ms and 50 ms with a 500 ms delay lead to one run at about 550 ms.
		getDocument().addDocumentListener(_documentListener = new IDocumentListener() {

			public void documentAboutToBeChanged(DocumentEvent event) {
			}

			public void documentChanged(DocumentEvent event) {
				// restart the delayed update on each change
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {
						Display.getCurrent().timerExec(-1,
								_updater);
						Display.getCurrent().timerExec(
								IloUIDebugOptions.CHECKMILLI,
								_updater);
					}
				});
			}
		});
		_foldingStructureProvider =
			new IloModelFoldingStructureProviderAST(this);
		//turn projection mode on
		viewer.doOperation(ProjectionViewer.TOGGLE);
		// The first folding pass runs only after projection mode is on, so the new regions can be
		// folded.
		_foldingStructureProvider.updateFoldingRegions();
		
		
		editorSelectionChangedListener = new EditorSelectionChangedListener();
		editorSelectionChangedListener.install(getSelectionProvider());
	}

	/**
	 * Highlights the top-level model element that contains the caret.
	 */
	private class EditorSelectionChangedListener
		implements ISelectionChangedListener {

		/**
		 * Installs this selection changed listener with the given selection provider. If the selection
		 * provider is a post selection provider, post selection changed events are the preferred choice,
		 * otherwise normal selection changed events are requested.
		 * 
		 * @param selectionProvider
		 */
		public void install(ISelectionProvider selectionProvider) {
			// A null provider is ignored. Post-selection events are preferred because they fire
			// after the caret settles rather than on every step.
			if (selectionProvider == null) {
				return;
			}

			if (selectionProvider instanceof IPostSelectionProvider) {
				IPostSelectionProvider provider = (IPostSelectionProvider) selectionProvider;
				provider.addPostSelectionChangedListener(this);
			} else {
				selectionProvider.addSelectionChangedListener(this);
			}
		}

		/**
		 * Removes this selection changed listener from the given selection provider.
		 * 
		 * @param selectionProvider The selection provider to be removed from.
		 */
		public void uninstall(ISelectionProvider selectionProvider) {
			if (selectionProvider == null) {
				return;
			}

			if (selectionProvider instanceof IPostSelectionProvider) {
				IPostSelectionProvider provider = (IPostSelectionProvider) selectionProvider;
				provider.removePostSelectionChangedListener(this);
			} else {
				selectionProvider.removeSelectionChangedListener(this);
			}
		}
		
		/**
		 * Highlights the whole top-level node that holds the caret. With no AST the range is the
		 * caret offset with length 0. If no top-level node holds the caret, FindPosition leaves
		 * both values at 0, giving the range (0, 0).
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			ISelection selection = event.getSelection();
			try {
				if (selection instanceof ITextSelection) {
					ITextSelection textSelection = (ITextSelection) selection;
					
					int offset = textSelection.getOffset();
					int length = 0;
					
					if (getAST() != null) {
						FindPosition pos = new FindPosition(offset);
						// getAST is called again here; it goes through getASTParser each time.
						getAST().accept(pos);
						
						offset = pos.getStartOffset();
						length = pos.getLength();
						
					}
					// The false argument keeps the caret where it is while the highlight range
					// changes.
					setHighlightRange(offset, length, false);
				}
			} catch (IloProjectModelException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
		}

		/**
		 * Searches only the direct children of the compilation unit, so nested nodes never become
		 * the highlight range.
		 */
		private class FindPosition extends ASTVisitor {
			private final int offset;

			private int startOffset;

			private int length;

			public FindPosition(int offset) {
				this.offset = offset;
			}

			public boolean visit(CompilationUnit node) {
				for (OplNode child : node.getChildren()) {
					// Both bounds are inclusive, so a caret on a child's end offset still matches.
					// The first matching child wins.
					if ((child.getStartLocation().getOffset() <= offset && offset <= child.getEndLocation().getOffset())) {
						startOffset = child.getStartLocation().getOffset();
						// Example: start 10, end 20 gives length 11.
						length = child.getEndLocation().getOffset() - child.getStartLocation().getOffset() + 1;						
						break;
					}
				}				
				// Returning false, after scanning the children by hand, stops further descent.
				return false;
			}
			
			public int getStartOffset() {
				return startOffset;
			}
			
			public int getLength() {
				return length;
			}
		}
	}

	
	/**
	 * Parser errors are swallowed, so a failure looks the same as having no AST: null is returned
	 * and there is no occurrence finder.
	 */
	public IOccurrenceFinder getOccurenceFinder() {
		ASTParser astParser = null;
		try {
			astParser = getASTParser();
		} catch (IloProjectModelException e) {
			// ignored
		}
		if (astParser != null) {
			return new OccurrencesFinderAST(astParser);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see ilog.odms.ide.ui.editors.common.IloEditorCommon#createSourceViewer(org.eclipse.swt.widgets.Composite, org.eclipse.jface.text.source.IVerticalRuler, int)
	 */
	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		// Building a ProjectionViewer is what makes the cast in createPartControl and the
		// projection adapters work.
		ISourceViewer viewer = new ProjectionViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles); 
		// Creates the decoration support for this viewer, which later reaches
		// configureSourceViewerDecorationSupport.
		getSourceViewerDecorationSupport(viewer);
		editorSelectionChangedListener = new EditorSelectionChangedListener();
		editorSelectionChangedListener.install(getSelectionProvider());
		return viewer;
	}
	
	/**
	 * The annotation access has a side effect: each type lookup on an opl.problemmarker annotation
	 * first updates that marker against the current document. Marker errors are ignored and the
	 * type is returned anyway.
	 */
	protected IAnnotationAccess createAnnotationAccess() {
		DefaultMarkerAnnotationAccess access = new DefaultMarkerAnnotationAccess() {
			public Object getType(Annotation annotation) {
				if (annotation instanceof MarkerAnnotation) {
					MarkerAnnotation ma = (MarkerAnnotation)annotation;
					IMarker marker = ma.getMarker();
					try {
						if (marker.isSubtypeOf("opl.problemmarker")) {
							IloOplMarkerHelper.updateMarker(marker, getSourceViewer().getDocument());
						}
					} catch (CoreException ex) {
						// ignore
					}
				}
				return annotation.getType();				
			}
		};
		return access;
	}
	
	/**
	 * The order of checks matters. The outline page comes first (null until created), then a new
	 * breakpoint adapter on each request, then projection adapters such as the annotation model
	 * the folding provider uses, and finally the inherited adapters.
	 */
	public Object getAdapter(Class required) {
		
			if (required == IContentOutlinePage.class) {
				return _outlinePage;
			}

		if (required == IToggleBreakpointsTarget.class) {
			return new IloBreakpointAdapter();
		}

		if (_projectionSupport != null) {
			Object adapter = _projectionSupport.getAdapter(getSourceViewer(), required);
			if (adapter != null)
				return adapter;
		}
		
		return super.getAdapter(required);
	}
	
	
	/**
	 * Workspace files map to their filesystem location and external file-store inputs to their URI
	 * path. Any other input falls back to a path built from its display name.
	 */
	public IPath getModelPath() {
		IPath _modelPath = null;
		IEditorInput input = getEditorInput();
		if (input instanceof FileEditorInput) {
			FileEditorInput fInput = (FileEditorInput) input;
			_modelPath = fInput.getFile().getLocation();
		} else if (input instanceof FileStoreEditorInput) {
			FileStoreEditorInput fsInput = (FileStoreEditorInput) input;
			_modelPath = new Path(fsInput.getURI().getPath());
		} else {
			_modelPath = new Path(input.getName());
		}
		return _modelPath;
	}

	/**
	 * Appends the folding-region and References actions, looked up by their registered ids, after
	 * the inherited menu entries.
	 */
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		addAction(menu, "DefineFoldingRegion");
		addAction(menu, "References");
	}
	
	/**
	 * Reports whether the first character of the given zero-based line lies in the
	 * "__model_scripting" partition. Only the line start is checked, and a line out of range
	 * yields false.
	 */
	public boolean isScripting(int line) {
		IDocument document =
			getDocumentProvider().getDocument(getEditorInput());
		try {
			int offset = document.getLineOffset(line);
			String contentType = document.getContentType(offset);
			return "__model_scripting".equals(contentType);
		} catch (BadLocationException e) {
			// ignore
		}
		return false;
	}
	
	/**
	 * Called by the outline page. An empty selection clears the highlight; otherwise the selection
	 * is treated as structured and only its first element is used.
	 */
	public void selectionChanged(SelectionChangedEvent event) {

		ISelection selection = event.getSelection();
		if (selection.isEmpty()) {
			resetHighlightRange();
		} else {
			IStructuredSelection sel = (IStructuredSelection) selection;
			itemSelected(sel.getFirstElement());
		}
	}

	/**
	 * For outline entries the old highlight is cleared first, and imported entries or entries with
	 * no position leave nothing highlighted. Typed regions are highlighted directly, without the
	 * reset.
	 */
	public void itemSelected(Object obj) {
		if (obj instanceof IloModelOutlineElement) {
			resetHighlightRange();
			IloModelOutlineElement element = (IloModelOutlineElement) obj;
			if (element.isImported()) {
				return;
			}
			Position position = element.getPosition();
			if (position != null) {
				highlightPosition(position.getOffset(), position.getLength());
			}
		} else if (obj instanceof ITypedRegion) {
			// selection in the model partition
			ITypedRegion region = (ITypedRegion) obj;
			highlightPosition(region.getOffset(), region.getLength());
		}
	}

	/**
	 * Preference page ids that are put in front of the inherited ones in the editor's context
	 * menu.
	 */
	private static String[] oplPrefs =
		{
			"ilog.odms.ide.ui.FormatterPage" };

	/**
	 * Builds a new array with the OPL page ids first, then the inherited ones. For example, 3
	 * inherited ids give 4 entries: the formatter page at index 0 and the inherited ids at 1 to 3.
	 */
	protected String[] collectContextMenuPreferencePages() {
		String[] previous = super.collectContextMenuPreferencePages();
		String[] newprefs =
			new String[previous.length + oplPrefs.length];
		for (int idx = 0; idx < oplPrefs.length; idx++) {
			newprefs[idx] = oplPrefs[idx];
		}
		System.arraycopy(
			previous,
			0,
			newprefs,
			oplPrefs.length,
			previous.length);
		return newprefs;
	}
}
