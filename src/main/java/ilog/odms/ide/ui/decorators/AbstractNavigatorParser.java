package ilog.odms.ide.ui.decorators;

/**
 * The base class for the navigator parsers. This class only provides the
 * accessors. Concrete subclasses should implement the actual parsing.
 */
public abstract class AbstractNavigatorParser implements INavigatorParser {
	
	/**
	 * Both flags describe only the latest parse, so a subclass resets them when a parse starts;
	 * until then they stay false.
	 */
	private boolean _isUsingCplex;
	private boolean _hasMain;
	
	/**
	 * Creates a new instance of <code>AbstractNavigatorParser</code>
	 */
	public AbstractNavigatorParser() { }

	/**
	 * Sets whether the "using" block is specifying cplex or cp
	 * @param value
	 */
	public void setIsUsingCplex(boolean value) {
		_isUsingCplex = value;
	}
	
	/** 
	 * Sets whether the model has a <code>main</code> block
	 * @param value
	 */
	public void setHasMain(boolean value) {
		_hasMain  = value;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public boolean isUsingCplex() {
		return _isUsingCplex;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public boolean hasMain() {
		return _hasMain;
	}
	
}
