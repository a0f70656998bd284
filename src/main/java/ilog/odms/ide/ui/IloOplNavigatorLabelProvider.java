/*
 * Labels navigator elements as the parent provider does, but runs each non-null icon through a
 * problem decorator and draws files that are not editable in light grey.
 */
package ilog.odms.ide.ui;

import ilog.odms.ide.core.IloFile;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Label provider for the OPLNavigator view.
 */

public class IloOplNavigatorLabelProvider extends IloUILabelProvider
{
	private static Color COLOR_FG_NOT_EDITABLE = IloUIPlugin.getTextColor(new RGB(192, 192, 192));

	private ProblemsLabelDecorator _problemDecorator = new ProblemsLabelDecorator();

	public IloOplNavigatorLabelProvider()
	{
		addLabelDecorator(_problemDecorator);
	}

	public Color getForeground(Object object)
	{
		Object element = object;
		if (element instanceof IloFile)
		{
			IloFile file = (IloFile) element;
			// Null keeps the viewer's default colour.
			return !file.isEditable()//
				? COLOR_FG_NOT_EDITABLE//
				: null;
		}
		return null;
	}
}
