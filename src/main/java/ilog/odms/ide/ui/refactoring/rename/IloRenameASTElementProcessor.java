/*
 * Renames one OPL name node and every occurrence of it across the project's parsed models as an
 * Eclipse language-toolkit rename. The new name starts as the node's own name and is replaced
 * through setNewElementName, normally by the wizard page, before createChange runs. Both
 * checkInitialConditions and createChange fetch the project ASTs and ask ASTUtils for the
 * occurrences, keyed by the AST root they belong to. The first only turns each model file that has
 * a main block into a warning. The second builds one text change per file, with one replace edit
 * per occurrence, and merges them into a single change.
 */
package ilog.odms.ide.ui.refactoring.rename;

import com.ibm.icu.text.MessageFormat;

import ilog.odms.ide.core.IloModelFile;
import ilog.odms.ide.core.IloOplFile;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.refactoring.IloRefactoringUtil;
import ilog.odms.ide.core.util.IloASTUtil;
import ilog.odms.ide.opllang.ast.ASTUtils;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;
import ilog.odms.ide.ui.IloMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextEditChangeGroup;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.search.internal.ui.SearchMessages;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEditGroup;

/**
 * Rename an AST SimpleName node and all its occurrences in the project.
 */
 public class IloRenameASTElementProcessor extends RenameProcessor {

     /**
      * Project whose ASTs are searched; checkInitialConditions rejects a null value.
      */
     private final IloOplProject _project;
     /**
      * Name node the rename was started on; it is both the refactored element and the key used to
      * find its occurrences.
      */
     private final SimpleName _node;

     /**
      * Text written over every occurrence. It starts as the node's current name, so a change built
      * before setNewElementName is called replaces each occurrence with the name it already has.
      */
     private String _newName;

     /**
      * Creates a processor renaming the given node within the project.
      * @param project the project this component belongs to
      * @param node the name node to rename
      */
     public IloRenameASTElementProcessor(IloOplProject project, SimpleName node) {
         _project = project;
         _node = node;
         // getDefaultElementName gives an empty string for a null node, so the non-null assertion
         // in setNewElementName passes even then.
         setNewElementName(getDefaultElementName(node));
     }
     
     /**
      * Convenience method to return the new name this refactoring will assign to the target.
      * 
      * @return the new element name
      */
     public String getNewElementName() {
         return _newName;
     }
     
     /**
      * Sets the new element name to be assigned to the target.
      * <p>
      * This method must be called as early as possible. If called too late, the created change
      * could be invalid.
      * 
      * @param newName the new element name.
      */
     public void setNewElementName(String newName) {
         Assert.isNotNull(newName);
         _newName= newName;
     }
     
     /**
      * Returns the default name that will be offered to be used as the new name.
      * @param node The node the refactoring has been called on.
      * @return the default name that will be offered to be used as the new name
      */
     protected String getDefaultElementName(SimpleName node) {
         // Subclasses may override this to offer a different starting name; the result must not be
         // null because the constructor passes it to setNewElementName.
         return node != null ? node.getName() : "";
     }

     public Object[] getElements() {
         return new Object[] {_node};
     }

     public String getIdentifier() {
         return "ilog.odms.ide.ui.refactoring.rename.renameASTElementProcessor";  //$NON-NLS-1$
     }

     public String getProcessorName() {
         return IloMessages.IloRenameASTElementProcessor_name;
     }

    @Override
    public boolean isApplicable() throws CoreException {
        return false;
    }
    
     public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
             throws CoreException, OperationCanceledException {
        // Both fields are required; checking here stops the occurrence search from running with a
        // missing project or node.
        if ( _project == null || _node == null)
            throw new IllegalArgumentException("Project or Node cannot be null");
            
        RefactoringStatus result = new RefactoringStatus();
        if ( _node != null && _project != null) {

            // Occurrences are looked up afresh here rather than kept on the processor, and
            // createChange repeats the same lookup.
            OplNode[] asts = IloASTUtil.getProjectASTs(_project);

            Map<OplNode, SimpleName[]> nodesToRename = ASTUtils.findOccurrencesInProject(_node, asts);
            Iterator<OplNode> iterator = nodesToRename.keySet().iterator();
            while (iterator.hasNext()) {
                OplNode model = iterator.next();
                IloOplFile oplFile = IloASTUtil.getAdapter(model);
                // Warn about models containing a main block
                if (oplFile instanceof IloModelFile && ASTUtils.hasMain(((IloModelFile) oplFile).getASTParser().getAST())) {
                    // A warning rather than an error, so the user can still go ahead; one warning
                    // is added for each affected model file that has a main block.
                    String msg = NLS.bind(
                            IloMessages.IloRenameASTElementProcessor_MainBlock_Warning,
                            oplFile.getElementName());  
                    result.addWarning(msg);
                }
            }
        }
        // An empty status means no occurrence lies in a model with a main block.
        return result;
    }
     
     public RefactoringStatus checkFinalConditions(IProgressMonitor pm,
             CheckConditionsContext context) throws CoreException,
             OperationCanceledException {
         // No final checks are made here; the name itself is validated separately through
         // validateNewElementName from the wizard page.
         return new RefactoringStatus();
     }

     public Change createChange(IProgressMonitor pm) throws CoreException,
             OperationCanceledException {
         List<Change> changes = new ArrayList<>();
         OplNode[] asts = IloASTUtil.getProjectASTs(_project);

         Map<OplNode, SimpleName[]> nodesToRename = ASTUtils.findOccurrencesInProject(_node, asts);
         Iterator<OplNode> iterator = nodesToRename.keySet().iterator();
         while (iterator.hasNext()) {
             OplNode model = iterator.next();
             IloOplFile oplFile = IloASTUtil.getAdapter(model);
             // Roots with no matching project file are skipped, so their occurrences are left
             // unchanged.
             if (oplFile != null){
                 TextFileChange change = new TextFileChange(MessageFormat.format(
                         SearchMessages.ReplaceRefactoring_group_label_change_for_file,
                         oplFile.getElementName()), (IFile)oplFile.getResource());
                 // A MultiTextEdit root lets many replace edits share one file change; the edits
                 // must not overlap, or adding them fails.
                 change.setEdit(new MultiTextEdit());

                 ReplaceEdit edit = null;
                 // Model and data files get their extension as text type, which the preview uses
                 // to show their content; other element types keep the default.
                 switch (oplFile.getElementType()) {
                 case IloProjectElement.MODEL_FILE:
                     change.setTextType("mod");
                     break;
                 case IloProjectElement.DATA_FILE:
                     change.setTextType("dat");
                     break;

                 default:
                     break;
                 }
                 SimpleName[] nodes = nodesToRename.get(model);
                 for (int i = 0; i < nodes.length; i++) {
                     int offset = nodes[i].getStartLocation().getOffset();
                     // The end location is taken as the offset of the last character, hence the
                     // plus one: a name from offset 10 to 14 gives a length of 5.
                     int length = nodes[i].getEndLocation().getOffset() - offset + 1;
                     edit = new ReplaceEdit(offset, length, _newName);
                     change.addEdit(edit);
                     // Each replacement gets its own group, so the preview lists every occurrence
                     // separately and lets each one be toggled on its own.
                     TextEditChangeGroup textEditChangeGroup = new TextEditChangeGroup(change,
                             new TextEditGroup(SearchMessages.ReplaceRefactoring_group_label_match_replace, edit) );
                     change.addTextEditChangeGroup(textEditChangeGroup);
    
                 }
                 changes.add(change);
             }
         }

         // The per-file changes are merged under the processor's name; a project with no
         // occurrences gives an empty list here.
         return IloRefactoringUtil.createChangeFromList(changes, IloMessages.IloRenameASTElementProcessor_name);
     }

     public RefactoringParticipant[] loadParticipants(RefactoringStatus status,
             SharableParticipants sharedParticipants) throws CoreException {
         // No participants are loaded, so no other plug-in takes part in this rename.
         List<RefactoringParticipant> renameParticipants = new ArrayList<>();
         
         return renameParticipants.toArray(new RefactoringParticipant[0]);
     }


     public RefactoringStatus validateNewElementName(String text) {
         RefactoringStatus result = new RefactoringStatus();
         // Any text that is not a valid identifier is a fatal error, which keeps the wizard page
         // from completing.
         if (!IloRefactoringUtil.isValidIdentifier(text)) {
             result.addFatalError(NLS.bind(IloMessages.IloRenameASTElementProcessor_error3, text));
         }
         return result;
     }
 }
