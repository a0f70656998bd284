/*
 * Provides the LTK refactoring processor that adds references to a list of files into one run
 * configuration. isApplicable requires the container, the run configuration and a non-empty file
 * list, and both condition checks return an empty, passing status. createChange turns each file
 * that the run configuration does not yet contain into an IloAddFileRefChange and merges them into
 * one change under the processor name. loadParticipants presents each file as moved into the run
 * configuration, so that move participants registered for the project natures can take part.
 */
package ilog.odms.ide.ui.refactoring.structure;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.core.refactoring.IloRefactoringUtil;
import ilog.odms.ide.internal.core.refactoring.structure.IloAddFileRefChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.MoveParticipant;
import org.eclipse.ltk.core.refactoring.participants.ParticipantManager;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;

public class IloAddFileRefsRefactoringProcessor extends RefactoringProcessor {

    private IloRunConfigContainer _runConfigContainer;

    private IloRunConfig _runConfig;

    private List<IloFile> _files;

    /**
     * Leaves the run configuration null, so a processor built through this constructor always
     * reports isApplicable as false.
     */
    public IloAddFileRefsRefactoringProcessor(
            IloRunConfigContainer runConfigContainer, List<IloFile> files) {
        this(runConfigContainer, null, files);
    }

    public IloAddFileRefsRefactoringProcessor(
            IloRunConfigContainer runConfigContainer, IloRunConfig rc,
            List<IloFile> files) {
        this._runConfigContainer = runConfigContainer;
        this._files = files;
        this._runConfig = rc;
    }

    @Override
    public RefactoringStatus checkFinalConditions(IProgressMonitor pm,
            CheckConditionsContext context) throws CoreException,
            OperationCanceledException {
        return new RefactoringStatus();
    }

    @Override
    public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
            throws CoreException, OperationCanceledException {
        return new RefactoringStatus();
    }

    @Override
    public Change createChange(IProgressMonitor pm) throws CoreException,
            OperationCanceledException {
        try {
            // The task counts one unit of work. The finally block calls done, so the monitor is
            // closed even if building a change throws.
            pm.beginTask(IloMessages.RefactorChange_creatingChange, 1);
            List<Change> changes = new ArrayList<Change>();
            for (int i = 0; i < _files.size(); i++) {
                // Files already contained in the run configuration get no change. This call
                // dereferences _runConfig, which isApplicable requires to be non-null.
                if (! _runConfig.contains((IloProjectElement) _files.get(i))) {
                changes.add(new IloAddFileRefChange(_runConfigContainer,
                        _runConfig, _files.get(i)));
                }
            }
            // All per-file changes are combined into one change labelled with the processor name.
            return IloRefactoringUtil.createChangeFromList(changes,
                    getProcessorName());
        } finally {
            pm.done();
        }
    }

    @Override
    public Object[] getElements() {
        // Only the run configuration is reported as the refactored element, not the files being
        // added.
        return new Object[] { _runConfig };
    }

    @Override
    public String getIdentifier() {
        return "ilog.odms.ide.ui.refactoring.structure.addFileRefsProcessor"; //$NON-NLS-1$
    }

    @Override
    public String getProcessorName() {
        return IloMessages.IloAddFileRefsProcessor_name;
    }

    @Override
    public boolean isApplicable() throws CoreException {
        // An empty list or a missing container returns false before the run configuration is
        // checked, so all three values must be set for the processor to apply.
        if (_runConfigContainer == null || _files == null
                || _files.size() == 0) {
            return false;
        }
        if (_runConfig == null) {
            return false;
        }
        return true;
    }

    @Override
    public RefactoringParticipant[] loadParticipants(RefactoringStatus status,
            SharableParticipants sharedParticipants) throws CoreException {
        List<RefactoringParticipant> addFileRefsParticipants = new ArrayList<RefactoringParticipant>();
        for (int i = 0; i < _files.size(); i++) {
            // Each file is treated as moved into the run configuration with reference updates on.
            // Only participants for the natures from getProjectNatureRefactoringParticipants are
            // loaded, and sharedParticipants lets one participant instance serve several files.
            MoveParticipant[] participants = ParticipantManager
                    .loadMoveParticipants(status, this, _files.get(i),
                            new MoveArguments(_runConfig, true),
                            IloRefactoringUtil
                                    .getProjectNatureRefactoringParticipants(),
                            sharedParticipants);
            addFileRefsParticipants.addAll(Arrays.asList(participants));
        }
        // The result concatenates the per-file participant arrays in file order.
        return addFileRefsParticipants
                .toArray(new RefactoringParticipant[0]);
    }
}
