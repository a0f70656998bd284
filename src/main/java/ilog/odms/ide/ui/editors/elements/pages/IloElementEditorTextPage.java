/*
 * Shows an element's value contents in a read-only, wrapping, multi-line text widget on an editor
 * page titled "Text". createPartControl builds the widget, and setFocus only works after it has
 * run.
 */
package ilog.odms.ide.ui.editors.elements.pages;

import ilog.odms.ide.ui.editors.elements.IloElementEditorInput;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class IloElementEditorTextPage 
      extends IloElementEditorPage{

   private Text _text;
   

   public void createPartControl(Composite parent){
      // The cast requires this page's editor input to be an IloElementEditorInput.
      IloElementEditorInput input = 
         (IloElementEditorInput)getEditorInput();
      String value = input.getElement().getValueContents();
      _text = new Text(parent,
            SWT.MULTI | 
            SWT.BORDER | 
            SWT.WRAP | 
            SWT.READ_ONLY);
      _text.setText(value);
   }
   
   public String getTitle() {
      return "Text";
   }
   
   public void setFocus(){
      _text.setFocus();
   }
   
}
