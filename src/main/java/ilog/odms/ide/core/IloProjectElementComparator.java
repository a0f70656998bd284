/*
 * Orders project elements by name with the default locale's collator, so the order follows that
 * locale's rules rather than raw character codes.
 */
package ilog.odms.ide.core;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders project elements by name.
 */
@SuppressWarnings("rawtypes")
public class IloProjectElementComparator implements Comparator {

	private final Collator _collator = Collator.getInstance();

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be project elements; any other object makes the cast throw
		// ClassCastException.
		return _collator.compare(((IloProjectElement) o1).getElementName(),
				((IloProjectElement) o2).getElementName());
	}
}
