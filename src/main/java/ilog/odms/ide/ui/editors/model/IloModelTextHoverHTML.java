/*
 * Supplies hover information for words in a model document, with optional HTML rendering
 * controlled by the static useHTML flag. getHoverInfo first asks getElementValue for the model
 * description, run value or declaration text. If that yields null, it falls back to
 * getHelpContentsJavadocLike, which produces content only when useHTML is set. With useHTML set,
 * the text is wrapped in an HTML page prolog carrying the css style sheet and newlines become line
 * breaks; getHoverControlCreator then uses a browser-based control when one can be created.
 * Otherwise plain text goes to a DefaultInformationControl.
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
import org.eclipse.jface.internal.text.html.BrowserInformationControl;
import org.eclipse.jface.internal.text.html.HTMLPrinter;
import org.eclipse.jface.resource.JFaceResources;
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
public class IloModelTextHoverHTML extends DefaultTextHover implements ITextHoverExtension {

   /**
    * Content type used when looking up help contexts for a hovered word.
    */
   private final String _contentType;
   
   IloModelTextHoverHTML(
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
         // The description goes first in the result. A null info is tolerated here and only
         // rejected after the run lookup.
         if (info != null && info.getDescription() != null)
            result.append(info.getDescription());
          
         
         // Information from the Run browser 
         if (IloRunSingleton.getInstance().canBrowse()){
            
            // The run controller is consulted only while the run singleton reports that browsing
            // is possible, and a null controller skips this source.
            IRunController rc = IloRunSingleton.getInstance().getRunController();
            if (rc != null){
               IModelElementBridge element = findElement(word, rc);
               if (element != null){
                  if (result.length() > 0)
                     result.append('\n');
                  result.append(element.getValue());
                  // Returning here leaves out the declaration text whenever a live run value was
                  // found.
                  return result.toString();
               }
            }
         }         
         
         if (info == null)
            return null;
         
         Position position = info.getPosition();
         int refLine = document.getLineOfOffset(position.getOffset());
         int line = document.getLineOfOffset(region.getOffset());
         
         if (line > refLine){
            if (result.length() > 0)
               result.append('\n');
            result.append(document.get(position.getOffset(), position.getLength()));
         }
         
         return result.toString();
         
      } catch (BadLocationException e) {
         return null;
      } catch (Throwable e) {
         // Errors other than bad locations are printed only under UI debugging, and each one ends
         // in a null hover.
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
      // Returns the first run element whose name equals the word exactly, or null when there is no
      // match or no element list.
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
            IContext contextType = IloCommonEditor.getHelpContext(
                  word, 
                  getContentType());
            
            IHelpResource[] resources = contextType.getRelatedTopics();
            if (resources == null)
               return null;
            // The first related topic's href is read through the Eclipse help system, one byte per
            // appended code point.
            String href = resources[0].getHref();
            if (href == null)
               return null;
                InputStream input = HelpSystem.getHelpContent(href);
                StringBuffer out = new StringBuffer();
               try {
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
   

   /**
    * Style sheet that getHoverInfo inserts into the HTML page prolog when useHTML is true. It sets
    * the hover font, heading, paragraph and list margins, and link colors.
    */
   private String css = "html { font-family: sans-serif; font-size: 9pt; font-style: normal; font-weight: normal; }\n"+
   "body, h1, h2, h3, h4, h5, h6, p, table, td, caption, th, ul, ol, dl, li, dd, dt { font-size: 1em; }\n" +
   "pre          { font-family: monospace; }\n" +
   "body       { overflow: auto; margin-top: 0px; margin-bottom: 0.5em; margin-left: 0.3em; margin-right: 0px; }\n" +
   "h1           { margin-top: 0.3em; margin-bottom: 0.04em; }\n" +
   "h2           { margin-top: 2em; margin-bottom: 0.25em; }\n" +
   "h3           { margin-top: 1.7em; margin-bottom: 0.25em; }\n" +
   "h4           { margin-top: 2em; margin-bottom: 0.3em; }\n" +
   "h5           { margin-top: 0px; margin-bottom: 0px; }\n" +
   "p            { margin-top: 1em; margin-bottom: 1em; }\n" +
   "pre          { margin-left: 0.6em; }\n" +
   "ul           { margin-top: 0px; margin-bottom: 1em; }\n" +
   "li           { margin-top: 0px; margin-bottom: 0px; }\n" +
   "li p       { margin-top: 0px; margin-bottom: 0px; } \n" +
   "ol           { margin-top: 0px; margin-bottom: 1em; }\n" +
   "dl           { margin-top: 0px; margin-bottom: 1em; }\n" +
   "dt           { margin-top: 0px; margin-bottom: 0px; font-weight: bold; }\n" +
   "dd           { margin-top: 0px; margin-bottom: 0px; }\n" +
   "a:link       { color: #0000FF; }\n" +
   "a:hover      { color: #000080; }\n" +
   "a:visited    { text-decoration: underline; }\n" +
   "a.header:link    { text-decoration: none; color: InfoText }\n" +
   "a.header:visited { text-decoration: none; color: InfoText }\n" +
   "a.header:hover   { text-decoration: underline; color: #000080; }\n" +
   "h4           { font-style: italic; }\n" +
   "strong       { font-weight: bold; }\n" +
   "em           { font-style: italic; }\n" +
   "var          { font-style: italic; }\n" +
   "th           { font-weight: bold; }";
   /**
    * Shared by all instances. While it is false, getHelpContentsJavadocLike returns null, no
    * prolog is added, newlines stay as they are, and hovers use the plain
    * DefaultInformationControl.
    */
   static boolean useHTML = false;
         private String getHelpContentsJavadocLike(IDocument document, IRegion region) {
            if (useHTML){
            StringBuffer buffer = new StringBuffer();
            try {
              String word = document.get(region.getOffset(), 
                     region.getLength());
              // Builds the word in bold, two line breaks and the fixed text "description". A bad
              // region leaves the buffer empty, so an empty string is returned.
              buffer.append(new StringBuilder("<b>").append(word)
                  .append("</b>").toString());
              buffer.append("<br/><br/>");
              buffer.append("description");   
            } catch (BadLocationException e){
               
            }
            return buffer.toString();
         }
         return null;
      }

   public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
         StringBuffer buffer = new StringBuffer();
         boolean res = false;
         final String result;
      String result2; 
      // The element value takes priority, and the help text is tried only when it is null. res
      // records whether either source produced something.
      result = getElementValue(textViewer.getDocument(), hoverRegion);
      if (result == null) {
      result2 = getHelpContentsJavadocLike(textViewer.getDocument(), hoverRegion);
      if (result2 != null){
         buffer.append(result2);
         res = true;
      }
      }
      else {
         res = true;
         buffer.append(result);
      }
      // The prolog is inserted at offset 0 before res is checked, so the result is still null when
      // neither source produced content.
      if (useHTML)
         HTMLPrinter.insertPageProlog(buffer, 0, css);
      if (res) {
         String contents = buffer.toString();
         // Turning newlines into <br/> keeps the breaks that getElementValue puts between
         // description, value and declaration once the text is rendered as HTML.
         if (useHTML)
            return contents.replaceAll("\n", "<br/>");
         else
            return contents;
      }
      else
         return null;
    } 
   
   public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
      // The hover region is the word region DefaultTextHover finds at the offset, or null when it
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
                        // BrowserInformationControl.isAvailable checks that a browser widget can
                        // be created on this shell; the false argument requests a non-resizable
                        // control.
                        if (useHTML && BrowserInformationControl.isAvailable(parent)) {
                           BrowserInformationControl control = new BrowserInformationControl(parent, JFaceResources.DIALOG_FONT, false);
                           return control;
                        }

                            // Plain-text fallback, used whenever HTML is off or no browser is
                            // available.
                            return new DefaultInformationControl(parent);
                       }
               };
}

}
