/*
 * Pause and continue are one toggle button here: execute asks the shared run singleton to suspend
 * or resume, and the _suspended flag changes only when the run later reports that it was
 * suspended, resumed or is being prepared. Each change of the flag goes through toggleLooks, which
 * asks for the command's UI elements to be refreshed. updateElement then shows either the pause
 * look or the continue look, whose icons and strings are loaded from the plugin bundle the first
 * time they are needed.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.ui.IloUIPlugin;

import java.net.URL;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;
import org.osgi.framework.Bundle;

/**
 * Pause run command handler implementation class.
 * 
 */
public class IloPauseRunCommandHandler extends IloAbstractRunCommandHandler implements IElementUpdater {
    
    private static final String COMMAND_ID = "ilog.odms.ide.ui.command.pause";
    
    private boolean _suspended = false;
    
    private ImageDescriptor _continueImage = null;
    private String          _continueText = null;
    private String          _continueTooltip = null;
    private ImageDescriptor _pauseImage = null;
    private String          _pauseText = null;
    private String          _pauseTooltip = null;
        
    
    /* (non-Javadoc)
     * @see ilog.odms.ide.ui.run.IloAbstractRunCommandHandler#getInitialEnabled()
     */
    protected boolean getInitialEnabled() {
        // Only when both checks fail is the command disabled; either the base rule or the
        // singleton's browse ability alone keeps it enabled.
        if (!super.getInitialEnabled() && !IloRunSingleton.getInstance().canBrowse()) {
            return false;
        }
        return true;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The flag holds the last run notification, not the last click, so a second click before
        // the run reacts repeats the same request.
        if (_suspended) {
            IloRunSingleton.getInstance().resumeRun();
        } else {
            IloRunSingleton.getInstance().suspendRun();
        }
        // The flag is left as it is, so the button keeps its current look until a suspended or
        // resumed notification flips it through toggleLooks.
        setBaseEnabled(false);
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.commands.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
     */
    public void updateElement(UIElement element, Map parameters) {
        initAlternativesLooks();
        if (_suspended) {
            element.setIcon(_continueImage);
            element.setText(_continueText);
            element.setTooltip(_continueTooltip);
        } else {
            element.setIcon(_pauseImage);
            element.setText(_pauseText);
            element.setTooltip(_pauseTooltip);
        }
    }
    
    private void initAlternativesLooks() {
        // The continue image stands in for all six looks, since they are always loaded together.
        if (_continueImage != null) {
            return;
        }
        // Setup continue command alternative looks
        Bundle bundle = IloUIPlugin.getPlugin().getBundle();
        // The $nl$ segment lets FileLocator pick a locale-specific icon when one exists.
        URL url = FileLocator.find(bundle, new Path("$nl$/icons/full/actions16/continue.png"), null);
        _continueImage = ImageDescriptor.createFromURL(url);
        // The leading % marks a key that is translated from the bundle's plugin properties.
        _continueText = Platform.getResourceString(bundle, "%navigator.action.continue.label");
        _continueTooltip = Platform.getResourceString(bundle, "%navigator.action.continue.tooltip");
        // Setup pause command alternative looks
        url = FileLocator.find(bundle, new Path("$nl$/icons/full/actions16/pause.png"), null);
        _pauseImage = ImageDescriptor.createFromURL(url);
        _pauseText = Platform.getResourceString(bundle, "%navigator.action.pause.label");
        _pauseTooltip = Platform.getResourceString(bundle, "%navigator.action.pause.tooltip");
    }
    
    private synchronized void toggleLooks() {
        // Once isDone() reports true, the flag and the look stay frozen.
        if(isDone()) {
	        return;
        }
        _suspended = !_suspended;
        requestRefresh(COMMAND_ID);
    }
    
    public synchronized void notifyRunPrepare() {
        super.notifyRunPrepare();
        // A run that ended while paused left the continue look: a new run starts with the pause one.
        if (_suspended) {
            toggleLooks();
        }
    }
    
    public synchronized void notifyRunResumed() {
        super.notifyRunResumed();
        // Each guard flips only on a real change, so a repeated notification leaves the flag
        // untouched instead of inverting it.
        if (_suspended) {
            toggleLooks();
        }
    }
    
    public synchronized void notifyRunSuspended(int breakpointId) {
        super.notifyRunSuspended(breakpointId);
        if (!_suspended) {
            toggleLooks();
        }
    }
    
}
