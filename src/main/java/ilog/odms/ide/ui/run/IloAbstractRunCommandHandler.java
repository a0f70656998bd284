package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IloRunSingleton;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * An abstract {@link IHandler2} for Opl-related commands.
 * This command is enabled/disabled according to {@link IRunListener}
 * events
 *
 */
public abstract class IloAbstractRunCommandHandler extends AbstractHandler implements IHandler2, IRunListener {

	/**
	 * Set when a run is done and cleared on prepare. While it is set, setBaseEnabled ignores every
	 * change.
	 */
	private boolean _done;
	
	/**
	 * Create the handler initialized with
	 * {@link #getInitialEnabled()}. This handler 
	 * is registered with the {@link IloRunSingleton} as
	 * a {@link IRunListener}.
	 */
	public IloAbstractRunCommandHandler() {
		// The starting state follows whether a run is already in progress. From here on, run
		// events drive the enabled state.
		setBaseEnabled(getInitialEnabled());
		IloRunSingleton.getInstance().addRunListener(this);
	}

	/**
	 * Return initial value of {@link #isEnabled()}.
	 * 
	 * @return
	 *       initial enabled state of this handler
	 */
	protected boolean getInitialEnabled() {
		return IloRunSingleton.getInstance().isRunning();
	}

	protected Command getCommand(String commandId) {
		ICommandService commandService = PlatformUI
				.getWorkbench().getService(
						ICommandService.class);
		return commandService
				.getCommand(commandId);
	}

	protected void requestRefresh(String commandId) {
		ICommandService commandService = PlatformUI
				.getWorkbench().getService(
						ICommandService.class);
		if (commandService != null)
			commandService.refreshElements(commandId, null);
	}

	/**
	 * Check if this handler is permanently disabled.
	 * 
	 * @return
	 *        whether this handler is permanently disabled.
	 */
	protected boolean isDone() {
		return _done;
	}

	@Override
	public void notifyRunCreated() {
	}

	@Override
	public void notifyRunPrepare() {
		_done = false;
		setBaseEnabled(true);
	}

	@Override
	public void notifyRunSolve() {
	}

	@Override
	public void notifyRunDone() {
		// The disable happens before the flag is set. After that, enable requests are ignored
		// until notifyRunPrepare clears the flag.
		setBaseEnabled(false);
		_done = true;
	}

	@Override
	public void notifyRunResumed() {
		setBaseEnabled(true);
	}

	@Override
	public void notifyRunStepping() {
		setBaseEnabled(true);
	}

	@Override
	public void notifyRunSuspended(int breakpointId) {
		setBaseEnabled(true);
	}

	@Override
	public void notifyRunTerminated() {
		setBaseEnabled(false);
	}

	@Override
	public void notifySolutionReady() {
	}

	@Override
	public void dispose() {
		IloRunSingleton.getInstance().removeRunListener(this);
		super.dispose();
	}


	/**
	 * Changes the enabled state only while this handler is not
	 * {@link #isDone()}. A change asks the workbench to update the enablement of its
	 * tool bars.
	 */
	@Override
	protected void setBaseEnabled(boolean toggle) {
		if (!isDone() && toggle != isEnabled()) {
			super.setBaseEnabled(toggle);
			PlatformUI.getWorkbench().getService(IEventBroker.class)
					.post(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
		}
	}

}
