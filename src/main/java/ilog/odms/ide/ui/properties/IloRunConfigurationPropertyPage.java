/*
 * Shows a property page for a run configuration: its name, the model file it uses, and two
 * reorderable tables of referenced data and settings files. createContents first reads the
 * selected run configuration into _runConfig, because every section builder reads that field. Each
 * table is an inner IloTableAndButtonsComposite that loads rows from the run configuration and
 * offers Up and Down buttons to reorder them. On OK, performOk gathers model, data and settings
 * references in that order, removes all references from the run configuration, re-adds each one in
 * turn and then saves. Model exceptions are shown as the page's error message.
 */
package ilog.odms.ide.ui.properties;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloOplFile;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.core.IloUtil;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUILabelProvider;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.PropertyPage;

public class IloRunConfigurationPropertyPage extends PropertyPage {

    /**
     * Constructor for IloRunConfigurationPropertyPage.
     */
    public IloRunConfigurationPropertyPage() {
        super();
        noDefaultAndApplyButton();
    }

    /**
     * Set at the start of createContents. It is null when the page's element is not an
     * IloRunConfig; the name label is then empty and both tables start empty.
     */
    private IloRunConfig _runConfig;
    /**
     * Shared by both reference tables to render their rows.
     */
    private ILabelProvider _labelProvider = new IloUILabelProvider();

    /**
     * The two table sections are instances of one class with different element types. The type
     * picks the section title and which references of the run configuration fill the table.
     */
    private IloTableAndButtonsComposite _settingsFileRefs = new IloTableAndButtonsComposite(IloProjectElement.SETTINGS_FILE);

    private IloTableAndButtonsComposite _dataFileRefs = new IloTableAndButtonsComposite(IloProjectElement.DATA_FILE);

    /**
     * Holds the model name text. It stays null unless the run configuration is an IloOplRunConfig
     * whose model reference was read without error, and getModelFileRefs then contributes no
     * model.
     */
    protected Label _modelName;

    protected Control createContents(Composite parent) {
        // Must run before the section builders below, which all read _runConfig.
        _runConfig = getSelectedRunConfig();

        Composite topLevel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        topLevel.setLayout(layout);
        topLevel.setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite threeColumnsComposite = new Composite(topLevel, SWT.NONE);
        threeColumnsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        // Three columns: each name row is a caption plus a value spanning two cells, and each
        // table section's title and table area span all three.
        layout.numColumns = 3;
        threeColumnsComposite.setLayout(layout);

        createRunConfigNameContent(threeColumnsComposite);
        createModelRefContent(threeColumnsComposite);
        createDataRefContent(threeColumnsComposite);
        createSettingsRefContent(threeColumnsComposite);

        return topLevel;
    }

    protected void createSeparator(Composite composite) {
        Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        separator.setLayoutData(gridData);
    }

    protected void createRunConfigNameContent(Composite parent) {
        // runconfig label
        Label rcName = new Label(parent, SWT.NONE);
        rcName.setText(IloMessages.PropertyPageRunConfiguration_runConfigNameLabel);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // The span is applied to the value label, so the caption takes one column and the name
        // fills the other two.
        gd.horizontalSpan = 2;

        // runconfig name
        Label runConfigNameText = new Label(parent, SWT.NONE);
        runConfigNameText.setLayoutData(gd);
        runConfigNameText.setText(_runConfig != null ? _runConfig.getElementName()
                : "");
    }

    protected void createModelRefContent(Composite parent) {
        if (_runConfig instanceof IloOplRunConfig) {
            try {

                // The reference is read before any label is created, so a failure leaves the model
                // row out and _modelName null.
                IloFileRef model = ((IloOplRunConfig) _runConfig).getModelFileRef();

                Label modelName = new Label(parent, SWT.NONE);
                modelName.setText(IloMessages.PropertyPageRunConfiguration_modelNameLabel);
                GridData gd = new GridData(GridData.FILL_HORIZONTAL);
                gd.horizontalSpan = 2;

                _modelName = new Label(parent, SWT.NONE);
                _modelName.setLayoutData(gd);
                _modelName.setText(model != null ? model.getElementName()
                        : "");
            } catch (IloProjectModelException e) {
                handleException(e);
            }
        }
    }

    protected void createDataRefContent(Composite parent) {
        _dataFileRefs.createContents(parent);
    }

