package ilog.odms.ide.ui.run;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.runtime.IPath;

/**
 * Action delegate to write the external data from a running solve() call.
 */
public class IloExportExternalDataActionDelegate extends IloExportDataActionDelegate {

  public String getTitle() {
    return IloMessages.selectexternaldata_wizard_title;
  }

  public String getRequest(IPath result) {
    StringBuilder request = new StringBuilder();
    request.append("IloOdmsIde.writeExternalData(\""); //$NON-NLS-1$
    // The portable form uses '/' separators, e.g. /p/out.dat gives
    // IloOdmsIde.writeExternalData("/p/out.dat").
    request.append(result.toPortableString().replace("\\", "\\\\").replace("\"", "\\\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    request.append("\")"); //$NON-NLS-1$
    return request.toString();
  }
}
