package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloProjectElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapts workspace resources (and objects that adapt to a resource, such as file editor inputs)
 * to their project elements.
 */
public class IloResourceAdapterFactory implements IAdapterFactory {

	private static final Class<?>[] ADAPTERS = { IloProjectElement.class };

	@Override
	public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
		if (adapterType != IloProjectElement.class) {
			return null;
		}
		IResource resource = null;
		if (adaptable instanceof IResource) {
			resource = (IResource) adaptable;
		} else if (adaptable instanceof IAdaptable) {
			resource = ((IAdaptable) adaptable).getAdapter(IResource.class);
		}
		return adapterType.cast(IloProjectModelManager.getProjectModelManager().create(resource));
	}

	@Override
	public Class<?>[] getAdapterList() {
		return ADAPTERS;
	}
}
