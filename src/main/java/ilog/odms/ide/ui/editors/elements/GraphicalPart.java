/*
 * Wraps an IloElementInfoGetter, giving a tab title and a plain borderless Text control; fillPart
 * and clearPart have empty bodies.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class GraphicalPart {

	private IloElementInfoGetter _getter;
	
	public GraphicalPart(IloElementInfoGetter getter){
		_getter = getter;
	}
	
	public IloElementInfoGetter getInfoGetter(){
		return _getter;
	}
	
	public Control createPart(Composite parent){
		return new Text(parent,SWT.NONE);
	}
	
	public void fillPart(){
	}

	public void clearPart() {
	}
	
	public String getTitle(){
		return IloMessages.dataviews_graphical;
	}
	
	
}
