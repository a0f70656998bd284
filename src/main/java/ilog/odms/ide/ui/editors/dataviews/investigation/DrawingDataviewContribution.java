package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.editors.elements.chart.ChartSchemaDetector;

/**
 * This <code>IDataviewContribution</code> handles displaying variables.
 */
public class DrawingDataviewContribution extends DataviewContributionAdapter {

	/**
	 * Determines whether the variable is accepted or not to be displayed.
	 * @param element the <code>IModelElementBridge</code>.
	 * @return <code>true</code> if the element is an array of tuple sets
	 * that has a chart schema.
	 */
	@Override
	public boolean accept(IModelElementBridge element) {
		
		// Only arrays whose map is a set of tuples are tested against the chart schema.
		if(element.getType() == IModelElementBridge.Type.ARRAY)
		{
			IMapBridge map = element.asMap();
			
			if(map.isSet() && element.getLeafType() == IModelElementBridge.Type.TUPLE)
			{
				ChartSchemaDetector detector = new ChartSchemaDetector();
				detector.setBridge(map);
				
				// The schema is required because the content reads detector positions 0 and 1 as x
				// and y.
				return detector.hasChartSchema();
			}
		}
		
		return false;
	}

	@Override
	public IDataviewContentContribution createContentContribution() {
		// A new instance on every call, as the interface requires.
		return new DrawingDataviewContentContribution();
	}

}
