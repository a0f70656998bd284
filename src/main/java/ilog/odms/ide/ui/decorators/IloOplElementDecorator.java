package ilog.odms.ide.ui.decorators;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserModelElement;
import ilog.opl.IloOplElementDefinitionType;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

/**
 * Implements the problem browser element decoration.
 * For arrays, sets and ranges, an overlay shows the type of their base component.
 */
public class IloOplElementDecorator implements ILightweightLabelDecorator {

  /**
   * Modifies the decoration of the element
   */
  public void decorate(Object element, IDecoration decoration) {	  
	// Any exception from the bridge or the image lookup is swallowed, so a faulty element just
	// keeps its plain label.
	try {
	  if (element instanceof IloProblemBrowserModelElement) {
        IloProblemBrowserModelElement melement = (IloProblemBrowserModelElement) element;
        IModelElementBridge ielement = melement.getModelElement(); 
        if (ielement != null) {
          IModelElementBridge.Type type     = ielement.getType();
          IModelElementBridge.Type leafType = ielement.getLeafType();
          // Only container types get an overlay, and it shows the leaf type; for example, an array
          // of integers gets the integer overlay.
          if (isDecorated(type)) {
        	ImageDescriptor descriptor = getImageDescriptor(leafType);
        	if (descriptor != null) {
        	  decoration.addOverlay(descriptor, IDecoration.TOP_RIGHT);
        	}
          }
        }
      }
	} catch (Throwable e) {
	}
  }
  
  /**
   * Checks if the given type must be decorated
   * @param type
   * @return true if elements of the Type must be decorated.
   */
  private boolean isDecorated(IModelElementBridge.Type type) {
	// ARRAY, SET and RANGE are the only decorated types. The IloOplElementDefinitionType overload
	// below keeps the same list, so a change here should be made in both.
	if (      type == IModelElementBridge.Type.ARRAY
		|| type == IModelElementBridge.Type.SET
		|| type == IModelElementBridge.Type.RANGE) {
	  return true;
	}
	return false;
  }

  /**
   * Checks if the given type must be decorated
   * @param type
   * @return true if elements of the Type must be decorated.
   */
  private boolean isDecorated(IloOplElementDefinitionType.Type type) {
	if (      type == IloOplElementDefinitionType.Type.ARRAY
		|| type == IloOplElementDefinitionType.Type.SET
		|| type == IloOplElementDefinitionType.Type.RANGE) {
	  return true;
	}
	return false;
  }

  /**
   * Gets the descriptor image from the leaf type. 
   * The leaf type is the type of the base component of the element
   * @param leafType
   * @return ImageDescriptor matching the leaf type 
   */
  private ImageDescriptor getImageDescriptor(IModelElementBridge.Type leafType) {
	// Each listed leaf type maps to its own overlay. Anything not listed falls through to the
	// unknown overlay, including an ARRAY or RANGE leaf or a null leaf type.
	if (leafType == IModelElementBridge.Type.BOOLEAN) {
	  return IloUIPluginImages.DESC_OVR_BOOLEAN;
	}
	if (leafType == IModelElementBridge.Type.CONSTRAINT) {
	  return IloUIPluginImages.DESC_OVR_CONSTRAINT;
	}
	if (leafType == IModelElementBridge.Type.CUMUL_FUNCTION) {
	  return IloUIPluginImages.DESC_OVR_CUMUL;
	}
	if (leafType == IModelElementBridge.Type.FLOAT) {
	  return IloUIPluginImages.DESC_OVR_FLOAT;
	}
	if (leafType == IModelElementBridge.Type.INTEGER) {
	  return IloUIPluginImages.DESC_OVR_INT;
	}
	if (leafType == IModelElementBridge.Type.INTERVAL) {
	  return IloUIPluginImages.DESC_OVR_INTERVAL;
	}
	if (leafType == IModelElementBridge.Type.SEQUENCE) {
	  return IloUIPluginImages.DESC_OVR_SEQUENCE;
	}
	if (leafType == IModelElementBridge.Type.STRING) {
	  return IloUIPluginImages.DESC_OVR_STRING;
	}
	// SET is checked as a leaf as well as a container, so a SET leaf gets the set overlay.
	if (leafType == IModelElementBridge.Type.SET) {
	  return IloUIPluginImages.DESC_OVR_SET;
	}
	if (leafType == IModelElementBridge.Type.TUPLE) {
	  return IloUIPluginImages.DESC_OVR_TUPLE;
	}
	if (leafType == IModelElementBridge.Type.FUNCTION) {
	  return IloUIPluginImages.DESC_OVR_FUNCTION;
	}
	if (leafType == IModelElementBridge.Type.STATE_FUNCTION) {
	  return IloUIPluginImages.DESC_OVR_STATEFUNCTION;
	}
	return IloUIPluginImages.DESC_OVR_UNKNOWN;
  }
  
  /**
   * Gets the descriptor image from the leaf type, if the type must be decorated. 
   * The leaf type is the type of the base component of the element
   * @param type
   * @param leafType
   * @return ImageDescriptor matching the leaf type, or null if the type is not decorated
   */
  private ImageDescriptor getImageDescriptor(IloOplElementDefinitionType.Type type, IloOplElementDefinitionType.Type leafType) {
	// Unlike the bridge overload, this one applies the type filter itself and returns null for
	// types that are not decorated.
	if (isDecorated(type)) {
	  if (leafType == IloOplElementDefinitionType.Type.BOOLEAN) {
		return IloUIPluginImages.DESC_OVR_BOOLEAN;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.CONSTRAINT) {
		return IloUIPluginImages.DESC_OVR_CONSTRAINT;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.CUMUL_FUNCTION) {
		return IloUIPluginImages.DESC_OVR_CUMUL;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.FLOAT) {
		return IloUIPluginImages.DESC_OVR_FLOAT;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.INTEGER) {
		return IloUIPluginImages.DESC_OVR_INT;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.INTERVAL) {
		return IloUIPluginImages.DESC_OVR_INTERVAL;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.SEQUENCE) {
		return IloUIPluginImages.DESC_OVR_SEQUENCE;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.STRING) {
		return IloUIPluginImages.DESC_OVR_STRING;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.SET) {
		return IloUIPluginImages.DESC_OVR_SET;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.TUPLE) {
		return IloUIPluginImages.DESC_OVR_TUPLE;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.FUNCTION) {
		return IloUIPluginImages.DESC_OVR_FUNCTION;
	  }
	  if (leafType == IloOplElementDefinitionType.Type.STATE_FUNCTION) {
		return IloUIPluginImages.DESC_OVR_STATEFUNCTION;
	  }
	  return IloUIPluginImages.DESC_OVR_UNKNOWN;
	}
	return null;
  }  
    
  public void addListener(ILabelProviderListener listener) {
  }

  public void dispose() {
  }

  /**
   * Returning false means property changes never ask for a new decoration.
   */
  public boolean isLabelProperty(Object element, String property) {
    return false;
  }

  public void removeListener(ILabelProviderListener listener) {
  }
}
