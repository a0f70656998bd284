/*
 * Toggles line breakpoints in model editors whose input resource has the "mod" extension, and only
 * on lines that the editor reports as scripting. getEditor filters the workbench part, and getLine
 * turns the text selection into a one-based line. toggleLineBreakpoints then either deletes the
 * matching breakpoint registered for the "opl.debugModel" model or adds a new one to the debug
 * breakpoint manager. Method breakpoints and watchpoints are refused, so the generic toggle entry
 * points end up handling line breakpoints.
 */
package ilog.odms.ide.ui.run.breakpoints;

import ilog.odms.ide.core.run.model.IloBreakpoint;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloModelEditor;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetExtension;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class IloBreakpointAdapter implements IToggleBreakpointsTargetExtension {

	public IloBreakpointAdapter() {
		super();
	}

	public void toggleMethodBreakpoints(IWorkbenchPart part,
			ISelection selection) throws CoreException {
		// as we do not support methods breakpoints
	}

	public boolean canToggleMethodBreakpoints(IWorkbenchPart part,
			ISelection selection) {
		return false; // as we do not support methods breakpoints
	}

	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection)
			throws CoreException {
		// watchpoints are not supported
	}

	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		return false; // watchpoints are not supported
	}

	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection)
			throws CoreException {

		IloModelEditor textEditor = getEditor(part);
		if (textEditor != null) {
			IResource resource = getResource(textEditor);
			int line = getLine(selection);
			if (textEditor.isScripting(line - 1)) {
				IBreakpoint[] breakpoints = DebugPlugin.getDefault()
						.getBreakpointManager().getBreakpoints(
								"opl.debugModel"); //$NON-NLS-1$
				for (int i = 0; i < breakpoints.length; i++) {
					IBreakpoint breakpoint = breakpoints[i];
					if (breakpoint instanceof IloBreakpoint) {
						// The first breakpoint matching both resource and line is deleted, and the
						// early return skips creation, which is what makes this a toggle rather
						// than an add.
						if (((IloBreakpoint) breakpoint).equals(resource, line)) {
							breakpoint.delete();
							return;
						}
					}
				}
				// Reached only when no registered breakpoint matched this resource and line.
				IloBreakpoint lineBreakpoint = new IloBreakpoint(resource, line);
				DebugPlugin.getDefault().getBreakpointManager()
						.addBreakpoint(lineBreakpoint);
			}
		}
	}

	public boolean canToggleLineBreakpoints(IWorkbenchPart part,
			ISelection selection) {
		IloModelEditor textEditor = getEditor(part);
		// The short-circuit keeps isScripting and the selection cast from running when there is no
		// suitable editor.
		boolean ret = textEditor != null 
				&& textEditor.isScripting(getLine(selection) - 1);
		// Diagnostic logging runs only when the "breakpoint.toggle" debug option is on, and it
		// explains a false result as either no editor or a non-script region.
		if (IloUIPlugin.getPlugin().isDebugOption("breakpoint.toggle")) { //$NON-NLS-1$
			String message = "canToggleLineBreakpoints -> " + Boolean.toString(ret); //$NON-NLS-1$
			if (!ret) {
				if (textEditor == null) {
					message += "\n" + "no text editor"; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message += "\n" + "not in a script region"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			IloUIPlugin.getPlugin().getLogStatusHandler().handleInfo(message);
		}
		return ret;
	}

	private IResource getResource(ITextEditor textEditor) {
		return textEditor.getEditorInput().getAdapter(
				IResource.class);
	}

	private int getLine(ISelection selection) {
		// The selection must be an ITextSelection, since the cast is unchecked. Adding one
		// converts the zero-based start line to one-based.
		return ((ITextSelection) selection).getStartLine() + 1;
	}

	/**
	 * Returns the part only when it is an IloModelEditor whose input adapts to a resource with
	 * extension exactly "mod". Any other case returns null, which disables toggling.
	 */
	private IloModelEditor getEditor(IWorkbenchPart part) {
		if (part instanceof IloModelEditor) {
			IloModelEditor editorPart = (IloModelEditor) part;
			IResource resource = editorPart.getEditorInput()
					.getAdapter(IResource.class);
			if (resource != null) {
				final String extension = resource.getFileExtension();
				if (extension != null)
					if (extension.equals("mod")) //$NON-NLS-1$
						return editorPart;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.actions.IToggleBreakpointsTargetExtension#toggleBreakpoints(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void toggleBreakpoints(IWorkbenchPart part, ISelection selection)
			throws CoreException {
		// canToggleWatchpoints returns false, so this goes to toggleLineBreakpoints.
		if ( canToggleWatchpoints(part, selection) )
			toggleWatchpoints(part, selection);
		else 
			toggleLineBreakpoints(part, selection);		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.actions.IToggleBreakpointsTargetExtension#canToggleBreakpoints(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public boolean canToggleBreakpoints(IWorkbenchPart part, ISelection selection) {
		// Because watchpoints return false, the result equals canToggleLineBreakpoints.
		return ( canToggleLineBreakpoints(part, selection) || canToggleWatchpoints(part, selection) );
	}
}
