/*
 * Maps project elements and other adaptable objects to icon descriptors, then turns them into
 * images through a shared registry. For a project element, computeDescriptor picks a base
 * descriptor by element type, where a file reference takes its target's icon, and wraps it with
 * overlay flags and a size. Other adaptables ask their workbench adapter. The flags form a bit set
 * in which OVERLAY_ICONS enables adornments and SMALL_ICONS picks 16x16 over 22x16. The registry
 * is fetched from the plugin on the first image request and kept.
 */
package ilog.odms.ide.ui;

import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.internal.ui.ImageDescriptorRegistry;
import ilog.odms.ide.internal.ui.OplElementImageDescriptor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEInternalWorkbenchImages;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Display icons for OPLProject elements.
 */
public class IloProjectElementImageProvider {

	/**
	 * These are bit flags combined with |, so 0x3 asks for both small icons and overlays.
	 */
	public static final int OVERLAY_ICONS= 0x1;

	public static final int SMALL_ICONS= 0x2;

	/**
	 * Sizes are width by height in pixels. The big size keeps the 16-pixel height and adds 6
	 * pixels of width.
	 */
	public final static Point SMALL_SIZE= new Point(16, 16);
	
	public final static Point BIG_SIZE= new Point(22, 16);

	/**
	 * Null until getRegistry first runs.
	 */
	private ImageDescriptorRegistry fRegistry= null;

	private static boolean showOverlayIcons(int flags) {
		return (flags & OVERLAY_ICONS) != 0;
	}

	private static boolean useSmallSize(int flags) {
		return (flags & SMALL_ICONS) != 0;
	}

	public IloProjectElementImageProvider() {
	}

	public Image getImageLabel(Object element, int flags) {
		// Returns null when there is no descriptor, as for an object that is neither a project
		// element nor adaptable.
		return getImageLabel(computeDescriptor(element, flags));
	}

	private Image getImageLabel(ImageDescriptor descriptor) {
		if (descriptor == null)
			return null;
		return getRegistry().get(descriptor);
	}

	private ImageDescriptorRegistry getRegistry() {
		if (fRegistry == null) {
			fRegistry= IloUIPlugin.getImageDescriptorRegistry();
		}
		return fRegistry;
	}

	private ImageDescriptor computeDescriptor(Object element, int flags) {
		// Project elements are tested first, so one that is also adaptable takes the
		// project-element path.
		if (element instanceof IloProjectElement) {
			return getOplImageDescriptor((IloProjectElement)element, flags);
		} else if (element instanceof IAdaptable) {
			return getWorkbenchImageDescriptor((IAdaptable) element, flags);
		}
		return null;
	}

	/**
	 * Return an ImageDescriptor for a IloProjectElement.
	 */	
	public ImageDescriptor getOplImageDescriptor(IloProjectElement element, int flags) {
		// Flags 0x2 or 0x3 give 16x16, while 0 or 0x1 give 22x16.
		Point size= useSmallSize(flags) ? SMALL_SIZE : BIG_SIZE;
		ImageDescriptor baseDesc= getBaseImageDescriptor(element, flags);
		if (baseDesc != null) {
			int adornmentFlags= computeOplAdornmentFlags(element, flags);
			return new OplElementImageDescriptor(baseDesc, adornmentFlags, size);
		}		
		// With no base descriptor, the ghost icon is used with no overlays.
		return new OplElementImageDescriptor(IloUIPluginImages.DESC_OBJS_GHOST, 0, size);
	}

	private int computeOplAdornmentFlags(IloProjectElement element, int renderFlags) {
		int flags= 0;
		// Only file references get an adornment, and only when OVERLAY_ICONS is set. With flags
		// 0x2, a file reference shows no overlay.
		if (showOverlayIcons(renderFlags)) {
			int type = element.getElementType();
			switch (type) {
            case IloProjectElement.FILE_REF:
            	flags |= OplElementImageDescriptor.FILE_REF;
            	break;
            default:
			}
		}
		return flags;
	}
	
