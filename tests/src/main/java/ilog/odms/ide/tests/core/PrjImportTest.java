/*
 * Tests the import of old-format .prj projects through IloImportProjectOperation. Each test writes
 * source files into a JUnit temporary folder, parses the .prj files with IloPrjParser, and runs
 * the import into a workspace project. It then checks the copied files and the run configurations
 * built from the descriptors. The workspace project is kept in _project so that the after-each
 * hook can delete it, along with its contents on disk, whether the test passed or failed.
 */
package ilog.odms.ide.tests.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.migration.IloPrjParser;
import ilog.odms.ide.core.migration.IloPrjParser.MergedPrjProject;
import ilog.odms.ide.core.operations.IloImportProjectOperation;

/**
 * Importing two merged old-format projects gives one project whose clashing model is copied under
 * its unique name, and whose run configurations (the first one default, the decision-management
 * one left out) reference the copied files.
 */
public class PrjImportTest {

	/**
	 * JUnit gives each test a fresh folder and removes it afterwards; every source and destination
	 * path in these tests lies under it.
	 */
	@TempDir
	Path _dir;

	/**
	 * Assigned before the import runs, so a failing assertion still leaves the project for
	 * deleteProject to remove; it stays null if a test never assigns it.
	 */
	private IProject _project;

	@AfterEach
	public void deleteProject() throws CoreException {
		if (_project != null) {
			_project.delete(true, true, null);
		}
	}

	/**
	 * Resolves the relative path against the temporary folder and creates any missing parent
	 * folders. It then writes the contents as UTF-8 and returns the path, so callers can hand the
	 * written file straight to the parser.
	 */
	private Path write(String path, String contents) throws IOException {
		Path file = _dir.resolve(path);
		Files.createDirectories(file.getParent());
		return Files.write(file, contents.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void importsMergedProjectsWithRenamedFiles() throws IOException, CoreException {
		// Both source folders hold an m.mod, so the two names clash once the projects are merged;
		// notes.txt exists only in p2 and is referenced by no configuration.
		write("src/p1/m.mod", "dvar int x;");
		write("src/p2/m.mod", "dvar float x;");
		write("src/p2/notes.txt", "other file");
		// The same descriptor is used for both projects: a 'Basic' configuration referencing
		// m.mod, and a 'Rules' configuration in the odm category that the assertions below expect
		// to be left out.
		String prj = "<project version='5.5'><config name='Basic'><ref path='m.mod'/></config>"
				+ "<config name='Rules' category='odm'/></project>";
		IloPrjParser parser = new IloPrjParser();
		MergedPrjProject merged = parser.createMergedPrjProjectInstance();
		// The parser resolves ref paths relative to each .prj file, so the two parsed projects
		// point at different m.mod files despite sharing the descriptor text.
		merged.add(parser.getProject(write("src/p1/one.prj", prj).toFile()));
		merged.add(parser.getProject(write("src/p2/two.prj", prj).toFile()));
		merged.setDestination("importedProject");
		// Looked up before the import so that deleteProject can clean up even when the import
		// itself throws.
		_project = ResourcesPlugin.getWorkspace().getRoot().getProject("importedProject");

		// The operation takes an Eclipse Path rather than a java.nio Path, hence the fully
		// qualified name; the destination is the "dest" folder under the temporary folder.
		new IloImportProjectOperation(parser, merged, new org.eclipse.core.runtime.Path(_dir.resolve("dest").toString()), true)
				.runOperation(new NullProgressMonitor());

		// The clashing m.mod from the second project is stored as m_1.mod, while notes.txt has no
		// clash and keeps its name.
		assertTrue(_project.getFile("m_1.mod").exists());
		assertTrue(_project.getFile("notes.txt").exists());
		IloOplProject project = (IloOplProject) IloOplCorePlugin.create(_project);
		IloRunConfig[] rcs = project.getRunConfigs();
		// Only two configurations survive, because both 'Rules' ones are dropped; the second
		// 'Basic' gets the suffix _2 to stay unique.
		assertArrayEquals(new String[] { "Basic", "Basic_2" },
				Arrays.stream(rcs).map(IloProjectElement::getElementName).toArray(String[]::new));
		assertTrue(rcs[0].isDefault());
		// The second configuration's reference follows the renamed copy, so it points at m_1.mod
		// and not at the first project's m.mod.
		assertEquals("m_1.mod", rcs[1].getChildren()[0].getElementName());
	}

	@Test
	public void copyingAllFilesSkipsTheNewProjectFolderNestedInTheSource() throws IOException, CoreException {
		// Here the source files lie directly in src, and the destination src/sub is inside that
		// source folder.
		write("src/m.mod", "dvar int x;");
		write("src/notes.txt", "other file");
		Path prj = write("src/nested.prj",
				"<project version='5.5'><config name='Basic'><ref path='m.mod'/></config></project>");
		IloPrjParser parser = new IloPrjParser();
		// The project name matches the .prj file name, and the project folder is expected at
		// destination/name, that is, src/sub/nested.
		_project = ResourcesPlugin.getWorkspace().getRoot().getProject("nested");

		new IloImportProjectOperation(parser, parser.getProject(prj.toFile()),
				new org.eclipse.core.runtime.Path(_dir.resolve("src/sub").toString()), true)
				.runOperation(new NullProgressMonitor());

		Path folder = _dir.resolve("src/sub/nested");
		// The project's location is the destination folder joined with the project name, not a
		// folder inside the workspace.
		assertEquals(folder.toFile(), _project.getLocation().toFile());
		// Files.walk holds open directory handles, so the stream is closed by try-with-resources.
		try (Stream<Path> files = Files.walk(folder)) {
			// Dot files such as project metadata are filtered out, and the list is sorted so the
			// comparison does not depend on walk order. Exactly m.mod and notes.txt remain: the
			// .prj file is not copied, and nothing from the sub folder is copied into itself.
			assertEquals(Arrays.asList("m.mod", "notes.txt"), files.filter(Files::isRegularFile)
					.map(f -> folder.relativize(f).toString()).filter(n -> !n.startsWith(".")).sorted()
					.collect(Collectors.toList()));
		}
	}
}
