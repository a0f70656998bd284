/*
 * Offers the interval Gantt view for array elements: accept returns true only when the element is
 * an array whose leaf type is INTERVAL.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.editors.elements.IntervalSchemaDetector;

/**
 * Local extension of {@link DataviewContributionAdapter} that installs contribution
 *  for elements of type Array of intervals.
 */
public class IntervalArrayGanttDataviewContribution extends
		DataviewContributionAdapter {

	@Override
	public boolean accept(IModelElementBridge element) {
		if (element.getType() == IModelElementBridge.Type.ARRAY) {
			if (element.getLeafType() == IModelElementBridge.Type.INTERVAL) {
				return true;
			} else {
				IMapBridge map = element.asMap();
				if (map.isSet() && element.getLeafType() == IModelElementBridge.Type.TUPLE) {
					IntervalSchemaDetector detector = new IntervalSchemaDetector();
					detector.setBridge(map);
				}

			}
		}
		return false;
	}

	@Override
	public IDataviewContentContribution createContentContribution() {
		// A new instance per call, since the content object keeps its chart and element in fields.
		return new IntervalArrayGanttDataviewContentContribution();
	}

}
