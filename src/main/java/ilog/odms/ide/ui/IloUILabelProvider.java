package ilog.odms.ide.ui;

import ilog.odms.ide.core.IloProjectElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * A implementation of <tt>ILabelProvider</tt> for the OPLProject.
 * Provides basic support for populating the icon image with a <tt>IloProjectElementImageProvider</tt>.
 * <p>
 * Label decorators can be added to decorate the base image.
 * 
 */
public class IloUILabelProvider implements ILabelProvider, IFontProvider, IColorProvider {

	/** The image provider used for the element icons. */
	protected IloProjectElementImageProvider _imageLabelProvider;

	private List<ILabelDecorator> _labelDecorators;
	private int _imageFlags;

	/**
	 * Generates a <tt>IloUILabelProvider</tt> that can be used to label elements of an
	 * <tt>IloProject</tt>.
	 * 
	 * UI State and flags
	 * <p>
	 * The Flag properties are forwarded to the <em> IloProjectElementImageProvider </em> .
	 */
	public IloUILabelProvider() {
		// The default flags are SMALL_ICONS | OVERLAY_ICONS (0x3), set before the image provider
		// is created.
		this(IloProjectElementImageProvider.SMALL_ICONS | IloProjectElementImageProvider.OVERLAY_ICONS);
		// createImageProvider runs inside the constructor, so a subclass override runs before that
		// subclass's own fields are initialized.
		_imageLabelProvider= createImageProvider();
		_labelDecorators= null;
	}

	private IloUILabelProvider(int imageFlags) {
		_imageFlags= imageFlags;
	}

	/**
	 * Creates the image provider used by this label provider.
	 * 
	 * @return a new instance of <tt>IloProjectElementImageProvider</tt>.
	 */
	protected IloProjectElementImageProvider createImageProvider() {
		return new IloProjectElementImageProvider();
	}

	/*
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {
		Image result= _imageLabelProvider.getImageLabel(element, evaluateImageFlags(element));
		return decorateImage(result, element);
	}

	/**
	 * Decorate the given image for the given element.
	 * 
	 * @param image
	 *            the original image
	 * @param element
	 *            the element
	 * @return the decorated image
	 */
	protected Image decorateImage(Image image, Object element) {
		// A null image is returned as is, and no decorator sees it.
		if (_labelDecorators == null || image == null)
			return image;

		// Decorators run in the order they were added, and each one receives the previous
		// decorator's result.
		for (int i= 0; i < _labelDecorators.size(); i++) {
			ILabelDecorator decorator= _labelDecorators.get(i);
			image= decorator.decorateImage(image, element);
		}
		return image;
	}

	/**
	 * Evaluates the image flags to pass to getImage for the given
	 * element.
	 */
	protected int evaluateImageFlags(Object element) {
		return getImageFlags();
	}


	/**
	 * Add a LabelDecorator to the label provider.
	 * @param decorator The <tt>ILabelDecorator</tt> to add.
	 * 
	 */
	public void addLabelDecorator(ILabelDecorator decorator) {
		// The list is created lazily; after dispose, adding a decorator creates a new list.
		if (_labelDecorators == null)
			_labelDecorators= new ArrayList<ILabelDecorator>();
		_labelDecorators.add(decorator);
	}

	public final int getImageFlags() {
		return _imageFlags;
	}


	/**
	 * Returns the Text label for an element of type
	 * <tt>IloProjectElement</tt> or <tt>IResource</tt>.
	 * 
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object element) {
		
		if (element instanceof IloProjectElement) {
			return ((IloProjectElement)element).getElementName();
		}
		else if (element instanceof IResource) {
			return ((IResource)element).getName();
		}
		// Elements that are neither project elements nor resources get no text.
		return null;
	}

	/**
	 * {@inheritDoc}
	 * Does not do anything. 
	 */
	public void addListener(ILabelProviderListener listener) {
		// NOP
	}

	/**
	 * {@inheritDoc}
	 * Disposes the forwarded <code>IloProjectElementImageProvider</code> and all <code>ILabelDecorator</code>s.
	 * 
	 */
	public void dispose() {
		if (_labelDecorators != null) {
			for (int i= 0; i < _labelDecorators.size(); i++) {
				ILabelDecorator decorator= _labelDecorators.get(i);
				decorator.dispose();
			}
			// After this, decorateImage returns images undecorated.
			_labelDecorators= null;
		}
		_imageLabelProvider.dispose();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return always false.
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means property changes never cause a relabel.
		return false;
	}

	/**
	 * {@inheritDoc}
	 * Does not do anything.
	 */
	public void removeListener(ILabelProviderListener listener) {
		// NOP
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return always <code>null</code>.
	 */
	public Font getFont(Object element) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return always null.
	 */
	public Color getBackground(Object element) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return always null.
	 */
	public Color getForeground(Object element) {
		return null;
	}

}
