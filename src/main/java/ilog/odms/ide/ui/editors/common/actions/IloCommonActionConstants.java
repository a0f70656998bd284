package ilog.odms.ide.ui.editors.common.actions;

/**
 * Common action constants.
 */
public class IloCommonActionConstants
{
    /**
     * Toggle comment action
     */
    public static final String TOGGLE_COMMENT = "ToggleComment"; //$NON-NLS-1$
}
