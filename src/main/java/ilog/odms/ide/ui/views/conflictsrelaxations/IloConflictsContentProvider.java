/*
 * Turns a string of conflict data into rows for a JFace table. getElements runs the input through
 * a fresh ConflictsModelBuilder, whose tuple callbacks each build one IloConflictsEntry from
 * positional string items, and returns the collected entries, or an empty array when processing
 * reports failure. The path stored by setLocation is passed to every IloLocation the builder
 * creates, so it must be set before the viewer asks for elements.
 */
package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.core.util.IloLocation;
import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IloConflictsContentProvider implements IStructuredContentProvider {

    private String _path;

    public IloConflictsContentProvider() {};

    /**
     * Get the conflicts of the model.
     * 
     * @see IStructuredContentProvider#getElements(Object)
     */
    public Object[] getElements (Object inputElement) {
        // A new builder is made for each call, so the previous location and the entry list never
        // carry over from one input to the next.
        ConflictsModelBuilder builder = new ConflictsModelBuilder(_path);
        // The input must be a String; any other type fails the cast with ClassCastException.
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
    static class ConflictsModelBuilder extends IloNopSimpleDataHandler {

        public ConflictsModelBuilder(String path) {
            _path = path;
        }

        IloConflictsEntry[] getEntries() {
            return _entries.toArray(new IloConflictsEntry[_entries.size()]);
        }


        public void startElement (String name) {
        }

        public void startTuple() {
            // Counts started tuples; isOk reports success once this is above zero.
            _count++;
            _item = 0;
            _entry = new IloConflictsEntry();
        }

        /**
         * Values arrive by position within a tuple. _item picks the slot and is advanced after
         * every value, so values past the third are ignored.
         */
        public void addStringItem (String value) {
            // order: 0: extractable, 1: location, 2: type
            switch (_item) {
                case 0:
                    _entry.setExtractable(value);
                    break;
                case 1:
                    // "@" repeats the last explicit location string: for location items L, @, @
                    // all three entries are built from L. _previousLoc changes only on a non-"@"
                    // value, and it is still null if the first tuple uses "@".
                    if ("@".equals(value)) {
                        _entry.setLocation(new IloLocation(_previousLoc, _path));
                    }
                    else {
                        _entry.setLocation(new IloLocation(value, _path));
                        _previousLoc = value;
                    }
                    break;
                case 2:
                    // Any code other than "P" or "M" leaves the entry at its default UNKNOWN type.
                    if ("P".equals(value)) {
                        _entry.setType(IloConflictsEntry.Type.POSSIBLEMEMBER);
                    }
                    else if ("M".equals(value)) {
                        _entry.setType(IloConflictsEntry.Type.MEMBER);
                    }
                    break;
                default:
                    // Garbage in, garbage out...
                    break;
            }
            _item++;
        }

        public void endTuple() {
            // An entry is added only when its tuple ends, so a tuple that is started but never
            // closed is counted by _count but missing from getEntries.
            _entries.add(_entry);
        }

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
        ArrayList<IloConflictsEntry> _entries = new ArrayList<IloConflictsEntry>();
        IloConflictsEntry _entry;
        private String _previousLoc;
        private final String _path;
    }
}
