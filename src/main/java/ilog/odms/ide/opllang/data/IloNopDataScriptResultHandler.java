package ilog.odms.ide.opllang.data;

import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;

/**
 * Script result handler that parses the answer as simple data and reports its items, numbers
 * typed as integers or floating-point numbers. Subclasses override the callbacks they need and
 * {@link #isOk()}.
 */
public class IloNopDataScriptResultHandler extends IloNopSimpleDataHandler implements IScriptResultHandler {

	/**
	 * Creates a handler.
	 */
	public IloNopDataScriptResultHandler() {
	}

	/**
	 * Parses the answer.
	 *
	 * @param result
	 *            the answer
	 * @return the value of {@link #process(String)}
	 */
	@Override
	public boolean handleScriptResult(String result) {
		return process(result);
	}

	/**
	 * Reports a number as an integer when it is written as one, else as a floating-point number.
	 *
	 * @param text
	 *            the number as written
	 */
	@Override
	public void addNumberItem(String text) {
		final Integer intValue = IloDataValues.parseInt(text);
		if (intValue != null) {
			addIntItem(intValue.intValue());
		} else {
			addNumItem(IloDataValues.parseNum(text));
		}
	}

	/**
	 * Called for an integer. Does nothing by default.
	 *
	 * @param value
	 *            the integer
	 */
	public void addIntItem(int value) {
	}

	/**
	 * Called for a floating-point number. Does nothing by default.
	 *
	 * @param value
	 *            the number
	 */
	public void addNumItem(double value) {
	}
}
