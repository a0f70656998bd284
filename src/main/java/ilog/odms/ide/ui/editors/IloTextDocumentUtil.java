/*
 * Maps file-system locations to workspace files, opens them in editors and highlights a line and
 * column range. getRealName searches the projects that contain a path for a resource whose OS path
 * matches it ignoring case, and getFileForLocation turns that path into a workspace file. The
 * open-and-highlight methods chain these steps: they resolve the file, open it through the plugin,
 * and convert 1-based line and column bounds into a document offset and length.
 */
package ilog.odms.ide.ui.editors;

import ilog.odms.ide.core.util.IloLocation;
import ilog.odms.ide.opllang.interfaces.ILocationBridge;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.opl.IloOplLocation;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class IloTextDocumentUtil {

	/**
	 * Asks the user about importing a project when needed, as the three-argument form does when
	 * passed true.
	 */
	public static IEditorPart getAndOpenEditorPart(String location, boolean select) {
		return getAndOpenEditorPart(location, select, true);
	}
	public static IEditorPart getAndOpenEditorPart(String location, boolean select, boolean askUserToImportProjectIfAny) {
		// A location outside the workspace gives a null file, and the raw location is passed
		// alongside it.
		IFile file = getFileForLocation(location);
		return IloUIPlugin.getPlugin().openFileInUIThread(file, location, select, askUserToImportProjectIfAny);
	}
	
	/**
	 * In case-matching mode, records the OS path of a visited resource that equals the target,
	 * ignoring case.
	 */
	public static class NameResourceVisitor implements IResourceVisitor {
		
		public NameResourceVisitor(String name, boolean cap) {
			_name = name;
			_cap = cap;
		}
		
		
		public boolean hasFound() {
			return _foundCap;
		}
		
		public String getResult() {
			return _result;
		}
		
		public boolean visit(IResource resource) throws CoreException {
			String name = resource.getLocation().toOSString();
			
			if (_cap) {
				if (name.equals(_name)) {
					_foundCap = true;
					_result = name;
					// Returning false only skips this resource's children, so siblings are still
					// visited and a later exact match replaces an earlier case-insensitive one.
					return false;
				} else {
					if (!_foundCap && name.equalsIgnoreCase(_name)) {
						_foundCap = true;
						_result = name;
						return false;					
					}
				}
			}
			return true;
		}
		
		private final String _name;
		private String _result;
		private final boolean _cap;	
		private boolean _foundCap = false;
	}
	
	/**
	 * Returns the location unchanged when no project contains it, no resource matches or the
	 * traversal fails.
	 */
	public static String getRealName(String location) {
		String result = location;		
		try {
			IPath path = Path.fromOSString(location);
			IWorkspace workspace = ResourcesPlugin.getWorkspace();	
			IProject[] projects = workspace.getRoot().getProjects(IContainer.INCLUDE_HIDDEN);

			for (int i = 0; i < projects.length; i++) {
				IProject project = projects[i];
				IPath projectLocation = project.getLocation();			
				// Projects without a local location are skipped, and the first containing project
				// that yields a match decides.
				if (projectLocation != null && projectLocation.isPrefixOf((path))) {
					
					NameResourceVisitor visitor = new NameResourceVisitor(location, false);
					project.accept(visitor);
					if (visitor.hasFound()) {
						result = visitor.getResult();
						return result;
					} else {					
						// For example, a typed c:\ws\p\Model.mod resolves to a stored
						// c:\ws\p\model.mod.
						visitor = new NameResourceVisitor(location, true);
						project.accept(visitor);
						if (visitor.hasFound()) {
							result = visitor.getResult();
							return result;
						}
					}
				}
			}
		} catch (CoreException CE) {
		}
		return result;
	}	
	
	public static IFile getFileForLocation(String location) {
		if (location == null)
			return null;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IFile result = null;
		// Resolving the real name first lets a path that differs only in case still map to a
		// workspace file.
		String real_location = getRealName(location); 
		IPath path = Path.fromOSString(real_location);
		result = workspace.getRoot().getFileForLocation(path);
		return result;
	}
	
	public static Position getPositionFromLocation(ITextEditor editor, int begline, int beglinecol, int endline, int endlinecol) {		

		IDocumentProvider prov = editor.getDocumentProvider();
		
		IDocument document = prov.getDocument(editor.getEditorInput());
		try {
			int start = document.getLineOffset(begline-1) + beglinecol-1;
			int end = document.getLineOffset(endline-1) + endlinecol-1;
			return new Position(start, end-start);			
		} catch (BadLocationException BE) {
			// We should not have a bad location
		}
		// Reached when a bound lies outside the document.
		return null;
	}
	
	
	public static void openAndHighlight(String source, int line, int endline, int column, int endcolumn, boolean select) {
		openAndHighlight(source, line, endline, column, endcolumn, select, true);
	}
	public static void openAndHighlight(String source, int line, int endline, int column, int endcolumn, boolean select, boolean askUserToImportProjectIfAny) {
		IEditorPart editor = getAndOpenEditorPart(source, select, askUserToImportProjectIfAny);

		// Nothing happens when no editor opened or when it is not a text editor.
		if (editor != null && editor instanceof ITextEditor) {
			ITextEditor textEditor = (ITextEditor) editor;
			Position position = getPositionFromLocation(textEditor, line, column, endline, endcolumn);
			if (position != null) {
				int start = position.getOffset();
				int length = position.getLength();
				try {
					// Handle the case where the editor is the OPL one
					if (textEditor instanceof IloCommonEditor) {
						((IloCommonEditor)textEditor).highlightPosition(start, length);
					} else {
						// The third argument also moves the cursor to the range.
						textEditor.setHighlightRange(start, length, true);
					}
				} catch (Exception e) {
					// Highlighting errors are logged rather than thrown to the caller.
					IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
				}
			}
		}
	}

	
	/**
	 * Invalid locations are skipped, and each of these overloads asks about project import.
	 */
	public static void openAndHightlight(IloLocation location, boolean select) {   
        if(location.isValid())
            openAndHighlight(location.getSource(), location.getLine(), location.getEndLine(),
            		location.getColumn(), location.getEndColumn(), select);        	
	}
	
	/**
	 * This overload opens the location without a validity check.
	 */
	public static void openAndHightlight(ILocationBridge location, boolean select) {
		openAndHighlight(location.getSource(), location.getLine(), location.getEndLine(),
        		location.getColumn(), location.getEndColumn(), select);
	}
	
	public static void openAndHightlight(IloOplLocation location, boolean select) {
		if (!location.isUnknown()) {
			openAndHighlight(location.getSource(), location.getLine(), location.getEndLine(),
	        		location.getColumn(), location.getEndColumn(), select);
		}
	}
}
