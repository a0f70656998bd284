package ilog.odms.ide.ui.run;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.runtime.IPath;

/**
 * Action delegate to write the internal data from a running solve() call.
 */
public class IloExportInternalDataActionDelegate extends IloExportDataActionDelegate {

  public String getTitle() {
    return IloMessages.selectinternaldata_wizard_title;
  }

  public String getRequest(IPath result) {
    StringBuilder request = new StringBuilder();
    request.append("IloOdmsIde.writeInternalData(\""); //$NON-NLS-1$
    // The portable form uses '/' separators, e.g. /p/in.dat gives
    // IloOdmsIde.writeInternalData("/p/in.dat").
    request.append(result.toPortableString().replace("\\", "\\\\").replace("\"", "\\\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    request.append("\")"); //$NON-NLS-1$
    return request.toString();
  }
}
