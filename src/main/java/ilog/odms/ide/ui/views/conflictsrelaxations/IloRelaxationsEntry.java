package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.core.util.IloLocation;

/**
 * Holds one relaxation row: the extractable name, the source location, and the original and
 * relaxed values as strings. All of them are null until set.
 */
public class IloRelaxationsEntry {

    public IloRelaxationsEntry() {}

    public IloLocation getLocation() {
        return _location;
    }
    
    /**
     * Reads through the location, so it throws NullPointerException if setLocation was never
     * called.
     */
    public int getLine() {
    	return _location.getLine();
    }

    public String getOrig() {
        return _orig;
    }

    public String getRelaxed() {
        return _relaxed;
    }

    public String getExtractable() {
        return _extractable;
    }

    public void setLocation (IloLocation value) {
        _location = value;
    }

    public void setOrig (String orig) {
        _orig = orig;
    }

    public void setRelaxed (String relaxed) {
        _relaxed = relaxed;
    }

    public void setExtractable (String extractable) {
        _extractable = extractable;
    }

    /** -------------------------------------------- Section: Private Data --------------------------------------------- */

    private IloLocation _location = null;
    private String _orig = null;
    private String _relaxed = null;
    private String _extractable = null;
}
