package ilog.odms.ide.ui.decorators;

import ilog.odms.ide.core.migration.IloPrjItem;
import ilog.odms.ide.core.migration.IloPrjParser;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.osgi.util.NLS;

/**
 * Implements the IloPrjItem decoration.
 * This label decoration shows associated overlay and suffixe to note conflict
 * with the underlying migrated file.
 */
public class IloPrjItemDecorator implements ILightweightLabelDecorator {

	/**
	 * Modifies the decoration of the element.
	 * If it is an IloPrjItem with some conflict notification:
	 * <ul>
	 * <li>Adds a warning overlay.</li>
	 * <li>Adds a suffixe the specify what are the conflicting file.</li>
	 * </ul>
	 */
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof IloPrjItem) {
			IloPrjItem item = (IloPrjItem) element;
			// Items without a conflict keep their plain label. With a conflict, the warning
			// overlay and the suffix are added together.
			if (item.hasConflict()) {
				decoration.addOverlay(IloUIPluginImages.DESC_OVR_WARNING, 
								IDecoration.BOTTOM_LEFT);
				
				// The suffix may be empty, for a mergeable file or an unhandled item type, leaving
				// only the overlay.
				decoration.addSuffix(getConflictSuffixe(item));
			}
		}
	}
	
	/**
	 * Only manage (conflict) suffixe for references and for files
	 * that are not mergeable.
	 * @return the suffixe to add to the translated item name.
	 */
	private String getConflictSuffixe(IloPrjItem item) {
		String suffixe = "";
		IloPrjParser.IPrjFile refFile;
		// Types 6, 7 and 8 are cast to IPrjFile and type 5 to IPrjRef, so these codes must match
		// those interfaces.
		switch (item.getType()) {
		case 6:
		case 7:
		case 8:
			if(!(item instanceof IloPrjParser.IMergeable)) {
				refFile = (IloPrjParser.IPrjFile) item;
				suffixe = NLS.bind(IloMessages.IloPrjItemDecorator_conflict_suffixe, 
										refFile.getItemName(), refFile.getUniqueName());
			}
			break;
		case 5:
			// For a reference, the names in the suffix come from the file it points to, not from
			// the reference itself.
			IloPrjParser.IPrjRef ref = (IloPrjParser.IPrjRef) item;
			refFile = ref.getFile();
			
			// The item name fills the first placeholder of the message and the unique name fills
			// the second.
			suffixe = NLS.bind(IloMessages.IloPrjItemDecorator_conflict_suffixe, 
									refFile.getItemName(), refFile.getUniqueName());
			break;
		default:
			break;
		}
		
		return suffixe;
	}

	public void addListener(ILabelProviderListener listener) {
		// nothing to do
	}

	@Override
	public void dispose() {
		// nothing to do
	}

	/**
	 * Returns whether the label decoration is affected by a change for the
	 * given property to the given element.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		// nothing to do
	}

}
