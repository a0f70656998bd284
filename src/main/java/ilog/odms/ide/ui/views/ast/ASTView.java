/*
 * Shows the syntax tree of the current OPL model editor in a tree beside a read-only-style text
 * pane. A listener registered in init on the window's post-selection service passes text
 * selections to handleEditorPostSelectionChanged. That method switches to a newly selected text
 * editor, fetches its AST and rebuilds the tree only when it gets a different AST object.
 * Selecting a node in the tree prints it in the text pane and selects its source range in the
 * editor. The listener is removed in dispose and cut off from the view so that late notifications
 * are ignored.
 */
package ilog.odms.ide.ui.views.ast;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloModelEditor;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class ASTView extends ViewPart {

  private TreeViewer _treeViewer;
	
  private ASTLabelProvider _labelProvider;

	private EditorListener _listener;

  private Text _infoText;

  /**
   * Compared by identity, so the tree is rebuilt only when the editor returns a different AST
   * object.
   */
  private OplNode oldAst=null;

  /**
   * Null when the last text editor selected was not an IloModelEditor.
   */
  IloModelEditor _editor;

  /**
   * One object serves as selection, part and document listener, but only selectionChanged does
   * anything; the other callbacks are empty.
   */
  private static class EditorListener implements ISelectionListener, IDocumentListener, IPartListener2 {

		private ASTView fView;

		public EditorListener(ASTView view) {
			fView= view;
		}

		public void dispose() {
			// After this, selectionChanged drops events instead of calling into a disposed view.
			fView= null;
		}

		// ---- IPartListener2 ---------------------------------------------

		public void partActivated(IWorkbenchPartReference partRef) {
		}
		public void partBroughtToTop(IWorkbenchPartReference partRef) {}

		public void partClosed(IWorkbenchPartReference partRef) {}

		public void partDeactivated(IWorkbenchPartReference partRef) {
		}

		public void partOpened(IWorkbenchPartReference partRef) {}

		public void partHidden(IWorkbenchPartReference partRef) {}

		public void partVisible(IWorkbenchPartReference partRef) {}

		public void partInputChanged(IWorkbenchPartReference partRef) {}

		// ---- ISelectionListener ---------------------------------------------

		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			if (fView != null) {
				fView.handleEditorPostSelectionChanged(part, selection);
			}
		}

		// ---- IDocumentListener ----------------------------------------------
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {}
	}


  @Override
  public void init(IViewSite site) throws PartInitException {
    super.setSite(site);
    // The listener is created and registered only once, even if init runs again.
    if (_listener == null) {
      _listener= new EditorListener(this);
			ISelectionService service= site.getWorkbenchWindow().getSelectionService();
			service.addPostSelectionListener(_listener);
  	  site.getPage().addPartListener(_listener);
    }
  }
  
  @Override
  public void dispose() {
  	if (_listener != null) {
  	  getSite().getWorkbenchWindow().getSelectionService().removePostSelectionListener(_listener);
  	  getSite().getPage().removePartListener(_listener);
  	  _listener.dispose();
  	}
    super.dispose();
  }
  
	protected void handleEditorPostSelectionChanged(IWorkbenchPart part, ISelection selection) {
  	// Selections that are not text selections are ignored.
  	if (! (selection instanceof ITextSelection)) {
  		return;
  	}
  	// setInput already loads the new editor's AST; the comparison below then updates oldAst and
  	// refreshes the tree.
  	if (part != _editor && part instanceof ITextEditor) {
  		setInput((ITextEditor) part);
  	}
  	OplNode ast=null;
  	try {
			if (_editor!=null) {
			  ast=_editor.getAST();
			}
		} catch (IloProjectModelException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			
		}
  	if (oldAst!=ast) {
  		oldAst=ast;
  		internalSetInput(ast);
  		_treeViewer.refresh();
  	}
  }

  
  public void setInput(ITextEditor editor) {
  	if (editor instanceof IloModelEditor) {
  		if (editor != null) {
  			setContentDescription(editor.getTitle());
  		}
  		IloModelEditor ilmed = (IloModelEditor) editor;
  		_editor = ilmed;
  		try {
				internalSetInput(_editor.getAST());
			} catch (IloProjectModelException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
  	}
  	else {
  		// With no model editor, the caller then finds a null AST and clears the tree if one was
  		// shown.
  		_editor=null;
  	}
  }

  private void internalSetInput(OplNode root) {
  	_treeViewer.setInput(root);
  }
  
  public void createPartControl(Composite parent) {
  	// create SashForm: treeviewer and info text
  	SashForm sash=new SashForm(parent,SWT.HORIZONTAL | SWT.SMOOTH);
  	
    _treeViewer = new TreeViewer(sash, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
    // -1 is AbstractTreeViewer.ALL_LEVELS, so every node is expanded whenever the input changes.
    _treeViewer.setAutoExpandLevel(-1);
    _treeViewer.setContentProvider(new ASTContentProvider());
    _labelProvider=new ASTLabelProvider();
    _treeViewer.setLabelProvider(_labelProvider);
    _treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
  		
			public void selectionChanged(SelectionChangedEvent evt) {
				ISelection sel = evt.getSelection();
				if (sel instanceof StructuredSelection) {
					StructuredSelection ssel=(StructuredSelection) sel;
				  Object obj=ssel.getFirstElement();
				  if (obj instanceof OplNode) {
				    OplNode n = (OplNode) obj;
				    showInfo(n);
            if (_editor != null) {
              int colBegin = n.getStartLocation().getOffset();
              int colEnd = n.getEndLocation().getOffset();
              // The +1 counts the end offset as the node's last character; a node spanning offsets
              // 20 to 24 selects 5 characters.
              _editor.selectAndReveal(colBegin, colEnd-colBegin+1);
            }
				  }
				}
			}
		});
    _infoText=new Text(sash,SWT.MULTI);
    // The tree gets 70 percent of the width and the info text 30 percent.
    sash.setWeights(new int[] {70,30});
  }

  public void showInfo(OplNode n) {
    _infoText.setText(n.toString());
  }
  
  public void setFocus() {
	  _treeViewer.getControl().setFocus();
  }
  
  
}
