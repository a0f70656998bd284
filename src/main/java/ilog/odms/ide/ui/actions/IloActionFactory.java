package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloMessages;

import java.util.Map;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.internal.actions.CommandAction;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Set of actions that are not in org.eclipse.ui.actions.ActionFactory and that
 * ODMS has to add.
 * 
 * <b>NB: this class is not intended to be instantiated or subclassed by
 * clients.</b>
 */
public class IloActionFactory {

   /**
    * Action definition id of the import a project from the file system
    * 
    * <code>"import.existing.project"</code>
    */
   public static final ActionFactory IMPORT_EXISTING_PROJECT_WIZARD = new ActionFactory(
         "import.existing.project") {
      // Returns null when the ExternalProject import wizard is not registered, so callers must
      // handle a missing action.
      public IWorkbenchAction create(IWorkbenchWindow window) {
         IWizardDescriptor wizardDesc = PlatformUI.getWorkbench()
               .getImportWizardRegistry().findWizard(
                     "ilog.odms.ide.ui.wizards.ExternalProject");
         IWorkbenchAction action = null;
         if (wizardDesc != null) {
            action = new IloImportWizardShortcutAction(window, wizardDesc);
         }
         return action;
      }
   };

   /**
    * Definition id of the toggle comment action.
    * 
    * <code>"toggle.comment"</code>
    */
   public static final ActionFactory TOGGLE_COMMENT = new ActionFactory(
         "toggle.comment") {
      public IWorkbenchAction create(IWorkbenchWindow window) {
         if (window == null) {
            throw new IllegalArgumentException();
         }
         RetargetAction action = new RetargetAction(getId(),
               IloMessages.conflicts_element);
         // The retarget action follows part activation, so it runs whatever handler the active
         // part supplies for this id.
         window.getPartService().addPartListener(action);
         // Must match ICommonActionDefinitionIds.TOGGLE_COMMENT so the key binding reaches this
         // action.
         action.setActionDefinitionId("ilog.odms.ide.ui.togglecomment");
         return action;
      }
   };

   /**
    * Command action that can be used as a workbench action.
    */
   private static class WorkbenchCommandAction extends CommandAction
         implements
            ActionFactory.IWorkbenchAction {

      /**
       * Argument order differs from CommandAction's, which takes the window first.
       */
      public WorkbenchCommandAction(String commandIdIn, IWorkbenchWindow window) {
         super(window, commandIdIn);
      }

      public WorkbenchCommandAction(String commandIdIn, Map parameterMap,
            IServiceLocator serviceLocator) {
         super(serviceLocator, commandIdIn, parameterMap);
      }
   }

   /**
    * Definition id of the close data view action.
    * 
    * <code>"closeDataViews"</code>
    */
   public static final ActionFactory CLOSE_DATAVIEWS = new ActionFactory(
         "closeDataViews") {
      public IWorkbenchAction create(IWorkbenchWindow window) {
         if (window == null) {
            throw new IllegalArgumentException();
         }
         WorkbenchCommandAction action = new WorkbenchCommandAction(
               "ilog.odms.ide.ui.closeDataViews", window);
         // The id is the factory id rather than the command id, so lookups by the factory id find
         // this action.
         action.setId(getId());
         return action;
      }
   };
}
