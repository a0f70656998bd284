/*
 * Forwards a workbench action to an action that subclasses build for the current editor.
 * setActiveEditor adapts the target editor to a text editor, asks createAction for a matching
 * action, refreshes it, and copies its label and enabled state onto the calling action. run and
 * runWithEvent then forward to that action. The mouse and menu listener callbacks do nothing.
 */
package ilog.odms.ide.ui.editors.common.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * Base class for refactoring menu items.
 * This implements the logic to call a an equivalent action delegate according to the currently active editor.
 */
public abstract class IloAbstractRefactorActionDelegate extends ActionDelegate
implements IEditorActionDelegate,  MouseListener,
        IMenuListener {
	
	/**
	 * Called only when the active editor adapts to a text editor; it may return null, in which
	 * case run and runWithEvent do nothing.
	 */
	protected abstract IAction createAction(ITextEditor editor);
	
	// Action callback
	public void run(IAction pAction)
	{
		if( _action != null)
			_action.run();
	}
	
	public void runWithEvent(IAction pAction, Event pEvent)
	{
		if (_action != null)
			_action.runWithEvent(pEvent);
	}

	// Action delegate interface
	public void setActiveEditor(IAction pAction, IEditorPart pTargetEditor)
	{
		_editor = pTargetEditor == null ? null : pTargetEditor.getAdapter(ITextEditor.class);
		_callerAction = pAction;
		// Cleared first so that switching to an editor that is not a text editor leaves no action
		// from the previous editor.
		_action = null;
		
		if (_editor != null && _editor instanceof ITextEditor)
		{		    
            _action = createAction(_editor);
			update();
		}
	}
	
	public void menuAboutToShow(IMenuManager manager)
	{
	}
	
	public void mouseDoubleClick(MouseEvent pEvent)
	{
	}
	
	public void mouseDown(MouseEvent pEvent)
	{
	}

	public void mouseUp(MouseEvent pEvent)
	{
	}
	
	// Members
	// -------
	
	private void update()
	{
		// Only actions that implement IUpdate are refreshed and mirrored; for any other action the
		// caller's text and enablement stay as they were.
		if (_action instanceof IUpdate)
		{
			((IUpdate) _action).update();
			
			if (_callerAction != null)
			{
				_callerAction.setText(_action.getText());
				_callerAction.setEnabled(_action.isEnabled());
			}
		}
	}
	
	private ITextEditor _editor;
	private IAction _callerAction;
	private IAction _action;
}