    protected void createSettingsRefContent(Composite parent) {
        _settingsFileRefs.createContents(parent);
    }

    protected void handleException(IloProjectModelException e) {
        setErrorMessage(e.getMessage());
    }

    public boolean performOk() {
        // Stays false unless the whole block completes without a model exception.
        boolean performOk = false;
        try {
            IloProject project = _runConfig.getProjectElement();
            // Check project state.
            project.checkProject();
            // If the project is not an IloRunConfigContainer, nothing is rewritten or saved, yet
            // the method still returns true.
            if (project instanceof IloRunConfigContainer) {
                IloRunConfigContainer runConfigContainer = (IloRunConfigContainer) project;
                // The message is cleared first so that an error set by handleException while
                // gathering references, such as a failed model lookup, is detected right after and
                // aborts before anything is removed.
                setErrorMessage(null);
                IloProjectElement[] refs = getFileRefs();
                if (getErrorMessage() != null) {
                    return false;
                }
                // Existing references are dropped and then rebuilt from the gathered array, one
                // add per element in array order.
                _runConfig.removeAllRefs();
                for (int i = 0; i < refs.length; i++) {
                    IloProjectElement ref = refs[i];
                    // Plain file elements are added as they are; a file reference contributes its
                    // source file, which is asserted to be an IloOplFile; other element types are
                    // skipped.
                    switch (ref.getElementType()) {
                    case IloProjectElement.MODEL_FILE:
                        // fall through
                    case IloProjectElement.COMPILED_MODEL_FILE:
                        // fall through
                    case IloProjectElement.SETTINGS_FILE:
                        // fall through
                    case IloProjectElement.DATA_FILE:
                        // fall through
                    case IloProjectElement.LP_MODEL_FILE:
                        runConfigContainer.addFileRefs(new IloOplFile[] { (IloOplFile) ref },
                                _runConfig, null);
                        break;
                    case IloProjectElement.FILE_REF:
                        // a file reference: add its source file
                        IloFile file = ((IloFileRef) ref).getSource();
                        Assert.isTrue(file instanceof IloOplFile);
                        runConfigContainer.addFileRefs(new IloOplFile[] { (IloOplFile) file },
                                _runConfig, null);

                        break;
                    default:
                        break;
                    }
                }
                // Reached only after every reference was re-added; an exception partway through
                // skips the save.
                _runConfig.doSave();
            }
            performOk = true;
        } catch (IloProjectModelException e) {
            handleException(e);
        }
        return performOk;
    }

    /**
     * Concatenates model, data and settings references into one array. For example, 1 model, 2
     * data and 1 settings reference give a length-4 array: the model at 0, data at 1 and 2,
     * settings at 3.
     */
    private IloProjectElement[] getFileRefs() {
        IloProjectElement[] models = getModelFileRefs();
        int modelCount = models.length;

        IloProjectElement[] datas = getDataFileRefs();
        int dataCount = datas.length;

        IloProjectElement[] settings = getSettingsFileRefs();
        int settingsCount = settings.length;

        IloProjectElement[] refs = new IloProjectElement[modelCount + dataCount + settingsCount];

        for (int i = 0; i < modelCount; i++) {
            refs[i] = models[i];
        }

        for (int i = 0; i < dataCount; i++) {
            refs[i + modelCount] = datas[i];
        }

        for (int i = 0; i < settingsCount; i++) {
            refs[i + modelCount + dataCount] = settings[i];
        }

        return refs;
    }

    /**
     * Looks the model up by the text shown in _modelName within the run configuration's project.
     * It returns an empty array when there is no label or no match; on an exception it reports the
     * error and also returns an empty array.
     */
    protected IloProjectElement[] getModelFileRefs() {
        IloProjectElement[] modelRefs = new IloProjectElement[0];
        if (_modelName == null) {
            return modelRefs;
        }
        try {
            IloProjectElement model = _runConfig.getProjectElement().findElement(
                    _modelName.getText());
            if (model == null) {
                return modelRefs;
            }

            return new IloProjectElement[] { model };

        } catch (IloProjectModelException e) {
            handleException(e);
        }
        return modelRefs;
    }

    protected IloProjectElement[] getDataFileRefs() {
        return _dataFileRefs.getRefs();
    }

