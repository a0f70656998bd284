package ilog.odms.ide.ui.wizards;

/**
 * Provides details on how projects are imported.
 */
public interface IloImportProjectsStatus {

  /**
   * @return <code>true</code> if the merge mode is enabled.
   */
  public boolean isMergeModeEnabled();

  /**
   * @return <code>true</code> if the copy non-OPL files mode is enabled
   */
  public boolean isCopyNonOplFilesEnabled();

}
