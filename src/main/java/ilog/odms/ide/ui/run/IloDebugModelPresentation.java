/*
 * Supplies the labels and details that the debug views show for OPL elements. getText dispatches
 * on the element's runtime class to one helper per kind and returns null for anything else.
 * Targets are named from their launch configuration, threads get an optional zone prefix and a
 * status suffix, and stack frames show their name and source location. computeDetail hands the
 * value string straight to the listener, while getEditorInput and getEditorId send files and line
 * breakpoints to the model editor; setAttribute ignores its arguments, so no attribute changes any
 * label.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.run.model.IloBreakpoint;
import ilog.odms.ide.core.run.model.IloDebugTarget;
import ilog.odms.ide.core.run.model.IloDebugThread;
import ilog.odms.ide.core.run.model.IloRunTarget;
import ilog.odms.ide.core.run.model.IloStackFrame;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * A debug model presentation for OPL debug elements.
 * 
 * <p>
 * It provides the labels of targets, threads and stack frames.
 */
public class IloDebugModelPresentation
extends LabelProvider
implements IDebugModelPresentation {

    /**
     * Constructor.
     */
    public IloDebugModelPresentation() {
    }
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.IDebugModelPresentation#setAttribute(java.lang.String, java.lang.Object)
     */
    public void setAttribute(String attribute, Object value) {
    }
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        // IloDebugTarget is tested first, but both target branches reach the same getTargetText,
        // which takes an IloRunTarget; any element not matched here gets a null label.
        if (element instanceof IloDebugTarget)
            return getTargetText((IloDebugTarget)element);
        else if (element instanceof IloRunTarget)
            return getTargetText((IloRunTarget)element);
        else if (element instanceof IloDebugThread)
            return getThreadText((IloDebugThread)element);
        else if (element instanceof IloStackFrame)
            return getStackFrameText((IloStackFrame)element);
        else
            return null;
    }
    /**
     * Return the text shown on the label of the process.
     */
    private String getTargetText(IloRunTarget target) {
        String label = "";
        // A target whose launch has no configuration is labelled with the empty string, without
        // the terminated prefix.
        ILaunchConfiguration config =
            target.getLaunch().
              getLaunchConfiguration();
        if (config == null)
            return label;
        String name = config.getName();
        // The configuration name is the fallback; both attributes must be present to replace it,
        // e.g. project "p" and run config "rc" give "p rc", and a CoreException is logged while
        // the plain configuration name is kept.
        try {
            String projectName = config.getAttribute(
             		"opl.debugModel.ATTR_PROJECT", (String)null);
            String rcName = config.getAttribute(
                 	"opl.debugModel.ATTR_RUN_CONFIG", (String)null);
            if ((projectName != null) && (rcName != null))
                name = projectName + " " + rcName;
        }
        catch (CoreException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
        // For a terminated target the terminated message is put in front of the formatted name.
        if (target.isTerminated()) {
        	label = IloMessages.IloDebugModelPresentation_terminated;
        }
        String msg = NLS.bind(IloMessages.IloDebugModelPresentation_targetFormat, name);
        return label + msg;
    }
    /**
     * Return the text shown on the label of a stack frame.
     */
    private String getStackFrameText(IloStackFrame frame) {
        String label = null;
        // -1 marks an unknown line; if getName throws, the label falls back to "" and no line is
        // shown, and if only getLineNumber throws, the name is kept without a line.
        int line = -1;
        try {
            label = frame.getName();
            line = frame.getLineNumber();
        }
        catch (DebugException exc) {
        }
        if (label == null)
            label = "";
        String loc = "";
        if (frame.getSourceName() != null)
            loc = frame.getSourceName();
        if (line > -1)
            loc += ":" + line;
        return label + " [" + loc + "]";
    }
    /**
     * Return the text shown on the tree label of the thread.
     */
    private String getThreadText(IloDebugThread thread) {
        String label = thread.getModelName();
        // Distinguish the case of solving
        if (thread.isSuspended() && !thread.isDone()) {
            String zone = thread.getZone();
            if (zone != null) {
                label = "(" + zone + ") " + label;
            }
        }
        // Now compute the status
        if (thread.isStepping())
        	label += IloMessages.IloDebugModelPresentation_stepping;
        else if (thread.isDone())
        	label += IloMessages.IloDebugModelPresentation_done;
        else if (thread.isSuspended()) {
        	// Are we on a breakpoint ?
        	IBreakpoint[] breakpoints = thread.getBreakpoints();
        	// Only the first breakpoint decides the text; when it is not an IloBreakpoint, nothing
        	// is appended at all.
        	if (breakpoints.length == 0)
            	label += IloMessages.IloDebugModelPresentation_suspended;
        	else {
        		/* Get the first one */
        		IBreakpoint breakpoint = breakpoints[0];
        		if (breakpoint instanceof IloBreakpoint) {
        			IloBreakpoint bp = (IloBreakpoint)breakpoint;
        			try {
        				String msg = NLS.bind(IloMessages.IloDebugModelPresentation_breakpointSuspended, 
        						bp.getLineNumber());
        				label += msg;
        			}
        			catch (CoreException exc) {
        				// If the line number cannot be read, the message pattern is appended
        				// without its placeholder filled in.
        				label += IloMessages.IloDebugModelPresentation_breakpointSuspended;
        			}
        		}
        	}
        } else if (thread.isTerminated()) {
        	// The terminated prefix applies only when the thread is neither stepping, done nor
        	// suspended.
        	label = IloMessages.IloDebugModelPresentation_terminated + label;
        }
        return label;
    }
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.IDebugModelPresentation#computeDetail(org.eclipse.debug.core.model.IValue, org.eclipse.debug.ui.IValueDetailListener)
     */
    public void computeDetail(IValue value, IValueDetailListener listener) {
        // A DebugException or a null value string both end in an empty detail, and the listener is
        // called once either way.
        String detail = "";
        try {
            String v = value.getValueString();
            if (v != null)
                detail = v;
        }
        catch (DebugException e) {
            // Nothing was retrieved
        }
        listener.detailComputed(value, detail);
    }
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.IDebugModelPresentation#getEditorInput(java.lang.Object)
     */
    public IEditorInput getEditorInput(Object element) {
        if (element instanceof IFile)
            return new FileEditorInput((IFile)element);
        /*
         * get to the resource
         */
        else if (element instanceof ILineBreakpoint) {
            // For a line breakpoint, the resource of its marker is cast to IFile and opened.
            return new FileEditorInput((IFile)((ILineBreakpoint)element).getMarker().getResource());
        }
        else
            return null;
    }
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.IDebugModelPresentation#getEditorId(org.eclipse.ui.IEditorInput, java.lang.Object)
     */
    public String getEditorId(IEditorInput input, Object element) {
        // Exactly the element kinds that getEditorInput turns into an input are sent to the model
        // editor.
        if ((element instanceof IFile) || (element instanceof ILineBreakpoint))
            return "ilog.odms.ide.ui.editors.ModelEditor";
        else
            return null;
    }
}
