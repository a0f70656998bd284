/*
 * Scans a chosen directory tree for .prj files, lets the user check the ones to import, previews
 * the result as a merged project tree, validates the destination, and finally creates workspace
 * projects from the checked files. A browse or Refresh calls updateProjectsList, which uses
 * collectPrjFilesFromDirectory to build PrjRecord entries; the checkbox list shows those entries,
 * and each check event adds or removes the parsed project in _mergedProject, which the result tree
 * displays. Every user change ends in validatePage, whose result drives page completion, and
 * createProjects runs one import operation per planned project, deleting the created projects
 * again if the run is cancelled. Parser, label and content providers, filters and import
 * operations come from the instance returned by IloImportWizardExtension, which may be this page
 * itself through the lazy getters at the bottom. Static fields keep the last browsed directories
 * and the copy option across page instances.
 */
package ilog.odms.ide.ui.wizards;

import com.ibm.icu.text.MessageFormat;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.migration.IloPrjItem;
import ilog.odms.ide.core.migration.IloPrjParser;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjProject;
import ilog.odms.ide.core.migration.IloPrjParser.MergedPrjProject;
import ilog.odms.ide.core.migration.IloPrjParser.PRJ_PROJECT_VERSION;
import ilog.odms.ide.core.operations.IloImportProjectOperation;
import ilog.odms.ide.core.util.IloResourceUtil;
import ilog.odms.ide.internal.core.IloProjectModelStatusImpl;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.statushandlers.StatusManager;

