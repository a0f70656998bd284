/*
 * Contract for a project record that can report whether it is valid.
 */
package ilog.odms.ide.ui.wizards;

public interface IloPrjRecord {
  public boolean isValid();
}
