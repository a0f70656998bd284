/*
 * Builds the entries of a settings-file chooser. The "none" message is always added first, so the
 * first entry means no settings file. When the input is a project, its settings-file children
 * follow. Any other input gives just that one entry, and a model exception is logged, leaving only
 * the "none" entry.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ArrayContentProvider;

class IloSettingContentProvider extends ArrayContentProvider {
  @Override
  public Object[] getElements(final Object inputElement) {
    final ArrayList<Object> items = new ArrayList<Object>();
    items.add(IloMessages.tuning_wizard_none);
    if (inputElement instanceof IloProject) {
      final IloProject project = (IloProject) inputElement;
      try {
        // The whole child list is fetched before anything is added, so a failure here adds no
        // partial results.
        final Object[] settings = project.getChildrenOfType(IloProjectElement.SETTINGS_FILE, true).toArray();
        for (int idx = 0; idx < settings.length; ++idx) {
          items.add(settings[idx]);
        }
      } catch (final IloProjectModelException e) {
        IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
      }
    }

    return items.toArray();
  }
}
