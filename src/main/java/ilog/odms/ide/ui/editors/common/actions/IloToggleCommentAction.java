package ilog.odms.ide.ui.editors.common.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Action toggling the comments from a document
 */
public class IloToggleCommentAction extends TextEditorAction implements ActionFactory.IWorkbenchAction {

    /** A string which to insert before every commented line */
    private String fCommentStart;
    
    /**
     * The selection is tracked across the edits so it can be restored over the same text after
     * comment tokens are inserted or removed.
     */
    private int fOffset;
    private int fLen;

    /**
     * 
     * @param resourceBundle
     * @param prefix
     * @param editor
     * @param start the start token of every comment
     */
    public IloToggleCommentAction(ResourceBundle resourceBundle, String prefix, ITextEditor editor, String start) {
        super (resourceBundle, prefix, editor);
        fCommentStart = start;
    }

    /**
     * Enables the action according to the validity of the current selection.
     */
    public void update()
    {
        ITextEditor editor = getTextEditor();
        if (editor != null)
        {
            ITextSelection selection = getCurrentSelection();
            boolean isEnabled = isValidSelection(selection);
            setEnabled(isEnabled);
        }
    }
    
    /**
     * Returns the lines corresponding to the current text selection.
     */
    public int[] getLinesToApply()
    {
    	ITextSelection selection = getCurrentSelection();
    	if( selection == null)
    		return null;
    	// Inclusive range of start and end line numbers, zero-based as ITextSelection reports
    	// them.
    	int[] lines = new int[2];
    	lines[0] = selection.getStartLine();
    	lines[1] = selection.getEndLine();
    	return lines;
    }
    
    protected boolean saveSelection()
    {
    	// Returns true only for a non-empty selection, and only then is the selection restored
    	// after the toggle.
    	fOffset = getCurrentSelection().getOffset();
    	fLen = getCurrentSelection().getLength();
    	if( fLen > 0)
    		return true;
    	return false;
    }
    
    protected void restoreSelection()
    {
		if( fOffset >=0 && fLen > 0)
			getTextEditor().getSelectionProvider().setSelection( new TextSelection( fOffset, fLen));
    }
    
    protected void addToOffset( int value)
    {
    	fOffset += value;
    }
    
    protected void addToLength( int value)
    {
    	fLen += value;
    }
    
    public void run() {
        if ( !isEnabled() )
            return;
        
        ITextEditor editor = getTextEditor();
        if (editor == null || !editor.isEditable() )
            return;
        
		IDocumentProvider p = editor.getDocumentProvider();
		IDocument doc = p.getDocument( editor.getEditorInput());
		int lines[] = getLinesToApply();
		if( lines == null)
			return;
		boolean save = saveSelection();
		// The direction is decided once, before any edit: comment all lines if any line lacks the
		// token, uncomment all otherwise.
		boolean commenting = isCommenting( doc, lines);
		
		// The compound change makes the whole toggle undo in one step.
		IRewriteTarget target= editor.getAdapter( IRewriteTarget.class);
		if (target != null)
			target.beginCompoundChange();
		
		int num = 0;
		if(commenting)
		{
			// The first insertion shifts the selection start and later ones grow its length: with
			// token "//", offset 10 and length 20 over 3 lines become offset 12 and length 24.
			for( int line=lines[0];line<=lines[1];line++, num++)
				comment( doc, line, num);
		}
		else
		{
			// The offset moves back 2 and length comes back by 2 after the per-line decrements:
			// with "//", offset 12 and length 24 over 3 lines become offset 10 and length
			// 24-6+2=20.
			addToOffset( -2);
			for( int line=lines[0];line<=lines[1];line++, num++)
				unComment( doc, line, num);
			addToLength(2);
		}
		
		if (target != null)
			target.endCompoundChange();
		
		if( save)
			restoreSelection();

    }

    
    protected void comment( final IDocument doc, final int line, final int index)
	{
		try {
			// The token is inserted at column 0, before any indentation, so the indentation is
			// kept after it.
			int offset =  doc.getLineOffset(line);
			int len = getCommentStart().length();
			if( index ==0)
				addToOffset(len );
			else
				addToLength( len);
			doc.replace( offset, 0, getCommentStart());
		} catch (BadLocationException e) {
			// should never happen
		}
	}

    protected void unComment( final IDocument doc, final int line, final int index)
	{
		try {
			int offset = doc.getLineOffset(line);			
			// The first occurrence of the token on the line is removed wherever it sits;
			// isCommenting has already checked that each line starts with it after whitespace.
			String lineContent = doc.get( offset, doc.getLineLength( line));
			int pos = lineContent.indexOf( getCommentStart());
			int len = getCommentStart().length();
			addToLength( -1 * len);
			doc.replace(  offset + pos, len, "");
		} catch (BadLocationException e) {
			// should never happen
		}
	}

    /**
     * Returns whether the given line, ignoring surrounding whitespace, starts with the comment start.
     *  
     * @param doc
     * @param line
     * @return whether the line is starting with the comment start
     */
	protected boolean isStartingWithComment( IDocument doc, final int line)
	{
		try {
			String lineContent = doc.get( doc.getLineOffset(line), doc.getLineLength( line));
			// Leading whitespace is ignored, so an indented comment counts; a blank line never
			// matches, so a blank line in the range switches the toggle to commenting.
			return lineContent.trim().startsWith( getCommentStart());
		} catch (BadLocationException e) {
			// should never happen
		}
		// A line that cannot be read counts as uncommented, which makes the toggle comment.
		return false;
	}

	/**
	 * returns whether the toggle will activate commenting or deactivate it
	 * Commenting is activated if any single line is not starting with a comment start
	 * @param doc
	 * @param lines
	 * @return whether the toggle will activate commenting or deactivate it
	 */
	protected boolean isCommenting( IDocument doc, final int[] lines)
	{
		for( int i=lines[0];i<=lines[1];i++)
		{
			if ( !isStartingWithComment(doc, i))
				return true;
		}
		return false;
	}

	/**
	 * The comment start of this action
	 */
    protected String getCommentStart() {
        return fCommentStart;
    }
    
    /**
     * Overwrite this method to check if the given selection is valid
     * @param selection to validate
     * @return <code>true</code> if the selection is valid
     */
    protected boolean isValidSelection(ITextSelection selection) 
    {
        // The default accepts any selection, including null, so update always enables the action.
        return true;
    }

    /**
     * Returns the current text selection or <code>null</code>
     * @return the current text selection or <code>null</code>
     */
    protected ITextSelection getCurrentSelection()
    {
        ITextSelection selection = null;
        ITextEditor editor = getTextEditor();
        if (editor != null) {
            ISelectionProvider provider = editor.getSelectionProvider();
            if (provider != null) {
                ISelection s = provider.getSelection();
                if (s instanceof ITextSelection)
                    selection = (ITextSelection) s;
            }
        }
        return selection;
    }
    
    public void dispose() {}
}
