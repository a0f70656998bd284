/*
 * Each run builds a real workspace project holding a project descriptor, one model file and one
 * data file, then reads the project's trees through IloASTUtil. It resolves the name cap at an
 * offset in the model, and looks up every occurrence of it across both trees. The _project field
 * links the test to the AfterEach cleanup, which deletes the project from disk.
 */
package ilog.odms.ide.tests.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloModelFile;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.util.IloASTUtil;
import ilog.odms.ide.opllang.ast.ASTUtils;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * The project's syntax trees, as References and Rename use them: one per model and data file,
 * carrying the file's absolute path, mapped back to their files, and a model element found in the
 * data file that gives its value.
 */
public class ProjectASTsTest {

	private IProject _project;

	@AfterEach
	public void deleteProject() throws CoreException {
		// Stays null if the test failed before getting the project, so cleanup then does nothing.
		if (_project != null) {
			_project.delete(true, true, null);
		}
	}

	private void create(String name, String text) throws CoreException {
		_project.getFile(name).create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	@Test
	public void modelElementFoundInModelAndData() throws Exception {
		_project = ResourcesPlugin.getWorkspace().getRoot().getProject("astTest");
		_project.create(null);
		_project.open(null);
		create(".oplproject", "<project><description/></project>");
		// cap is declared on the first line and used on the second; the first line is 23
		// characters long and the use starts 19 characters into the second, so lastIndexOf("cap")
		// is 42 and points at the use, not the declaration.
		String model = "float cap[1..2] = ...;\ndvar float x in 0..cap[1];\n";
		create("a.mod", model);
		create("a.dat", "cap = [1, 2];\n");
		IloOplProject project = (IloOplProject) IloOplCorePlugin.create(_project);

		OplNode[] asts = IloASTUtil.getProjectASTs(project);
		// Two trees in a fixed order, the model first and the data file second; the indexing below
		// depends on that order.
		assertEquals(2, asts.length);
		IloModelFile modelFile = (IloModelFile) IloASTUtil.getAdapter(asts[0]);
		assertEquals("a.mod", modelFile.getElementName());
		assertEquals(_project.getFile("a.mod").getLocation().toOSString(), asts[0].getFileName());
		assertEquals(_project.getFile("a.dat").getLocation().toOSString(), asts[1].getFileName());

		SimpleName cap = (SimpleName) ASTUtils.findNode(modelFile.getASTParser().getAST(), model.lastIndexOf("cap"));
		Map<OplNode, SimpleName[]> found = ASTUtils.findOccurrencesInProject(cap, asts);
		// In the model, cap appears as the declaration and as the use in x's bound; in the data
		// file it appears once, as the assignment.
		assertEquals(2, found.get(asts[0]).length);
		assertEquals(1, found.get(asts[1]).length);
		// The first occurrence in the model must be the declaration node itself, not a copy.
		assertSame(cap.getDeclaration(), found.get(asts[0])[0]);
	}
}
