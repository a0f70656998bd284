package ilog.odms.ide.ui;

import org.eclipse.core.runtime.Platform;

/**
 * Handles the debug options of this plugin.
 * This class knows which debug options are set.
 * 
 *  */

public class IloUIDebugOptions {

	/**
	 * All flags stay false and CHECKMILLI stays 500 until initDebugOptions runs.
	 */
	public static boolean DEBUG;
	public static boolean DEBUG_PARTITIONS;
	public static boolean DEBUG_EDIT;
	public static boolean DEBUG_NOPROBLEMBROWSERMAIN;
	public static boolean DEBUG_NOAST;

	public static boolean EXPERIMENTAL;
	public static boolean EXPERIMENTAL_ASTOUTLINE;

	public static boolean NODATAPB;
	public static boolean NOMATCHING;
	
	public static int CHECKMILLI = 500;


	/*
	 * Reads the debug options of this plugin from the platform.
	 */

	public static void initDebugOptions() {


		// Only the exact string "true" turns an option on; a missing option counts as false.
		DEBUG= "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/debug")); //$NON-NLS-1$
		// Sub-options are ignored unless the main debug option is on.
		DEBUG_PARTITIONS= DEBUG && "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/debug/partitions")); //$NON-NLS-1$
		DEBUG_EDIT=DEBUG && "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/debug/edit")); //$NON-NLS-1$
		DEBUG_NOAST=DEBUG && "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/debug/noast")); //$NON-NLS-1$
		DEBUG_NOPROBLEMBROWSERMAIN=DEBUG && "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/debug/noproblembrowsermain")); //$NON-NLS-1$
		
		EXPERIMENTAL= "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/experimental")); //$NON-NLS-1$

		// Also requires the main experimental option to be on.
		EXPERIMENTAL_ASTOUTLINE= EXPERIMENTAL && "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/experimental/astoutline")); //$NON-NLS-1$
		
		// These two options do not depend on any main option.
		NODATAPB= "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/nodatapb")); //$NON-NLS-1$

		NOMATCHING = "true".equals(Platform.getDebugOption("ilog.odms.ide.ui/nomatching")); //$NON-NLS-1$

		// When present, the value must parse as an int, or Integer.parseInt throws
		// NumberFormatException out of this method.
		String millis = Platform.getDebugOption("ilog.odms.ide.ui/checkmillis"); //$NON-NLS-1$
		if (millis != null) 
			CHECKMILLI = Integer.parseInt(millis);

	}
	
}
