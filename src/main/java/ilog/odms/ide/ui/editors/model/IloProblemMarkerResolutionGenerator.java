/*
 * Offers quick-fix entries for problem markers. getResolutions wraps a marker's "oplMessageId"
 * attribute in a single resolution whose label is that id. A marker without the attribute, or
 * whose attributes cannot be read, gets an empty array.
 */
package ilog.odms.ide.ui.editors.model;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;
import org.eclipse.ui.views.markers.WorkbenchMarkerResolution;

public class IloProblemMarkerResolutionGenerator 
		implements IMarkerResolutionGenerator2 {

	public class IloProblemMarkerResolution extends
			WorkbenchMarkerResolution {

		private String _label;

		public IloProblemMarkerResolution(String label) {
			super();
			_label = label;
		}

		@Override
		public String getLabel() {
			return _label;
		}

		public void run(IMarker marker) {}

		@Override
		public IMarker[] findOtherMarkers(IMarker[] markers) {
			return new IMarker[0];
		}

		@Override
		public String getDescription() {
			return "description for correction";
		}

		@Override
		public Image getImage() {
			return null;
		}

	}

	/**
	 * A zero-length array has no elements to change, so every call can return this one instance.
	 */
	private static IMarkerResolution NO_RESOLUTIONS[] = new IMarkerResolution[0];

	public IloProblemMarkerResolutionGenerator() {
	}

	public IMarkerResolution[] getResolutions(IMarker marker) {
		try {
			// The attribute is cast to String, so it must have been stored as a string.
			final String oplMessageID = (String) marker.getAttribute("oplMessageId");
			if (oplMessageID != null)
				return new IMarkerResolution[] { new IloProblemMarkerResolution(oplMessageID) };
		} catch (CoreException e) {
			// NO_RESOLUTIONS anyway
		}
		return NO_RESOLUTIONS;
	}

	public boolean hasResolutions(IMarker marker) {
		return false;
	}

}
