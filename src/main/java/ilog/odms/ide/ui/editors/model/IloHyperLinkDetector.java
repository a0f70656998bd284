/*
 * Detects Ctrl-activated hyperlinks from a word in a model document to where that word's element
 * is declared. detectHyperlinks finds the word region at the offset and asks the model document
 * provider for that region's element info. It offers a single link only when the declaration sits
 * on an earlier line than the word. findWord is a separate static helper that widens an offset to
 * the surrounding run of Unicode identifier characters.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetectorExtension2;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;

/**
 * An hyperlink detector that detects declaration for references
 * on model elements 
 */
public class IloHyperLinkDetector
extends AbstractHyperlinkDetector
implements IHyperlinkDetectorExtension2{

   public IloHyperLinkDetector() {}

   /**
    * The link is offered only while Ctrl is held, as reported through the
    * IHyperlinkDetectorExtension2 state mask.
    */
   public int getStateMask() {
      return SWT.CTRL;
   }

   static public String findWord(IDocument document, int offset) {
      
      int start = -1;
      int end = -1;

      try {

            int pos = offset;
            char c;
         
            // Walk left from the offset, including the character at the offset, until a
            // non-identifier character or the document start, so pos ends one before the word.
            while (pos >= 0) {
                    c = document.getChar(pos);
                    if (!Character.isUnicodeIdentifierPart(c))
                            break;
                    --pos;
            }

            start = pos + 1;
         
            pos = offset;
            int length = document.getLength();
         
            while (pos < length) {
                    c = document.getChar(pos);
                    if (!Character.isUnicodeIdentifierPart(c))
                            break;
                    ++pos;
            }

            // For "a+foo" with offset 3, the left scan stops at '+' so start is 2, and the right
            // scan stops at length 5, giving document.get(2, 3), which is "foo".
            end = pos;
         
         if (start > -1 && end > -1) {
               return document.get(start, end - start);
         }
         throw new BadLocationException(
               NLS.bind(
                     IloMessages.error_invalid_location,
                     Integer.valueOf(start), Integer.valueOf(end)));
      } catch (BadLocationException x) {
      }
      // Every BadLocationException, whether from the document or raised above, lands here and
      // yields null.
      return null;
   }
   
   public IHyperlink[] detectHyperlinks(
         ITextViewer        textViewer, 
         IRegion            region, 
         boolean            canShowMultipleHyperlinks) {
         // Returning null tells the hyperlink framework that nothing was detected.
         if (region == null || textViewer == null)
            return null;
         
         IDocument document = textViewer.getDocument();
         
            int offset = region.getOffset();
            
            try {
              IRegion wordRegion = IloCommonEditor.findWordRegion(document, offset);
            if (wordRegion == null)
               return null;
               
               // Find the element declared for the current word
               IloModelElementInfo info = IloModelDocumentProvider.getModelElementInfo(document, wordRegion);
               if (info == null)
                  return null;

               Position declarationPosition = info.getPosition();
            // Only link to a declaration on an earlier line
            int declarationLine =
               document.getLineOfOffset(
                     declarationPosition.getOffset());
            int linkLine = document.getLineOfOffset(wordRegion.getOffset());
            
            // A declaration on the same or a later line yields no link, so a click on the
            // declaration itself, or on a use above it, does nothing.
            if (declarationLine < linkLine)
               return new IHyperlink[]{
                           new IloHyperLink(
                                 textViewer, 
                                 null,
                                 wordRegion, 
                                 declarationPosition)};
            } catch (BadLocationException ex){
               return null;
            }        
         
         return null;      

   }
}
