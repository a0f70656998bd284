package ilog.odms.ide.tests;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

import ilog.odms.ide.core.IloRunConfig;

/**
 * Shared steps of the in-runtime tests: projects, the event loop, answering dialogs as a user,
 * the projects view's context menu and launches.
 */
public final class IloTestUtil {

	private IloTestUtil() {
	}

	/** @return the active workbench page */
	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Creates an open project with files.
	 * 
	 * @param name the project name
	 * @param files pairs of a file name and its text
	 * @return the project
	 * @throws CoreException if a resource cannot be made
	 */
	public static IProject createProject(String name, String... files) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		for (int i = 0; i < files.length; i += 2) {
			project.getFile(files[i]).create(new ByteArrayInputStream(files[i + 1].getBytes(StandardCharsets.UTF_8)),
					true, null);
		}
		return project;
	}

	/**
	 * @param file a file
	 * @return its text on disk, or "" if there is none
	 * @throws Exception if it cannot be read
	 */
	public static String read(IFile file) throws Exception {
		return file.getLocation().toFile().exists() ? Files.readString(file.getLocation().toFile().toPath()) : ""; //$NON-NLS-1$
	}

	/** Runs the event loop until the condition holds, at most 20 s. */
	public static void waitUntil(BooleanSupplier condition) {
		waitUntil(condition, () -> "timed out"); //$NON-NLS-1$
	}

	/**
	 * Runs the event loop until the condition holds, at most 20 s, else fails with a message. The
	 * condition must not make widget events: queued runnables only run once no event is pending.
	 */
	public static void waitUntil(BooleanSupplier condition, Supplier<String> message) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (display == null || !display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		assertTrue(condition.getAsBoolean(), message);
	}

	/**
	 * Answers the dialogs that open next as a user: each new one is first filled in, then its
	 * Finish, OK or Continue button is pressed (again while it stays open), until they are closed
	 * (at most 20 s).
	 * 
	 * @param fill fills in a new dialog's shell, or null
	 */
	public static void answerDialogs(Consumer<Shell> fill) {
		Display display = Display.getCurrent();
		List<Shell> seen = new ArrayList<>(Arrays.asList(display.getShells()));
		List<Shell> filled = new ArrayList<>();
		long end = System.currentTimeMillis() + 20000;
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (seen.contains(shell) || !shell.isVisible() || !(shell.getData() instanceof Window)
						|| shell.getData() instanceof ProgressMonitorDialog) {
					continue;
				}
				if (!filled.contains(shell)) {
					filled.add(shell);
					if (fill != null) {
						fill.accept(shell);
					}
				}
				for (String label : new String[] { "Finish", "OK", "Continue" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					Button button = button(shell, label);
					if (button != null && button.isEnabled()) {
						click(button);
						break;
					}
				}
			}
			boolean closed = !filled.isEmpty() && filled.stream().allMatch(Shell::isDisposed);
			if (!closed && System.currentTimeMillis() < end) {
				display.timerExec(300, poll[0]);
			}
		};
		display.timerExec(300, poll[0]);
	}

	/**
	 * @return the controls of a type under a composite, in creation order
	 */
	public static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(controls((Composite) child, type));
			}
		}
		return found;
	}

	/** @return the button with a label (mnemonics left out), or null */
	public static Button button(Composite parent, String label) {
		return controls(parent, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label.replace("&", ""))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.findFirst().orElse(null);
	}

	/** Selects a widget as a click does. */
	public static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Selects an element in the projects view and runs an entry of its context menu.
	 * 
	 * @param element the element to select
	 * @param labels the menu path: entry labels (mnemonics left out), or their beginnings
	 * @throws Exception if the view cannot be shown
	 */
	public static void runFromProjectsView(Object element, String... labels) throws Exception {
		CommonViewer viewer = ((CommonNavigator) page().showView("ilog.odms.ide.ui.navigator.OplProjectExplorer")) //$NON-NLS-1$
				.getCommonViewer();
		viewer.refresh();
		viewer.expandAll();
		viewer.setSelection(new StructuredSelection(element), true);
		assertTrue(viewer.getStructuredSelection().toList().contains(element), String.valueOf(element));
		Menu menu = viewer.getTree().getMenu();
		MenuItem item = null;
		for (String label : labels) {
			menu.notifyListeners(SWT.Show, new Event());
			item = Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").startsWith(label.replace("&", ""))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.findFirst().orElse(null);
			assertNotNull(item, label);
			menu = item.getMenu();
		}
		click(item);
	}

	/**
	 * Launches a run configuration through its launch configuration type.
	 * 
	 * @param rc the run configuration
	 * @param mode the launch mode
	 * @return the launch
	 * @throws CoreException if it cannot be launched
	 */
	public static ILaunch launch(IloRunConfig rc, String mode) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("opl.launchType") //$NON-NLS-1$
				.newInstance(null, manager.generateLaunchConfigurationName(rc.getElementName()));
		wc.setAttribute("opl.debugModel.ATTR_PROJECT", rc.getProjectElement().getElementName()); //$NON-NLS-1$
		wc.setAttribute("opl.debugModel.ATTR_RUN_CONFIG", rc.getElementName()); //$NON-NLS-1$
		wc.setAttribute("opl.debugModel.ATTR_ELEMENT_ID", rc.getHandleIdentifier()); //$NON-NLS-1$
		return wc.launch(mode, null);
	}
}
