/*
 * Exports external data by placing the chosen path, in portable form with backslashes and double
 * quotes escaped, inside a quoted writeExternalData script call.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.runtime.IPath;

public class IloExportExternalDataCommandHandler
extends IloExportDataCommandHandler {

	public String getTitle() {
		return IloMessages.selectexternaldata_wizard_title;
	}

	public String getRequest(IPath result) {
		return "IloOdmsIde.writeExternalData(\"" + result.toPortableString().replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
	}

}