    protected IloProjectElement[] getSettingsFileRefs() {
        return _settingsFileRefs.getRefs();
    }

    /**
     * Returns null when the page's element is not an IloRunConfig.
     */
    protected IloRunConfig getSelectedRunConfig() {
        IloRunConfig rc = null;
        IAdaptable element = getElement();
        if (element instanceof IloRunConfig) {
            rc = (IloRunConfig) element;
        }
        return rc;
    }

    /**
     * Convenience method to create a push button.
     * 
     * @param parent
     *            the parent composite
     * @param label
     *            The text of the new button
     * @param buttonListener
     *            The listener to add to the new button
     * @return Button
     */
    protected Button createButton(Composite parent, String label, SelectionListener buttonListener) {
        Button button = new Button(parent, SWT.PUSH);
        GridData data = new GridData();
        // The width hint is given in dialog units and converted to pixels for the page's font.
        data.widthHint = convertHorizontalDLUsToPixels(61);
        button.setLayoutData(data);
        button.setFont(parent.getFont());
        button.setText(label);
        // Buttons start disabled; handleTableSelectionChanged enables them when the selection can
        // move.
        button.setEnabled(false);
        button.addSelectionListener(buttonListener);
        return button;
    }

    /**
     * One titled table with Up and Down buttons. The order of its rows is what getRefs hands to
     * performOk.
     */
    protected class IloTableAndButtonsComposite {
        private Button _upButton;
        private Button _downButton;
        private TableViewer _viewer = null;
        /**
         * The element type constant passed at construction. It selects the title and, in
         * addRunConfigRefsToTable, which references are loaded.
         */
        private int _fileRefType = -1;

        public IloTableAndButtonsComposite(int fileRefType) {
            _fileRefType = fileRefType;
        }

        public IloProjectElement[] getRefs() {
            // Requires createContents to have run, since _viewer is null until then. Each item's
            // data is the project element added through the viewer, so rows come back in their
            // current, possibly reordered, order.
            IloProjectElement[] refs = new IloProjectElement[_viewer.getTable().getItemCount()];

            for (int i = 0; i < _viewer.getTable().getItemCount(); i++) {
                refs[i] = (IloProjectElement) _viewer.getTable().getItem(i).getData();
            }

            return refs;
        }

        protected int getRefType() {
            return _fileRefType;
        }

        protected String getTitleByType(int type) {
            return NLS.bind(IloMessages.PropertyPageRunConfiguration_tableAndButtonsTitle,
                    getTypeName(type));
        }

        protected String getTypeName(int type) {
            return IloUtil.getElementTypeDisplayName(type);
        }

        protected TableViewer getTableViewer() {
            return _viewer;
        }

