/*
 * Contract for editors that show a project element and accept a new title image.
 */
package ilog.odms.ide.ui.editors;

import ilog.odms.ide.core.IloProjectElement;

import org.eclipse.swt.graphics.Image;

public interface IloEditorImageTitleUpdatable {
	public abstract void updatedTitleImage(Image image);
	public abstract IloProjectElement getElement();
}
