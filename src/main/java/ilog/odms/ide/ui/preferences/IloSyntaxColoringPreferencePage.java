/*
 * Lets the user pick a syntax category from a list and edit its foreground color and its bold,
 * italic, strike and underline flags, with a read-only preview of sample model code. Every edit is
 * written to an overlay store that wraps the plugin preference store, and the preview viewer is
 * configured with that same overlay, so it shows pending changes. The constructor must fill the
 * item array before building the overlay keys from it. createContents must create all widgets
 * before installActions attaches listeners and before the first list item is selected.
 * performDefaults reloads defaults into the overlay, and performOk calls the overlay's propagate.
 */
package ilog.odms.ide.ui.preferences;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloFastModelPartitionScanner;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;
import ilog.odms.ide.ui.editors.model.IloModelSourceViewerConfig;
import ilog.odms.ide.ui.preferences.IloOverlayPreferenceStore.OverlayKey;

import java.util.ArrayList;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewerExtension2;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Workbench preference page; the no-argument constructor does all the setup that does not need
 * widgets.
 */
public class IloSyntaxColoringPreferencePage extends PreferencePage
    implements IWorkbenchPreferencePage {

  /**
   * Color list element.
   */
  private static class ColorListItem {

    private String _displayName;
    private String _colorKey;
    private String _boldKey;
    private String _italicKey;
    private String _strikeKey;
    private String _underlineKey;

    public ColorListItem(String displayName, String colorKey,
                         String boldKey, String italicKey,
                         String strikeKey,
                         String underlineKey) {
      _displayName = displayName;
      _colorKey = colorKey;
      _boldKey = boldKey;
      _italicKey = italicKey;
      _strikeKey = strikeKey;
      _underlineKey = underlineKey;
    }

    public String getDisplayName() {
      return _displayName;
    }

    public String getColorKey() {
      return _colorKey;
    }

    public String getBoldKey() {
      return _boldKey;
    }

    public String getItalicKey() {
      return _italicKey;
    }

    public String getStrikeKey() {
      return _strikeKey;
    }

    public String getUnderlineKey() {
      return _underlineKey;
    }

  }

  /**
   * Label Provider for list of ColorListItem objects.
   */
  private class ColorListLabelProvider extends LabelProvider {
    /**
     * Accepts a plain String or a ColorListItem; any other element type fails the cast with a
     * ClassCastException.
     */
    public String getText(Object element) {
      if (element instanceof String) {
        return (String) element;
      } else {
        return ((ColorListItem) element).getDisplayName();
      }
    }
  }

  /** Pairs display names and key prefix. */
  private static final String[][] prefixes =
      new String[][] {
          {IloMessages.IloColorsPreferencePage_text, "default."}, //$NON-NLS-1$
          {IloMessages.IloColorsPreferencePage_comments, "comment."}, //$NON-NLS-1$
          {IloMessages.IloColorsPreferencePage_function,
          "function."}, //$NON-NLS-1$
          {IloMessages.IloColorsPreferencePage_identifier,
          "identifier."}, //$NON-NLS-1$
          {IloMessages.IloColorsPreferencePage_keyword, "keyword."}, //$NON-NLS-1$
          {IloMessages.IloColorsPreferencePage_int, "int."}, //$NON-NLS-1$
          {IloMessages.IloColorsPreferencePage_float, "float."}, //$NON-NLS-1$
          {IloMessages.IloColorsPreferencePage_script, "script."}, //$NON-NLS-1$
          {IloMessages.IloColorsPreferencePage_string,
          "string."} //$NON-NLS-1$
      };

  /** Entries shown in the color list, with their preference keys. */
  private final ColorListItem[] _items;

  /**
   * Holds every pending edit. Listeners, list refresh and the previewer all read and write here
   * rather than in the base store.
   */
  private IloOverlayPreferenceStore _overlayStore;

  private ListViewer _viewer;
  private ColorSelector _foregroundColorEditor;
  private Button _boldCheckbox;
  private Button _italicCheckbox;
  private Button _strikeCheckbox;
  private Button _underlineCheckbox;

  /**
   * _items is assigned before createOverlayStoreKeys runs, because that method iterates _items and
   * would hit a null array otherwise.
   */
  public IloSyntaxColoringPreferencePage() {
    super();

    setPreferenceStore(IloUIPlugin.getPlugin().getPreferenceStore());
    setDescription(IloMessages.IloColorsPreferencePage_colorsForEditors);

    ArrayList<ColorListItem> listModel =
        new ArrayList<ColorListItem>();
    // One item per prefixes row; for example the "comment." prefix yields the comments label plus
    // its color, bold, italic, strike and underline keys, so nine rows give nine items.
    for (int idx = 0; idx < prefixes.length; ++idx) {
      String prefix = prefixes[idx][1];
      listModel.add(new ColorListItem(prefixes[idx][0],
          IloPreferenceConstants.getColorPreference(prefix),
          IloPreferenceConstants.getBoldPreference(prefix),
          IloPreferenceConstants.getItalicPreference(prefix),
          IloPreferenceConstants.getStrikePreference(prefix),
          IloPreferenceConstants.getUnderlinePreference(prefix)));
    }

    _items = listModel.toArray(new ColorListItem[listModel.size()]);
    // Nine items with five keys each give 45 overlay keys; load is called before any control reads
    // the overlay.
    _overlayStore =
        new IloOverlayPreferenceStore(getPreferenceStore(),
            createOverlayStoreKeys());
    _overlayStore.load();

  }

  /*
   * @see PreferencePage#createContents(Composite)
   */
  protected Control createContents(Composite parent) {
    // Outer single-column grid: the list and style editors on top, then the preview label, then
    // the previewer.
    Composite colorComposite = new Composite(parent, SWT.NULL);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    colorComposite.setLayout(layout);

    Composite editorComposite = new Composite(colorComposite, SWT.NULL);
    layout = new GridLayout();
    layout.numColumns = 2;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    editorComposite.setLayout(layout);
    GridData gd = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
    editorComposite.setLayoutData(gd);

    // SWT.SINGLE keeps at most one entry selected, so getColorListItem can rely on the first
    // selected element.
    _viewer = new ListViewer(editorComposite, SWT.SINGLE | SWT.BORDER);
    gd = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, true);
    _viewer.getControl().setLayoutData(gd);
    _viewer.setLabelProvider(new ColorListLabelProvider());
    _viewer.setContentProvider(new ArrayContentProvider());
    _viewer.setInput(_items);
    // Each selection change copies the overlay values for the new item into the color button and
    // check boxes.
    _viewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        handleSyntaxColorListSelection();
      }
    });

    // Two columns: label and color button share the first row, and each check box spans both
    // columns on a row of its own.
    Composite stylesComposite = new Composite(editorComposite, SWT.NULL);
    layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.numColumns = 2;
    stylesComposite.setLayout(layout);
    stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    Label colorEditorLabel = new Label(stylesComposite, SWT.LEFT);
    colorEditorLabel.setText(IloMessages.IloColorsPreferencePage_editor_color);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    gd.horizontalIndent = 20;
    colorEditorLabel.setLayoutData(gd);

    _foregroundColorEditor = new ColorSelector(stylesComposite);
    Button foregroundColorButton = _foregroundColorEditor.getButton();
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    foregroundColorButton.setLayoutData(gd);

    _boldCheckbox = new Button(stylesComposite, SWT.CHECK);
    _boldCheckbox.setText(IloMessages.IloColorsPreferencePage_editor_bold);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    gd.horizontalIndent = 20;
    gd.horizontalSpan = 2;
    _boldCheckbox.setLayoutData(gd);

    _italicCheckbox = new Button(stylesComposite, SWT.CHECK);
    _italicCheckbox.setText(IloMessages.IloColorsPreferencePage_editor_italic);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    gd.horizontalIndent = 20;
    gd.horizontalSpan = 2;
    _italicCheckbox.setLayoutData(gd);

    _strikeCheckbox = new Button(stylesComposite, SWT.CHECK);
    _strikeCheckbox.setText(IloMessages.IloColorsPreferencePage_editor_strike);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    gd.horizontalIndent = 20;
    gd.horizontalSpan = 2;
    _strikeCheckbox.setLayoutData(gd);

    _underlineCheckbox = new Button(stylesComposite, SWT.CHECK);
    _underlineCheckbox.setText(IloMessages.IloColorsPreferencePage_editor_underline);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    gd.horizontalIndent = 20;
    gd.horizontalSpan = 2;
    _underlineCheckbox.setLayoutData(gd);

    Label previewLabel = new Label(colorComposite, SWT.LEFT);
    previewLabel.setText(IloMessages.IloColorsPreferencePage_editor_preview);
    previewLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Control previewer = createPreviewer(colorComposite);
    gd = new GridData(GridData.FILL_BOTH);
    // Size hints of about 20 characters wide and 5 lines tall.
    gd.widthHint = convertWidthInCharsToPixels(20);
    gd.heightHint = convertHeightInCharsToPixels(5);
    previewer.setLayoutData(gd);

    // Must follow widget creation, since the listeners are attached to the buttons created above.
    installActions();

    // Setting the selection fires the listener, so the controls start out showing the first
    // entry's values; this requires _items to be non-empty.
    _viewer.setSelection(new StructuredSelection(_items[0]));
    colorComposite.layout(false);

    return colorComposite;
  }

  /**
   * Each control writes its current value under the selected item's key into the overlay, the same
   * store the previewer listens to, so the sample repaints on every edit.
   */
  private void installActions() {
    _foregroundColorEditor.getButton().addSelectionListener(
        new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            ColorListItem item = getColorListItem();
            // PreferenceConverter stores the RGB as text, matching the STRING type given to color
            // keys in createOverlayStoreKeys.
            PreferenceConverter.setValue(getLocalPreferenceStore(),
                                         item.getColorKey(),
                                         _foregroundColorEditor.getColorValue());
          }
        });

    _boldCheckbox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        ColorListItem item = getColorListItem();
        getLocalPreferenceStore().setValue(item.getBoldKey(), _boldCheckbox
          .getSelection());
      }
    });

    _italicCheckbox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        ColorListItem item = getColorListItem();
        getLocalPreferenceStore().setValue(item.getItalicKey(), _italicCheckbox
          .getSelection());
      }
    });

    _strikeCheckbox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        ColorListItem item = getColorListItem();
        getLocalPreferenceStore().setValue(item.getStrikeKey(), _strikeCheckbox
          .getSelection());
      }
    });

    _underlineCheckbox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        ColorListItem item = getColorListItem();
        getLocalPreferenceStore().setValue(item.getUnderlineKey(),
                                           _underlineCheckbox.getSelection());
      }
    });
  }

  /**
   * Returns null when the element is a String; with an empty selection getFirstElement gives null,
   * which is not a String and casts to null, so the result is also null.
   */
  private ColorListItem getColorListItem() {
    IStructuredSelection selection =
        (IStructuredSelection) _viewer.getSelection();
    Object element = selection.getFirstElement();
    if (element instanceof String) {
      return null;
    } else {
      return (ColorListItem) element;
    }
  }

  /**
   * Reads from the overlay rather than the base store, so switching back to an entry shows its
   * unsaved edits; a null item leaves the controls unchanged.
   */
  private void handleSyntaxColorListSelection() {
    ColorListItem item = getColorListItem();
    if (item != null) {
      RGB rgb =
          PreferenceConverter.getColor(getLocalPreferenceStore(), item
            .getColorKey());
      _foregroundColorEditor.setColorValue(rgb);
      _boldCheckbox.setSelection(getLocalPreferenceStore().getBoolean(
          item.getBoldKey()));
      _italicCheckbox.setSelection(getLocalPreferenceStore().getBoolean(
          item.getItalicKey()));
      _strikeCheckbox.setSelection(getLocalPreferenceStore().getBoolean(
          item.getStrikeKey()));
      _underlineCheckbox.setSelection(getLocalPreferenceStore().getBoolean(
          item.getUnderlineKey()));
    }
  }

  /**
   * Sample text for the preview, with a line comment, int, string and float declarations and an
   * execute block.
   */
  private static String contents =
      "// comment\nint i = 1;\nstring s = \"string\";\nfloat f = 1.0;\n" //$NON-NLS-1$
          + "execute {\n var i;\n}"; //$NON-NLS-1$

  private IloOverlayPreferenceStore getLocalPreferenceStore() {
    return _overlayStore;
  }

  /**
   * Reacts to every overlay property change, whatever the key, with a full preview refresh.
   */
  private class ChangeListener implements IPropertyChangeListener {
    public void propertyChange(PropertyChangeEvent event) {
      invalidateSourceViewer();
    }
  }

  /**
   * Set only by createPreviewer; invalidateSourceViewer dereferences _sourceViewer, so it needs
   * createContents to have run first.
   */
  private SourceViewer _sourceViewer;
  private SourceViewerConfiguration _configuration;

  /**
   * The viewer is configured with the overlay store, so its colors follow the pending edits.
   */
  private Control createPreviewer(Composite parent) {
    IPreferenceStore store = getLocalPreferenceStore();
    _sourceViewer =
        new SourceViewer(parent, /* IVerticalRuler */null, SWT.V_SCROLL
          | SWT.H_SCROLL | SWT.BORDER);
    _configuration = new IloModelSourceViewerConfig(null, store);
    // Registered on the overlay so that any edit re-renders the sample through
    // invalidateSourceViewer.
    store.addPropertyChangeListener(new ChangeListener());

    IDocument document = new Document(contents);
    _sourceViewer.configure(_configuration);

    IloModelDocumentProvider.Partitioner partitioner =
        new IloModelDocumentProvider.Partitioner(
            new IloFastModelPartitionScanner(), new String[] {
                "__model_comment", "__model_scripting", "__model_string"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // The partitioner is connected and installed before the viewer gets the document, so the three
    // named partition types are in place when the text is first shown.
    partitioner.connect(document);
    document.setDocumentPartitioner(partitioner);
    _sourceViewer.setDocument(document);
    // The preview is for display only.
    _sourceViewer.setEditable(false);

    // Uses the JFace text font for the sample text.
    Font font = JFaceResources.getFont(JFaceResources.TEXT_FONT);
    _sourceViewer.getTextWidget().setFont(font);

    return _sourceViewer.getControl();
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
   */
  public void init(IWorkbench workbench) {
    // do nothing
  }

  /**
   * For each item, the color key is typed STRING because the color is stored as text, and the four
   * style flags are typed BOOLEAN; list order follows _items.
   */
  private OverlayKey[] createOverlayStoreKeys() {

    ArrayList<OverlayKey> overlayKeys = new ArrayList<OverlayKey>();
    int n = _items.length;
    for (int i = 0; i < n; i++) {
      ColorListItem item = _items[i];
      overlayKeys.add(new OverlayKey(IloOverlayPreferenceStore.STRING, item
        .getColorKey()));
      overlayKeys.add(new OverlayKey(IloOverlayPreferenceStore.BOOLEAN, item
        .getBoldKey()));
      overlayKeys.add(new OverlayKey(IloOverlayPreferenceStore.BOOLEAN, item
        .getItalicKey()));
      overlayKeys.add(new OverlayKey(IloOverlayPreferenceStore.BOOLEAN, item
        .getStrikeKey()));
      overlayKeys.add(new OverlayKey(IloOverlayPreferenceStore.BOOLEAN, item
        .getUnderlineKey()));
    }

    OverlayKey[] keys = new OverlayKey[overlayKeys.size()];
    overlayKeys.toArray(keys);
    return keys;
  }

  /**
   * Unconfigures the viewer when it supports that, passes null to the configuration's
   * handleColorChange, invalidates the text presentation and configures the viewer again, so the
   * sample is redrawn from the current overlay values.
   */
  private void invalidateSourceViewer() {
    if (_sourceViewer instanceof ISourceViewerExtension2) {
      ((ISourceViewerExtension2) _sourceViewer).unconfigure();
    }
    if (_configuration instanceof IloModelSourceViewerConfig) {
      ((IloModelSourceViewerConfig) _configuration)
        .handleColorChange(null);
    }
    _sourceViewer.invalidateTextPresentation();
    _sourceViewer.configure(_configuration);
  }

  /**
   * Defaults go into the overlay; the controls for the current entry and the preview are refreshed
   * before the base page's own handling runs.
   */
  protected void performDefaults() {
    getLocalPreferenceStore().loadDefaults();
    handleSyntaxColorListSelection();
    invalidateSourceViewer();
    super.performDefaults();
  }

  /**
   * Always returns true, so the page never blocks closing.
   */
  public boolean performOk() {
    getLocalPreferenceStore().propagate();
    return true;
  }

}
