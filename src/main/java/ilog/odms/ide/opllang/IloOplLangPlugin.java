package ilog.odms.ide.opllang;

/**
 * The language part of the IDE. It is a plain singleton inside the bundle: getting it is what
 * callers do before they use the engine, and there is no native runtime to load in this build.
 */
public final class IloOplLangPlugin {

	private static final IloOplLangPlugin PLUGIN = new IloOplLangPlugin();

	private IloOplLangPlugin() {
		// singleton
	}

	/**
	 * @return the one instance
	 */
	public static IloOplLangPlugin getPlugin() {
		return PLUGIN;
	}
}
