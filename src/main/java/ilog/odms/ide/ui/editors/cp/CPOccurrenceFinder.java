/*
 * Finds every place where the word at the caret occurs in the document and returns them as text
 * positions. The word is read with the LP finder's word lookup, and only when the caret sits in a
 * default-content partition, not in a comment or string; otherwise the list is empty. Matching is
 * a plain substring search, line by line, so the word "x" also matches inside "max".
 */
package ilog.odms.ide.ui.editors.cp;

import ilog.odms.ide.ui.editors.common.IOccurrenceFinder;
import ilog.odms.ide.ui.editors.lp.LPOccurrenceFinder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;

/**
 * Finds all the occurrences of a CP element.
 * 
 */
public class CPOccurrenceFinder implements IOccurrenceFinder {

    /** Finds all the occurrences of the element at the specified offset. */
    @Override
	public List<Position> perform(IDocument document, int offset) {
        List<Position> positions = new ArrayList<Position>();
        try {
            ITypedRegion region = document.getPartition(offset);
            if (region.getType().equals(IDocument.DEFAULT_CONTENT_TYPE)) {
                final String word = LPOccurrenceFinder.findWord(document, offset);
                if (word != null) {
                    final int contentsLength = word.length();
                    
                    for (int idx = 0; idx < document.getNumberOfLines(); idx++) {
                        final IRegion lregion = document.getLineInformation(idx);
                        final int loffset = lregion.getOffset();
                        final int len = lregion.getLength();
                        // Line lengths exclude the line delimiter, so a match never spans two
                        // lines; empty lines are skipped.
                        if (len > 0) {
                            final String line = document.get(loffset, len);
                            int start = 0;
                            while (start != -1) {
                                start = line.indexOf(word, start);
                                if (start != -1) {
                                    positions.add(new Position(loffset + start, contentsLength));
                                    // Resumes after the match, so matches never overlap: "aa" in
                                    // "aaa" is found once, at 0.
                                    start += contentsLength;
                                }
                            }
                        }
                    }

                    return positions;
                } 
            }
        } catch (BadLocationException e) {
            // Do nothing.
        }
        // Reached when the caret is outside default content, when no word is found, or when a
        // location error stops the scan; in that last case the positions found so far are kept.
        return positions;
    }

}
