/*
 * Adapts IloRunConfig objects to a run handler, returning a new IloUIRunHandler on every call
 * whatever adapterType is asked for; every other object gets null. The adapter list names
 * IRunHandler alone.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.run.IRunHandler;

import org.eclipse.core.runtime.IAdapterFactory;

public class IloOplRunConfigAdapterFactory implements IAdapterFactory {

	@SuppressWarnings("unchecked")
	private static Class[] SUPPORTED_TYPES = new Class[] { IRunHandler.class };

	@SuppressWarnings("unchecked")
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof IloRunConfig) {
			return new IloUIRunHandler();
		} else
			return null;
	}

	@SuppressWarnings("unchecked")
	public Class[] getAdapterList() {
		return SUPPORTED_TYPES;
	}

}
