/*
 * Supplies plain-text hover information for words in a model document. getHoverInfo delegates to
 * getElementValue, which combines three sources: the element description from the model document
 * provider, the current value of a same-named element from the run controller when browsing is
 * possible, and otherwise the declaration text when the hovered word lies below it. The hover
 * region comes from DefaultTextHover, and hovers appear in a DefaultInformationControl.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.opllang.bridge.IModelBridge;
import ilog.odms.ide.opllang.bridge.IModelElementBridge;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelpResource;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.DefaultTextHover;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Shell;

/** 
 * An hover to display information around
 * elements. Inspired by the default text hover
 * with the addition to information
 * on the element from the Model.
 */
public class IloModelTextHover extends DefaultTextHover implements ITextHoverExtension {

   /**
    * Content type handed to the help context lookup in getHelpContents.
    */
   private final String _contentType;
   
   IloModelTextHover(
         ISourceViewer     sourceViewer, 
         String            contentType) {
      
      super(sourceViewer);
      _contentType = contentType;
  }
   
   public String getContentType(){
      return _contentType;
   }

   
   /**
    * Get info on the model element in the given region
    * @param document
    * @param region
    * @return
    */
   private String getElementValue(
         IDocument   document, 
         IRegion     region) {
      
      StringBuilder result = new StringBuilder();
      
      try {
         
         String word = document.get(region.getOffset(), region.getLength());
         // Information from the model
         IloModelElementInfo info = 
            IloModelDocumentProvider.getModelElementInfo(document, region);
         // A missing info or description leaves the result empty, and the method goes on so that a
         // run value can still be shown.
         if (info != null && info.getDescription() != null)
            result.append(info.getDescription());
          
         
         // Information from the Run browser 
         if (IloRunSingleton.getInstance().canBrowse()){
            
            IRunController rc = IloRunSingleton.getInstance().getRunController();
            if (rc != null){
               IModelElementBridge element = findElement(word, rc);
               if (element != null){
                  // A newline is added only when a description is already present.
                  if (result.length() > 0)
                     result.append('\n');
                  result.append(element.getValue());
                  // A run value ends the lookup, so the declaration text is never added after it.
                  return result.toString();
               }
            }
         }         
         
         // With no model info and no run value there is nothing to show, and null suppresses the
         // hover.
         if (info == null)
            return null;
         
         Position position = info.getPosition();
         int refLine = document.getLineOfOffset(position.getOffset());
         int line = document.getLineOfOffset(region.getOffset());
         
         // The declaration source is appended only when the hover is on a later line than the
         // declaration. Hovering the declaration itself gives just the description, which can be
         // an empty string rather than null.
         if (line > refLine){
            if (result.length() > 0)
               result.append('\n');
            result.append(document.get(position.getOffset(), position.getLength()));
         }
         
         return result.toString();
         
      } catch (BadLocationException e) {
         return null;
      } catch (Throwable e) {
         if (IloUIDebugOptions.DEBUG)
            e.printStackTrace();
         return null;
      }
   }

   /**
    * Find an element associated to the current element
    * in the run section
    * @param word
    * @param rc
    */
   private IModelElementBridge findElement(String word, IRunController rc){
      // Linear search by exact, case-sensitive name: the first match wins, and null means no
      // element has that name or there is no element list.
      IModelBridge bridge = rc.getOplModelBridge();
     IModelElementBridge[] elements = bridge.getElements();
     if (elements != null){
            for (int i = 0; i < elements.length; i++) {
               if (word.equals(elements[i].getName()))
                  return elements[i];
            }
            return null;
      }
      return null;
   }
   
      /**
       * Read the help contents for the word in the region
       * @param document
       * @param region
       * @return
       */
   private String getHelpContents(IDocument document, IRegion region) {
        try {
         String word = document.get(region.getOffset(), region.getLength());
            // Resolves the help context for the word in this hover's content type; only the first
            // related topic is then read.
            IContext contextType = IloCommonEditor.getHelpContext(
                  word, 
                  getContentType());
            
            IHelpResource[] resources = contextType.getRelatedTopics();
            if (resources == null)
               return null;
            String href = resources[0].getHref();
            if (href == null)
               return null;
                InputStream input = HelpSystem.getHelpContent(href);
                StringBuffer out = new StringBuffer();
               try {
                        // Each byte value read is appended as its own code point, so byte 65
                        // becomes 'A'. An IOException stops reading and keeps what was collected.
                        for (int c; (c = input.read()) != -1;) {
                            out.appendCodePoint(c);
                        }
                    }
                    catch (IOException x) {}
               return out.toString();
        }
        catch (BadLocationException e) {
            // ignore
        return null;
        }
    }

   public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
          String result = getElementValue(textViewer.getDocument(), hoverRegion);
      return result;
    } 
   
   public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
      // The word region is taken from DefaultTextHover unchanged, and null is returned when it
      // finds none.
      IRegion region = super.getHoverRegion(textViewer, offset);
      if (region != null) {
         return region;
      }
      return null;
   }
   
   public IInformationControlCreator getHoverControlCreator() {
                    return  new IInformationControlCreator() {
                            public IInformationControl createInformationControl(Shell parent) {
                                return new DefaultInformationControl(parent);
                            }
                    };
   }

}
