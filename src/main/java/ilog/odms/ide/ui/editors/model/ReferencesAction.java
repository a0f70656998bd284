package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.opllang.ast.ASTUtils;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;
import ilog.odms.ide.ui.refactoring.RefactoringSaveHelper;
import ilog.odms.ide.ui.search.ReferencesQuery;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Searches the references of the element selected in a model editor.
 */
public class ReferencesAction extends TextEditorAction implements ActionFactory.IWorkbenchAction {

	public ReferencesAction(ResourceBundle bundle, String prefix, IloModelEditor editor){
		super(bundle,prefix,editor);
	}
	
	public void dispose() {
	    // nothing to do here	    
    }

	/**
	 * The action is enabled only when the selection offset falls on a SimpleName in the editor's
	 * AST. With no editor, the enabled state is left as it was.
	 */
	@Override
	public void update() {
		//Changes the state of the selection.
		// It looks the current text editor, and selection. Them determines whether the selection is valid or not, to search the occurrences of the selected element.
	    ITextEditor editor= getTextEditor();
		if (editor != null){
			 ITextSelection selection = getCurrentSelection();
			 boolean isEnabled = this.isValidSelection(selection);	//checks if the seletion is valid
			 setEnabled(isEnabled);
		}
	}
	
	protected IloModelEditor getModelEditor() {
		// The constructor only accepts an IloModelEditor, and this cast relies on that.
		return (IloModelEditor)getTextEditor();
	}
	
	
	public void run() {
		// The same conditions as update are checked again, because run can be reached without a
		// fresh update.
		if (!isEnabled())
			return;
		
		IloModelEditor editor = getModelEditor();	//gets the IloModelEditor
	    if (editor == null)
		      return;   

	    ITextSelection selection = getCurrentSelection();	//current selection

	    //nothing to search when there is no selection
	    if (selection == null)
			return;
	    
	    // the editors must be saved before searching
	    RefactoringSaveHelper saveHelper = new RefactoringSaveHelper(1);
	    		// Editors are saved before the search starts. If saving is cancelled or fails, no
	    		// search is started.
	    		if(!saveHelper.saveEditors(editor.getSite().getShell()))
	    			return;
	    
	    try {
	    	ASTParser parser = editor.getASTParser();	//gets the parser
	    	if (parser != null) {		    
			   final IFile[] scope = { };
			   OplNode node =  ASTUtils.findNode(parser.getAST(), selection.getOffset());	//finds the node of the selection
			   // Only simple names are searched. The query is built from the name text, the node
			   // itself and the OPL project.
			   if (node instanceof SimpleName) {
				  SimpleName sname = (SimpleName) node;		 
				  IloOplProject project = getCurrentProject(editor);
				  if (project != null) {	
					ReferencesQuery references = new ReferencesQuery(sname.getName(), project, sname, scope);
					// The query runs as a background job, so run returns before any results exist.
					NewSearchUI.runQueryInBackground(references);
				  }
			   }
		      }
		   
	    } catch (IloProjectModelException ex) {
		   // A project model failure is printed to the error stream rather than logged, and the
		   // search is dropped.
		   ex.printStackTrace();
		   return;
	    }	   
			  
	}
	
	/**
	 * Returns null for any project that is not an OPL project, and run then does nothing.
	 */
	private IloOplProject getCurrentProject(IloModelEditor editor) {
		//gets the current project
		IloProject p= editor.getElement().getProjectElement();
		if (p instanceof IloOplProject)
			return (IloOplProject) p;
		
		return null;
	}

	
	/**
	 * This mirrors the node lookup in run, so keep the two in step. A parser failure disables the
	 * action instead of propagating.
	 */
	protected boolean isValidSelection(ITextSelection selection) {		
		// Checks if there is one selection
		if (selection == null)
			return false;
		
		//tries to get astParser
		ASTParser astParser = null;
		try {
			astParser = getModelEditor().getASTParser();
		} catch (IloProjectModelException e) {
			return false;
		}
		
		if (astParser == null)
			return false;
		
		//Checks if the node is not null and if the node is a SimpleName
		OplNode node = ASTUtils.findNode(astParser.getAST(), selection.getOffset());
		if (node != null && node instanceof SimpleName)
			return true;
		else
			return false;		
	}

	/**
	 * Returns null when there is no editor, no selection provider, or a selection that is not
	 * textual.
	 */
	protected ITextSelection getCurrentSelection() {

		ITextSelection textSelection= null;
		
		ITextEditor editor= getTextEditor();		
		if (editor != null) {	//the editor exists
			ISelectionProvider provider= editor.getSelectionProvider();
			
			if (provider != null) {
				ISelection selection= provider.getSelection();
				if (selection instanceof ITextSelection)
					textSelection= (ITextSelection) selection;
			}
		}
		
		return textSelection;
	}
}
