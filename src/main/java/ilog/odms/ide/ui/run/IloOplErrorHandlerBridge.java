/*
 * Turns messages reported by the OPL engine into workspace problem markers through a single
 * IloOplMarkerHelper built from the optional resource and marker type. Errors, fatal errors and
 * warnings all pass through handle, which resolves the message location to workspace files before
 * creating markers. Errors and warnings return true, fatal errors return false, and engine
 * exceptions are passed on as their localized message.
 */
package ilog.odms.ide.ui.run;

import ilog.concert.IloException;
import ilog.odms.ide.ui.markers.IloOplMarkerHelper;
import ilog.opl.IloCustomOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplMessage;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * A custom error handler used in the run engine to report errors to
 * the Problems View
 * 
 */
public class IloOplErrorHandlerBridge extends IloCustomOplErrorHandler {
	
    private final IloOplMarkerHelper _helper;
    
    public IloOplErrorHandlerBridge(IloOplFactory oplF) {
        this(oplF, null, null);
    }

    public IloOplErrorHandlerBridge(IloOplFactory oplF, IResource project) {
    	this(oplF, project, null);
    }
    
    public IloOplErrorHandlerBridge(IloOplFactory oplF,
            IResource resource, String markerType) {
        super(oplF);
        _helper = new IloOplMarkerHelper(resource, markerType);
    }
    
    private void handle(int severity, IloOplMessage message, IloOplLocation loc) {
        // Check file
        if (loc==null || loc.isUnknown() || loc.getSource()==null) {
        	/* The location does not give a source file */
        	_helper.createMarker(severity, null, message, null);
            _helper.notifyProblemsTab(severity);
        	return;
        }
        Path path = new Path(loc.getSource());
        IWorkspaceRoot root  = ResourcesPlugin.getWorkspace().getRoot();
        // The source path is made absolute and looked up by location URI, and it can match several
        // workspace files; a marker carrying the location goes on each existing match, and the
        // problems tab is notified once after the loop.
        IFile[] files = root.findFilesForLocationURI(URIUtil.toURI(path.makeAbsolute()));
        if (files == null || files.length == 0) {
        	/* We are not able to find the corresponding file in the workspace */
        	_helper.createMarker(severity, null, message, null);
            _helper.notifyProblemsTab(severity);
        } else {
            for (int i = 0; i < files.length; i++) {
                IFile file = files[i];
                if (file.exists()) {
                    _helper.createMarker(severity, file, message, loc);
                }
            }
            _helper.notifyProblemsTab(severity);
        }
    }

    public boolean customHandleError(IloOplMessage message, IloOplLocation loc) {
        handle(IMarker.SEVERITY_ERROR, message, loc);
        return true;
    }

    public boolean customHandleFatal(IloOplMessage message, IloOplLocation loc) {
        handle(IMarker.SEVERITY_ERROR, message, loc);
        return false;
    }

    public boolean customHandleWarning(IloOplMessage message, IloOplLocation loc) {
        handle(IMarker.SEVERITY_WARNING, message, loc);
        return true;
    }

    /**
     * Handle an exception from the engine.
     * @param e The exception.
     */
    public void handleException(IloException e) {
        _helper.handleException(e.getLocalizedMessage());
    }

}
