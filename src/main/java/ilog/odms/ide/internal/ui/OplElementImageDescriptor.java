package ilog.odms.ide.internal.ui;

import ilog.odms.ide.ui.IloUIPluginImages;

import java.util.Objects;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * An element image with overlays: warning (0x20) and error (0x40) in the bottom-left corner,
 * file reference (0x80) in the bottom-right corner.
 */
public class OplElementImageDescriptor extends CompositeImageDescriptor {

	/** Flag of the warning overlay. */
	public static final int WARNING = 0x20;
	/** Flag of the error overlay. */
	public static final int ERROR = 0x40;
	/** Flag of the file reference overlay. */
	public static final int FILE_REF = 0x80;

	private final ImageDescriptor _base;
	private final int _flags;
	private final Point _size;

	/**
	 * @param base the base image
	 * @param flags the overlays, a combination of the flags of this class
	 * @param size the size of the result
	 */
	public OplElementImageDescriptor(ImageDescriptor base, int flags, Point size) {
		_base = base;
		_flags = flags;
		_size = size;
	}

	@Override
	protected Point getSize() {
		return _size;
	}

	@Override
	protected void drawCompositeImage(int width, int height) {
		CachedImageDataProvider base = createCachedImageDataProvider(_base);
		drawImage(base, 0, 0);
		if ((_flags & ERROR) != 0) {
			drawBottomLeft(IloUIPluginImages.DESC_OVR_ERROR);
		} else if ((_flags & WARNING) != 0) {
			drawBottomLeft(IloUIPluginImages.DESC_OVR_WARNING);
		}
		if ((_flags & FILE_REF) != 0) {
			CachedImageDataProvider overlay = createCachedImageDataProvider(IloUIPluginImages.DESC_OVR_LINK);
			drawImage(overlay, _size.x - overlay.getWidth(), _size.y - overlay.getHeight());
		}
	}

	private void drawBottomLeft(ImageDescriptor descriptor) {
		CachedImageDataProvider overlay = createCachedImageDataProvider(descriptor);
		drawImage(overlay, 0, _size.y - overlay.getHeight());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OplElementImageDescriptor)) {
			return false;
		}
		OplElementImageDescriptor other = (OplElementImageDescriptor) o;
		return _base.equals(other._base) && _flags == other._flags && _size.equals(other._size);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_base, _flags, _size);
	}
}
