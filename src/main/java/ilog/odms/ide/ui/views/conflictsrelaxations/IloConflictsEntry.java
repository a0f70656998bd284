package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.core.util.IloLocation;

/**
 * Holds one conflict row: the extractable's name, its source location and its membership type,
 * which stays UNKNOWN until setType is called.
 */
public class IloConflictsEntry {

    public enum Type {
        POSSIBLEMEMBER,
        MEMBER,
        UNKNOWN,
    };

    public IloConflictsEntry() {}

    public void setLocation (IloLocation value) {
        _location = value;
    }

    public void setType (Type type) {
        _type = type;
    }

    public void setExtractable (String extractable) {
        _extractable = extractable;
    }

    public Type getType() {
        return _type;
    }

    public String getExtractable() {
        return _extractable;
    }

    public IloLocation getLocation() {
        return _location;
    }

    /**
     * Delegates to the location, so it throws NullPointerException before setLocation has been
     * called; the comparator and the label provider both rely on it.
     */
    public int getLine() {
        return _location.getLine();
    }

    /** -------------------------------------------- Section: Private Data --------------------------------------------- */

    private IloLocation _location = null;
    private Type _type = Type.UNKNOWN;
    private String _extractable = null;
}
