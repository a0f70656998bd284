/*
 * Editor input that only carries a model bridge to the investigation editor. It offers no adapter,
 * image or persistence, and uses the fixed name and tooltip Investigation.
 */
package ilog.odms.ide.ui.views.problembrowser.investigation;

import ilog.odms.ide.opllang.interfaces.IModelBridge;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class IloProblemBrowserInvestigationInput implements IEditorInput {
	
	IModelBridge _bridge;
	
	public IloProblemBrowserInvestigationInput(IModelBridge bridge) {
		_bridge = bridge;
	}
	
	public IModelBridge getModelBridge() {
		return _bridge;
	}
	
	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * With false, the workbench leaves this input out of its recently used editor list.
	 */
	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return "Investigation";
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return "Investigation";
	}

}
