/*
 * Orders the OPL model explorer tree. compare works through a fixed chain of type cases:
 * run-configuration containers first, then name or type orderings for run configurations, file
 * references, files, folders and projects. Objects that match no case are adapted to IResource and
 * handed to the resource comparator. Every name comparison goes through the same string comparator
 * from getComparator.
 */
package ilog.odms.ide.ui.navigator;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloFolder;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigs;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * Represents a sorter for the Ilog Opl Model Explorer
 */
public class IloProjectElementSorter extends ResourceComparator {

  public IloProjectElementSorter() {
    // Base sorting uses the resource TYPE criterion.
    super(ResourceComparator.TYPE);
  }

  protected int elementComparison(Object o) {
    if (o instanceof IloProjectElement) {
      return 2;
    } else {
      return 0;
    }
  }

  public int compare(Viewer viewer, Object o1, Object o2) {
    // Tested on o1 first, so if both arguments are run-configuration containers the result is -1.
    if (o1 instanceof IloRunConfigs) {
      return -1; //Show run configurations at the top of opl elements
    } else if (o2 instanceof IloRunConfigs) {
      return 1;
    } else if (o1 instanceof IloRunConfig && o2 instanceof IloRunConfig) {
      return this.compareName(((IloProjectElement) o1).getElementName(),
		          ((IloProjectElement) o2).getElementName());
    } else if (o1 instanceof IloFileRef && o2 instanceof IloFileRef) {
      return compareFileRef((IloFileRef) o1, (IloFileRef) o2);
    } else if ((o1 instanceof IloFile) && (o2 instanceof IloFile)) {
      // The element type is prefixed to the name, so files group by type before name; a type 3
      // file "a.mod" compares as "3a.mod".
      String f1 = new StringBuilder(String.valueOf(((IloFile) o1).getElementType()))
          .append(((IloFile) o1).getElementName()).toString();
      String f2 = new StringBuilder(String.valueOf(((IloFile) o2).getElementType()))
          .append(((IloFile) o2).getElementName()).toString();
      return compareName(f1, f2);
    } else if ((o1 instanceof IloProjectElement) && (o2 instanceof IloFolder)) {
      // An element with no underlying resource sorts before a folder; the next block mirrors this
      // when the folder is o1.
      IloProjectElement e1 = (IloProjectElement) o1;
      if (e1.getUnderlyingResource() == null) {
    	return -1;
      }
    }
    if ((o1 instanceof IloFolder) && (o2 instanceof IloProjectElement)) {
      IloProjectElement e2 = (IloProjectElement) o2;
      if (e2.getUnderlyingResource() == null) {
    	return 1;
      }
    }
    if ((o1 instanceof IloFolder) && (o2 instanceof IloFolder)) {
      return this.compareName(((IloProjectElement) o1).getElementName(),
                              ((IloProjectElement) o2).getElementName());
    } else if ((o1 instanceof IloFolder) && (o2 instanceof IloFile)) {
      return  -1;
    } else if ((o1 instanceof IloFile) && (o2 instanceof IloFolder)) {
      return  1;
    } else if ((o1 instanceof IloProject) && (o2 instanceof IloProject)) {
      return compareName(((IloProject) o1).getElementName(),
                         ((IloProject) o2).getElementName());
    } else if ((o1 instanceof IloProjectElement) &&
               (o2 instanceof IloProjectElement)) {
      // For OPL elements of differing kinds the higher element type comes first: types 5 and 3
      // give 3 - 5 = -2, so the type 5 element sorts first.
      return ((IloProjectElement) o2).getElementType() -
        ((IloProjectElement) o1).getElementType();
    }
    // Non-OPL objects are compared through their IResource adapters by the base comparator.
    IResource r1 = Platform.getAdapterManager()
      .getAdapter(o1, IResource.class);
    IResource r2 = Platform.getAdapterManager()
      .getAdapter(o2, IResource.class);
    return super.compare(viewer, r1, r2);
  }

  private int compareFileRef(IloFileRef fr1, IloFileRef fr2) {
    String f1 = fr1.getElementName();
    String f2 = fr2.getElementName();
    // Refs from different sources group by source type, with that type prefixed to the name as for
    // files.
    if (fr1.getSourceType() != fr2.getSourceType()) {
      f1 = new StringBuilder(String.valueOf(fr1.getSourceType()))
          .append(fr1.getElementName()).toString();
      f2 = new StringBuilder(String.valueOf(fr2.getSourceType()))
          .append(fr2.getElementName()).toString();
    } else {
      int index1 = -1;
      int index2 = -1;
      // If reading an index throws, that index stays at -1.
      try {
        index1 = fr1.getOrderIndex();
        index2 = fr2.getOrderIndex();
      } catch (IloProjectModelException e) {

      }
      // Only the relative order of the indices is kept: indices 4 and 2 give prefixes "1" and "0",
      // so the lower index sorts first and names decide only when the indices are equal.
      String o1 = index1 > index2 ? "1" : "0";
      String o2 = index2 > index1 ? "1" : "0";
      f1 = new StringBuilder(String.valueOf(o1))
          .append(fr1.getElementName()).toString();
      f2 = new StringBuilder(String.valueOf(o2))
          .append(fr2.getElementName()).toString();
    }
    return compareName(f1, f2);
  }

  protected int compareElement(Object element1, Object element2) {
    // OPL elements rank 2 and others 0, so other objects sort ahead of OPL elements.
    return elementComparison(element1) - elementComparison(element2);
  }

  protected int compareNames(IResource resource1, IResource resource2) {
    return getComparator().compare(resource1.getName(), resource2.getName());
  }

  private int compareName(String name1, String name2) {
    return getComparator().compare(name1, name2);
  }
}
