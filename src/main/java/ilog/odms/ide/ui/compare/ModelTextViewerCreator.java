package ilog.odms.ide.ui.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * A viewer creator that creates a text merge viewer for model files.
 */
public class ModelTextViewerCreator implements IViewerCreator {

	/**
	 * A public no-argument constructor lets the compare framework instantiate this creator.
	 */
	public ModelTextViewerCreator() {
	}
	
	public Viewer createViewer(Composite parent, CompareConfiguration config) {
		// Style 0 asks for no extra SWT style bits.
		return new ModelTextViewer(parent, 0, config);
	}
}
