package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.bridge.IModelBridge;
import ilog.odms.ide.opllang.bridge.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ISolutionBridge;
import ilog.odms.ide.ui.IloMessages;

import java.util.List;

/**
 * The model of a run over what the run knows of its elements.
 */
public class IloDataModelBridge implements IModelBridge {

	/** The model has a main block. */
	public static final int MAIN = 1;
	/** The model is solved by the mathematical programming engine. */
	public static final int CPLEX = 2;
	/** The model has integer decision variables. */
	public static final int MIP = 4;
	/** The model was read without error. */
	public static final int OK = 8;
	/** A solution is available. */
	public static final int SOLUTION = 16;

	private final IloDataElementBridge[] _elements;
	private final int _flags;

	/**
	 * @param elements
	 *            the elements in declaration order
	 * @param flags
	 *            an or of {@link #MAIN}, {@link #CPLEX}, {@link #MIP}, {@link #OK},
	 *            {@link #SOLUTION}
	 */
	public IloDataModelBridge(List<IloElementData> elements, int flags) {
		_elements = new IloDataElementBridge[elements.size()];
		for (int i = 0; i < _elements.length; i++) {
			_elements[i] = createElement(elements.get(i));
		}
		_flags = flags;
	}

	/**
	 * @param data
	 *            an element
	 * @return its bridge
	 */
	protected IloDataElementBridge createElement(IloElementData data) {
		return new IloDataElementBridge(data);
	}

	/**
	 * @return the text shown for an item that has no value
	 */
	static String noValue() {
		return IloMessages.problembrowser_novalue;
	}

	/**
	 * @param name
	 *            a name
	 * @return the element of that name, or null
	 */
	public IloDataElementBridge getElement(String name) {
		for (IloDataElementBridge element : _elements) {
			if (element.getName().equals(name)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * @return the flags given at creation
	 */
	public int getFlags() {
		return _flags;
	}

	@Override
	public IModelElementBridge[] getElements() {
		return _elements.clone();
	}

	/**
	 * One solution when a solution is available, else none.
	 */
	@Override
	public ISolutionBridge[] getSolutions() {
		return isSolutionAvailable() ? new ISolutionBridge[] { new DefaultSolution(0) } : new ISolutionBridge[0];
	}

	@Override
	public boolean hasMain() {
		return (_flags & MAIN) != 0;
	}

	@Override
	public boolean isCplex() {
		return (_flags & CPLEX) != 0;
	}

	@Override
	public boolean isMip() {
		return (_flags & MIP) != 0;
	}

	@Override
	public boolean isOk() {
		return (_flags & OK) != 0;
	}

	@Override
	public boolean isSolutionAvailable() {
		return (_flags & SOLUTION) != 0;
	}
}
