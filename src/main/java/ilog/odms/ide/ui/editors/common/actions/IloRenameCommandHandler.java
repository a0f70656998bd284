/*
 * Opens the rename refactoring wizard for the name under the cursor in a model editor. setEnabled
 * stores the active model editor and enables the handler only when the editor's project is an OPL
 * project and the AST node at the selection offset is a SimpleName with a node id above zero.
 * execute first saves editors through RefactoringSaveHelper, then builds a rename processor and
 * wizard from that project and node, and runs the wizard on the editor's shell.
 */
package ilog.odms.ide.ui.editors.common.actions;

import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTUtils;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.model.IloModelEditor;
import ilog.odms.ide.ui.refactoring.RefactoringSaveHelper;
import ilog.odms.ide.ui.refactoring.rename.IloRenameASTElementProcessor;
import ilog.odms.ide.ui.refactoring.rename.IloRenameASTElementWizard;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;

public class IloRenameCommandHandler  extends AbstractHandler implements IHandler2
{        

    public Object execute(ExecutionEvent pEvent) throws ExecutionException
    {        
        // Save editor
        RefactoringSaveHelper saveHelper =  new RefactoringSaveHelper(1);
		// When saving does not succeed, the command ends without opening the wizard.
		if (!saveHelper.saveEditors( _editor.getSite().getShell()))
		    return null;
		
		// The project and node are looked up again from the stored editor, so they reflect the
		// selection at execution time rather than at the last enablement check.
		SimpleName node = getCurrentNode();
		IloOplProject project = getCurrentProject();
		RenameProcessor  processor = new IloRenameASTElementProcessor( project, node);		
		IloRenameASTElementWizard wizard = new IloRenameASTElementWizard( new RenameRefactoring(processor), node);
		
		RefactoringWizardOpenOperation op= new RefactoringWizardOpenOperation(wizard);
		try {
			// An empty title is passed for the dialog that reports failed precondition checks.
			String titleForFailedChecks=""; //$NON-NLS-1$
			op.run(_editor.getSite().getShell(), titleForFailedChecks);
		} catch (InterruptedException e) {
		}		
        return null;
    }


    public void setEnabled(Object pEvaluationContext)
    {
        try
        {
            Object activeEditor = ((IEvaluationContext)pEvaluationContext).getParent().getVariable("activeEditor"); //$NON-NLS-1$
            
            if (activeEditor instanceof IloModelEditor)
            {
                _editor = (IloModelEditor)activeEditor;				
                // The node is looked up twice here; a node whose id is zero or below leaves the
                // handler disabled.
                setBaseEnabled(getCurrentProject() != null && getCurrentNode() != null && getCurrentNode().getNodeId() > 0);
            }
            else 
                setBaseEnabled(false);
        }
        catch (Exception ex)
        {
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(ex);
            setBaseEnabled(false);
        }
    }

	// Members
	// -------
	
	private IloCommonEditor _editor;
	
	private IloOplProject getCurrentProject()
	{
		// The instanceof test also rejects a null editor, so this returns null until setEnabled
		// has stored one.
		if (_editor instanceof IloCommonEditor)
		{
			IloProject p = _editor.getElement().getProjectElement();
			if( p instanceof IloOplProject)
				return (IloOplProject) p;
		}
		return null; 
	}
	
	private SimpleName getCurrentNode()
    {
		SimpleName node = null;
		
		if (_editor instanceof IloModelEditor)
		{
			// The selection offset is used to find the AST node at that position.
			int offset = IloSelectionUtil.getCurrentSelectionOffset( _editor);
			try
			{
				OplNode ast = ((IloModelEditor) _editor).getAST();
				OplNode n = ASTUtils.findNode(ast, offset);
				// Any node at the offset that is not a SimpleName leaves the result null, which
				// disables the handler.
				if( n instanceof SimpleName)
					node = (SimpleName) n;
			} catch (IloProjectModelException e)
			{		
				// Model errors are logged and the method returns null.
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
		}
		return node;
    }

}
