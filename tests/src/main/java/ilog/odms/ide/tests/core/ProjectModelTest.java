/*
 * Tests IloOplProject over a hand-written .oplproject descriptor. createProject builds a workspace
 * project holding a fixed set of empty files and the given descriptor, and stores it in _project
 * for the after-each deletion. One test reads the element tree through IloOplCorePlugin.create,
 * changes it and reads the rewritten descriptor back. The other two feed a malformed descriptor
 * and follow the problem marker placed on it, polling with awaitMarkers because the marker count
 * is checked only once it matches or the wait runs out.
 */
package ilog.odms.ide.tests.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigs;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.internal.core.IloProjectModelManager;
import ilog.odms.ide.internal.core.IloProjectModelStatusImpl;

/**
 * The project model reads a project's {@code .oplproject} descriptor into the element tree, writes
 * its changes back, and reports a malformed descriptor.
 */
public class ProjectModelTest {

	private IProject _project;

	private IProject createProject(String name, String descriptor) throws CoreException {
		_project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// The project must be created and opened before any file or folder can be created in it;
		// the sub folder is created before sub/c.dat.
		_project.create(null);
		_project.open(null);
		_project.getFolder("sub").create(true, true, null);
		for (String file : new String[] { "a.mod", "a.dat", "b.dat", "a.ops", "sub/c.dat", "notes.txt" }) {
			// The files are empty because only their names and extensions matter to the model.
			_project.getFile(file).create(new ByteArrayInputStream(new byte[0]), true, null);
		}
		_project.getFile(".oplproject").create(
				new ByteArrayInputStream(descriptor.getBytes(StandardCharsets.UTF_8)), true, null);
		return _project;
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		if (_project != null) {
			_project.delete(true, true, null);
		}
	}

	private static String[] names(IloProjectElement[] elements) {
		return Arrays.stream(elements).map(IloProjectElement::getElementName).toArray(String[]::new);
	}

	@Test
	public void readsTheDescriptorAndWritesChangesBack() throws CoreException {
		// In this descriptor, "first" references a model, then b.dat before a.dat, then a settings
		// file; "second" references only the model and is marked default.
		IProject project = createProject("modelTest", "<project><description>demo</description>"
				+ "<runConfiguration name=\"first\" category=\"opl\">"
				+ "<ref path=\"a.mod\"/><ref path=\"b.dat\"/><ref path=\"a.dat\"/><ref path=\"a.ops\"/></runConfiguration>"
				+ "<runConfiguration name=\"second\" category=\"opl\" default=\"true\"><ref path=\"a.mod\"/></runConfiguration>"
				+ "</project>");
		IloOplProject p = (IloOplProject) IloOplCorePlugin.create(project);
		assertEquals("demo", p.getDescription());

		IloProjectElement[] children = p.getChildren();
		// The first child of the project is the run configuration container; the files follow it.
		assertInstanceOf(IloRunConfigs.class, children[0]);
		assertArrayEquals(new String[] { "first", "second" }, names(((IloRunConfigs) children[0]).getChildren()));
		// Of the file children, only a.mod has the MODEL_FILE type; c.dat lies in sub, so it is
		// not a direct child.
		assertArrayEquals(new String[] { "a.mod" }, Arrays.stream(children).filter(c -> c instanceof IloFile)
				.filter(c -> c.getElementType() == IloProjectElement.MODEL_FILE).map(IloProjectElement::getElementName)
				.toArray(String[]::new));
		// Other resources are those that are not OPL files; dot-named files are filtered out,
		// leaving only notes.txt.
		assertArrayEquals(new IResource[] { project.getFile("notes.txt") },
				Arrays.stream(p.getOtherResources()).filter(r -> !r.getName().startsWith(".")).toArray());

		IloOplRunConfig first = (IloOplRunConfig) p.getRunConfig("first");
		assertEquals("second", p.getDefaultRunConfig().getElementName());
		assertEquals("a.mod", first.getModelFileRef().getElementName());
		// Data references keep the descriptor's order, b.dat then a.dat, not alphabetical order.
		assertArrayEquals(new String[] { "b.dat", "a.dat" }, names(first.getDataFileRefs()));
		IloFileRef ref = first.getDataFileRefs()[1];
		// The order index counts every reference of the configuration, the model included: a.mod
		// is 0, b.dat is 1 and a.dat is 2.
		assertEquals(2, ref.getOrderIndex());
		assertEquals(project.getFile("a.dat"), ref.getSource().getResource());
		// The handle identifier is a memento from which createFromMemento rebuilds an equal
		// reference.
		assertEquals(ref, IloProjectElementUtil.createFromMemento(ref.getHandleIdentifier()));

		// changes are written to the descriptor: re-read it after touching the file
		IloFile subData = (IloFile) p.findElement("sub/c.dat");
		IloRunConfig added = p.addRunConfig("third", null);
		p.addFileRefs(new IloFile[] { subData }, added, null);
		added.setAsDefault();
		project.getFile(".oplproject").touch(null);
		IloRunConfig reread = p.getRunConfig("third");
		assertTrue(reread.isDefault());
		// Making "third" the default clears the flag on "second", so only one configuration is
		// default.
		assertFalse(p.getRunConfig("second").isDefault());
		// A file in a subfolder is referenced by its project-relative path.
		assertArrayEquals(new String[] { "sub/c.dat" }, names(reread.getDataFileRefs()));
		// The added configuration is appended after the existing ones.
		assertArrayEquals(new String[] { "first", "second", "third" }, names(p.getRunConfigs()));
	}

