/*
 * Labels OPL files by their project-relative path and everything else, such as the "none" string,
 * by toString.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloOplFile;

import org.eclipse.jface.viewers.LabelProvider;

class IloSettingLabelProvider extends LabelProvider {
  @Override
  public String getText(final Object object) {
    if (object instanceof IloOplFile)
      return ((IloOplFile) object).getResource().getProjectRelativePath().toString();
    else
      return object.toString();
  }
}
