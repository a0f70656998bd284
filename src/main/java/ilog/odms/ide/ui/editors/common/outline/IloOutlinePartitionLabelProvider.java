/*
 * Labels the flat partition outline: each typed region shows its content type with its offset and
 * length, plus an icon looked up by that type. The type-to-icon map is supplied by the caller and
 * kept by reference, so later changes to it are seen here. Both color methods return null, which
 * leaves the viewer's default colors. Elements that are not typed regions fall back to the base
 * label provider's text.
 */
package ilog.odms.ide.ui.editors.common.outline;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class IloOutlinePartitionLabelProvider extends LabelProvider implements IColorProvider,
        DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    /** Map of the content sections types to their ImageDescriptor. */
    private HashMap<String, ImageDescriptor> _typesToIcons;

    /**
     * Constructor.
     */
    public IloOutlinePartitionLabelProvider (HashMap<String, ImageDescriptor> typesToIcons) {
        // Must not be null: getImage reads it for every typed region.
        _typesToIcons = typesToIcons;
    }

    /** Returns the relevant icon for the specified partition type. */
    public Image getImage (Object element) {
        ImageDescriptor base = null;
        if (element instanceof ITypedRegion) {
            ITypedRegion region = (ITypedRegion)element;
            String type = region.getType();
            // Types missing from the map, and elements that are not regions, get the
            // unknown-outline icon.
            base = _typesToIcons.get(type);
        }
        return IloUIPlugin.getImage (base == null ? IloUIPluginImages.DESC_OUTLINE_UNKNOWN : base);
    }

    /** Returns the label for the specified partition type. */
    public String getText (Object element) {
        if (element instanceof ITypedRegion) {
            ITypedRegion region = (ITypedRegion)element;
            // Example: a comment partition at offset 12 with length 30 reads "__cp_comment -
            // offset 12 length 30".
            return region.getType() + " - offset " + region.getOffset() + " length " + region.getLength();
        }
        return super.getText(element);
    }

    // Implementation of the IColorProvider interface

    public Color getBackground (Object element) {
        return null;
    }

    public Color getForeground (Object element) {
        return null;
    }

    // Implementation of the IStyledLabelProvider interface

    public StyledString getStyledText (Object element) {
        if (element instanceof ITypedRegion) {
            ITypedRegion region = (ITypedRegion)element;
            StyledString sstring = new StyledString(region.getType ());
            String deco = " (offset=" + Integer.toString(region.getOffset())
                                          + " length=" + Integer.toString(region.getLength()) + ")";
            // The position is appended in the decorations style, so it is drawn apart from the
            // type name, as in "__cp_comment (offset=12 length=30)".
            sstring.append(deco, StyledString.DECORATIONS_STYLER);
            return sstring;
        } else {
            return new StyledString(getText(element));
        }
    }
}
