/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Receives the declarations and blocks of a model while its definition is read
 * ({@link IloOplModelDefinition#read()}), in the order they are written.
 */
public abstract class IloCustomOplOutlineListener {

	private final IloOplModelDefinition _def;

	/**
	 * Attaches the listener to a model definition, until {@link #end()}.
	 * @param factory the factory
	 * @param def the model definition read next
	 * @param detailed whether more detail is wanted (this build reads the same declarations either
	 *            way)
	 */
	public IloCustomOplOutlineListener(IloOplFactory factory, IloOplModelDefinition def, boolean detailed) {
		_def = def;
		def.addListener(this);
	}

	/**
	 * Detaches the listener.
	 */
	public void end() {
		_def.removeListener(this);
	}

	/**
	 * @param def a declaration
	 */
	public abstract void customNotifyElementDefinition(IloOplElementDefinition def);

	/**
	 * @param name the name of an execute block (null if none), or "main" for the main block
	 * @param location where
	 */
	public abstract void customNotifyExecute(String name, IloOplLocation location);

	/**
	 * @param simple whether the objective is a single name
	 * @param minimize whether it is minimized
	 * @param location where
	 */
	public abstract void customNotifyObjective(boolean simple, boolean minimize, IloOplLocation location);

	/**
	 * @param name the label of the assertion, or null
	 * @param location where
	 */
	public abstract void customNotifyAssert(String name, IloOplLocation location);

	/**
	 * The constraints block is closed: what follows is post-processing.
	 */
	public abstract void customNotifyClosePreProcessing();

	/**
	 * A labelled constraint starts (its nested labelled constraints come before its pop).
	 * @param name the label
	 * @param location where
	 */
	public abstract void customNotifyPushConstraint(String name, IloOplLocation location);

	/**
	 * The last pushed labelled constraint ends.
	 */
	public abstract void customNotifyPopConstraint();
}
