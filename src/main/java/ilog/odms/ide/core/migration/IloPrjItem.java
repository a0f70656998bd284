package ilog.odms.ide.core.migration;

/**
 * An item of a project of the old format (<code>.prj</code>), as shown by the import wizard.
 * Item types: 0 project, 1 folder, 2 file of an unknown kind, 3 group of run configurations, 4 run
 * configuration, 5 reference of a run configuration to a file, 6 model file, 7 data file, 8
 * settings file.
 */
public interface IloPrjItem {

	/**
	 * @return the type of the item (see the interface comment)
	 */
	int getType();

	/**
	 * @return the name of the item
	 */
	String getItemName();

	/**
	 * @return whether the item clashes with an item of another project merged with its own (it is
	 *         then renamed, or holds the renamed items)
	 */
	boolean hasConflict();

	/**
	 * @return whether the item belongs to the decision-management tooling (such items are not
	 *         imported)
	 */
	boolean isOdm();
}
