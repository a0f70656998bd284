/*
 * Handles the format command for model editors. setEnabled records the active model editor from
 * the evaluation context and enables the handler only when that editor's input can be edited.
 * execute then uses the stored editor and reads the indent-with-spaces, tab size, indent size and
 * line length settings from the plugin preferences. It asks ASTFormatter to format the current
 * text selection within the whole document text and writes the returned replacement back into the
 * document. Model and document exceptions are logged, and the command then ends without changes.
 */
package ilog.odms.ide.ui.editors.common.actions;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTFormatter;
import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.opllang.ast.ASTRewriterSetting;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.model.IloModelEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension2;

/**
 * This class is the command handler to the "Format" command.
 * 
 * It ensures that
 * - an editable model editor is active. If not, the command is disabled
 * - a text selection is available
 * 
 */
public class IloFormatCommandHandler extends AbstractHandler implements IHandler2
{        
    /**
     * Executes the format command. 
     */
    public Object execute(ExecutionEvent pEvent) throws ExecutionException
    {
        // Returns at once when the last enablement check turned the handler off.
        if (!isEnabled())
            return null;
               
        ITextEditor editor = getTextEditor();
        
        if (editor == null )
            return null;
        
        // Editability is checked again at execution time; for ITextEditorExtension2 editors this
        // validates the input state, and a false result ends the command.
        if (!ensureEditable(editor))
            return null;

        ITextSelection textSelection = getCurrentSelection();
        
        if ( textSelection == null)
            return null;
        try
        {
        	// getASTParser may throw IloProjectModelException, which the outer catch logs.
        	ASTParser astParser = getModelEditor().getASTParser();
        	if (astParser != null)
        	{
        		IPreferenceStore store = IloUIPlugin.getPlugin().getPreferenceStore();
        		boolean usSpaceForIdent =  store.getBoolean("pref_format_indentwithspaces"); //$NON-NLS-1$
        		int tabSize = store.getInt("pref_format_tabsize"); //$NON-NLS-1$
        		int indentSize = store.getInt("pref_format_indentation_size"); //$NON-NLS-1$
        		int lineSize = store.getInt("pref_format_line_size"); //$NON-NLS-1$

        		// Built from the spaces-versus-tabs flag, the tab size and the indent size; the
        		// maximum line length is set on the next line.
        		ASTRewriterSetting settings = new ASTRewriterSetting(usSpaceForIdent,  tabSize, indentSize);
        		settings.setMaxLineLength( lineSize);
        				//call the formatter
        		ASTFormatter.ASTFormatterResult result =
        			ASTFormatter.format(astParser, getModelEditor().getDocument().get(),  textSelection.getOffset(), textSelection.getLength(), textSelection.getText(), settings);
        		// A null result means there is nothing to replace, so the document stays as it is.
        		if (result != null)
        		{
        			try
        			{
        				// The replaced range is the offset and length carried by the result, not
        				// the selection's range.
        				getModelEditor().getDocument().replace( result.getOffset(), result.getLength(), result.getText());
        			} catch (BadLocationException e)
        			{
        				IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
        			}
        		}
        	}
        } catch (IloProjectModelException e)
        {
        	IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
        }
        return null;
    }

    /**
     * ITextSelection is valid if the document contains an AST root node.
     */
    protected boolean isValidSelection(ITextSelection selection)
    {
    	// A model exception while fetching the parser is ignored; astParser stays null and the
    	// check returns false.
    	ASTParser astParser = null;
    	try
    	{
    		astParser = getModelEditor().getASTParser();
    	} catch (IloProjectModelException e) {}
        if (getModelEditor() == null)
            return false;
        else
            if ( astParser == null || astParser.getAST() ==null)
                return false;
        // Empty selections, such as a bare caret, are rejected.
        if (selection == null || selection.getLength() <=0)
            return false;
        
        return true;
    }

    protected ITextSelection getCurrentSelection()
    {
        ITextSelection selection = null;
        ITextEditor editor = getTextEditor();
        if (editor != null) {
            ISelectionProvider provider = editor.getSelectionProvider();
            if (provider != null) {
                ISelection s = provider.getSelection();
                // A selection that is not a text selection yields null, which execute treats as
                // nothing to format.
                if (s instanceof ITextSelection)
                    selection = (ITextSelection) s;
            }
        }
            
        return selection;
    }
    
    // Members
    // -------
    
    private IloCommonEditor _editor;
    
    private ITextEditor getTextEditor()
    {
        // Returns the editor last stored by setEnabled; this is null until setEnabled has seen a
        // model editor.
        return _editor;
    }
    
    protected IloModelEditor getModelEditor()
    {
    	// The cast holds because setEnabled stores only IloModelEditor instances.
    	return (IloModelEditor) getTextEditor();
    }
    
    protected boolean ensureEditable(ITextEditor editor)
    {
        // Editors that implement the extension validate their input state; all others fall back to
        // isEditable.
        if (editor instanceof ITextEditorExtension2)
        {
            ITextEditorExtension2 ext = (ITextEditorExtension2)editor;
            return ext.validateEditorInputState();
        }

        return editor.isEditable();
    }

	public void setEnabled(Object pEvaluationContext)
	{
		try
		{
			// The active editor is read from the parent of the given context; a context of another
			// type throws, and the catch logs the error and disables the handler.
			Object activeEditor = ((IEvaluationContext)pEvaluationContext).getParent().getVariable("activeEditor"); //$NON-NLS-1$
			
			// Any other active editor disables the handler but keeps the editor stored earlier.
			if (activeEditor instanceof IloModelEditor)
			{
				_editor = (IloModelEditor)activeEditor;				
				setBaseEnabled(ensureEditable(_editor));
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
}
