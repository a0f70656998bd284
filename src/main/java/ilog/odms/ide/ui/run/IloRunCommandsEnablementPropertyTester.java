package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.internal.core.IloDebugOptions;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The run commands enablement property tester implementation class.
 * This property tester is used to test the enablement of the run result commands.
 * <p>
 * To test specific enablement rules, the name of the rule is passed as the property
 * <code>property</code> argument to the test(...) method. 
 * The <code>receiver</code> argument is passed to the given test method where needed.
 * </p><p>
 * The following rules are supported:
 * <ul>
 * <li><code>saveIsEnabled</code> enables the Save Results command.</li>
 * <li><code>restoreIsEnabled</code> enables the Restore Results command.</li>
 * <li><code>exportInternalIsEnabled</code> enables the Export Results command in internal run mode.</li>
 * <li><code>exportExternalIsEnabled</code> enables the Export Results command in external run mode.</li>
 * </ul>
 * </p>
 */

public class IloRunCommandsEnablementPropertyTester extends PropertyTester {
    
    /* Rule names */
    public static final String SAVE_IS_ENABLED = "saveIsEnabled";
    public static final String RESTORE_IS_ENABLED = "restoreIsEnabled";
    public static final String EXPORT_INTERNAL_IS_ENABLED = "exportInternalIsEnabled";
    public static final String EXPORT_EXTERNAL_IS_ENABLED = "exportExternalIsEnabled";
    
    /* (non-Javadoc)
     * @see org.eclipse.core.expressions.IPropertyTester#
     * test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // Unknown property names fall through to false. So does restore when the receiver is not a
        // structured selection.
        if (SAVE_IS_ENABLED.equals(property)) {
            return saveIsEnabled();
        } else if (RESTORE_IS_ENABLED.equals(property)) {
            if (receiver instanceof IStructuredSelection) {
                return restoreIsEnabled((IStructuredSelection) receiver);
            }
        } else if (EXPORT_INTERNAL_IS_ENABLED.equals(property)
                || EXPORT_EXTERNAL_IS_ENABLED.equals(property)) {
            // Both export rules use the same check, and the receiver is not used.
            return exportIsEnabled(receiver);
        }
        return false;
    }
    
    private IloProjectElement getElement() {
        return IloRunSingleton.getInstance().getRunController().getElement();
    }
    
    /**
     * True when the run element is not a run configuration (type 9), when collocation is forced by
     * the debug option, or when the run configuration is ODM. A model exception answers false.
     */
    private boolean isCollocated() {
        IloProjectElement elt = getElement();
        try {
            if ((elt.getElementType() != IloProjectElement.RUN_CONFIGURATION)
                    || IloDebugOptions.FORCE_COLLOCATED || ((IloRunConfig) elt).isOdm()) {
                return true;
            }
        } catch (IloProjectModelException e) {
            return false;
        }
        return false;
    }
    
    private boolean saveIsEnabled() {
        // Saving needs a browsable run that is not collocated.
        boolean enabled = IloRunSingleton.getInstance().canBrowse() &&
            !isCollocated();
        return enabled;
    }
    
    private boolean restoreIsEnabled(IStructuredSelection selection) {
        boolean res = false;
        // A selection spanning several projects never enables restore.
        if (IloSelectionUtil.containsElementsFromTheSameProject(selection)){
            try {
                Object sel = selection.getFirstElement();
                // If every element is a run configuration, each is cast to IloOplRunConfig, and
                // one non-empty solution history is enough.
                if (IloSelectionUtil.allElementsAreOfType(selection,
                                                          new int[] { IloProjectElement.RUN_CONFIGURATION })) {
                    res = false;
                    for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
                        IloOplRunConfig rc = (IloOplRunConfig) iterator.next();
                        if (!rc.isSolutionHistoryEmpty()){
                            res = true;
                            break;
                        }
                    }
                } else if (sel instanceof IloProjectElement) {
                    IloProject project = ((IloProjectElement)sel).getProjectElement();
                    if (project instanceof IloOplProject) {
                        res = !((IloOplProject)project).isSolutionHistoryEmpty();
                    }
                }
            } catch (IloProjectModelException e) {
            }
        }
        return res;
    }
    
    private boolean exportIsEnabled(Object receiver) {
        boolean enabled = IloRunSingleton.getInstance().canBrowse();
        return enabled;
    }
    
}
