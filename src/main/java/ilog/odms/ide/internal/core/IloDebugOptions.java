package ilog.odms.ide.internal.core;

import org.eclipse.core.runtime.Platform;

/**
 * Debug switches of the project model, read once from the platform debug options
 * ({@code ilog.odms.ide.core/debug/...}).
 */
public final class IloDebugOptions {

	private static final String PREFIX = "ilog.odms.ide.core/debug/"; //$NON-NLS-1$

	/** Traces code completion. */
	public static final boolean DEBUG_COMPLETION = option("completion"); //$NON-NLS-1$
	/** Traces scanning. */
	public static final boolean DEBUG_SCAN = option("scan"); //$NON-NLS-1$
	/** Runs the engine in the IDE process, which turns off the features that need a remote one. */
	public static final boolean FORCE_COLLOCATED = option("forceCollocated"); //$NON-NLS-1$

	private IloDebugOptions() {
	}

	private static boolean option(String name) {
		return Platform.isRunning() && "true".equalsIgnoreCase(Platform.getDebugOption(PREFIX + name)); //$NON-NLS-1$
	}
}
