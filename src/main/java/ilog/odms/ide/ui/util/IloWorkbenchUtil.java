package ilog.odms.ide.ui.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Helpers on workbench resources.
 */
public final class IloWorkbenchUtil {

	private IloWorkbenchUtil() {
	}

	/**
	 * @param contributorId the bundle that holds the image
	 * @param imagePath the bundle-relative path of the image
	 * @return a new image (disposed by the caller), or null if there is none
	 */
	public static Image createImage(String contributorId, String imagePath) {
		if (contributorId == null || imagePath == null) {
			return null;
		}
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(contributorId, imagePath);
		return descriptor == null ? null : descriptor.createImage(false);
	}
}
