package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.opllang.bridge.IModelElementBridge;
import ilog.odms.ide.ui.editors.model.outline.IloModelOutlineElement;

import org.eclipse.jface.text.Position;
import org.eclipse.swt.graphics.Image;

/**
 * Information around an element of a model
 */
public class IloModelElementInfo {
   
   private String _name;
   private Position _position;
   private String  _description;
   private IModelElementBridge.Type _type;

   /**
    * Values are stored as given and none is checked for null. The position object is kept as
    * passed in.
    */
   public IloModelElementInfo(
         String                    name, 
         Position                  position,
         String                    description,
         IModelElementBridge.Type  type) {
      _name = name;
      _position    = position;
      _description = description;
      _type        = type;
   }
    
   /**
    * Get the name
    */
   public String getName() {
      return _name;
   }
   
   /**
    * Get the position of the localization of the element
    */
   public Position getPosition() {
      // Callers use this position both to find the declaration line and to read the declaration
      // text.
      return _position;
   }
   
   /**
    * Get the description of the element
    */
   public String getDescription() {
      return _description;
   }
   
   /**
    * Get the type of the element.
    */
   public IModelElementBridge.Type getType() {
      return _type;
   }

   /**
    * Get the image of the element
    */
   public Image getImage() {
      // The image is chosen from the element type alone.
      return IloModelOutlineElement.getImage(
            getType());
   }

}
