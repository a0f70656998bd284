package ilog.odms.ide.ui.editors.common.actions;

import org.eclipse.ui.texteditor.IWorkbenchActionDefinitionIds;

/**
 * Contains texteditor action definition ids for the ILOG ODMS Editors. In
 * addition to that, it inherits all action definition ids from the platform.
 */
public interface ICommonActionDefinitionIds extends
      IWorkbenchActionDefinitionIds {

   /**
    * Same id as the toggle comment action created in IloActionFactory. Changing one without the
    * other breaks the binding.
    */
   public static final String TOGGLE_COMMENT = "ilog.odms.ide.ui.togglecomment"; //$NON-NLS-1$
}