	public ImageDescriptor getWorkbenchImageDescriptor(IAdaptable adaptable, int flags) {
		// A missing adapter or descriptor yields null. getImageLabel then returns no image, unlike
		// project elements, which fall back to the ghost icon.
		IWorkbenchAdapter wbAdapter= adaptable.getAdapter(IWorkbenchAdapter.class);
		if (wbAdapter == null) {
			return null;
		}
		ImageDescriptor descriptor= wbAdapter.getImageDescriptor(adaptable);
		if (descriptor == null) {
			return null;
		}
		
		Point size= useSmallSize(flags) ? SMALL_SIZE : BIG_SIZE;
		return new OplElementImageDescriptor(descriptor, 0, size);
	}

	public ImageDescriptor getBaseImageDescriptor(IloProjectElement element, int renderFlags) {		
		// File references are resolved to their target's icon, and every other type is looked up
		// directly.
		switch (element.getElementType()) {
		
		case IloProjectElement.FILE_REF:
			return getFileRefImageDescriptor((IloFileRef)element);
		default :			
			return getImageDescriptorByElementType(element, element.getElementType());
		}
	}
	
	protected ImageDescriptor getImageDescriptorByElementType(IloProjectElement element, int type) {
		
		switch( type ) {
		case IloProjectElement.PROJECT:
			IloProject op = (IloProject) element;
			// An open project first tries the icon that its project's workbench adapter gives,
			// then the standard open-project icon. A closed project skips the adapter.
			if (op.getProject().isOpen() ) {
				IProject project = op.getProject();
	
				IWorkbenchAdapter adapter = project.getAdapter(IWorkbenchAdapter.class);
				   if ( adapter != null ) {
				        ImageDescriptor result = adapter.getImageDescriptor(project);
				        if ( result != null ) {
				            return result;
				        }
				    }				
				// Return standard opened project icon.			
				return IDEInternalWorkbenchImages.getImageDescriptor("IMG_OBJ_PROJECT");				
			}
			return IDEInternalWorkbenchImages.getImageDescriptor("IMG_OBJ_PROJECT_CLOSED");
		
		case IloProjectElement.MODEL_FILE:
			return IloUIPluginImages.DESC_OBJS_MODELFILE;
		case IloProjectElement.COMPILED_MODEL_FILE:
			return IloUIPluginImages.DESC_OBJS_COMPILED_MODELFILE;
		case IloProjectElement.LP_MODEL_FILE:
			return IloUIPluginImages.DESC_OBJS_LP_MODELFILE;
		case IloProjectElement.SETTINGS_FILE:
			return IloUIPluginImages.DESC_OBJS_SETTINGSFILE;
		case IloProjectElement.DATA_FILE:
			return IloUIPluginImages.DESC_OBJS_DATAFILE;
		case IloProjectElement.RUN_CONFIGURATION:
			return IloUIPluginImages.DESC_OBJS_RUNCONFIG;
		case IloProjectElement.RUN_CONFIGURATIONS:
			return  IloUIPluginImages.DESC_OBJS_RUNCONFIGS;
		case IloProjectElement.FOLDER:
			return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
		// Other types fall back to the kind of resource they adapt to. If they adapt to none, or
		// to another kind such as the workspace root, they get the generic element icon.
		default: {
				IResource res = element.getAdapter( IResource.class );
				if ( res != null ) {
					switch (res.getType()) {
						case IResource.FOLDER :
							return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);

						case IResource.FILE :
							return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE);

						case IResource.PROJECT :
							return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJ_PROJECT");

						default :
							break;
					}
				}
			}
			return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ELEMENT);
		}
	}

	private ImageDescriptor getFileRefImageDescriptor(IloFileRef fileRef) {
		
		try {
			String name = fileRef.getElementName();
			// When an element with the reference's name is found, its own type decides the icon.
			// Otherwise the type recorded on the reference is used, so a reference whose source
			// type is MODEL_FILE still gets the model-file icon.
			IloProjectElement source = fileRef.getProjectElement().findElement( name );
			if ( source != null ) {
				return getImageDescriptorByElementType(source, source.getElementType());
			}
			else {					
				return getImageDescriptorByElementType(fileRef, fileRef.getSourceType());				
			}
		} 
		catch (CoreException e) {
			// A failed lookup is logged and falls through to the plain file icon.
			IloUIPlugin.getPlugin().getLogStatusHandler().handle( e );
		}
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE);
	}

	/**
	 * IloUILabelProvider.dispose calls this method. This class keeps only the registry reference,
	 * which it leaves in place.
	 */
	public void dispose() {
	}
}
