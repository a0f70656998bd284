/*
 * Adds warning or error overlays to the images of project elements and workspace resources by
 * reading problem markers. decorateImage asks computeAdornmentFlags for a flag. That method picks
 * a resource and a search depth from the element type and passes them to getErrorTicksFromMarkers.
 * For run configurations and file references it also passes the element, so markers are filtered
 * one by one through isMarkerOfInterest instead of taking the resource's maximum severity. A
 * nonzero flag yields a composite image built on the original image wrapped in
 * ImageImageDescriptor. Text, listeners and the lightweight decorate path leave labels unchanged.
 */
package ilog.odms.ide.ui;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.internal.ui.OplElementImageDescriptor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ProblemsLabelDecorator implements ILabelDecorator,
    ILightweightLabelDecorator {

  /**
   * Flag returned when the highest matching problem severity is a warning.
   */
  protected static final int ERRORTICK_WARNING = 0x20;
  /**
   * Flag returned when any matching problem marker has error severity; it wins over the warning
   * flag.
   */
  protected static final int ERRORTICK_ERROR = 0x40;

  public Image decorateImage(Image image, Object element) {
    // Zero means no warning or error was found, or the lookup failed or was skipped, and the
    // original image is returned as is.
    int adornmentFlags = computeAdornmentFlags(element);
    if (adornmentFlags != 0) {
      // The original image becomes the base of the composite, sized from its own bounds, so a 16
      // by 16 icon gives Point(16, 16).
      ImageDescriptor baseImage = new ImageImageDescriptor(image);
      Rectangle bounds = image.getBounds();
      return IloUIPlugin.getImage(new OplElementImageDescriptor(
          baseImage, adornmentFlags, new Point(bounds.width,
              bounds.height)));
    }
    return image;
  }

  /**
   * Only images are decorated; labels keep their text.
   */
  public String decorateText(String text, Object element) {
    return text;
  }

  public void addListener(ILabelProviderListener listener) {
  }

  public void dispose() {
  }

  /**
   * Returning false tells viewers that no property change affects this decoration.
   */
  public boolean isLabelProperty(Object element, String property) {
    return false;
  }

  public void removeListener(ILabelProviderListener listener) {
  }

  /**
   * The lightweight entry point adds nothing; decoration happens only through decorateImage.
   */
  public void decorate(Object element, IDecoration decoration) {
  }

  /**
   * Returns the flags that should be used to decorate the image of the
   * given element.
   * 
   * @param obj - The element to be decorated.
   * @return int - ERRORTICK_WARNING, ERRORTICK_ERROR or 0.
   */
  protected int computeAdornmentFlags(Object obj) {
    try {
      if (obj instanceof IloProjectElement) {
        IloProjectElement element = (IloProjectElement) obj;
        // Projects are scanned through their whole subtree, while folders and model, compiled,
        // settings, data and LP files are scanned only one level deep; run configuration nodes and
        // file references pass the element so markers are filtered per element.
        int type = element.getElementType();
        switch (type) {

          case IloProjectElement.PROJECT_MODEL:
          case IloProjectElement.PROJECT:
            return getErrorTicksFromMarkers(element.getResource(),
                IResource.DEPTH_INFINITE, null);
          case IloProjectElement.FOLDER:
          case IloProjectElement.MODEL_FILE:
          case IloProjectElement.COMPILED_MODEL_FILE:
          case IloProjectElement.SETTINGS_FILE:
          case IloProjectElement.DATA_FILE:
          case IloProjectElement.LP_MODEL_FILE:
            return getErrorTicksFromMarkers(element.getResource(),
                IResource.DEPTH_ONE, null);
          case IloProjectElement.RUN_CONFIGURATIONS:
          case IloProjectElement.RUN_CONFIGURATION:
            return getErrorTicksFromMarkers(element.getResource(),
                IResource.DEPTH_INFINITE, element);
          case IloProjectElement.FILE_REF:
            // A file reference is checked against its source file's resource; if the source cannot
            // be resolved, the reference's own resource is used instead.
            IResource resource = element.getResource();
            try {
              IloFileRef fileRef = (IloFileRef) element;
              resource = fileRef.getSource().getResource();
            } catch (IloProjectModelException e) {
              // keep the element's own resource
            }
            return getErrorTicksFromMarkers(resource,
                IResource.DEPTH_INFINITE, element);
        }
        // Any other project element type gets no overlay.
        return 0;
      } else if ( !(obj instanceof IResource)) {
        return 0;
      }
      
      IResource res = (IResource) obj;
      return getErrorTicksFromMarkers(res, IResource.DEPTH_INFINITE, null);
    } catch (CoreException e) {
      // Elements that no longer exist and markers that are not found count as having no problems
      // and are not logged.
      if (e instanceof IloProjectModelException
          && ((IloProjectModelException) e).isDoesNotExist()) {
        return 0;
      }
      if (e.getStatus().getCode() == IResourceStatus.MARKER_NOT_FOUND) {
        return 0;
      }
      // Any other failure is logged, and the method still returns 0.
      IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
    }
    return 0;
  }

  /**
   * Returns the decoration flags for errors and warnings.
   * 
   * @throws CoreException
   */
  protected int getErrorTicksFromMarkers(IResource res, int depth,
      IloProjectElement element) throws CoreException {
    // Missing or inaccessible resources, such as closed projects, cannot be queried for markers,
    // so they report no problems.
    if (res == null || !res.isAccessible()) {
      return 0;
    }
    int severity = 0;
    if (element == null) {
      // Without an element, the workspace computes the highest severity among problem markers and
      // their subtypes down to the given depth.
      severity = res.findMaxProblemSeverity(IMarker.PROBLEM, true, depth);
    } else {
      IMarker[] markers = res.findMarkers(IMarker.PROBLEM, true, depth);
      if (markers != null && markers.length > 0) {
        // The loop stops as soon as an error is recorded, since nothing ranks higher; warnings
        // never replace an error.
        for (int i = 0; i < markers.length && severity != IMarker.SEVERITY_ERROR; i++) {
          IMarker curr = markers[i];
          if (isMarkerOfInterest(curr, element)) {
            // Markers without a severity attribute read -1 and are ignored, as are info markers.
            int val = curr.getAttribute(IMarker.SEVERITY, -1);
            if (val == IMarker.SEVERITY_WARNING
                || val == IMarker.SEVERITY_ERROR) {
              severity = val;
            }
          }
        }
      }
    }
    // For example, markers with warning and error severities give ERRORTICK_ERROR, only warnings
    // give ERRORTICK_WARNING, and only info markers give 0.
    if (severity == IMarker.SEVERITY_ERROR) {
      return ERRORTICK_ERROR;
    } else if (severity == IMarker.SEVERITY_WARNING) {
      return ERRORTICK_WARNING;
    }
    return 0;
  }

  /**
   * Returns "true" if {@code element} is impacted by "marker".
   *
   * @param marker - an {@link IMarker} object
   * @param element - an {@code IloProjectElement} 
   * @return "true" if {@code element} is impacted by "marker".
   * @exception CoreException - Thrown when accessing attributes of the marker.
   */
  protected boolean isMarkerOfInterest(IMarker marker, IloProjectElement element)
      throws CoreException {
    // A null marker or element never matches.
    if (marker == null || element == null) {
      return false;
    }
    IResource resMarker = marker.getResource();
    IloProject project = element.getProjectElement();
    // The marker's elementId attribute is read as a memento and turned back into a project
    // element; the checks below guard against a null result.
    IloProjectElement eltMarker = IloProjectElementUtil
        .createFromMemento((String) marker
            .getAttribute("elementId"));
    switch (element.getElementType()) {
      case IloProjectElement.RUN_CONFIGURATIONS: {
        switch (resMarker.getType()) {
          case IResource.FILE: {
            // A file marker counts for the run configurations node when at least one run
            // configuration of the project uses that file.
            if (project instanceof IloRunConfigContainer) {
              IloRunConfig[] rcs = ((IloRunConfigContainer) project)
                  .getRunConfigByResource(resMarker);
              return rcs.length > 0;
            }
          }
          // falls through to the ancestor check
          case IResource.PROJECT: {
            // A project marker, or a file marker in a project that is not a run configuration
            // container, counts when its element lies under a run configurations node.
            IloProjectElement ancestor = eltMarker != null ? eltMarker
                .getAncestor(IloProjectElement.RUN_CONFIGURATIONS) : null;
            return ancestor != null;
          }
        }
      }
      // Other marker resource types, such as folders, do not match.
      break;
      case IloProjectElement.RUN_CONFIGURATION: {
        switch (resMarker.getType()) {
          case IResource.FILE: {
            // A file marker counts only when this run configuration is among those referencing the
            // file; without a container or a match, it does not.
            if (project instanceof IloRunConfigContainer) {
              IloRunConfig[] rcsOfInterest = ((IloRunConfigContainer) project)
                  .getRunConfigByResource(resMarker);
              for (int i = 0; i < rcsOfInterest.length; i++) {
                IloRunConfig rc =  rcsOfInterest[i];
                if (element.equals(rc)) {
                  return true;
                }
              }
            }
          }
          break;
          case IResource.PROJECT: {
            IloProjectElement ancestor = eltMarker != null ? eltMarker
                .getAncestor(IloProjectElement.RUN_CONFIGURATION) : null;
            // Matches when the marker's element is this element or has it as its run configuration ancestor.
            return element.equals(eltMarker) || element.equals(ancestor);
          }
        }
      }
      break;
      case IloProjectElement.FILE_REF: {
        switch (resMarker.getType()) {
          case IResource.FILE: {
            // A file reference matches file markers on its own source file, and an unresolvable
            // source means no match; project markers must name the reference itself.
            try {
              IloFileRef fileRef = (IloFileRef) element;
              IloFile file = fileRef.getSource();
              return resMarker.equals(file.getResource());
            } catch (Exception e) {
              // not of interest when the source cannot be resolved
            }
          }
          break;
          case IResource.PROJECT: {
            return element.equals(eltMarker);
          }
        }
      }
      break;
    }
    return false;
  }
  
  /* Image descriptor that draws directly an existing image */
  class ImageImageDescriptor extends ImageDescriptor {
    /**
     * The wrapped image is neither copied nor disposed here, so it must stay undisposed while the
     * descriptor is in use.
     */
    private Image fImage;

    public ImageImageDescriptor(Image image){
      this.fImage = image;
    }

    public ImageData getImageData() {
      // Image data is read from the live image each time it is requested.
      return this.fImage.getImageData();
    }

    /**
     * Equality and hash follow the wrapped image, so two wrappers of the same image compare equal.
     */
    public boolean equals(Object obj) {
      if (obj != null && getClass().equals(obj.getClass()) ){
        return this.fImage.equals(((ImageImageDescriptor) obj).fImage);
      }
      return false;
    }

    public int hashCode(){
      return this.fImage.hashCode();
    }
  };
}
