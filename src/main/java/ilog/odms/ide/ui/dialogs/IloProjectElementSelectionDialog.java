/*
 * A tree selection dialog over project elements whose OK state is set by a validator built from
 * two flags. The first constructor uses the plugin's label provider and navigator content
 * provider, and the second accepts any providers. The validator rejects an empty selection, more
 * than one item when multi-select is off, and folder elements when folders are not accepted.
 * Anything else passes, including selected objects that are not IloProjectElement.
 */
package ilog.odms.ide.ui.dialogs;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloUILabelProvider;
import ilog.odms.ide.ui.navigator.IloOplNavigatorContentProvider;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class IloProjectElementSelectionDialog extends
    ElementTreeSelectionDialog {

  public IloProjectElementSelectionDialog(Shell parent,
      boolean multiSelect,
      boolean acceptFolders) {
    this(parent, new IloUILabelProvider(), new IloOplNavigatorContentProvider(),
        multiSelect, acceptFolders);
  }

  public IloProjectElementSelectionDialog(Shell parent,
      ILabelProvider labelProvider,
      ITreeContentProvider contentProvider,
      boolean multiSelect,
      boolean acceptFolders) {
    super(parent, labelProvider, contentProvider);
    setValidator(new IloProjectElementSelectionValidator(multiSelect,
        acceptFolders));
    // The dialog shows no help button.
    setHelpAvailable(false);
  }

  private static class IloProjectElementSelectionValidator implements
      ISelectionStatusValidator {
    private boolean _multiSelect;
    private boolean _acceptFolders;

    public IloProjectElementSelectionValidator(boolean multiSelect,
        boolean acceptFolders) {
      _multiSelect = multiSelect;
      _acceptFolders = acceptFolders;
    }

    public IStatus validate(Object[] selection) {
      int nSelected = selection.length;
      // && binds tighter than ||, so this reads nSelected == 0 || (nSelected > 1 &&
      // !_multiSelect): two items with multi-select on go on to the folder check.
      if (nSelected == 0 || nSelected > 1 && !_multiSelect) {
        // Error statuses carry an empty message, so they only block OK and show no text.
        return new Status(IStatus.ERROR, "ilog.odms.ide.ui", "");//$NON-NLS-1$ //$NON-NLS-2$
      }
      for (int i = 0; i < selection.length; i++) {
        Object curr = selection[i];
        // Objects that are not project elements are not checked, so they never cause an error.
        if (curr instanceof IloProjectElement) {
          final IloProjectElement elt = (IloProjectElement) curr;
          if (!_acceptFolders
              && elt.getElementType() == IloProjectElement.FOLDER) {
            return new Status(IStatus.ERROR, "ilog.odms.ide.ui", "");//$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
      return new Status(IStatus.OK, "ilog.odms.ide.ui", "");//$NON-NLS-1$ //$NON-NLS-2$
    }
  }
}
