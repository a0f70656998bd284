/*
 * Supplies the tree for the project-import viewer. The input is an array of projects, and only its
 * first entry is used: for a mergeable project, the merged items become the roots when merge mode
 * is off, and the merged project itself becomes the single root when it is on. Below the roots,
 * children are chosen by item type code: both container codes list their items, a configuration
 * set lists its configurations, a configuration lists its references, and mergeable file items
 * list their conflicting resources. hasChildren follows the same type codes.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.migration.IloPrjItem;
import ilog.odms.ide.core.migration.IloPrjParser;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IloPrjContentProvider implements ITreeContentProvider {

	public IloPrjContentProvider() {
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// When Mergable model !
		if (parentElement instanceof IloPrjParser.IPrjProject[]) {
			IloPrjParser.IPrjProject[] prjs = (IloPrjParser.IPrjProject[]) parentElement;
			if (prjs.length > 0) {
				IloPrjParser.IPrjProject project = prjs[0];
				if (project instanceof IloPrjParser.IMergeable) {
					// Any first project that is mergeable is assumed to be a MergedPrjProject.
					IloPrjParser.MergedPrjProject mergedProject = (IloPrjParser.MergedPrjProject) project;
					if (!mergedProject.isActiveMergeMode())
						return mergedProject.getMergedItems().toArray(new IloPrjItem[0]);
					// With merge mode on but no merged items, nothing is returned here and the
					// tree ends up empty.
					if (mergedProject.getMergedItems().size() > 0)
						return new IloPrjItem[] { mergedProject };
				}
			}
		} else if (parentElement instanceof IloPrjItem) {
			IloPrjItem item = (IloPrjItem) parentElement;
			switch (item.getType()) {
			case 0:
				return ((IloPrjParser.IPrjContainer) item).getItems().toArray(new IloPrjItem[0]);
			case 1:
				return ((IloPrjParser.IPrjContainer) item).getItems().toArray(new IloPrjItem[0]);
			case 3:
				if (item instanceof IloPrjParser.IMergeable) {
					IloPrjParser.MergedConfigs mergedConfigs = (IloPrjParser.MergedConfigs) item;
					return mergedConfigs.getConfigList().toArray(new IloPrjParser.IPrjConfig[0]);
				}
				// The untyped toArray yields an Object array of the configuration set's items.
				return ((IloPrjParser.IPrjConfigs)item).getItems().toArray();
			case 4:
				return ((IloPrjParser.IPrjConfig) item).getRefs().toArray(new IloPrjParser.IPrjRef[0]);
			case 6:
			case 7:
			case 8:
				// Types 6 to 8 only have children when mergeable; other items of these types end
				// with the empty array below.
				if (item instanceof IloPrjParser.IMergeable) {
					IloPrjParser.MergedFile mergedFile = (IloPrjParser.MergedFile) item;
					return mergedFile.getConflictedResources().toArray();
				}
			}
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof Collection)
			return true;
		else if (element instanceof IloPrjItem) {
			IloPrjItem item = (IloPrjItem) element;
			switch (item.getType()) {
			case 0:
			case 1:
			case 3:
			case 4:
				return true;
			case 6:
			case 7:
			case 8: 
				return item instanceof IloPrjParser.IMergeable;
			}
		}
		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input is expanded exactly like a parent element, so an input array of projects
		// yields its roots.
		return getChildren(inputElement);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
