package ilog.odms.ide.core;

import org.eclipse.core.resources.IResourceChangeEvent;

/**
 * Listener told of every change of the workspace resources the model is made of.
 */
public interface IloElementChangedListener {

	/**
	 * @param event the resource change event
	 */
	void elementChanged(IResourceChangeEvent event);
}
