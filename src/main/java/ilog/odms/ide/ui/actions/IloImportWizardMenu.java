package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.actions.NewExampleAction;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.internal.util.Util;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Import menu whose items are rebuilt each time it is shown. The example and existing-project
 * items come first, then the configured wizard shortcuts.
 */
public class IloImportWizardMenu extends CompoundContributionItem {

   private IWorkbenchWindow _workbenchWindow;

   // Map for storing IWorkbenchAction.
   private final Map<String, ActionFactory.IWorkbenchAction> actions = new HashMap<String, ActionFactory.IWorkbenchAction>(
         21);

   /**
    * This array is kept as given. A null array fails when the menu is filled.
    */
   private String[] _importWizardShortcuts;
   private ActionContributionItem _newExampleWizard;
   private ActionContributionItem _importExistingProjectWizard;

   /**
    * Constructs a <code>IloImportWizardMenu</code> that adds all of the shortcuts
    * defined in the given array. All shortcuts must be defined as import wizards, 
    * but none of the shortcuts are validated.
    * 
    * @param window
    *            The workbench window the shortcuts operate on.
    * @param importWizardShorcuts
    *            array of ids of the import wizards.
    */
   public IloImportWizardMenu(IWorkbenchWindow window, String id,
         String[] importWizardShorcuts) {
      super(id);
      Assert.isNotNull(window);
      _workbenchWindow = window;
      _importWizardShortcuts = importWizardShorcuts;
   }

   private ActionContributionItem getNewExampleWizard() {
      if (_newExampleWizard == null) {
         _newExampleWizard = new ActionContributionItem(new NewExampleAction());
      }
      return _newExampleWizard;
   }

   private ActionContributionItem getImportExistingProjectWizard() {
      if (_importExistingProjectWizard == null) {
         // Uses the active workbench window, not the one given to the constructor. The item is
         // created once and reused afterwards.
         _importExistingProjectWizard = new ActionContributionItem(
               IloActionFactory.IMPORT_EXISTING_PROJECT_WIZARD
                     .create(PlatformUI.getWorkbench()
                           .getActiveWorkbenchWindow()));
      }
      return _importExistingProjectWizard;
   }

   protected IContributionItem[] getContributionItems() {

      List<IContributionItem> list = new ArrayList<IContributionItem>();

      // Without an active page, the menu shows a single disabled placeholder instead of the
      // shortcuts.
      if (_workbenchWindow == null || _workbenchWindow.getActivePage() == null) {
         String text = IloMessages.menuNoneAplicable;
         // to defeat item caching in cascading submenus
         Action dummyAction = new Action(text) {
         };
         dummyAction.setEnabled(false);
         list.add(new ActionContributionItem(dummyAction));
      } else {
         addShortcuts(list);
      }
      return list
            .toArray(new IContributionItem[list.size()]);
   }

   /**
    * @param list
    *            List to fill
    * @return boolean true if successful
    */
   private boolean addShortcuts(List<IContributionItem> list) {
      // These two items are always added, whatever the shortcut list contains.
      list.add(getNewExampleWizard());
      list.add(getImportExistingProjectWizard());

      boolean added = false;

      String[] wizardIds = getImportWizardShortcuts();
      // The separator depends only on the number of ids, so it appears even if none of them
      // resolves to an action.
      if (wizardIds.length > 0) {
         list.add(new Separator());
      }
      for (int i = 0; i < wizardIds.length; i++) {
         IAction action = getAction(wizardIds[i]);
         // Skips ids with no registered wizard and actions hidden by disabled activities.
         if (action != null && !WorkbenchActivityHelper.filterItem(action)) {
            list.add(new ActionContributionItem(action));
            added = true;
         }
      }

      // True only if at least one configured shortcut was added.
      return added;
   }

   private String[] getImportWizardShortcuts() {
      return _importWizardShortcuts;
   }

   /**
    * Creates an action for the item with the given id.
    * 
    * @param wizardId
    *            The wizard id
    * @return the action or <code>null</code> if the id is invalid
    */
   private IAction getAction(String wizardId) {
      // Actions are cached per id, so each is created once per menu. Ids that resolve to nothing
      // are not cached and are looked up again on every fill.
      ActionFactory.IWorkbenchAction action = actions.get(wizardId);
      if (action == null) {
         action = createAction(wizardId, _workbenchWindow);
         if (action != null) {
            actions.put(wizardId, action);
         }
      }
      return action;
   }

   /**
    * Creates the import wizard action for the given id.
    * 
    * @param wizardId
    *            an import wizard id
    */
   public static ActionFactory.IWorkbenchAction createAction(String wizardId,
         IWorkbenchWindow workbenchWindow) {
      // Stays null for an id that is not a registered import wizard.
      ActionFactory.IWorkbenchAction action = null;

      IWizardDescriptor wizardDesc = PlatformUI.getWorkbench()
            .getImportWizardRegistry().findWizard(wizardId);

      if (wizardDesc != null) {
         action = new IloImportWizardShortcutAction(workbenchWindow, wizardDesc);
         IConfigurationElement element = org.eclipse.core.runtime.Adapters
               .adapt(wizardDesc, IConfigurationElement.class);
         if (element != null) {
            // Assume that the contribution is internal. Since this is an
            // extension, the tracker needs to know about this contribution
            // so that
            // it can be unloaded later.
            workbenchWindow.getExtensionTracker().registerObject(
                  element.getDeclaringExtension(), action,
                  IExtensionTracker.REF_WEAK);
         }
      }
      return action;
   }
}
