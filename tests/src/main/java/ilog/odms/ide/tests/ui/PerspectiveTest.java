/*
 * Checks, through the active window's active page, that the workbench shows the perspective whose
 * id is IloPerspective.PERSPECTIVE_ID; assertNotNull comes first so that missing perspective fails
 * clearly instead of with a NullPointerException on getId.
 */
package ilog.odms.ide.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.ui.IloPerspective;

/**
 * The workbench opens in the plug-in's perspective.
 */
public class PerspectiveTest {

	@Test
	public void opensInThePluginPerspective() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IPerspectiveDescriptor perspective = page.getPerspective();
		assertNotNull(perspective);
		assertEquals(IloPerspective.PERSPECTIVE_ID, perspective.getId());
	}
}