        public void createContents(Composite parent) {

            Font font = parent.getFont();
            GridLayout layout = new GridLayout();

            // reference list label
            Label refName = new Label(parent, SWT.NULL | SWT.WRAP);
            refName.setText(getTitleByType(_fileRefType));
            refName.setFont(font);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 3;
            refName.setLayoutData(gd);

            Composite tableAndButtons = new Composite(parent, SWT.NONE);
            tableAndButtons.setLayoutData(new GridData(GridData.FILL_BOTH));
            layout = new GridLayout();
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            layout.numColumns = 3;
            tableAndButtons.setLayout(layout);

            // This final layout data makes the area span all three parent columns and fill
            // horizontally.
            gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 3;
            tableAndButtons.setLayoutData(gd);

            // Create viewer
            _viewer = new TableViewer(tableAndButtons, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL
                    | SWT.MULTI | SWT.FULL_SELECTION);

            _viewer.setLabelProvider(_labelProvider);
            Table refTable = _viewer.getTable();
            refTable.setLayoutData(new GridData(GridData.FILL_BOTH));
            refTable.setFont(font);
            refTable.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    handleTableSelectionChanged();
                }
            });

            Composite buttonArea = new Composite(tableAndButtons, SWT.NONE);
            layout = new GridLayout();
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            buttonArea.setLayout(layout);
            buttonArea.setFont(font);
            buttonArea.setLayoutData(new GridData(GridData.FILL_VERTICAL));

            _upButton = createButton(buttonArea, IloMessages.PropertyPageRunConfiguration_upButton,
                    _buttonListener);

            _downButton = createButton(buttonArea,
                    IloMessages.PropertyPageRunConfiguration_downButton, _buttonListener);

            // Rows are loaded from the run configuration once, when the contents are built; later
            // reordering changes only the table.
            _viewer.add(addRunConfigRefsToTable());
        }

        /**
         * Shared by both buttons; handleButtonPressed tells them apart by identity.
         */
        private SelectionListener _buttonListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleButtonPressed((Button) e.widget);
            }
        };

        /**
         * Handles a button press from the up/down buttons
         */
        private void handleButtonPressed(Button button) {
            if (button == _upButton) {
                moveSelectionUp();
            } else if (button == _downButton) {
                moveSelectionDown();
            }

            // If the whole page has been disposed, just return.
            if (getControl().isDisposed()) {
                return;
            }

            // Recomputes the button states for the moved selection. For example, after the top row
            // moves down, Up becomes enabled.
            handleTableSelectionChanged();

            // Focus goes back to the table after the button click.
            _viewer.getTable().setFocus();
        }

        private void handleTableSelectionChanged() {
            Table refsTable = _viewer.getTable();
            TableItem[] items = refsTable.getSelection();
            boolean validSelection = (items != null && items.length > 0);
            boolean enableUp = validSelection;
            boolean enableDown = validSelection;
            if (validSelection) {
                int[] indices = refsTable.getSelectionIndices();
                int max = refsTable.getItemCount();
                // Up depends on the first returned index and Down on the last. With 5 rows and
                // indices {1, 4}, Up is enabled (1 != 0) and Down is disabled (4 is not below 4).
                enableUp = (indices[0] != 0);
                enableDown = (indices[indices.length - 1] < max - 1);
            }
            _upButton.setEnabled(enableUp);
            _downButton.setEnabled(enableDown);
        }

        private void moveSelectionDown() {
            Table refsTable = _viewer.getTable();
            int[] indices = refsTable.getSelectionIndices();
            if (indices.length < 1) {
                return;
            }
            int[] newSelection = new int[indices.length];
            int max = refsTable.getItemCount() - 1;
            // Walks the index array backwards, so the lower rows move first and do not collide
            // with rows moving after them. With 5 rows and {1, 2} selected, row 2 goes to 3, then
            // row 1 goes to 2, and the new selection is {2, 3}. Rows already at the last index are
            // not moved.
            for (int i = indices.length - 1; i >= 0; i--) {
                int index = indices[i];
                if (index < max) {
                    move(refsTable.getItem(index), index + 1);
                    newSelection[i] = index + 1;
                }
            }
            refsTable.setSelection(newSelection);
        }

        /**
         * Moves a row by disposing its item and inserting the same data at the target index
         * through the viewer, so the label provider renders the new row.
         */
        private void move(TableItem item, int index) {
            Object data = item.getData();
            item.dispose();
            _viewer.insert(data, index);
        }

        private void moveSelectionUp() {
            Table refsTable = _viewer.getTable();
            int[] indices = refsTable.getSelectionIndices();
            int[] newSelection = new int[indices.length];
            // Forward pass, mirroring moveSelectionDown. With {1, 2} selected, row 1 goes to 0,
            // then row 2 goes to 1, and the new selection is {0, 1}; a row already at index 0 is
            // not moved.
            for (int i = 0; i < indices.length; i++) {
                int index = indices[i];
                if (index > 0) {
                    move(refsTable.getItem(index), index - 1);
                    newSelection[i] = index - 1;
                }
            }
            refsTable.setSelection(newSelection);
        }

        /**
         * Loads this section's starting rows for its type from the run configuration. A null run
         * configuration, any other type, or an exception gives an empty array, and an exception is
         * also reported through handleException.
         */
        protected IloProjectElement[] addRunConfigRefsToTable() {
            IloProjectElement[] refs = new IloProjectElement[0];
            if (_runConfig == null) {
                return refs;
            }

            try {
                switch (_fileRefType) {
                case IloProjectElement.SETTINGS_FILE:
                    refs = _runConfig.getSettingsFileRefs();
                    break;
                case IloProjectElement.DATA_FILE:
                    refs = _runConfig.getDataFileRefs();
                    break;
                default:
                    break;
                }
            } catch (IloProjectModelException e) {
                handleException(e);
            }
            return refs;
        }

    }
}
