package ilog.odms.ide.ui.editors.model.outline;

import ilog.opl.IloOplElementDefinitionType;

/**
 * A common interface for all objects part of the outline model.
 */
public interface IOutlineModelElement {

  /**
   * Gets the opl type of the model element.
   * <p>
   * @return The opl type.
   */
  IloOplElementDefinitionType.Type getOplType();

  /**
   * Gets the leaf opl type of the model element.
   * <p>
   * @return The leaf opl type (e.g., the element type), for composite elements. Returns the element type, for non-composite
   * elements.
   */
  IloOplElementDefinitionType.Type getLeafOplType();

  /**
   * Checks if the text of the model element decorates the label.
   * <p>
   * @return Returns true if decoration is necessary.
   */
  boolean isDecorating();

  /**
   * Gets the text of the model element.
   * <p>
   * @return Returns the text of the model element.
   * @see #isDecorating()
   */
  String getDecoratingText();
}
