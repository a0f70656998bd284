/*
 * Builds the child elements of a problem-browser node from a script result delivered as tuples of
 * strings. For each tuple, startTuple resets the item position, addStringItem stores name, value
 * and access by position, and endTuple turns every tuple after the first into an
 * IloProblemBrowserScriptElement under the given parent. isOk then passes the whole child list to
 * the Eclipse collector. A cancelled monitor stops items and tuples from being recorded.
 */
package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.core.run.model.IScriptAccessible;
import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.progress.IElementCollector;

public class IloDeferredExpandHandler extends IloNopSimpleDataHandler {
	private static final int WRAP_WIDTH = 200;
	private int _item;
	private int _count = 0;

	private final IElementCollector _collector;
	private final ArrayList<IloProblemBrowserElement> _children = new ArrayList<IloProblemBrowserElement>();
	private final IProgressMonitor _monitor;
	private final IScriptAccessible _parent;
	private String _name;
	private String _value;
	private String _access;

	/**
	 * This implements the behavior for handling elements in the model browser.
	 * 
	 * @param parent
	 *            - The parent script accessible
	 * @param collector
	 *            - The eclipse collector that has to be updated for this
	 *            request
	 * @param monitor
	 *            - The current progress monitor
	 */
	public IloDeferredExpandHandler(final IScriptAccessible parent, final IElementCollector collector, final IProgressMonitor monitor) {
		_parent = parent;
		_collector = collector;
		_monitor = monitor;
	}

	private static boolean isWrapChar(char c) {
		switch (c) {
		case '+':
		case '-':
		case ')':
			return true;
		default:
			return false;
		}
	}

	/**
	 * Each pass looks for the first '+', '-' or ')' at or after offset+200, keeps it at the end of
	 * the current line and starts a new line indented by two spaces. For example, 450 characters
	 * with '+' at 210 and 430 become [0,211), [211,431) and [431,450). If no wrap character
	 * follows, the rest stays on one line.
	 */
	private String getWrapped(final String value) {
		if (value.length() <= WRAP_WIDTH)
			return value;

		StringBuffer result = new StringBuffer();
		int end = value.length();
		int offset = 0;
		for (; (end - offset) > WRAP_WIDTH;) {
			int pos = offset + WRAP_WIDTH;
			while (pos < end && !isWrapChar(value.charAt(pos))) {
				pos++;
			}
			if (pos >= end) {
				break;
			}
			pos++;
			result.append(value.substring(offset, pos));
			result.append("\n  ");
			offset = pos;
		}
		result.append(value.substring(offset));

		return result.toString();
	}

	public void pause(long milli) {
		try {
			Thread.sleep(milli);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void startTuple() {
		_count++;
		_item = 0;
	}

	static final int EXPANSION_LIMIT = 1000;
	
	public void addStringItem(String value) {
		if (_monitor.isCanceled()) {
			return;
		}

		// Items are assigned by position in the tuple: 0 is the name, with the text "null" shown
		// as empty; 1 is the value, cut to its first EXPANSION_LIMIT characters; 2 is the access
		// string. Any later items only advance the position.
		switch (_item) {
		case 0:
			_name = value.equals("null") ? "" : value;
			break;
		case 1:
			_value = value.substring(0, Math.min(EXPANSION_LIMIT, value.length()));
			break;
		case 2:
			_access = value;
			break;
		}
		
		_item++;
	}

	public void endTuple() {
		if (_monitor.isCanceled())
			return;

		// the first tuple does not describe a child
		if (_count > 1) {
			IloProblemBrowserScriptElement child = new IloProblemBrowserScriptElement(_name, getWrapped(_value), _parent, _access);
			_children.add(child);
			_monitor.worked(1);
		}
	}

	public boolean isOk() {
		// A result with no tuples returns false and leaves the collector untouched; otherwise all
		// children are delivered in a single call.
		if (_count == 0)
			return false;

		_collector.add(_children.toArray(), _monitor);
		return true;
	}

	public ArrayList<IloProblemBrowserElement> getChildren() {
		return _children;
	}
}
