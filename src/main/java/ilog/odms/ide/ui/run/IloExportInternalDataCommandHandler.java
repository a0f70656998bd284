/*
 * Exports internal data by placing the chosen path, in portable form with backslashes and double
 * quotes escaped, inside a quoted writeInternalData script call.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.runtime.IPath;

public class IloExportInternalDataCommandHandler
extends IloExportDataCommandHandler {

	public String getTitle() {
		return IloMessages.selectinternaldata_wizard_title;
	}

	public String getRequest(IPath result) {
		return "IloOdmsIde.writeInternalData(\"" + result.toPortableString().replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
	}

}
