/*
 * Adapts project elements to the workbench adapter interface. getAdapter answers only
 * IWorkbenchAdapter requests and passes them to getWorkbenchElement, which returns one shared
 * WorkbenchProjectElement for an IloProjectElement and null for anything else.
 */
package ilog.odms.ide.internal.ui.model;

import ilog.odms.ide.core.IloProjectElement;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Provides an adapter for IloProjectElement objects.
 */
public class ProjectElementAdapterFactory implements IAdapterFactory {

	private static Class[] SUPPORTED_TYPES = new Class[] {
		IWorkbenchAdapter.class
	};
	
	/**
	 * Created once per factory and returned for every element, so it keeps no per-element state.
	 */
	private Object projectElementAdapter = new WorkbenchProjectElement();
	
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IWorkbenchAdapter.class)
			return getWorkbenchElement(adaptableObject);
		return null;
	}

	protected Object getWorkbenchElement(Object o) {
		if (o instanceof IloProjectElement){
			return projectElementAdapter;
		}
		return null;		
	}

	public Class[] getAdapterList() {
		return SUPPORTED_TYPES;
	}

}
