package ilog.odms.ide.internal.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Cache of the images made from image descriptors; the images are disposed with the display.
 */
public class ImageDescriptorRegistry {

	private final Map<ImageDescriptor, Image> _registry = new HashMap<ImageDescriptor, Image>();
	private final Display _display;

	/**
	 * Creates a registry on the current (or default) display.
	 */
	public ImageDescriptorRegistry() {
		Display display = Display.getCurrent();
		_display = display != null ? display : Display.getDefault();
		_display.asyncExec(new Runnable() {
			public void run() {
				_display.disposeExec(new Runnable() {
					public void run() {
						dispose();
					}
				});
			}
		});
	}

	/**
	 * @param descriptor an image descriptor, may be null
	 * @return the image of the descriptor, created on first request, or null
	 */
	public synchronized Image get(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Image image = _registry.get(descriptor);
		if (image == null) {
			image = descriptor.createImage(true, _display);
			_registry.put(descriptor, image);
		}
		return image;
	}

	private synchronized void dispose() {
		for (Image image : _registry.values()) {
			image.dispose();
		}
		_registry.clear();
	}
}
