package ilog.odms.ide.ui;

/**
 * Constants used by the internal ui.
 *  
 */

public interface IloUIConstants {

	/**
	 * The trailing dot is needed because IDs are formed by appending a suffix.
	 */
	public final String PREFIX= "ilog.odms.ide.ui.";
	
	public final String ID_BROWSE_LAUNCH_GROUP = IloUIConstants.PREFIX + "launchGroup.browse";
	
}
