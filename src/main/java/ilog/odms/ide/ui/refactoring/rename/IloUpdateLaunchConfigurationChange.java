package ilog.odms.ide.ui.refactoring.rename;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileContainer;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigs;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.osgi.util.NLS;

/**
 * This class defines the {@link ILaunchConfiguration} update Change operation.
 * 
 */

public class IloUpdateLaunchConfigurationChange extends Change {

    private ILaunchConfiguration _config = null;
    /**
     * The associated Run configuration / File memento before refactoring
     * started.
     */
    private String _oldElementId = null;
    /**
     * The new Run configuration element name.
     */
    private String _newElementName = null;
    /**
     * The launch configuration old name.
     */
    private String _oldLaunchConfigName = null;

    /**
     * The launch configuration new name.
     */
    private String _newLaunchConfigName = null;

    /**
     * Constructor.
     * 
     * @param config
     *            Launch configuration to update
     * @param newLaunchConfigName
     *            Launch configuration name in case of rename operation
     * @param oldElementId
     *            Element Launch configuration ElementId old memento
     * @param newElementName
     *            Element Launch configuration name
     */

    public IloUpdateLaunchConfigurationChange(ILaunchConfiguration config,
            String newLaunchConfigName, String oldElementId,
            String newElementName) throws CoreException {
        super();
        _config = config;
        _oldElementId = oldElementId;
        _newElementName = newElementName;
        // The old name is captured at construction, so isRename and getName compare against the
        // name the configuration had when the change was created, not when it is performed.
        _oldLaunchConfigName = _config.getName();
        _newLaunchConfigName = newLaunchConfigName;
    }

    /**
     * Return if the launch configuration needs to be renamed.
     * 
     * @return true if the launch configuration needs to be renamed; false
     *         otherwise.
     */
    protected boolean isRename() {
        // Passing the configuration's current name as the new name makes this change update only
        // the two attributes, with no rename.
        return  ((! _oldLaunchConfigName.equals(_newLaunchConfigName)));                       
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ltk.core.refactoring.Change#getModifiedElement()
     */
    @Override
    public Object getModifiedElement() {
        return _config;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ltk.core.refactoring.Change#getName()
     */
    @Override
    public String getName() {
        if (isRename()) {
            return NLS.bind(
                    IloMessages.IloUpdateLaunchConfiguration_rename_name,
                    _oldLaunchConfigName, _newLaunchConfigName);
        }
        return NLS.bind(
                IloMessages.IloUpdateLaunchConfiguration_update_rc_name,
                _oldLaunchConfigName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ltk.core.refactoring.Change#initializeValidationData(org.eclipse
     * .core.runtime.IProgressMonitor)
     */
    @Override
    public void initializeValidationData(IProgressMonitor pm) {
        // nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ltk.core.refactoring.Change#isValid(org.eclipse.core.runtime.
     * IProgressMonitor)
     */
    @Override
    public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException,
            OperationCanceledException {

        RefactoringStatus refactoringStatus = new RefactoringStatus();

        return refactoringStatus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ltk.core.refactoring.Change#perform(org.eclipse.core.runtime
     * .IProgressMonitor)
     */
    @Override
    public Change perform(IProgressMonitor pm) throws CoreException {

        try {

            // Edits go to a working copy; the stored configuration is left unchanged until doSave
            // succeeds.
            ILaunchConfigurationWorkingCopy wc = _config.getWorkingCopy();
            pm.beginTask(
                    NLS.bind(
                            IloMessages.IloUpdateLaunchConfiguration_taskName,
                            _oldLaunchConfigName), 1);
            if (isRename()) {
                wc.rename(_newLaunchConfigName);
            }
            String oldElementName = _config.getAttribute(
                    "opl.debugModel.ATTR_RUN_CONFIG", (String) null); //$NON-NLS-1$
            wc.setAttribute(
                    "opl.debugModel.ATTR_RUN_CONFIG", //$NON-NLS-1$
                    _newElementName);
            // The new identifier is derived from the pre-rename memento; if that element is
            // neither a run configuration nor a file, an empty string is stored.
            String newElementId = this.getNewElementIdentifier(_oldElementId, _newElementName);
            wc.setAttribute(
                    "opl.debugModel.ATTR_ELEMENT_ID", //$NON-NLS-1$
                    newElementId);
            // doSave returns the saved configuration, which replaces the original handle so
            // getModifiedElement reports the saved configuration.
            _config = wc.doSave();
            // The returned change is the undo; its target name is the name captured at
            // construction, so performing it renames the configuration back.
            return new IloUpdateLaunchConfigurationChange(_config,
                    _oldLaunchConfigName, newElementId, oldElementName);
        } finally {
            // Called in finally so the single unit of work is reported even when saving or
            // renaming throws.
            pm.worked(1);
        }
    }

    /**
     * Gets the handle identifier of the element renamed to the new name.
     * 
     * @param odlEltId
     *            memento of the element before renaming
     * @param newName
     *            new element name
     */
    private String getNewElementIdentifier(String odlEltId, String newName)
            throws IloProjectModelException {
        // Rebuilding the element from its old memento gives access to its parent, which is then
        // asked for the sibling carrying the new name.
        IloProjectElement elt = IloProjectElementUtil.createFromMemento(odlEltId);
        Object o = null;
        if (elt instanceof IloRunConfig) {
            // The run configuration under the new name is requested with the old element's
            // category, so the category is kept across the rename.
            o = ((IloRunConfigs) elt.getParent()).createRunConfiguration(
                    newName, ((IloRunConfig) elt).getCategory());
        } else if (elt instanceof IloFile) {
            o = ((IloFileContainer) elt.getParent()).getFile(newName);
        }
       
        // Also yields an empty string when the memento gives null, since instanceof is false for
        // null.
        return (o != null) ? ((IloProjectElement) o).getHandleIdentifier() : "";
    }
}
