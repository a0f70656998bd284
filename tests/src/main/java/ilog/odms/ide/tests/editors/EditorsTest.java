/*
 * UI tests that open files of one workspace project, named "editors", in the active workbench
 * page. Each test inspects the opened editor's document, ruler, outline or hover. file() creates
 * and opens the project on its first call, which works because JUnit builds a new test instance,
 * with _project null, for each test. The after-each hook closes all editors without saving, then
 * deletes the project.
 */
package ilog.odms.ide.tests.editors;

import static ilog.odms.ide.tests.IloTestUtil.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.parsers.IOplPartitions;
import ilog.odms.ide.core.run.model.IloBreakpoint;
import ilog.odms.ide.ui.editors.IloTextDocumentUtil;
import ilog.odms.ide.ui.editors.data.IloDataEditor;
import ilog.odms.ide.ui.editors.model.IloModelEditor;
import ilog.odms.ide.ui.editors.model.IloModelSourceViewerConfig;
import ilog.odms.ide.ui.editors.mps.MPSEditor;
import ilog.odms.ide.ui.editors.mps.outline.MPSOutlinePage;

/**
 * Model, data and MPS files open in their editors; the model editor's document tells script blocks,
 * strings and comments apart, a double-click on its ruler sets and removes breakpoints on script lines
 * only, and the MPS editor's outline lists the file's sections.
 */
public class EditorsTest {

	/**
	 * Holds a comment, a declaration whose initialiser is elided, and an execute script block.
	 * indexOf('c') is 3, which falls inside the comment, and "writeln" falls inside the script
	 * block.
	 */
	private static final String MODEL = "/* c */ {string} S = ...;\nexecute { writeln(\"x\"); }\n"; //$NON-NLS-1$

	private IProject _project;

	private IFile file(String name, String text) throws Exception {
		if (_project == null) {
			_project = ResourcesPlugin.getWorkspace().getRoot().getProject("editors"); //$NON-NLS-1$
			_project.create(null);
			_project.open(null);
		}
		IFile file = _project.getFile(name);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	private IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@AfterEach
	public void deleteProject() throws Exception {
		// Passing false discards unsaved changes instead of prompting, which would block the test.
		page().closeAllEditors(false);
		_project.delete(true, true, null);
	}

	@Test
	public void modelAndDataOpenInTheirEditors() throws Exception {
		IEditorPart model = IDE.openEditor(page(), file("m.mod", MODEL)); //$NON-NLS-1$
		assertTrue(model instanceof IloModelEditor, model.getClass().getName());
		ITextEditor editor = (ITextEditor) model;
		// Content types come from the document partitioning, so each offset is checked against the
		// partition it falls in.
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		assertEquals(IOplPartitions.MODEL_COMMENT, document.getContentType(MODEL.indexOf('c')));
		assertEquals(IOplPartitions.MODEL_SCRIPTING, document.getContentType(MODEL.indexOf("writeln"))); //$NON-NLS-1$
		assertTrue(IDE.openEditor(page(), file("d.dat", "S = {\"a\"};\n")) instanceof IloDataEditor); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void mpsOpensWithItsSectionsInTheOutline() throws Exception {
		IEditorPart mps = IDE.openEditor(page(), file("p.mps", //$NON-NLS-1$
				"NAME TINY\nROWS\n N COST\nCOLUMNS\n    X COST 1\nRHS\nENDATA\n")); //$NON-NLS-1$
		assertTrue(mps instanceof MPSEditor, mps.getClass().getName());
		page().showView(IPageLayout.ID_OUTLINE);
		Tree tree = ((MPSOutlinePage) mps.getAdapter(IContentOutlinePage.class)).getTheViewer().getTree();
		// The outline tree may be filled after the editor opens, so the test waits until it has
		// items.
		waitUntil(() -> tree.getItemCount() > 0);
		assertEquals(List.of("NAME TINY", "ROWS", "COLUMNS", "RHS", "ENDATA"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				Arrays.stream(tree.getItems()).map(item -> item.getText()).toList());
	}

	/** Double-clicks the ruler beside a line (0-based) of the editor. */
	private IBreakpoint[] doubleClick(ITextEditor editor, int line) {
		// The editor's control is its StyledText. The ruler's last mouse location is set one pixel
		// below the top of the wanted line, so the ruler maps it to that line. The
		// RulerDoubleClick action then toggles a breakpoint there. The method returns all
		// breakpoints of the opl.debugModel model in the workspace.
		StyledText text = (StyledText) editor.getAdapter(Control.class);
		((CompositeRuler) editor.getAdapter(IVerticalRulerInfo.class))
				.setLocationOfLastMouseButtonActivity(0, text.getLinePixel(line) + 1);
		editor.getAction("RulerDoubleClick").run(); //$NON-NLS-1$
		return DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("opl.debugModel"); //$NON-NLS-1$
	}

	@Test
	public void rulerDoubleClickTogglesBreakpointsOnScriptLinesOnly() throws Exception {
		ITextEditor editor = (ITextEditor) IDE.openEditor(page(),
				file("b.mod", "int n = 1;\nexecute {\n  writeln(n); }\nint m = 2;\n")); //$NON-NLS-1$ //$NON-NLS-2$
		IBreakpoint[] set = doubleClick(editor, 2);
		assertEquals(1, set.length);
		assertTrue(set[0] instanceof IloBreakpoint);
		assertEquals(3, ((ILineBreakpoint) set[0]).getLineNumber());
		// A second double-click on the same line removes the breakpoint, and a double-click on the
		// "execute {" line sets none.
		assertEquals(0, doubleClick(editor, 2).length);
		assertEquals(0, doubleClick(editor, 1).length);
	}

	@Test
	public void hoverShowsTheWholeDeclarationLineAtTheEndOfTheFile() throws Exception {
		// An empty descriptor is written before the model is opened. getAST may throw
		// IloProjectModelException until the model can be read, so the wait treats that as not
		// ready yet.
		file(".oplproject", "<project/>"); //$NON-NLS-1$ //$NON-NLS-2$
		String model = "int n = 3;\nint m = n;"; //$NON-NLS-1$
		IloModelEditor editor = (IloModelEditor) IDE.openEditor(page(), file("h.mod", model)); //$NON-NLS-1$
		waitUntil(() -> {
			try {
				return editor.getAST() != null;
			} catch (IloProjectModelException e) {
				return false;
			}
		});
		ISourceViewer viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
		// In "int n = 3;\nint m = n;" the offset is 15, on the last line, which has no trailing
		// newline.
		int offset = model.indexOf("m ="); //$NON-NLS-1$
		// The hover is chosen for the content type at that offset; the expected info is the whole
		// declaration line, even though the file ends without a newline.
		ITextHover hover = new IloModelSourceViewerConfig(editor, null).getTextHover(viewer,
				viewer.getDocument().getContentType(offset));
		IRegion region = hover.getHoverRegion(viewer, offset);
		assertEquals("int m = n;", hover.getHoverInfo(viewer, region)); //$NON-NLS-1$
	}

	@Test
	public void locationOpensTheFileOfThatExactCase() throws Exception {
		// The two files differ only in case; opening by the OS path of A.mod must open that file,
		// not a.mod.
		IFile upper = file("A.mod", "int u = 1;\n"); //$NON-NLS-1$ //$NON-NLS-2$
		file("a.mod", "int l = 1;\n"); //$NON-NLS-1$ //$NON-NLS-2$
		IEditorPart editor = IloTextDocumentUtil.getAndOpenEditorPart(upper.getLocation().toOSString(), false);
		assertEquals(upper, ResourceUtil.getFile(editor.getEditorInput()));
	}
}
