/*
 * Builds the structure compare viewer for settings files as a StructureDiffViewer.
 */
package ilog.odms.ide.ui.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.compare.structuremergeviewer.StructureDiffViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * A viewer creator that creates a structure merge viewer.
 */
public class SettingsStructuredViewerCreator implements IViewerCreator {

	public SettingsStructuredViewerCreator() {
	}
	
	public Viewer createViewer(Composite parent, CompareConfiguration config) {
		StructureDiffViewer viewer = new StructureDiffViewer(parent, config); 
		// Each viewer gets its own creator, which turns every compared settings input into a tree
		// of setting nodes.
		viewer.setStructureCreator(new SettingsStructureCreator());
		return viewer;
	}
}
