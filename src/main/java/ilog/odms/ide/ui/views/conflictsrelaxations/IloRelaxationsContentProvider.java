/*
 * Turns a string of relaxation data into table rows. getElements runs a fresh
 * RelaxationsModelBuilder over the input and returns its IloRelaxationsEntry array, or an empty
 * array when processing reports failure. Each tuple becomes one entry whose four positional string
 * items give the extractable, the location, the original value and the relaxed value. setLocation
 * must be called first for the locations to carry the file path.
 */
package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.core.util.IloLocation;
import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IloRelaxationsContentProvider implements IStructuredContentProvider {

    private String _path;

    public IloRelaxationsContentProvider() {};

    /**
     * Get the relaxations of the model.
     * 
     * @see IStructuredContentProvider#getElements(Object)
     */
    public Object[] getElements (Object inputElement) {
        // The builder is made per call, so _previousLoc starts null for each input.
        RelaxationsModelBuilder builder = new RelaxationsModelBuilder(_path);
        // Non-String input fails the cast with ClassCastException.
        boolean ok = builder.process((String)inputElement);
        if (!ok) {
            return new Object[0];
        }
        else {
            return builder.getEntries();
        }
    }

    /*
     * @see IContentProvider#dispose()
     */
    public void dispose() {
    }

    /*
     * @see IContentProvider#inputChanged(Viewer, Object, Object)
     */
    public void inputChanged (Viewer viewer, Object oldInput, Object newInput) {
    }

    /*
     * Save the path used to build the locations
     */
    public void setLocation (String path) {
        _path = path;
    }

    /** -------------------------------------------- Section: Private Data Handler --------------------------------------------- */

    /**
     * Simple Data Handler used to create a model.
     */
    static class RelaxationsModelBuilder extends IloNopSimpleDataHandler {

        public RelaxationsModelBuilder(String path) {
            _path = path;
        }

        IloRelaxationsEntry[] getEntries() {
            return _entries.toArray(new IloRelaxationsEntry[_entries.size()]);
        }


        public void startElement (String name) {
        }

        public void startTuple() {
            _count++;
            _item = 0;
            _entry = new IloRelaxationsEntry();
        }

        /**
         * startTuple resets _item and each value advances it, so a fifth or later item in a tuple
         * is dropped.
         */
        public void addStringItem (String value) {
            // order: 0: extractable, 1: location, 2: orig, 3: relaxed
            switch (_item) {
                case 0:
                    _entry.setExtractable(value);
                    break;
                case 1:
                    // "@" repeats the previous explicit location: for location items L, @, @ all
                    // three entries use L. _previousLoc is updated only by a non-"@" value.
                    if ("@".equals(value)) {
                        _entry.setLocation(new IloLocation(_previousLoc, _path));
                    }
                    else {
                        _entry.setLocation(new IloLocation(value, _path));
                        _previousLoc = value;
                    }
                    break;
                case 2:
                    // The original and relaxed values are kept as raw strings, and the comparator
                    // orders them with String.compareTo, so "10" sorts before "9".
                    _entry.setOrig(value);
                    break;
                case 3:
                    _entry.setRelaxed(value);
                    break;
                default :
                    // Garbage in, garbage out...
                    break;
            }
            _item++;
        }

        public void endTuple() {
            _entries.add(_entry);
        }

        /**
         * Success means at least one tuple was started, even if it held no items.
         */
        public boolean isOk() {
            if (_count > 0) {
                return true;
            }
            else {
                return false;
            }
        }


        private int _item;
        private int _count = 0;
        ArrayList<IloRelaxationsEntry> _entries = new ArrayList<IloRelaxationsEntry>();
        IloRelaxationsEntry _entry;
        private String _previousLoc;
        private final String _path;
    }
}
