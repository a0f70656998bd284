/*
 * Read-only multi-page editor that shows a problem browser element in a single text page. Saving
 * does nothing and save-as is refused. The copy action and refresh both forward to the info getter
 * when one is set, and refresh does its work later on the UI thread.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.ui.editors.elements.pages.IloElementEditorPage;
import ilog.odms.ide.ui.editors.elements.pages.IloElementEditorTextPage;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserModelElement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.MultiPageEditorPart;

public class IloElementEditorMultiPagePart extends MultiPageEditorPart {

   /**
    * The element editor ID.
    */
   public static final String ID = "ilog.odms.ide.ui.editors.ElementEditor"; //$NON-NLS-1$
 
   /**
    * Source of the element's contents; it may be null, so every use checks it first.
    */
   private IloElementInfoGetter _getter;
   private IAction _copyAction;

   

   /**
    * Creates the editor and its actions.
    */
   public IloElementEditorMultiPagePart() {
      // The copy action exists from construction, before any page is created.
      createActions();
   }
   
   public IloElementInfoGetter getInfoGetter() {
      return _getter;
   }

   public void doSave(IProgressMonitor monitor) {
      // nothing to do
   }

   public void doSaveAs() {
      // nothing to do
   }

   public boolean isSaveAsAllowed() {
      return false;
   }

   
   public void createActions() {
      _copyAction = new Action() {
         public void run() {
            if (_getter != null) {
               _getter.copyContentsToClipboard();
            }
         }
      };
      // Binding to the platform copy command id lets the standard copy key binding reach this
      // action.
      _copyAction.setActionDefinitionId("org.eclipse.ui.edit.copy");
   }
   
   public IAction getCopyAction() {
      return _copyAction;
   }

   public void refresh() {
      // asyncExec lets refresh be called from any thread; the getter is read when the runnable
      // runs, not at call time.
      PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
         public void run() {
            IloElementInfoGetter getter = getInfoGetter();
            if (getter != null) {
               getter.refresh();
            }
         }
      });
   }

   /**
    * Creates page 0 of the multi-page editor,
    * which contains a text editor.
    */
   protected void createPages() {
      try {
         IloElementEditorPage page = new IloElementEditorTextPage();
         int pageIndex = addPage(page, getEditorInput());
         setPageText(pageIndex, page.getTitle());
      } catch (PartInitException e) {
         // the page is simply not added
         ErrorDialog.openError(getSite().getShell(), "Element editor", null, e.getStatus()); //$NON-NLS-1$
      }
            
      // The cast requires the editor to be opened with an IloElementEditorInput, and any other
      // input throws ClassCastException. The name comes from the input and the image from its
      // element, even if the text page failed to open.
      IloElementEditorInput input = (IloElementEditorInput)getEditorInput();
      IloProblemBrowserModelElement element = input.getElement();
      setPartName(input.getName());
      setContentDescription("");
      setTitleImage(element.getImage());
   }
}
