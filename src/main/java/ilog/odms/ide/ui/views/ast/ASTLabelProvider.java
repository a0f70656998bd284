/*
 * Supplies labels, icons and background colours for a tree of OPL syntax nodes. Text shows the
 * node's start line and class name, and icons are chosen by node type. The background turns light
 * red for nodes whose offsets enclose the range last passed to setSelectedRange, which also makes
 * viewers refresh their labels. The constructor allocates two colours and a bold italic font that
 * dispose releases; the bold font comes from the theme's font registry and is not disposed here.
 */
package ilog.odms.ide.ui.views.ast;

import ilog.odms.ide.opllang.ast.node.ConstraintsBlock;
import ilog.odms.ide.opllang.ast.node.DecisionVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.ExecuteBlock;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.SetVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ASTLabelProvider extends LabelProvider implements IColorProvider, IFontProvider {

	/**
	 * -1 means no range has been set, which turns off highlighting in getBackground.
	 */
	private int fSelectionStart= -1;
	private int fSelectionLength= -1;

	private final Font fBold;
	private final Font fAllocatedBoldItalic;

	private final Color fLightBlue;
	private final Color fLightRed;

	public ASTLabelProvider() {
		// Display.getCurrent returns a display only when called on the UI thread.
		Display display= Display.getCurrent();
		fLightBlue= new Color(display, 232, 242, 254);
		fLightRed= new Color(display, 255, 190, 190);
		
		fBold= PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		// Each FontData has ITALIC added to its existing style, and a new Font, owned and disposed
		// by this provider, is built from them.
		FontData[] data= fBold.getFontData();
		for (int i= 0; i < data.length; i++) {
			data[i].setStyle(data[i].getStyle() | SWT.ITALIC);
		}
		fAllocatedBoldItalic= new Font(display, data);
	}

	
	public void setSelectedRange(int start, int length) {
		fSelectionStart= start;
		fSelectionLength= length;
		// An event with no element list tells viewers that every label may have changed, so all
		// backgrounds are recomputed for the new range.
		fireLabelProviderChanged(new LabelProviderChangedEvent(this));
	}

	public String getText(Object obj) {
		if (obj instanceof OplNode) {
			OplNode n=(OplNode)obj;
			return "l"+n.getStartLocation().getLine()+" : "+n.getClass().getName();
		}
		return "";
	}

	/**
	 * Tests run in order, so the first matching type wins, and node types not listed get no icon.
	 */
	public Image getImage(Object obj) {
    	if (obj instanceof SimpleName) {
    		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_STRING);
    	} else if (obj instanceof TupleDefinition) {
    		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_TUPLE);
    	} else if (obj instanceof SetVariableDeclaration) {
    		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_SET);
    	} else if (obj instanceof DecisionVariableDeclaration) {
    			return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_DVARS);
    	} else if (obj instanceof ConstraintsBlock) {
    		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_CONSTRAINTS);
    	} else if (obj instanceof ExecuteBlock) {
    		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_SCRIPTS);
    	}

		return null;
	}

	public Color getForeground(Object element) {
		return null;
	}

	public Color getBackground(Object element) {
		
		if (fSelectionStart != -1) {
			// The cast assumes every tree element is an OplNode once a range has been set.
			OplNode n=(OplNode)element;
			if (isInside(n)) {
				return fLightRed;
			}
		}
		return null;
	}
	
	/**
	 * With start 10 and length 5, a node spanning offsets 8 to 20 is inside because 8 is not above
	 * 10 and 20 is above 15; a node spanning 8 to 15 is not, since 15 is not above 15.
	 */
	public boolean isInside(OplNode n) {
		int start=n.getStartLocation().getOffset();
		int end=n.getEndLocation().getOffset();
		// Inside only if the node starts at or before the selection and ends after it
	  if ((start > fSelectionStart) || (end <= fSelectionStart+fSelectionLength)) {
	  	return false;
	  }
		return true;
	}

	public Font getFont(Object element) {
		return null;
	}

	/*
	 * @see ILabelProvider#dispose()
	 */
	public void dispose() {
		super.dispose();
		fLightBlue.dispose();
		fLightRed.dispose();
		fAllocatedBoldItalic.dispose();
	}

}
