/*
 * Supplies the text and icons for the tree and table of the old-project import wizard. Wizard page
 * records are shown by their own display name with the old-project icon. Parsed items are switched
 * on their numeric type: the type picks both the label (item name, resource name, project name or
 * reference path) and the icon. Any other element gets empty text and the ghost icon. The cell
 * update and the styled text both go through getText and getImage, so every view shows the same
 * label. Merge mode is read from the owning wizard on each call.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.migration.IloPrjItem;
import ilog.odms.ide.core.migration.IloPrjParser.IMergeable;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjConfig;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjProject;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjRef;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjResourceItem;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class IloPrjLabelProvider extends CellLabelProvider implements ILabelProvider,
    DelegatingStyledCellLabelProvider.IStyledLabelProvider {

  // IloImportProjectsStatus instance that started the wizard
  private IloImportProjectsStatus _wizard;

  public IloPrjLabelProvider(IloImportProjectsStatus wizard) {
    _wizard = wizard;
  }

  /**
   * Asked of the wizard on every call rather than cached, so a relabel after the merge toggle
   * changes picks up the new state.
   */
  protected boolean isActiveMergeMode() {
    return _wizard.isMergeModeEnabled();
  }

  /**
   * The project name falls back to a placeholder message only for mergeable projects, so a
   * non-mergeable project with a null name and no description yields null. A non-empty description
   * is bound into the full-name pattern: name "A" with description "B" fills placeholders {0}=A
   * and {1}=B.
   */
  private String getProjectDisplayName(IPrjProject project) {
    String displayName = project.getDisplayName();
    String description = project.getDescription();
    /* the display name can be null */
    if (project instanceof IMergeable && (displayName == null || displayName.length() == 0)) {
      displayName = IloMessages.WizardPrjProjectsImportPage_EmptyProjectName;
    }
    String fullDisplayName = displayName;
    if (description != null && description.length() > 0) {
      fullDisplayName = NLS.bind(IloMessages.WizardPrjProjectsImportPage_ProjectFullDisplayName, displayName,
          description);
    }
    return fullDisplayName;
  }

  /**
   * Get the labels for the tree or table pattern.
   */
  @Override
  public String getText(Object element) {
    if (element instanceof IloPrjProjectsImportWizardPage.PrjRecord) {
      return ((IloPrjProjectsImportWizardPage.PrjRecord) element).getDisplayName();

    } else if (element instanceof IloPrjItem) {
      IloPrjItem item = (IloPrjItem) element;
      switch (item.getType()) {
      case 4: {
        // run configuration
        StringBuffer name = new StringBuffer(item.getItemName());
        // In merge mode, configurations from several projects can sit side by side, so the owning
        // project's raw display name is appended, e.g. "cfg [Proj]". That name does not get the
        // empty-name placeholder used for project nodes. The cast assumes every type-4 item
        // implements IPrjConfig.
        if (isActiveMergeMode()) {
          IPrjConfig config = (IPrjConfig) item;
          IPrjProject prj = config.getProject();
          name.append(" [").append(prj.getDisplayName()).append("]");
        }
        return name.toString();
      }
      case 6:
      case 7:
      case 8:
        // model, data and settings files
        return ((IPrjResourceItem) item).getResourceName();
      case 0:
        // project
        return getProjectDisplayName((IPrjProject) item);

      case 5:
        // reference
        return ((IPrjRef) item).getProjectRelativePath().toPortableString();

      }
      // Types without a case here, such as 1 and 3, fall back to the plain item name.
      return item.getItemName();
    }
    // Elements of any other class get an empty label rather than null.
    return ""; //$NON-NLS-1$
  }

  @Override
  public Image getImage(Object element) {
    if (element instanceof IloPrjProjectsImportWizardPage.PrjRecord) {
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_OLD_OPLPROJECT);
    } else if (element instanceof IloPrjItem) {
      IloPrjItem item = (IloPrjItem) element;
      // A reference has no icon of its own: it takes the icon of the file it points to through a
      // recursive call. A target that is neither a record nor an item ends with the ghost image.
      if (item.getType() != 5) {
        return getImageByType(item, item.getType());
      } else {
        return getImage(((IPrjRef) item).getFile());
      }
    }
    return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_GHOST);
  }

  /**
   * Returns image depending on type of node
   */
  protected Image getImageByType(IloPrjItem item, int type) {
    // Types without a case, such as 2 or 5, return null, so the cell shows no icon. Folders use
    // the workbench's shared folder image instead of a plugin image.
    switch (type) {
    case 0:
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_OPLPROJECT);
    case 1:
      return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FOLDER");
    case 3:
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_RUNCONFIGS);
    case 4:
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_RUNCONFIG);
    case 8:
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_SETTINGSFILE);
    case 6:
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_MODELFILE);
    case 7:
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_DATAFILE);
    }
    return null;
  }

  @Override
  public void update(ViewerCell cell) {
    Object element = cell.getElement();
    cell.setText(getText(element));
    Image image = getImage(element);
    cell.setImage(image);
  }

  /**
   * No styling is applied; the styled string carries the same plain text as getText.
   */
  @Override
  public StyledString getStyledText(Object element) {
    return new StyledString(getText(element));
  }
}
