package ilog.odms.ide.ui.editors.lp.outline;

import java.util.ArrayList;
import java.util.Locale;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;

/**
 * LPOutlineModel is the internally used run-time data representation of the
 * file structure being viewed.
 * 
 * This model interprets a LP file as a flat list of section headers: every
 * line that consists only of a section keyword is recorded as a position.
 */
public class LPOutlineModel {

  /**
   * Entries must be lowercase and exactly as they appear on the line, because a line matches only
   * if it equals one of them after lowercasing. For example, "subject to" needs exactly one space.
   */
  private static String[] keywords = {
      "maximize", "minimize", "minimum", "maximum", "max", "min", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
      "subject to", "such that", "st", "s.t.", "s.t", "bounds", "bound",//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
      "generals", "general", "gen", "binary", "binaries", "bin", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
      "end", "pwl", //$NON-NLS-1$ //$NON-NLS-2$
      "lazy constraints", "user cuts", "constraints", "semi-continuous", "sos" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
  };
  
  /**
   * Holds positions in document order, one per matching line.
   */
  ArrayList<Position> list = new ArrayList<Position>();

  /**
   * The constructor build a model based on the provided LP file document. It is
   * based on a heuristic that works only for files that follow the structure:
   * Section names, should not be embedded on a line with other tokens.
   * 
   * Lines whose location cannot be resolved are skipped, so building the model
   * stays robust while the document is being edited.
   * 
   * @param document
   */
  public LPOutlineModel(final IDocument document) {
    final int lines = document.getNumberOfLines();
    for (int l = 0; l < lines; l++) {
      try {
        // The line region excludes the line delimiter, so a position covers only the keyword text.
        final IRegion region = document.getLineInformation(l);
        final int offset = region.getOffset();
        final int len = region.getLength();
        // Locale.US keeps lowercasing independent of the default locale, for example the Turkish
        // dotted and dotless i.
        final String line = document.get(offset, len).toLowerCase(Locale.US);
        
        for (int idx = 0; idx < keywords.length; idx++) {
	        // Matching is on the whole line: "BOUNDS" matches, but " bounds", "bounds " and "st x
	        // >= 0" do not.
	        if(line.equals(keywords[idx])) {
	        	list.add(new Position(offset, len));
	        	break;
	        }
        }
      } catch (final BadLocationException e) {
        // skip this line
      }
    } 
    
  }

  public Position[] getDataElements() {
    // Returns a new array each call; an empty document yields an empty array.
    return list.toArray(new Position[list.size()]);
  }
}
