/*
 * Tests reading old-format project files and merging several of them into one project, using files
 * written to a JUnit temporary directory. The write helper creates each file and its folders, and
 * child finds an item by name in a container so the tests can walk the item tree. The cases check
 * item types and nesting, the order of configuration references and the odm flag, rejection of
 * unknown elements, reporting of versions other than 5.5, and the renaming of clashing files and
 * run configurations during a merge.
 */
package ilog.odms.ide.core.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjConfig;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjContainer;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjFile;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjProject;
import ilog.odms.ide.core.migration.IloPrjParser.MergedConfigs;
import ilog.odms.ide.core.migration.IloPrjParser.MergedFile;
import ilog.odms.ide.core.migration.IloPrjParser.MergedPrjProject;
import ilog.odms.ide.core.migration.IloPrjParser.PRJ_PROJECT_VERSION;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading of old-format projects and their merge: item tree, references, malformed files, and the
 * renaming of clashing files and run configurations.
 */
public class IloPrjParserTest {

	/**
	 * JUnit creates this directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path _dir;

	private File write(String path, String contents) throws IOException {
		Path file = _dir.resolve(path);
		// Parent folders are created so that nested paths such as "a/transp.prj" can be written.
		Files.createDirectories(file.getParent());
		Files.write(file, contents.getBytes(StandardCharsets.UTF_8));
		return file.toFile();
	}

	/**
	 * Returns the first item with that name, and throws an AssertionError carrying the name so
	 * that a missing item fails the test.
	 */
	private static IloPrjItem child(IloPrjItem container, String name) {
		for (IloPrjItem item : ((IPrjContainer) container).getItems()) {
			if (item.getItemName().equals(name)) {
				return item;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void readsFilesFoldersAndConfigurations() throws Exception {
		// x.ops is named only by a ref of the Basic configuration and never by a file element.
		File prj = write("a/transp.prj", "<project version='5.5' description='demo'>"
				+ "<file path='transp.mod'/><file path='data/transp.dat'/>"
				+ "<config name='Basic'><ref path='transp.mod'/><ref path='data/transp.dat'/><ref path='x.ops'/></config>"
				+ "<config name='Rules' category='odm'/></project>");
		IPrjProject project = new IloPrjParser().getProject(prj);
		// The display name is the .prj file name without its extension: transp.prj gives "transp".
		assertEquals("transp", project.getDisplayName());
		assertEquals(PRJ_PROJECT_VERSION.VERSION_5_5, project.getVersion());
		// Expected type codes are 6 for the .mod, 7 for the .dat inside the data folder and 8 for
		// x.ops, which appears in the tree even though only a configuration refers to it.
		assertEquals(6, child(project, "transp.mod").getType());
		assertEquals(7, child(child(project, "data"), "transp.dat").getType());
		assertEquals(8, child(project, "x.ops").getType());
		// The run configurations container is expected to be the last item of the project, with
		// type 3.
		IloPrjItem configs = ((IPrjContainer) project).getItems().get(((IPrjContainer) project).getItems().size() - 1);
		assertEquals(3, configs.getType());
		IPrjConfig basic = (IPrjConfig) child(configs, "Basic");
		// References keep the order of the ref elements, and the path is compared in portable form
		// with a forward slash.
		assertEquals("data/transp.dat", basic.getRefs().get(1).getProjectRelativePath().toPortableString());
		assertFalse(basic.isOdm());
		// category='odm' sets the odm flag; Basic has no category and stays false.
		assertTrue(child(configs, "Rules").isOdm());
	}

	@Test
	public void rejectsUnknownElementsAndReportsOtherVersions() throws Exception {
		File bad = write("bad.prj", "<project version='5.5'><model path='a.mod'/></project>");
		// model is not an element the parser accepts, so reading the file throws instead of
		// skipping it.
		assertThrows(IloProjectModelException.class, () -> new IloPrjParser().getProject(bad));
		File old = write("old.prj", "<project version='4.2'/>");
		// A version other than 5.5 is still read: the version becomes VERSION_UNKNOWN and the raw
		// text "4.2" is kept as its name.
		IPrjProject project = new IloPrjParser().getProject(old);
		assertEquals(PRJ_PROJECT_VERSION.VERSION_UNKNOWN, project.getVersion());
		assertEquals("4.2", project.getVersionName());
	}

	@Test
	public void mergeRenamesDifferentFilesAndClashingConfigurations() throws Exception {
		// The two m.mod files differ while the two common.dat files are identical, so only the
		// model should clash.
		write("p1/m.mod", "dvar int x;");
		write("p1/common.dat", "n = 1;");
		write("p2/m.mod", "dvar float x;");
		write("p2/common.dat", "n = 1;");
		String prj = "<project version='5.5'><config name='Basic'><ref path='m.mod'/><ref path='common.dat'/></config></project>";
		IloPrjParser parser = new IloPrjParser();
		MergedPrjProject merged = parser.createMergedPrjProjectInstance();
		// p1 is added first, so its files and configuration keep their original names.
		merged.add(parser.getProject(write("p1/one.prj", prj)));
		merged.add(parser.getProject(write("p2/two.prj", prj)));

		MergedFile model = (MergedFile) child(merged, "m.mod");
		// The two differing m.mod files become one MergedFile whose conflicting versions are
		// listed in order of addition, the second renamed m_1.mod.
		assertTrue(model.hasConflict());
		List<Object> versions = model.getConflictedResources();
		assertEquals("m.mod", ((IPrjFile) versions.get(0)).getUniqueName());
		assertEquals("m_1.mod", ((IPrjFile) versions.get(1)).getUniqueName());
		assertInstanceOf(IPrjFile.class, child(merged, "common.dat"));
		// An identical file appears once, as a plain file and not as a MergedFile.
		assertFalse(child(merged, "common.dat") instanceof MergedFile);

		List<IPrjConfig> configs = ((MergedConfigs) child(merged, "Run Configurations")).getConfigList();
		assertEquals("Basic", configs.get(0).getItemName());
		// The second Basic configuration is renamed Basic_2 (note _2 here against _1 for the
		// file), is flagged as a conflict, and its first reference now points to the renamed
		// m_1.mod.
		assertEquals("Basic_2", configs.get(1).getItemName());
		assertTrue(configs.get(1).hasConflict());
		assertEquals("m_1.mod", configs.get(1).getRefs().get(0).getFile().getUniqueName());
		assertTrue(configs.get(1).getRefs().get(0).hasConflict());
	}
}
