/*
 * The command is forwarded to the restore-from-solution-history action, which reads its selection
 * through an adapter that acts as its selection provider.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.ui.actions.IloRestoreFromSolutionHistoryAction;
import ilog.odms.ide.ui.util.SelectionProviderAdapter;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Restore results command handler implementation class.
 * 
 */

public class IloRestoreResultsCommandHandler extends IloAbstractRunCommandHandler {
    
    private SelectionProviderAdapter _adapter = new SelectionProviderAdapter();    
    private IloRestoreFromSolutionHistoryAction _restoreAction = 
        new IloRestoreFromSolutionHistoryAction(_adapter);
    
    /* (non-Javadoc)
     * @see ilog.odms.ide.ui.run.IloAbstractRunCommandHandler#getInitialEnabled()
     */
    protected boolean getInitialEnabled() {
        // The command starts disabled and gets no enabling rule of its own here.
        return false;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The event's selection has to be put in the adapter before run, or the action would work
        // on the selection left from the previous call.
        _adapter.setSelection(HandlerUtil.getCurrentSelection(event));
        _restoreAction.run();
        return null;
    }

}
