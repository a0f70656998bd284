/*
 * Control runs in a fixed order: start creates the display and hands it to the workbench, whose
 * postStartup queues runTests on the UI thread; the queued runnable writes its result into the
 * shared _failed field and then closes the workbench, which makes createAndRunWorkbench return so
 * start can dispose the display and turn _failed into the exit code. The tests therefore run
 * inside the live workbench window and never on a separate thread.
 */
package ilog.odms.ide.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the workbench in the plug-in's perspective, runs every <code>*Test</code> class of this fragment with
 * the JUnit Platform on the UI thread once the workbench is up, prints <code>N passed, N failed</code> and
 * returns a non-zero exit code on a failure.
 */
public class IloTestApplication implements IApplication {

	private static final String PERSPECTIVE_ID = "ilog.odms.ide.ui.perspective"; //$NON-NLS-1$

	/**
	 * Starts at -1 so that if runTests never completes, for instance when the workbench stops
	 * before postStartup or runTests throws, the exit code is still 1.
	 */
	private int _failed = -1;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return PERSPECTIVE_ID;
				}

				@Override
				public void postStartup() {
					// asyncExec defers the run until postStartup has returned and the event loop
					// is dispatching, so the tests see an opened window and can run the event loop
					// themselves.
					display.asyncExec(() -> {
						try {
							_failed = runTests();
						} finally {
							// Closing in finally makes createAndRunWorkbench return even when
							// runTests throws; without it the application would keep running.
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		// Only exactly zero failures gives EXIT_OK; both -1 and any positive count give 1.
		return _failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	private int runTests() {
		ClassLoader loader = getClass().getClassLoader();
		// Lookups the JUnit Platform makes through the context class loader then resolve against
		// this bundle's loader, which can see the engines and the test classes.
		Thread.currentThread().setContextClassLoader(loader);
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request();
		// Searches recursively; findEntries returns null when nothing matches, which the loop
		// below tolerates.
		Enumeration<URL> entries = bundle.findEntries("ilog/odms/ide/tests", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> names = new ArrayList<>();
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// An entry path such as /ilog/odms/ide/tests/ast/ProjectASTsTest.class loses its
			// leading slash and .class suffix, giving ilog.odms.ide.tests.ast.ProjectASTsTest.
			names.add(path.substring(1, path.length() - ".class".length()).replace('/', '.')); //$NON-NLS-1$
		}
		for (String name : names) {
			request.selectors(DiscoverySelectors.selectClass(name));
		}
		LauncherDiscoveryRequest discovery = request.build();
		Launcher launcher = LauncherFactory.create();
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		launcher.execute(discovery, listener);
		TestExecutionSummary summary = listener.getSummary();
		// Prints up to 20 stack trace lines per failure.
		summary.printFailuresTo(new java.io.PrintWriter(System.out, true), 20);
		long failed = summary.getTotalFailureCount();
		System.out.println("runtime: " + summary.getTestsSucceededCount() + " passed, " + failed //$NON-NLS-1$ //$NON-NLS-2$
				+ " failed"); //$NON-NLS-1$
		// Finding no test classes counts as a failure, so an empty run cannot pass.
		return names.isEmpty() ? 1 : (int) failed;
	}

	@Override
	public void stop() {
		// the workbench closes itself after the tests
	}
}