public class IloPrjProjectsImportWizardPage extends WizardPage
        implements IOverwriteQuery, IloImportProjectsStatus, IloPrjImportWizard {

    /**
     * Dialog-settings key under which saveWidgetValues stores the last browsed source directory
     * and from which restoreWidgetValues reads it back.
     */
    private static final String STORE_SOURCE_DIRECTORY = "IloPrjProjectsImportWizardPage.STORE_SOURCE_DIRECTORY";

    /**
     * Dialog-settings key for the last browsed destination directory, used by the same save and
     * restore pair as the source key.
     */
    private static final String STORE_DESTINATION_DIRECTORY = "IloPrjProjectsImportWizardPage.STORE_DESTINATION_DIRECTORY";

    /**
     * Supplies the parser, label and content providers, result filters and import operations; it
     * starts as this page and the constructor replaces it with whatever IloImportWizardExtension
     * returns.
     */
    private IloPrjImportWizard _importWizardInstance = this;

    /**
     * Root directory to scan; typing here does not rescan, a scan only happens through Browse or
     * Refresh, and Refresh becomes the default button while this field has focus.
     */
    private Text _directoryPathField;

    private Button _browseDirectoriesButton;

    private Button _browseDestinationButton;

    private Text _destinationPathField;

    /**
     * Name of the single project created in merge mode; each edit is pushed to _mergedProject so
     * the result tree shows the new name.
     */
    private Text _destinationProjectNameField;

    /**
     * Trimmed copy of the destination field, refreshed by its Modify listener; createProjects
     * reads this value as the location instead of touching the widget from the worker thread.
     */
    private String _destinationPath;

    // buttons
    private Button _refreshButton;

    /**
     * Merge mode radio, selected initially so that it agrees with _isMergeModeEnabled starting as
     * true.
     */
    protected Button _destinationRadio;

    /**
     * Radio for creating one workspace project per checked .prj file.
     */
    protected Button _createProjectsRadio;

    /**
     * Option read by createProjects and passed to every import operation as copyAll.
     */
    protected Button _copyAllOtherFilesCheck;

    // remember selection
    protected static boolean _lastCopyAllValue = true;

    // viewers
    private CheckboxTreeViewer _projectsList;

    /**
     * Tree showing _mergedProject, through the content provider, filters and comparator obtained
     * in the constructor.
     */
    private TreeViewer _resultProjectsList;

    /**
     * Decorating styled wrapper built in the constructor around the provider's source label
     * provider; it also supplies the tooltips of the checkbox list.
     */
    private IBaseLabelProvider _sourceLabelProvider;

    /**
     * Decorating styled wrapper around the provider's destination label provider, used by the
     * result tree.
     */
    private IBaseLabelProvider _destinationLabelProvider;

    private IloPrjContentProvider _prjContentProvider;

    /**
     * Sorts the result tree; it is set after the filters so that only the shown elements are
     * ordered.
     */
    private final IloPrjComparator _prjComparator = new IloPrjComparator();

    /**
     * Default filter hiding empty configurations; it is only used when getResultProjectsFilters
     * builds the default filter set.
     */
    protected ViewerFilter _emptyConfigsFilter = new IloEmptyConfigsFilter();

    /**
     * Default filter hiding ODM items, paired with _emptyConfigsFilter in the default filter set.
     */
    protected ViewerFilter _odmItemFilter = new ODMItemFilter();

    /**
     * Filters installed on the result tree; the constructor takes them from the provider, and when
     * the provider is this page they are built lazily by getResultProjectsFilters.
     */
    protected ViewerFilter[] _resultProjectsListFilters;

    /**
     * Every record found by the latest scan, in discovery order; it is replaced as a whole, never
     * edited in place, and is an empty array rather than null when nothing was found.
     */
    private PrjRecord[] _selectedProjects = new PrjRecord[0];

    /**
     * Workspace projects cached on first lookup; the cache is never cleared, so projects created
     * after that point are not seen by isProjectInWorkspace.
     */
    private IProject[] _wsProjects;

    /**
     * Holds the parsed projects of all checked valid records; in merge mode it is itself the one
     * project to create, otherwise each of its merged items is created separately.
     */
    private final MergedPrjProject _mergedProject;

    /**
     * Path of the latest scan; updateProjectsList returns early when asked to scan the same path
     * again, which is why Refresh clears it first.
     */
    private String _lastPath;

    /**
     * Static so the value survives between page instances; restoreWidgetValues can set it to null
     * when no setting exists, which the browse handler tolerates.
     */
    private static String _previouslySourceBrowsedDirectory = "";

    /**
     * Destination counterpart of the remembered source directory, with the same static lifetime
     * and possible null value.
     */
    private static String _previouslyDestinationBrowsedDirectory = "";

    /**
     * Parser each PrjRecord uses to load its file lazily, and which also creates _mergedProject.
     */
    private IloPrjParser _prjParser;

    /**
     * Current import mode, kept in step with the radios by mergeProjectsModeChanged; true means
     * merge into one project.
     */
    private boolean _isMergeModeEnabled = true;

    /**
     * One .prj file found by a scan: it computes its names when created, parses the file on first
     * request, caches the parsed project together with a load status, and is equal to any other
     * record for the same file.
     */
    public class PrjRecord implements IloPrjRecord {

        /**
         * Suffix matched by the scan with a case-sensitive endsWith, so a file ending in .PRJ is
         * not collected.
         */
        public static final String PRJ_EXTENSION = ".prj";

        /**
         * Stays OK until a parse fails or yields an unsupported version; because getProject only
         * parses while this is OK, a failed file is never parsed again.
         */
        private IStatus _loadStatus = Status.OK_STATUS;

        /**
         * The .prj file itself; it alone decides equality between records.
         */
        private final File _projectSystemFile;

        /**
         * Last path segment of the file, extension included.
         */
        private String _projectName;

        /**
         * Path of the file relative to _root in portable form, also used as the name compared
         * against workspace projects.
         */
        private String _displayName;

        /**
         * The root directory the display name is computed from
         */
        private final IPath _root;

        /**
         * The enclosed prj project
         */
        private IPrjProject _prj;

        /**
         * With an empty root no segments are removed, so the display name keeps the whole parent
         * path without its device.
         */
        PrjRecord(final File file) {
            this(new Path(""), file);
        }

        /**
         * Names are computed right away from the file and root; parsing is deferred until
         * getProject.
         */
        PrjRecord(final IPath root, final File file) {
            _projectSystemFile = file;
            _root = root;
            setProjectName();
        }

        public File getFile() {
            return _projectSystemFile;
        }

        /**
         * Example: with root /work and file /work/a/b/x.prj, _projectName is "x.prj", the parent
         * /work/a/b loses the one root segment to give "a/b", and the display name becomes
         * "a/b/x.prj"; setDevice("") drops any drive letter the path still carries.
         */
        private void setProjectName() {
            final IPath path = new Path(_projectSystemFile.getPath());
            _projectName = path.lastSegment();

            final IPath prjDir = new Path(_projectSystemFile.getParent());
            final IPath displayPath = prjDir.removeFirstSegments(_root.segmentCount()).setDevice("");
            _displayName = displayPath.append(_projectName).toPortableString();
        }

        /**
         * Parses the file on the first call; true only when parsing produced a project whose
         * version is VERSION_5_5.
         */
        @Override
        public boolean isValid() {
            final IPrjProject prj = getProject();
            if (prj != null && isVersionSupported(prj)) {
                return true;
            }
            return false;
        }

        /**
         * VERSION_5_5 is the only version accepted; a null project is unsupported.
         */
        protected boolean isVersionSupported(final IPrjProject prj) {
            if (prj != null && prj.getVersion() == PRJ_PROJECT_VERSION.VERSION_5_5) {
                return true;
            }
            return false;
        }

        public String getProjectName() {
            return _projectName;
        }

        public String getDisplayName() {
            return _displayName;
        }

        /**
         * Parses at most once: the result stays cached in _prj even when its version is
         * unsupported, and after a parse exception _prj stays null while the status keeps the
         * error.
         */
        public IPrjProject getProject() {
            if (_prj == null && _loadStatus.isOK()) {
                try {
                    _prj = _prjParser.getProject(_projectSystemFile);
                    // An unsupported version is recorded as a status so that the tooltip and
                    // validation can show its message, while the parsed project remains cached.
                    if (!isVersionSupported(_prj)) {
                        _loadStatus = new IloProjectModelStatusImpl(IloProjectModelStatusImpl.UNSUPPORTED_VERSION, _prj.getVersionName());
                    }
                } catch (final IloProjectModelException e) {
                    _loadStatus = e.getStatus();
                    // The failure is logged as well as kept, so it is visible even if the record
                    // is never hovered.
                    IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
                }
            }
            return _prj;
        }

        /**
         * Records compare by file only; the root and display name are not considered.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof PrjRecord)) {
                return false;
            }
            final PrjRecord other = (PrjRecord) obj;
            return _projectSystemFile.equals(other._projectSystemFile);
        }

        /**
         * Returns OK until getProject has failed or found an unsupported version, so it is only
         * meaningful after isValid or getProject has run.
         */
        public IStatus getLoadStatus() {
            return _loadStatus;
        }
    }

    /**
     * Both label providers from the provider instance must implement IStyledLabelProvider, checked
     * destination first, otherwise an IllegalArgumentException is thrown; each one is wrapped with
     * the workbench label decorator before use.
     */
    public IloPrjProjectsImportWizardPage() {
        super("wizardPrjProjectsImportPage");
        setTitle(IloMessages.WizardPrjProjectsImportPage_ImportPrjProjectsTitle);
        setDescription(IloMessages.WizardPrjProjectsImportPage_ImportPrjProjectsDescription);
        // The returned instance may be this page itself, in which case the lazy getters at the
        // bottom of the class supply the defaults used in the lines below.
        _importWizardInstance = IloImportWizardExtension.getPrjImportWizard(this);
        _prjParser = _importWizardInstance.getPrjParser();
        final ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
        final IBaseLabelProvider styledSourceLabelProvider = _importWizardInstance.getSourceLabelProvider(this);
        final IBaseLabelProvider styledDestinationLabelProvider = _importWizardInstance.getDestinationLabelProvider(this);
        if (styledDestinationLabelProvider instanceof DelegatingStyledCellLabelProvider.IStyledLabelProvider) {
            _destinationLabelProvider = new DecoratingStyledCellLabelProvider(
                    (DelegatingStyledCellLabelProvider.IStyledLabelProvider) styledDestinationLabelProvider,
                    labelDecorator,
                    null);
            if (styledSourceLabelProvider instanceof DelegatingStyledCellLabelProvider.IStyledLabelProvider) {
                // The source wrapper also adds tooltips: a record shows its load error when
                // invalid and its absolute .prj path otherwise, while any other element shows its
                // styled label text.
                _sourceLabelProvider = new DecoratingStyledCellLabelProvider(
                        (DelegatingStyledCellLabelProvider.IStyledLabelProvider) styledSourceLabelProvider,
                        labelDecorator,
                        null) {
                    public String getToolTipText(final Object element) {
                        if (element instanceof PrjRecord) {
                            final PrjRecord record = (PrjRecord) element;
                            if (!record.isValid()) {
                                return record.getLoadStatus().getMessage();
                            }
                            // Reached only for valid records, so getProject has already returned a
                            // non-null project here.
                            return record.getProject().getAbsolutePrjFileName().toPortableString();
                        }
                        return getStyledText(element).getString();
                    }

                    // Shows the tooltip 5 pixels right of and below the pointer.
                    public Point getToolTipShift(final Object object) {
                        return new Point(5, 5);
                    }

                    // Waits 100 ms before showing a tooltip.
                    public int getToolTipDisplayDelayTime(final Object object) {
                        return 100;
                    }

                    // Keeps each tooltip visible for 6000 ms, that is six seconds.
                    public int getToolTipTimeDisplayed(final Object object) {
                        return 6000;
                    }
                };
                // Content provider and filters are read only after both label providers passed the
                // type check, so a failed check creates neither.
                _prjContentProvider = _importWizardInstance.getPrjContentProvider();
                _resultProjectsListFilters = _importWizardInstance.getResultProjectsFilters();
                // The merged project comes from the same parser that loads each record, so it can
                // hold the projects that parser returns.
                _mergedProject = _prjParser.createMergedPrjProjectInstance();
            } else
                throw new IllegalArgumentException(IloMessages.WizardPrjProjectsImportPage_error_not_IStyledLabelProvider_instance);
        } else
            throw new IllegalArgumentException(IloMessages.WizardPrjProjectsImportPage_error_not_IStyledLabelProvider_instance);
    }

    /**
     * Includes records hidden from the list because a workspace project already has their display
     * name.
     */
    public PrjRecord[] getProjectsFoundInSourceDirectory() {
        return _selectedProjects;
    }

    /**
     * Checks run in a fixed order and stop at the first problem: nothing checked, invalid checked
     * records, empty destination, destination path status, merge-mode name, then name and
     * directory collisions; true only when every check passes.
     */
    protected boolean validatePage() {
        setErrorMessage(null);
        setMessage(null);

        // no project selected
        if (_projectsList.getCheckedElements().length == 0) {
            setMessage(IloMessages.WizardPrjProjectsImportPage_noSelectedProject);
            return false;
        }

        // test selected item validity
        final IStatus invalidSelectedProjectsStatus = isInvalidProjectSelected();
        if (!invalidSelectedProjectsStatus.isOK()) {
            setErrorMessage(invalidSelectedProjectsStatus.getMessage());
            return false;
        }

        // invalid destination location
        if (getDestinationPathFieldValue().length() == 0) {
            setMessage(IloMessages.WizardPrjProjectsImportPage_EmptyDestinationPath);
            return false;
        }

        // invalid Destination path
        final IStatus pathStatus = isValidDestinationPath();
        if (!pathStatus.isOK()) {
            // INFO and WARNING show as a plain message and ERROR as an error; any other non-OK
            // severity shows nothing but still makes the page incomplete.
            switch (pathStatus.getSeverity()) {
                case IStatus.INFO:
                case IStatus.WARNING:
                    setMessage(pathStatus.getMessage());
                    break;
                case IStatus.ERROR:
                    setErrorMessage(pathStatus.getMessage());
                    break;
            }
            return false;
        }
 
        // project name invalid
        if (_destinationRadio.getSelection()) {
            final IStatus nameStatus = isValidDestinationName();
            if (!nameStatus.isOK()) {
                setErrorMessage(nameStatus.getMessage());
                return false;
            }
        }

        final String projectPath = getDestinationPathFieldValue();

        // In separate mode every merged item is checked, and all problems are reported together,
        // joined by a newline and a space, instead of stopping at the first.
        if (! _destinationRadio.getSelection()) {
            // Collect the errors of every project.
            final Iterator<IPrjProject> projects = _mergedProject.getMergedItems().iterator();
            StringBuffer errorMsgs = new StringBuffer();
            boolean error = false;
            while (projects.hasNext()) {
                final IPrjProject project = projects.next();
                final String projectName = project.getDisplayName();
                final String errorMsg = checkDestinationProjectPath(projectPath, projectName);
                if (errorMsg != null) {
                    // The separator is added only between messages, so a single error has no
                    // leading newline.
                    if (error) // not the first error
                        errorMsgs.append("\n ");
                    errorMsgs.append(errorMsg);
                    error = true;
                }

            }
            if (error) {
                setErrorMessage(errorMsgs.toString());
                return false;
            }
        } else {
            final String projectName = getDestinationNameFieldValue();
            final String error = checkDestinationProjectPath(projectPath, projectName);
            if (error != null) {
                setErrorMessage(error);
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null when the target is usable, otherwise a message: a workspace project with that
     * name exists, or projectPath/projectName is an existing file or a non-empty directory. An
     * existing empty directory is accepted; for example, /tmp/out with name Foo checks
     * /tmp/out/Foo.
     */
    private String checkDestinationProjectPath(final String projectPath,
            final String projectName) {
   
        // A project with this name already exists in the workspace
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final IProject handle = workspace.getRoot().getProject(projectName);
        if (handle.exists()) {
            final String error = NLS.bind(IloMessages.WizardPrjProjectsImportPage_projectExistsMessage, projectName);
            return error;
        }

        // check That we don't import in existing directory.
        final IPath projectFullPath = new Path(projectPath).append(projectName);
        final File file = projectFullPath.toFile();
        if (file.exists()) {
            if (file.isFile()) {
                final String error = NLS.bind(IloMessages.WizardPrjProjectsImportPage_DestinationInvalid, projectName, projectPath);
                return error;
            } else if (file.list().length > 0) {
                final String error = NLS.bind(IloMessages.WizardPrjProjectsImportPage_DestinationNotEmpty, projectFullPath);
                return error;
            }
        }
        return null;
    }

    /**
     * Counts checked records whose isValid is false, which parses any not yet loaded, and returns
     * an ERROR status with that count, or OK when there are none.
     */
    private IStatus isInvalidProjectSelected() {
        IStatus status = Status.OK_STATUS;
        int invalidSelectedProjectCount = 0;
        final Object[] elts = _projectsList.getCheckedElements();
        for (int i = 0; i < elts.length; i++) {
            // The cast holds because the list's elements come from getValidProjects, which only
            // returns PrjRecord instances.
            if (!((PrjRecord) elts[i]).isValid()) {
                invalidSelectedProjectCount++;
            }
        }
        if (invalidSelectedProjectCount > 0) {
            status = new Status(IStatus.ERROR,
                    "ilog.odms.ide.core",
                    MessageFormat.format(IloMessages.WizardPrjProjectsImportPage_invalidSelectedProject,
                            new Object[] {Integer.valueOf(invalidSelectedProjectCount)}));
        }
        return status;
    }

    /**
     * Delegates to IloResourceUtil for the trimmed destination text; validatePage relies on the
     * severity of the returned status.
     */
    private IStatus isValidDestinationPath() {
        IPath newPath = new Path(getDestinationPathFieldValue());
        return IloResourceUtil.validateAbsolutePath(IloMessages.WizardPrjProjectsImportPage_DestinationDirectory, newPath);
    }

    private IStatus isValidDestinationName() {
        return IloResourceUtil.validateName(IloMessages.WizardPrjProjectsImportPage_ProjectName, getDestinationNameFieldValue());
    }

    /**
     * Returns an empty string before the field exists, which validatePage treats as a missing
     * destination.
     */
    private String getDestinationPathFieldValue() {
        if (_destinationPathField == null) { return ""; }
        return _destinationPathField.getText().trim();
    }

    private String getDestinationNameFieldValue() {
        if (_destinationProjectNameField == null) { return ""; }
        return _destinationProjectNameField.getText().trim();
    }

    /**
     * Returns null for every path.
     */
    public String queryOverwrite(final String pathString) {
        return null;
    }

    /**
     * Builds a horizontally filling titled group in the work area's font; callers may replace its
     * layout afterwards.
     */
    private Group createGroup(final Composite workArea, final String text) {
        final Group projectsSelectionGroup = new Group(workArea, SWT.NONE);
        final GridLayout layout = new GridLayout();
        projectsSelectionGroup.setLayout(layout);
        projectsSelectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        projectsSelectionGroup.setText(text);
        projectsSelectionGroup.setFont(workArea.getFont());
        return projectsSelectionGroup;
    }

    /**
     * Source root, project lists, destination and options are built in this order because later
     * listeners need widgets from earlier sections; settings are restored once the widgets exist,
     * and the final validation sets the starting message, with nothing checked yet.
     */
    public void createControl(final Composite parent) {
        initializeDialogUnits(parent);

        final Composite workArea = new Composite(parent, SWT.NONE);
        setControl(workArea);

        workArea.setLayout(new GridLayout());
        workArea.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

        createProjectsRoot(workArea);
        createProjectsList(workArea);
        createProjectsDestination(workArea);
        createOptionsGroup(workArea);
        restoreWidgetValues();

        Dialog.applyDialogFont(workArea);
        setPageComplete(validatePage());

    }

    /**
     * Holds the options check box in a titled group of its own, so createOptionsGroupButtons can
     * add further controls.
     */
    protected void createOptionsGroup(final Composite parent) {
        final Group optionsGroup = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        optionsGroup.setLayout(layout);
        optionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        optionsGroup.setText(IloMessages.WizardPrjProjectsImportPage_Options);
        optionsGroup.setFont(parent.getFont());
        createOptionsGroupButtons(optionsGroup);
    }

    /**
     * Gives the source path field focus whenever the page is shown, which also makes Refresh the
     * default button.
     */
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (visible) {
            _directoryPathField.setFocus();
        }
    }

    /**
     * Three columns hold the label, the path text and the Browse button; the group's own layout
     * from createGroup is replaced.
     */
    private void createProjectsRoot(final Composite workArea) {
        final Group projectGroup = createGroup(workArea, IloMessages.WizardPrjProjectsImportPage_ProjectsRootsGroup);

        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        projectGroup.setLayout(layout);
        projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


        final Label sourceLabel = new Label(projectGroup, SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalIndent = 5;
        sourceLabel.setLayoutData(gd);
        sourceLabel.setText(IloMessages.WizardPrjProjectsImportPage_FromDirectory);
        sourceLabel.setFont(workArea.getFont());

        _directoryPathField = new Text(projectGroup, SWT.BORDER);
        _directoryPathField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // While the source field has focus, Enter presses Refresh and rescans the typed path; the
        // previous default button is restored when focus leaves.
        _directoryPathField.addFocusListener(new FocusListener() {
            private Button _previousDefaultButton;

            public void focusGained(final FocusEvent e) {
                _previousDefaultButton = getShell().getDefaultButton();
                getShell().setDefaultButton(_refreshButton);
            }


            public void focusLost(final FocusEvent e) {
                getShell().setDefaultButton(_previousDefaultButton);
            }
        });

        _browseDirectoriesButton = new Button(projectGroup, SWT.PUSH);
        _browseDirectoriesButton.setText(IloMessages.Button_Browse);
        setButtonLayoutData(_browseDirectoriesButton);
        // Validation runs after browsing because the scan may have cleared checked projects.
        _browseDirectoriesButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                handleSourceLocationButtonPressed();
                setPageComplete(validatePage());
            }
        });
    }

    /**
     * Three-column row with label, destination text and Browse button inside a titled group.
     */
    private void createProjectsDestination(final Composite workArea) {

        final Group destinationGroup = new Group(workArea, SWT.NONE);
        GridLayout layout = new GridLayout();
        destinationGroup.setLayout(layout);
        destinationGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        destinationGroup.setText(IloMessages.WizardPrjProjectsImportPage_Destination);
        destinationGroup.setFont(workArea.getFont());

        Composite projectGroup = new Composite(destinationGroup, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        projectGroup.setLayout(layout);
        projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final Label sourceLabel = new Label(projectGroup, SWT.NONE);
        sourceLabel.setText(IloMessages.WizardPrjProjectsImportPage_ToDirectory);
        sourceLabel.setFont(workArea.getFont());

        _destinationPathField = new Text(projectGroup, SWT.BORDER);
        _destinationPathField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // change listener
        _destinationPathField.addListener(SWT.Modify, new Listener() {
            public void handleEvent(final Event event) {
                setPageComplete(validatePage());
                 _destinationPath = getDestinationPathFieldValue();

            }
        });

        _browseDestinationButton = new Button(projectGroup, SWT.PUSH);
        _browseDestinationButton.setText(IloMessages.Button_Browse);
        setButtonLayoutData(_browseDestinationButton);
        _browseDestinationButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                // Choosing a folder sets the field text, which fires the Modify listener; the
                // extra validation afterwards covers a cancelled dialog too.
                handleDestinationLocationButtonPressed();
                setPageComplete(validatePage());
            }
        });
    }

    /**
     * Two equal columns: the first row holds a label and the result toolbar, the second the
     * checkbox list of found records beside the result tree, followed by the selection buttons and
     * the two mode radios with the name field.
     */
    private void createProjectsList(final Composite workArea) {
        final Group group = createGroup(workArea, IloMessages.WizardPrjProjectsImportPage_ProjectsSelectionGroup);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.makeColumnsEqualWidth = true;
        group.setLayout(layout);

        // Label producing project list
        final Label projectsLabel = new Label(group, SWT.NONE);
        projectsLabel.setText(IloMessages.WizardPrjProjectsImportPage_ProjectsListTitle);
        GridData gd = new GridData();
        gd.horizontalIndent = 5;
        projectsLabel.setLayoutData(gd);

        createToolBar(group);

        // Source projects list
        _projectsList = new CheckboxTreeViewer(group, SWT.BORDER);
        final GridData listData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL);
        listData.minimumHeight = 100;
        _projectsList.getControl().setLayoutData(listData);
        // A flat list: its elements are the records from getValidProjects and none has children;
        // the page passed as input is ignored.
        _projectsList.setContentProvider(new ITreeContentProvider() {
            public Object[] getChildren(final Object parentElement) {
                return null;
            }

            public Object[] getElements(final Object inputElement) {
                return getValidProjects();
            }

            public boolean hasChildren(final Object element) {
                return false;
            }

            public Object getParent(final Object element) {
                return null;
            }

            public void dispose() {}

            public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}
        });
        _projectsList.setLabelProvider(_sourceLabelProvider);
        ColumnViewerToolTipSupport.enableFor(_projectsList, 2);
        // Each check or uncheck updates the merged project, refreshes the result tree, and
        // revalidates.
        _projectsList.addCheckStateListener(new ICheckStateListener() {
            public void checkStateChanged(final CheckStateChangedEvent event) {
                setCheckedElement(event.getElement(), event.getChecked());
                setPageComplete(validatePage());
            }
        });
        // Any non-null input makes the viewer ask the content provider for elements.
        _projectsList.setInput(this);

        _resultProjectsList = new TreeViewer(group, SWT.BORDER);
        final GridData listData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL);
        _resultProjectsList.getControl().setLayoutData(listData2);
        _resultProjectsList.setContentProvider(_prjContentProvider);
        _resultProjectsList.setLabelProvider(_destinationLabelProvider);
        _resultProjectsList.setUseHashlookup(true);
        // The input is a one-element array so the merged project shows as a single root node.
        _resultProjectsList.setInput(new IPrjProject[] {_mergedProject});
        _resultProjectsList.setFilters(_resultProjectsListFilters);
        _resultProjectsList.setComparator(_prjComparator);

        // The selection buttons span both columns.
        createSelectionButtons(group);

        // import mode
        _destinationRadio = new Button(group, SWT.RADIO);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        gd.horizontalIndent = convertWidthInCharsToPixels(1);
        _destinationRadio.setLayoutData(gd);
        _destinationRadio.setText(IloMessages.WizardPrjProjectsImportPage_IntoProject);
        _destinationRadio.setFont(workArea.getFont());
        _destinationRadio.setSelection(true);
        _destinationRadio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                mergeProjectsModeChanged(true);
            }
        });

        final Composite projectLocation = new Composite(group, SWT.NULL);
        projectLocation.setLayout(new GridLayout(2, false));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        projectLocation.setLayoutData(gd);

        final Label newProjectName = new Label(projectLocation, SWT.NONE);
        gd = new GridData();
        gd.horizontalIndent = convertWidthInCharsToPixels(3);
        newProjectName.setLayoutData(gd);
        newProjectName.setText(IloMessages.WizardPrjProjectsImportPage_NewProjectName);

        _destinationProjectNameField = new Text(projectLocation, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        _destinationProjectNameField.setLayoutData(gd);
        // The name is pushed to the merged project before the refresh so the result tree shows the
        // new name right away.
        _destinationProjectNameField.addListener(SWT.Modify, new Listener() {
            public void handleEvent(final Event event) {
                _mergedProject.setDestination(getDestinationNameFieldValue());
                setPageComplete(validatePage());
                _resultProjectsList.refresh();
            }
        });

        // import mode
        _createProjectsRadio = new Button(group, SWT.RADIO);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        gd.horizontalIndent = convertWidthInCharsToPixels(1);
        _createProjectsRadio.setLayoutData(gd);
        _createProjectsRadio.setFont(workArea.getFont());
        _createProjectsRadio.setText(IloMessages.WizardPrjProjectsImportPage_CreateSeparateProjects);
        _createProjectsRadio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                mergeProjectsModeChanged(false);
            }
        });
    }

    /**
     * Default filter set, built on first call from the empty-configuration and ODM filters and
     * returned unchanged afterwards.
     */
    public ViewerFilter[] getResultProjectsFilters() {
        if (_resultProjectsListFilters == null) {
            _resultProjectsListFilters = new ViewerFilter[] { _emptyConfigsFilter, _odmItemFilter };
        }
        return _resultProjectsListFilters;
    }

    /**
     * Also sets the fill and grab layout data of the passed group; the expand and collapse items
     * act only on the result tree.
     */
    private void createToolBar(final Composite listComposite) {
        listComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL));
        final Composite toolBarComposite = new Composite(listComposite, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        toolBarComposite.setLayout(layout);
        toolBarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final Label resultLabel = new Label(toolBarComposite, SWT.NONE);
        resultLabel.setText(IloMessages.WizardPrjProjectsImportPage_ProjectResultTitle);
        resultLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final ToolBar toolBar = new ToolBar(toolBarComposite, SWT.NONE);
        final ToolItem expand = new ToolItem(toolBar, SWT.PUSH);
        expand.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_EXPAND_ALL));
        expand.setToolTipText(IloMessages.Button_ExpandAll);
        expand.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event event) {
                _resultProjectsList.expandAll();
            }
        });
        final ToolItem collapse = new ToolItem(toolBar, SWT.PUSH);
        collapse.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_COLLAPSE_ALL));
        collapse.setToolTipText(IloMessages.Button_CollapseAll);
        collapse.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event event) {
                _resultProjectsList.collapseAll();
            }
        });
        // Packing sizes the toolbar to its two items before layout.
        toolBar.pack();
    }


    /**
     * Hides IloPrjItem elements for which isOdm is true; every other element passes.
     */
    public class ODMItemFilter extends ViewerFilter {
        public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
            if (element instanceof IloPrjItem) {
                final IloPrjItem item = (IloPrjItem) element;
                return !item.isOdm();
            }
            return true;
        }
    }

    /**
     * Select All, Deselect All and Refresh sit in three equal columns spanning both columns of the
     * list group.
     */
    private void createSelectionButtons(final Composite listComposite) {
        final Composite buttonComposite = new Composite(listComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = true;
        buttonComposite.setLayout(layout);
        buttonComposite.setFont(listComposite.getFont());

        final GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        buttonData.horizontalSpan = 2;
        buttonComposite.setLayoutData(buttonData);

        final Button selectAll = new Button(buttonComposite, SWT.PUSH);
        selectAll.setText(IloMessages.Button_SelectAll);
        selectAll.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                setAllChecked(true);
                setPageComplete(validatePage());
            }
        });
        Dialog.applyDialogFont(selectAll);
        setButtonLayoutData(selectAll);

        final Button deselectAll = new Button(buttonComposite, SWT.PUSH);
        deselectAll.setText(IloMessages.Button_DeselectAll);
        deselectAll.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                setAllChecked(false);
                setPageComplete(validatePage());
            }
        });
        Dialog.applyDialogFont(deselectAll);
        setButtonLayoutData(deselectAll);

        _refreshButton = new Button(buttonComposite, SWT.PUSH);
        _refreshButton.setText(IloMessages.Button_Refresh);
        _refreshButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                // Forget the last scanned path so that Refresh always rescans the directory.
                _lastPath = null;
                // Rescans the trimmed text of the source field, then returns focus to it so Enter
                // can refresh again.
                updateProjectsList(_directoryPathField.getText().trim());
                setPageComplete(validatePage());
                _directoryPathField.setFocus();
            }
        });
        Dialog.applyDialogFont(_refreshButton);
        setButtonLayoutData(_refreshButton);
    }

    /**
     * The check box starts from the static value, and each toggle updates it so the next page
     * instance starts with the last choice.
     */
    protected void createOptionsGroupButtons(final Group optionsGroup) {
        _copyAllOtherFilesCheck = new Button(optionsGroup, SWT.CHECK);
        _copyAllOtherFilesCheck.setSelection(_lastCopyAllValue);
        _copyAllOtherFilesCheck.setText(IloMessages.WizardPrjProjectsImportPage_CopyAllOtherFiles);
        _copyAllOtherFilesCheck.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                _lastCopyAllValue = _copyAllOtherFilesCheck.getSelection();
            }
        });
    }

    /**
     * Acts only when the mode really changes: it switches the merged project's mode, refreshes the
     * tree, enables the name field only in merge mode, and revalidates.
     */
    private void mergeProjectsModeChanged(final boolean mergeModeEnable) {
        if (_isMergeModeEnabled != mergeModeEnable) {
            _isMergeModeEnabled = mergeModeEnable;
            _mergedProject.setActiveMergeMode(_isMergeModeEnabled);
            _resultProjectsList.refresh();
            _destinationProjectNameField.setEnabled(_isMergeModeEnabled);
            setPageComplete(validatePage());
        }
    }

    public boolean isMergeModeEnabled() {
        return _isMergeModeEnabled;
    }

    /**
     * Reads the widget, so it has to be called on the UI thread; createProjects reads it before
     * starting the worker operation.
     */
    public boolean isCopyNonOplFilesEnabled() {
        return _copyAllOtherFilesCheck.getSelection();
    }

    /**
     * Changes only records whose check state differs and refreshes the tree once at the end;
     * invalid records are never checked, so after Select All they stay unchecked and outside the
     * merged project.
     */
    private void setAllChecked(final boolean state) {

        final PrjRecord[] records = getValidProjects();
        for (int i = 0; i < records.length; i++) {
            final PrjRecord record = records[i];
            if (_projectsList.getChecked(record) != state) {
                setCheckedElement(record, state, false);
                _projectsList.setChecked(record, state && record.isValid());
            }
        }
        _resultProjectsList.refresh();
    }

    private void setCheckedElement(final Object element, final boolean state) {
        setCheckedElement(element, state, true);
    }

    /**
     * Only valid records change the merged project; an invalid record can still be checked by a
     * click, which validatePage then reports.
     */
    private void setCheckedElement(final Object element, final boolean state, final boolean refresh) {
        final PrjRecord record = (PrjRecord) element;
        if (record.isValid()) {
            if (state) {
                _mergedProject.add(record.getProject());
            } else {
                _mergedProject.remove(record.getProject());
            }
        }

        if (refresh) {
            _resultProjectsList.refresh();
        }
    }

    /**
     * Keeps records whose display name matches no workspace project name; it does not look at
     * parse or version validity.
     */
    public PrjRecord[] getValidProjects() {
        final List<PrjRecord> validProjects = new ArrayList<PrjRecord>();
        for (int i = 0; i < _selectedProjects.length; i++) {
            if (!isProjectInWorkspace(_selectedProjects[i].getDisplayName())) {
                validProjects.add(_selectedProjects[i]);
            }
        }
        return validProjects.toArray(new PrjRecord[validProjects.size()]);
    }

    public CheckboxTreeViewer getProjectsList() {
        return _projectsList;
    }

    /**
     * Compares exact, case-sensitive names against the cached workspace projects; null never
     * matches.
     */
    private boolean isProjectInWorkspace(final String projectName) {
        if (projectName == null) {
            return false;
        }
        final IProject[] workspaceProjects = getProjectsInWorkspace();
        for (int i = 0; i < workspaceProjects.length; i++) {
            if (projectName.equals(workspaceProjects[i].getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the workspace project list once and reuses it for every later lookup.
     */
    private IProject[] getProjectsInWorkspace() {
        if (_wsProjects == null) {
            _wsProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        }
        return _wsProjects;
    }

    /**
     * The dialog starts in the field's directory, else the last browsed one, else the default
     * root; a path that does not exist leaves the dialog's start directory unset. Choosing a
     * folder remembers it, fills the field and scans it.
     */
    protected void handleSourceLocationButtonPressed() {

        final DirectoryDialog dialog = new DirectoryDialog(_directoryPathField.getShell());
        dialog.setMessage(IloMessages.WizardPrjProjectsImportPage_SourceSelectDialogTitle);

        String dirName = _directoryPathField.getText().trim();
        if (dirName.length() == 0 && _previouslySourceBrowsedDirectory != null) {
            dirName = _previouslySourceBrowsedDirectory;
        }

        if (dirName.length() == 0) {
            dialog.setFilterPath(IloUIPlugin.DEFAULT_ROOT_DIRECTORY.toPortableString());
        } else {
            final File path = new File(dirName);
            if (path.exists()) {
                dialog.setFilterPath(new Path(dirName).toOSString());
            }
        }

        final String selectedDirectory = dialog.open();
        if (selectedDirectory != null) {
            _previouslySourceBrowsedDirectory = selectedDirectory;
            _directoryPathField.setText(_previouslySourceBrowsedDirectory);
            updateProjectsList(selectedDirectory);
        }
    }

    /**
     * Same start-directory rules as the source browse; choosing a folder only sets the field,
     * whose Modify listener updates _destinationPath and revalidates.
     */
    protected void handleDestinationLocationButtonPressed() {

        final DirectoryDialog dialog = new DirectoryDialog(_destinationPathField.getShell());
        dialog.setMessage(IloMessages.WizardPrjProjectsImportPage_DestinationSelectDialogTitle);

        String dirName = _destinationPathField.getText().trim();
        if (dirName.length() == 0 && _previouslyDestinationBrowsedDirectory != null) {
            dirName = _previouslyDestinationBrowsedDirectory;
        }

        if (dirName.length() == 0) {
            dialog.setFilterPath(IloUIPlugin.DEFAULT_ROOT_DIRECTORY.toPortableString());
        } else {
            final File path = new File(dirName);
            if (path.exists()) {
                dialog.setFilterPath(new Path(dirName).toOSString());
            }
        }

        final String selectedDirectory = dialog.open();
        if (selectedDirectory != null) {
            _previouslyDestinationBrowsedDirectory = selectedDirectory;
            _destinationPathField.setText(_previouslyDestinationBrowsedDirectory);
        }
    }

    /**
     * Clears the merged project and rescans unless the path equals the last one scanned; an empty
     * path simply empties the list. The scan runs forked and cancelable in the wizard container,
     * and the checkbox list is refreshed afterwards, even after a failure.
     */
    public void updateProjectsList(final String path) {
        if (path.equals(_lastPath)) { return; }

        // clear merged project
        _mergedProject.clear();
        _resultProjectsList.refresh();

        _lastPath = path;

        if (path == null || path.length() == 0) {
            _selectedProjects = new PrjRecord[0];
            // The refresh and the empty checked set run directly on the UI thread, then completion
            // is set from the checked count, which is zero here.
            _projectsList.refresh(true);
            _projectsList.setCheckedElements(_selectedProjects);
            setPageComplete(_projectsList.getCheckedElements().length > 0);
            return;
        }

        try {
            getContainer().run(true, true, new IRunnableWithProgress() {
                public void run(final IProgressMonitor monitor) {
                    // Progress is 100 units: 10 at start, then 50 after collecting files, or 60 at
                    // once when the path is not a directory.
                    monitor.beginTask(IloMessages.WizardPrjProjectsImportPage_SearchingMessage, 100);

                    final File directory = new File(path);

                    // Reset before scanning, so a path that is not a directory, an unreadable root
                    // or a cancellation all leave an empty list.
                    _selectedProjects = new PrjRecord[0];
                    final Collection<File> files = new ArrayList<File>();

                    monitor.worked(10);
                    if (directory.isDirectory()) {
                        // A cancelled scan or an unreadable root returns here without building any
                        // records.
                        if (!collectPrjFilesFromDirectory(files, directory, null, monitor)) { return; }
                        final Iterator<File> filesIterator = files.iterator();
                        _selectedProjects = new PrjRecord[files.size()];

                        int index = 0;
                        monitor.worked(50);
                        monitor.subTask(IloMessages.WizardPrjProjectsImportPage_ProcessingMessage);
                        while (filesIterator.hasNext()) {
                            final File file = filesIterator.next();
                            // Records use the scanned path as their root, so display names are
                            // relative to it.
                            _selectedProjects[index] = new PrjRecord(new Path(_lastPath), file);
                            index++;
                        }
                    } else {
                        monitor.worked(60);
                    }
                    monitor.done();
                }
            });
        } catch (final InvocationTargetException e) {
            // Scan failures are logged and an interrupted run is ignored; the list is refreshed
            // either way.
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
        } catch (final InterruptedException e) {
            // Nothing to do here
        }
        _projectsList.refresh(true);
    }

    /**
     * Recursively collect all the .prj files from the provided directory.
     *
     * @param files
     *                Output list of {@link File}
     * @param directory
     *                Directory to scan for .prj files
     * @param directoriesVisited
     *                Set of canonical paths of directories, used as recursion guard
     * @param monitor
     *                 The progress monitor
     * @return Whether the operation was successful (not cancelled or error)
     */
    private boolean collectPrjFilesFromDirectory(final Collection<File> files, final File directory, Set<String> directoriesVisited,
            final IProgressMonitor monitor) {
        // Returns false when cancelled or when the directory cannot be listed. Files of a
        // directory are added before its subdirectories are entered, so each directory's .prj
        // files come before those found below it.
        if (monitor.isCanceled()) {
            return false;
        }
        monitor.subTask(NLS.bind(
                IloMessages.WizardPrjProjectsImportPage_CheckingMessage,
                directory.getPath()));
        final File[] contents = directory.listFiles();
        if (contents == null) {
            return false;
        }

        // Only the top-level call creates the visited set, seeding it with the root's canonical
        // path so a link back to the root is not followed.
        if (directoriesVisited == null) {
            directoriesVisited = new HashSet<String>();
            try {
                directoriesVisited.add(directory.getCanonicalPath());
            } catch (final IOException exception) {
                // A failure to resolve the root is reported, and the scan continues without the
                // root recorded.
                StatusManager.getManager().handle(
                        newStatus(IStatus.ERROR, exception.getLocalizedMessage(), exception));
            }
        }

        int i = 0;

        // first look for project description files
        for (i = 0; i < contents.length; i++) {
            final File file = contents[i];
            if (file.isFile() && file.getName().endsWith(PrjRecord.PRJ_EXTENSION)) {
                files.add(file);
            }
        }

        // then recurse
        for (i = 0; i < contents.length; i++) {
            if (contents[i].isDirectory()) {
                try {
                    final String canonicalPath = contents[i].getCanonicalPath();
                    // Canonical paths make symbolic links and other aliases of one directory count
                    // once, which stops link cycles.
                    if (!directoriesVisited.add(canonicalPath)) {
                        // already been here --> do not recurse
                        continue;
                    }
                } catch (final IOException exception) {
                    // When a subdirectory's canonical path fails, the error is reported and the
                    // directory is still entered without being recorded.
                    StatusManager.getManager().handle(
                            newStatus(IStatus.ERROR, exception.getLocalizedMessage(), exception));
                }
                // The result of each recursive call is ignored, so an unreadable subdirectory only
                // stops its own branch; after cancellation every later call returns at its first
                // check.
                collectPrjFilesFromDirectory(files, contents[i], directoriesVisited, monitor);
            }
        }

        return true;
    }

    /**
     * Creates a new status with the given arguments. Either <code>message</code> or
     * <code>exception</code> must be not <code>null</code>.
     *
     * @param severity
     *                the severity; one of <code>OK</code>, <code>ERROR</code>,
     *                <code>INFO</code> or <code>WARNING</code>
     * @param message
     *                a human readable message, localized to the current locale
     * @param exception
     *                a low-level exception, or <code>null</code> if not applicable
     * @return a newly created status object
     */
    public static IStatus newStatus(final int severity, final String message, final Throwable exception) {
        // A null or blank message falls back to the exception's message, or to its toString when
        // that is null; with no exception either, an IllegalArgumentException is thrown.
        String statusMessage = message;

        if (statusMessage == null || statusMessage.trim().length() == 0) {
            if (exception == null) { throw new IllegalArgumentException(); }

            if (exception.getMessage() == null) {
                statusMessage = exception.toString();
            } else {
                statusMessage = exception.getMessage();
            }
        }

        // The severity is reused as the status code.
        return new Status(severity, "ilog.odms.ide.ui", severity, statusMessage, exception);
    }

    /**
     * Reads the copy option and saves the browsed directories on the UI thread, then runs the
     * import as a forked, cancelable workspace operation; true on success, false after a
     * cancellation with rollback or after a failure shown in an error dialog.
     */
    public boolean createProjects() {
        final boolean copyAll = isCopyNonOplFilesEnabled();
        saveWidgetValues();
        final WorkspaceModifyOperation op = new WorkspaceModifyOperation() {

            protected void execute(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    final List<IPrjProject> projectsToCreate = getProjectsToCreate();
                    // One unit per planned project, each handed to its project as a sub-monitor of
                    // one unit.
                    monitor.beginTask("", projectsToCreate.size());

                    // Cancellation is checked here before the first project; afterwards only each
                    // import operation sees the monitor.
                    if (monitor.isCanceled()) { throw new OperationCanceledException(); }
                    final IPath location = new Path(_destinationPath);
                    for (final IPrjProject prj : projectsToCreate) {
                        createProject(prj, location, copyAll, new SubProgressMonitor(monitor, 1));
                    }

                } finally {
                    monitor.done();
                }
            }
        };

        try {
            getContainer().run(true, true, op);
        } catch (final InterruptedException e) {
            // A cancelled run deletes the planned projects that exist in the workspace before
            // returning false.
            rollback();
            return false;
        } catch (final InvocationTargetException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
            // A CoreException's own status is shown as is; any other failure is wrapped in an
            // ERROR status with code 1 and the generic message.
            final Throwable t = e.getTargetException();
            final String message = IloMessages.WizardPrjProjectsImportPage_ErrorMessage;
            IStatus status;
            if (t instanceof CoreException) {
                status = ((CoreException) t).getStatus();
            } else {
                status = new Status(IStatus.ERROR, "ilog.odms.ide.ui", 1, message, t);
            }
            ErrorDialog.openError(getShell(), message, null, status);
            return false;
        }
        return true;
    }

    /**
     * Deletes every existing workspace project whose name equals the display name of a planned
     * project, together with its contents, forcing the deletion; failures are logged and gathered
     * in a MultiStatus with code 991, otherwise OK is returned.
     */
    private IStatus rollback() {
        final List<IPrjProject> projects = getProjectsToCreate();
        final List<IStatus> status = new ArrayList<IStatus>();
        for (final IPrjProject prj : projects) {
            final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(prj.getDisplayName());
            if (project.exists()) {
                try {
                    project.delete(true, true, null);
                } catch (final CoreException e) {
                    status.add(e.getStatus());
                    IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
                }
            }
        }
        if (!status.isEmpty()) { return new MultiStatus("ilog.odms.ide.ui",
                991,
                status.toArray(new IStatus[0]),
                IloMessages.WizardPrjProjectsImportPage_status_error_rollback_projects_creation,
                null); }
        return Status.OK_STATUS;
    }

    /**
     * Builds a fresh list each call: the merged project alone in merge mode, otherwise each merged
     * item, so rollback sees the same plan as createProjects.
     */
    private List<IPrjProject> getProjectsToCreate() {
        final List<IPrjProject> projects = new ArrayList<IPrjProject>();
        if (_mergedProject.isActiveMergeMode()) {
            projects.add(_mergedProject);
        } else {
            projects.addAll(_mergedProject.getMergedItems());
        }
        return projects;
    }


    /**
     * Runs one import operation; a CoreException is wrapped so createProjects can show its status.
     * The finally block refreshes the workspace project named after the display name whether or
     * not the import succeeded, so files it wrote become visible, and a failed refresh is ignored.
     */
    private boolean createProject(final IPrjProject prj, final IPath location, final boolean copyAll, final IProgressMonitor monitor)
            throws InvocationTargetException, InterruptedException {
        try {
            final IloImportProjectOperation op = _importWizardInstance.createImportProjectOperation(prj, location, copyAll);
            op.runOperation(monitor);
        } catch (final CoreException e) {
            throw new InvocationTargetException(e);
        } finally {
            final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(prj.getDisplayName());
            if (project.exists()) {
                try {
                    project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                } catch (final CoreException e) {
                    // a failed refresh is ignored
                }
            }
        }
        return true;
    }

    /**
     * Default import operation used when this page is its own provider; it imports with this
     * page's parser.
     */
    public IloImportProjectOperation createImportProjectOperation(final IPrjProject prj, final IPath location, final boolean copyAll) {
        return new IloImportProjectOperation(getPrjParser(), prj, location, copyAll);
    }

    /**
     * Any missing key makes IDialogSettings.get return null, so the remembered directories may
     * become null, which the browse handlers check for.
     */
    public void restoreWidgetValues() {
        final IDialogSettings settings = getDialogSettings();
        if (settings != null) {
            _previouslySourceBrowsedDirectory = settings.get(STORE_SOURCE_DIRECTORY);
            _previouslyDestinationBrowsedDirectory = settings.get(STORE_DESTINATION_DIRECTORY);
        }
    }

    /**
     * Stores the remembered source and destination directories under the keys that
     * restoreWidgetValues reads.
     */
    public void saveWidgetValues() {
        final IDialogSettings settings = getDialogSettings();
        if (settings != null) {
            settings.put(STORE_SOURCE_DIRECTORY, _previouslySourceBrowsedDirectory);
            settings.put(STORE_DESTINATION_DIRECTORY, _previouslyDestinationBrowsedDirectory);

        }
    }

    /**
     * Default content provider created on first request; the constructor calls it through the
     * provider instance when that instance is this page.
     */
    public IloPrjContentProvider getPrjContentProvider() {
        if (_prjContentProvider == null) {
            _prjContentProvider = new IloPrjContentProvider();
        }
        return _prjContentProvider;
    }

    /**
     * Creates a plain label provider on first call; the constructor then overwrites the field with
     * the decorating wrapper built around it.
     */
    public IBaseLabelProvider getSourceLabelProvider(final IloImportProjectsStatus wizardStatus) {
        if (_sourceLabelProvider == null) {
           _sourceLabelProvider = new IloPrjLabelProvider(wizardStatus);
        }
        return _sourceLabelProvider;
    }

    /**
     * Same lazy default for the result tree, later replaced in the field by its decorating
     * wrapper.
     */
    public IBaseLabelProvider getDestinationLabelProvider(final IloImportProjectsStatus wizardStatus) {
        if (_destinationLabelProvider == null) {
           _destinationLabelProvider = new IloPrjLabelProvider(wizardStatus);
        }
        return _destinationLabelProvider;
    }

    /**
     * Default parser created on first request; the constructor reaches it through the provider
     * instance before any record is parsed.
     */
    public IloPrjParser getPrjParser() {
       if (_prjParser == null) {
           _prjParser = new IloPrjParser();
        }
       return _prjParser;
    }
}
