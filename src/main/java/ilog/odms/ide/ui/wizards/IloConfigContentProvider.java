/*
 * Supplies the rows of a JFace structured viewer: a run-config container input yields its run
 * configurations, and any other input is cast to an object array and returned as is.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IloConfigContentProvider implements IStructuredContentProvider {
	private static final Object[] EMPTY = new Object[0];

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof IloRunConfigContainer) {
			IloRunConfigContainer runConfigContainer = (IloRunConfigContainer) inputElement;
			try {
				IloRunConfig[] configs = runConfigContainer.getRunConfigs();
				if (configs != null)
					return configs;
			} catch (IloProjectModelException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
			// A null config array and a model exception both end here with no rows; the exception
			// is first passed to the plugin's log status handler.
			return EMPTY;
		}
		return (Object[]) inputElement;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