	@Test
	public void malformedDescriptorIsReportedAsAnError() throws Exception {
		// The runConfiguration element is never closed, so the descriptor is not well-formed XML.
		IProject project = createProject("malformedTest", "<project><runConfiguration name=\"x\"></project>");
		IloOplProject p = (IloOplProject) IloOplCorePlugin.create(project);
		// Wrapping the project still succeeds; the parse error only surfaces when run
		// configurations are read.
		assertNotNull(p);
		IloProjectModelException e = assertThrows(IloProjectModelException.class, () -> p.getRunConfigs());
		assertEquals(IloProjectModelStatusImpl.MALFORMED, e.getStatus().getCode());
		// The message names the descriptor file, and it is also passed as the assertion message so
		// a failure shows it.
		assertTrue(e.getMessage().contains(".oplproject"), e.getMessage());
		// Reading through the run configuration container fails the same way.
		assertThrows(IloProjectModelException.class, () -> ((IloRunConfigs) p.getChildren()[0]).getChildren());

		// the failure shows as a problem marker on the descriptor, removed once it reads again
		IFile descriptor = project.getFile(".oplproject");
		// The problem marker carries the same message as the exception.
		assertEquals(e.getMessage(), awaitMarkers(descriptor, 1)[0].getAttribute(IMarker.MESSAGE, ""));
		// With force true the contents are replaced even if the file is out of sync; with
		// keepHistory false no local history entry is kept.
		descriptor.setContents(new ByteArrayInputStream("<project/>".getBytes(StandardCharsets.UTF_8)), true, false, null);
		// The empty but valid descriptor now reads with zero run configurations, which also clears
		// the marker.
		assertEquals(0, p.getRunConfigs().length);
		assertEquals(0, awaitMarkers(descriptor, 0).length);
	}

	@Test
	public void savingAValidDescriptorRemovesTheErrorMarker() throws Exception {
		IProject project = createProject("resavedTest", "<project><runConfiguration name=\"x\"></project>");
		IloOplProject p = (IloOplProject) IloOplCorePlugin.create(project);
		assertThrows(IloProjectModelException.class, () -> p.getRunConfigs());
		IFile descriptor = project.getFile(".oplproject");
		assertEquals(1, awaitMarkers(descriptor, 1).length);

		// Writing a fresh descriptor through the model manager replaces the malformed one, as the
		// new description "fresh" shows, and the marker goes away.
		IloProjectModelManager.getProjectModelManager().createProject(project, "fresh", null);
		assertEquals("fresh", p.getDescription());
		assertEquals(0, awaitMarkers(descriptor, 0).length);
	}

	/** Waits (5 s at most) until a file has {@code count} problem markers; returns them. */
	private static IMarker[] awaitMarkers(IFile file, int count) throws Exception {
		// The loop polls up to 50 times at 100 ms each and stops early once the count matches. The
		// final lookup returns whatever markers exist, so a caller's assertion reports the real
		// count on timeout. true includes subtypes of PROBLEM, and DEPTH_ZERO looks at the file
		// only.
		for (int i = 0; i < 50 && file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length != count; i++) {
			Thread.sleep(100);
		}
		return file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
	}
}
