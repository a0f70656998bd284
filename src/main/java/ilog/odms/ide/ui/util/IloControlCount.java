/*
 * Pairs a control with a countdown of matches still to find, so one recursive search can share a
 * single mutable cursor.
 */
package ilog.odms.ide.ui.util;

import org.eclipse.swt.widgets.Control;

class IloControlCount {
	private Control _control;
	private int _count;

	IloControlCount(Control control, int count) {
		_control = control;
		_count = count;
	}

	Control getControl() {
		return _control;
	}

	void setControl(Control control) {
		_control = control;
	}

	int getCount() {
		return _count;
	}

	void decrement() {
		_count--;
	}

}
