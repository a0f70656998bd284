package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;

/**
 * Data handler to set the value of an interval array.
 */
public class IloIntervalArrayHandler extends IloNopSimpleDataHandler {
  private int _count = 0;
  /**
   * Slots follow the order documented on getValue.
   */
  private final String[] _values = new String[4];

  /**
   * Returns the value per item index.
   *
   * @param index The index (0 = present, 1 = start, 2 = end, 3 = size)
   * @return A string corresponding to the value.
   */
  public String getValue(int index) {
    return _values[index];
  }

  @Override
  public void addStringItem(String value) {
    // Items fill the slots in arrival order; a fifth item throws ArrayIndexOutOfBoundsException.
    _values[_count] = value;
    _count++;
  }

  /**
   * Returns true if the result seems like an interval array value
   *
   * @return Returns true if the result seems like an interval array value
   */
  public boolean isOk() {
    // True after a single item; slots not received stay null.
    if (_count > 0) {
      return true;
    }

    return false;
  }
}
