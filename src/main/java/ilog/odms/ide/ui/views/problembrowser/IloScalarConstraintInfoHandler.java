/*
 * Parser callback that turns one scalar constraint's tuple into properties. Each tuple resets the
 * column index. String items in columns 0 to 3 become properties labelled slack, dual, lower bound
 * and upper bound, appended to the caller's list.
 */
package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;
import ilog.odms.ide.ui.IloMessages;

import java.util.ArrayList;

/**
 * Collects the slack, dual, lower bound and upper bound of a scalar constraint
 * as properties, skipping "undefined" values.
 */
public class IloScalarConstraintInfoHandler extends IloNopSimpleDataHandler {

	/**
	 * Counts started tuples; isOk is true only once at least one has been seen.
	 */
	private int _count = 0;

	private final ArrayList<IProperty> _properties;
	
	/**
	 * Column of the next string item within the current tuple.
	 */
	private int _item;
	
	private static String[] messages = {
		IloMessages.dataviews_slack,
		IloMessages.dataviews_dual,
		IloMessages.dataviews_lb,
		IloMessages.dataviews_ub 
	};

	public IloScalarConstraintInfoHandler(ArrayList<IProperty> properties) {
		_properties = properties;
	}
	
	public void startElement(String name) {
	}
	
	public void startTuple() {
		_count++;
		_item = 0;
	}

	public void addStringItem(String value) {
		// Example: items "3", "undefined", "0", "5" add slack, lower bound and upper bound, and
		// skip dual. A fifth item is counted but ignored. value must be non-null.
		if (_item < 4 && !value.equals("undefined")) {
			_properties.add(new DefaultProperty(messages[_item], value));
		}
		_item++;
	}

	public void endTuple() {
	}

	public boolean isOk() {
		if (_count > 0)
			return true;
		return false;
	}

}
