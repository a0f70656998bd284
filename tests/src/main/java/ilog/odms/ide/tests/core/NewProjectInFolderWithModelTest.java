package ilog.odms.ide.tests.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.ui.operations.IloCreateBasicOplProjectOperation;

/**
 * The new-project wizard only warns when the folder already holds a model of the project's name:
 * the project is then created with that model kept and referenced.
 */
public class NewProjectInFolderWithModelTest {

	@Test
	public void existingModelIsKeptAndReferenced() throws Exception {
		Path folder = Files.createTempDirectory("wizexisting").resolve("kept"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.createDirectories(folder);
		Files.write(folder.resolve("kept.mod"), "int a = 1;".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("kept"); //$NON-NLS-1$
		try {
			IloCreateBasicOplProjectOperation op = new IloCreateBasicOplProjectOperation(project,
					org.eclipse.core.runtime.Path.fromOSString(folder.toString()));
			op.setCreateModelEnabled(true);
			op.setAddDefaultRunConfig(true);
			op.runOperation(new NullProgressMonitor());
			assertEquals("int a = 1;", Files.readString(folder.resolve("kept.mod"))); //$NON-NLS-1$ //$NON-NLS-2$
			IloOplProject opl = (IloOplProject) IloOplCorePlugin.create(project);
			assertEquals("kept.mod", opl.getDefaultRunConfig().getChildren()[0].getElementName()); //$NON-NLS-1$
		} finally {
			project.delete(true, true, null);
		}
	}
}
