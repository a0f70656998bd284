/*
 * Turns outline tree elements into the images, plain labels and styled labels shown by the outline
 * viewer. Each method first checks whether the element is an IloModelOutlineElement and reads its
 * image, text or details from it. Any other object gets the unknown-outline image and the
 * LabelProvider default text. getStyledText starts from the element text, adds a styled suffix
 * chosen by the element type, and then adds the element's decorating text.
 */
package ilog.odms.ide.ui.editors.model.outline;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * This class provides the outline items labels and images.
 *
 */
public class IloModelOutlineLabelProvider extends LabelProvider implements IColorProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider {
    public static final Point BIG_SIZE = new Point(22, 16);

    /**
     * {@inheritDoc}
     * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
     */
    @Override
	public Image getImage(Object element) {
        // Default descriptor, so that objects which are not outline elements still get an icon.
        ImageDescriptor base = IloUIPluginImages.DESC_OUTLINE_UNKNOWN;
        if (element instanceof IloModelOutlineElement) {
            base = ((IloModelOutlineElement) element).getImage();
        }
        return IloUIPlugin.getImage(base);
    }

    /**
     * {@inheritDoc}
     * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
     */
    @Override
	public String getText(Object element) {
        if (element instanceof IloModelOutlineElement) {
            return ((IloModelOutlineElement) element).getText();
        }
        return super.getText(element);
    }
    public Color getBackground(Object element) {
        // Null means no custom color, so the viewer keeps its default background; getForeground
        // does the same for text.
        return null;
    }
    public Color getForeground(Object element) {
        return null;
    }

    public StyledString getStyledText(Object element) {
        if (element instanceof IloModelOutlineElement) {
            IloModelOutlineElement moe = (IloModelOutlineElement) element;
            StyledString sstring = new StyledString(moe.getText());
            if (moe.getType()==IloModelOutlineElement.USING) {
            
              // The error root reuses the USING type but is renamed to the errors message, so it
              // gets no engine suffix; otherwise the suffix is CPLEX when isUsingCplex is true and
              // CP Optimizer when it is not.
              if (!moe.getName().equals(IloMessages.outline_errors)) {
            	// Show what engine is used in the model (none for errors)
                sstring.append(moe.isUsingCplex() ? " CPLEX" : " CP Optimizer", StyledString.QUALIFIER_STYLER);
              }

            } else if (moe.getType()==IloModelOutlineElement.OBJECTIVE) {
                String description = moe.getDescription();
                if (description!=null) {
                    String result = " : " + description; //$NON-NLS-1$
                    sstring.append(result, StyledString.DECORATIONS_STYLER);
                }
            } else {
                // Imported elements show their source in parentheses; for example, a source
                // "common.mod" gives " (common.mod)". This suffix and the used-in-objective marker
                // can both apply.
                if (moe.isImported()) {
                    String result = " (" + moe.getSource() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
                    sstring.append(result, StyledString.COUNTER_STYLER);
                }
                if (moe.isUsedInObjective()) {
                    sstring.append(IloMessages.outline_usedinobjective, StyledString.COUNTER_STYLER);
                }
            }
            
            // Append the element's decorating text
            String description = moe.getDecoratingText();
            // Decorating text is appended for every element type, after any type-specific suffix.
            if (description!=null) {
                sstring.append(description, StyledString.DECORATIONS_STYLER);
            }
            return sstring;
        } else {
            // Objects that are not outline elements fall back to getText, with no styling.
            return new StyledString(getText(element));
        }
    }
}
