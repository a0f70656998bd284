/*
 * Builds and drives one page of a settings editor: a scrollable three-column grid with one row per
 * handled setting, each row holding a linked label, a type-specific editor control and a hidden
 * reset icon. Pages form a tree through parent and sub-page links, and each page registers itself
 * with the owning IloSettingsEditorPart when constructed. buildContents must run after
 * setHandledSettings, because it sizes the _editors array that createEditorControl fills and
 * getEditor reads by handled-setting index. User edits flow from control listeners through
 * validation into updateSettingsModel and updateSettingDefaultIndicator, which keep the editor's
 * model, dirty flag, outline, bold labels and reset icons in step.
 */
package ilog.odms.ide.ui.editors.settings;

import ilog.odms.ide.ui.IloDynamicMessages;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import java.util.Locale;
import java.util.Vector;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.internal.forms.widgets.FormHeading;

/**
 * Every control and label built here is tagged with setData("settingname", ...) so that shared
 * listeners can recover which setting fired an event.
 */
public class IloSettingsPage {
	
	/**
	 * Untranslated page name, also used as the message key in getLocalizedPageName.
	 */
	private final String _name;
	/**
	 * Names of the settings this page shows; an array position is the row index used for _editors.
	 */
	private String[] _handledSettings;
	/**
	 * Editor controls indexed like _handledSettings; null until buildContents runs and reset to
	 * null by setHandledSettings. Entries stay null for rows that were filtered out or unknown.
	 */
	private Control[] _editors;
	private IloSettingsEditorPart _editor;
	protected Composite _topComposite = null;
	private Composite _inside;
	/**
	 * When true, buildContents builds only the rows whose model value differs from the default.
	 */
	private boolean _showOnlyChanged = false;
	/**
	 * Image for the right-hand tooltip decoration of every setting row, shared by all pages.
	 */
	private static Image emptyImage = IloUIPlugin
	.getImage(IloUIPluginImages.DESC_OBJS_GHOST2);
	
	/**
	 * Created lazily by addSubPage, so getSubPages returns null for a page with no children.
	 */
	private Vector<IloSettingsPage> _subPages;
	private IloSettingsPage _parent;

	/**
	 * Registers the new page with its parent, when one is given, and always with the editor, so
	 * editor must be non-null.
	 */
	public IloSettingsPage(String name, IloSettingsEditorPart editor, IloSettingsPage parent) {
		_name = name;
		_editor = editor;
		_parent = parent;
		if (parent != null) {
			parent.addSubPage(this);
		} 
		editor.addPage(this);
	}

	public void setShowOnlyChanged(boolean value) {
		_showOnlyChanged = value;
	}

	public String[] getHandledSettings() {
		return _handledSettings;
	}
	
	/**
	 * Returns null when no settings are handled; otherwise a new array with each name translated
	 * through IloDynamicMessages, in the same order.
	 */
	public String[] getHandledSettingsTranslated() {
		String result[] = null;
		String handled[] = getHandledSettings();
		if (handled != null) {
			result = new String[handled.length];
			for (int idx=0; idx < handled.length; idx++) {
				result[idx] = IloDynamicMessages.getString(handled[idx]);
			}
			return result;
		}
		return result;
	}

	public void addSubPage(IloSettingsPage page) {
		if (_subPages == null) {
			_subPages = new Vector<IloSettingsPage>();
		}
		_subPages.add(page);
	}

	public IloSettingsPage getParent() {
		return _parent;
	}

	public Vector<IloSettingsPage> getSubPages() {
		return _subPages;
	}
	
	public Composite getTopComposite() {
		return _topComposite;
	}

	public Composite getInsideComposite() {
		return _inside;
	}
	
	public IloSettingsEditorPart getEditor() {
		return _editor;
	}
	
	public Image getImage() {
		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_SETTINGPAGE);
	}
	
	public String getPageName() {
		return _name;
	}
	
	/**
	 * Drops _editors because the old controls no longer line up with the new names; getEditor
	 * returns null until buildContents runs again.
	 */
	public void setHandledSettings(String[] names) {
		_handledSettings = names;
		_editors = null;
	}
	
	/**
	 * A handled setting counts as modified as soon as the editor's model holds any entry for it;
	 * the value itself is not compared with the default. A null or empty handled list gives false.
	 */
	public boolean hasModifiedSettings() {
		if (_handledSettings != null) {
			for (int idx=0; idx < _handledSettings.length; idx++) {
				IloSettings settings = _editor.getSettingsModel();
				IloSetting setting = settings.getSetting(_handledSettings[idx]);
				if (setting != null) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	

	
	/**
	 * Case-insensitive linear search; returns the first match, or -1 when the name is absent or
	 * nothing is handled.
	 */
	public int getHandledSettingIndex(String settingName) {
		if (_handledSettings != null) {
			for (int idx=0; idx < _handledSettings.length; idx++) {
				if (_handledSettings[idx].compareToIgnoreCase(settingName) == 0) {
					return idx;
				}
			}
			return -1;
		}
		return -1;
	}
	
	/**
	 * Null before buildContents and for rows that were not built; once _editors exists, callers
	 * pass only handled setting names.
	 */
	public Control getEditor(String settingName) {
		if (_editors != null) {
			return _editors[getHandledSettingIndex(settingName)];
		}
		return null;
	}
	
	/**
	 * Puts the default value into the control and restores the default look (reset icon hidden,
	 * label not bold); the model is not touched.
	 */
	public void resetEditorControl(String settingName) {
		IloSetting defaultSetting =
			IloSettings.getDefaultSettings().getSetting(settingName);
		String value = defaultSetting.getString();
		updateEditorControl(settingName, value);
        updateSettingDefaultIndicator(settingName, true);
	}
	
	public void updateEditorControl(String settingName, String value) {

		// Returns early for rows with no control, such as those skipped by the show-only-changed
		// filter.
		Control control = getEditor(settingName);
		if (control == null) {
			return;
		}
		
		IloSetting defaultSetting =
			IloSettings.getDefaultSettings().getSetting(settingName);

		// The default setting fixes the type, and so which widget class createEditorControl made
		// for this name.
		switch (defaultSetting.getType()) {
			case IloSetting.INT :
			case IloSetting.FLOAT :
			case IloSetting.STRING :
			case IloSetting.LONG :
				((Text)getEditor(settingName)).setText(value);
				break;
			case IloSetting.BOOL :
				((Button)getEditor(settingName)).setSelection(IloSetting.parseBoolean(value));
				break;
			case IloSetting.CHOICE :
				int baseValue = defaultSetting.getBaseValue();
				// CHOICE values are integers offset by the setting's base value: with base 1,
				// value "3" selects combo item 2.
				int defaultIndex = IloSetting.parseInt(value) - baseValue;
				Combo combo = (Combo)getEditor(settingName);
				combo.setText(combo.getItem(defaultIndex));
				break;
			case IloSetting.SYMBCHOICE :
				// A symbolic value maps to its position in the symbol list, which matches the
				// combo item order built in createEditorControl.
				int index = defaultSetting.getSymbolIntValue(value);
				combo = (Combo)getEditor(settingName);
				combo.setText(combo.getItem(index));
				break;
		}	
	}
	
	public void updateOutline() {
		_editor.updateOutline();
	}
	
	/**
	 * Returns false and stores nothing when the value equals the current model entry, or when
	 * there is no entry and the value equals the default, so untouched settings stay out of the
	 * model. Otherwise stores the value, refreshes the outline and returns true; it also returns
	 * true when no editor is attached.
	 */
	public boolean updateSettingsModel(String settingName, String value ) {
		if (_editor != null) {
			IloSetting oldSetting = _editor.getSettingsModel().getSetting(settingName);
			if (oldSetting != null && oldSetting.isSame(value)) {
				return false;
			}
			IloSetting defaultSetting =
				IloSettings.getDefaultSettings().getSetting(settingName);
			if (oldSetting == null && defaultSetting.isSame(value)) {
				return false;
			}

			_editor.setModelSettingValue(settingName, value);
			updateOutline();
		}
		return true;
	}

    /**
     * Records the setting name on the editor's tree and clears the site's selection; null names
     * are ignored. getEditor() here is the owning editor part.
     */
    private void selectSettingName(String settingName) {
		if (settingName == null) {return;}
		getEditor().getTree().setData("settingname",settingName);
		IEditorPart activeEditor = getEditor();
		if (activeEditor != null) {
			ISelectionProvider selectionProvider = activeEditor.getSite().getSelectionProvider();
			if (selectionProvider != null) {
				selectionProvider.setSelection(StructuredSelection.EMPTY);
			}
		}
    }
    
    /**
     * Base verifier for text fields: it rebuilds the text as it would read after the pending edit
     * and lets validate decide whether the edit is accepted. The warning decoration is hidden
     * before each check.
     */
    class IloVerifyInput implements VerifyListener {
    	
    	private ControlDecoration _decoration;
    	
    	IloVerifyInput(ControlDecoration decoration, String text) {
    		_decoration = decoration;
    		if (decoration != null) {
    			decoration.setDescriptionText(text);
    		}
    	}
    	
		public void verifyText(VerifyEvent e) {
			setError(false);
			Text text = (Text) e.widget;
			final String currentText = text.getText();
			// Offsets are clamped to the current length before splicing: inserting "5" at range
			// 1..1 into "12" checks "152".
			int start = Math.min(e.start, currentText.length());
			int end = Math.min(e.end, currentText.length());
			final String newText = currentText.substring(0, start) + e.text + currentText.substring(end);        	
			e.doit = validate(newText);
		}
		
		/**
		 * Shows or hides the warning decoration; does nothing when no decoration was given.
		 */
		public void setError(boolean on) {
			if (_decoration != null) {
				if (on) {
					_decoration.show();
				} else {
					_decoration.hide();
				}
			}
		}

		/**
		 * Accepts every edit; subclasses override it.
		 */
		public boolean validate(String contents) {
	         return true;
		}

    }
    
	/**
	 * Refuses any edit that leaves characters other than digits and '-', but only flags, not
	 * blocks, text that Integer.parseInt rejects: "-" or "--5" is typed through with the warning
	 * shown, while "1a" is refused.
	 */
	class VerifyIntegerInput extends IloVerifyInput {

		public VerifyIntegerInput(ControlDecoration decoration) {
			super(decoration, IloMessages.settings_invalid_integer);
		}

		public boolean validate(String contents) {
			boolean ret = contents.matches("[\\-0-9]*");
			boolean correct = _intValidator.validate(contents);  
			setError(!correct);
			return ret;
		}
	}
    
	/**
	 * Never blocks typing; only shows the float warning while the text does not parse as a double.
	 */
	class VerifyDoubleInput extends IloVerifyInput {
		
		public VerifyDoubleInput(ControlDecoration decoration) {
			super(decoration, IloMessages.settings_invalid_float);
		}

		public boolean validate(String contents) {
			boolean correct = _dblValidator.validate(contents);  
			setError(!correct);
			return true;
		}

    }
    
	/**
	 * Never blocks typing; only shows the long warning while the text does not parse as a long.
	 */
	class VerifyLongInput extends IloVerifyInput {
		
		public VerifyLongInput(ControlDecoration decoration) {
			super(decoration, IloMessages.settings_invalid_long);
		}

		public boolean validate(String contents) {
			boolean correct = _lngValidator.validate(contents);  
			setError(!correct);
			return true;
		}

    }


	
	/**
	 * Check applied when a text field's value is committed, as opposed to the per-keystroke
	 * verifiers.
	 */
	interface IValidator {
		public boolean validate(String value);
	}
	
	/**
	 * On focus loss, commits the text through validateText when the validator accepts it, then
	 * closes any open hover.
	 */
	class TextFocus extends FocusAdapter {
    	
    	private IValidator _validator;
    	private ControlDecoration _decoration;
    	
    	TextFocus(IValidator validator,ControlDecoration decoration) {
    		_validator = validator;
    		_decoration = decoration;
    	}

		public void focusLost(FocusEvent e) {
			Text text = (Text) e.widget;
			validateText(text, _validator);
			_decoration.hideHover();
		}
		
	}
	
	/**
	 * Default selection, such as Enter in the field, commits the same way as focus loss.
	 */
	class TextSelection extends SelectionAdapter {
    	
    	private IValidator _validator;
    	private ControlDecoration _decoration;
    	
    	TextSelection(IValidator validator, ControlDecoration decoration) {
    		_validator = validator;
    		_decoration = decoration;
    	}

		public void widgetDefaultSelected(SelectionEvent e) {
			Text text = (Text) e.widget;
			validateText(text, _validator);
			_decoration.hideHover();
		}
	}
	
	/**
	 * Creates the widget for one setting from its default type, wires its listeners, tags it and
	 * stores it in _editors[line]. line must be the setting's handled index, and _editors must
	 * already be allocated by buildContents.
	 */
	public Control createEditorControl(int line, String settingName) {
		IloSetting defaultSetting =
			IloSettings.getDefaultSettings().getSetting(settingName);
		int type = defaultSetting.getType();
		Control control = null;
		Composite parentControl = null;
		Button button;
		Text text;
		Combo combo;

		switch (type) {
			case IloSetting.INT :
			case IloSetting.FLOAT :
			case IloSetting.STRING :
			case IloSetting.LONG : {
				boolean isFile = defaultSetting.isFile();
				boolean isDir = defaultSetting.isDir();
				// File and directory settings place the text and a Browse button in a borderless
				// two-column composite that takes the text's grid cell.
				if (isFile || isDir) {
					parentControl = new Composite(getInsideComposite(), SWT.NONE);
					GridLayout layout = new GridLayout(2, false);
					layout.marginLeft = 0;
					layout.marginRight = 0;
					layout.marginWidth = 0;
					layout.marginBottom = 0;
					layout.marginTop = 0;
					parentControl.setLayout(layout);
					setWhiteBack(parentControl);
					GridDataFactory.fillDefaults().grab(true, false).span(1, 1)
							.applyTo(parentControl);
				}
				text =
					new Text(parentControl != null ? parentControl : getInsideComposite(), 536872964);
				if (isFile || isDir) {
					GridData textData = new GridData();
					textData.grabExcessHorizontalSpace = true;
					textData.horizontalAlignment = GridData.FILL;
					text.setLayoutData(textData);
					{
						GridData buttonData = new GridData();
						button = new Button(parentControl, SWT.PUSH);
						setWhiteBack(button);
						button.setLayoutData(buttonData);
						button.setText(IloMessages.Button_Browse);
						if (isFile) {
							// A chosen file replaces the text and is committed at once; cancelling
							// the dialog returns null and leaves the field unchanged.
							button.addSelectionListener(new SelectionAdapter() {

								public void widgetSelected(SelectionEvent e) {
									FileDialog fileDialog =
										new FileDialog(getInsideComposite().getShell(), SWT.SAVE);
									fileDialog.setFileName(text.getText());
									fileDialog.setText(IloMessages.settings_choosefile);
									String selected = fileDialog.open();
									if (selected != null) {
										text.setText(selected);
										validateText(text);
									}
								}

							});
						}
						else {
							button.addSelectionListener(new SelectionAdapter() {

								public void widgetSelected(SelectionEvent e) {
									DirectoryDialog dirDialog =
										new DirectoryDialog(getInsideComposite().getShell(), SWT.SAVE);
									dirDialog.setFilterPath(text.getText());
									String selected = dirDialog.open();
									if (selected != null) {
										text.setText(selected);
										validateText(text);
									}
								}

							});
						}
					}
				}
				// Warning icon at the left of the field, hidden until a verifier reports bad
				// input.
				ControlDecoration validateDecoration = new ControlDecoration(text, SWT.LEFT);
				FieldDecoration fieldDecoration =
					FieldDecorationRegistry.getDefault().getFieldDecoration(
							FieldDecorationRegistry.DEC_WARNING);
				validateDecoration.setImage(fieldDecoration.getImage());
				validateDecoration.hide();
				
				// The numeric type codes below pick the integer, double and long checks; other
				// text types keep the accept-all DefaultValidator, so their text commits
				// unchecked.
				IValidator validator = new DefaultValidator();
				if (type == 0) {
					text.addVerifyListener(new VerifyIntegerInput(validateDecoration));
					validator = _intValidator;
				} else
				if (type == 1) {
					text.addVerifyListener(new VerifyDoubleInput(validateDecoration));
					validator = _dblValidator;
				} else
				if (type == 6) {
					text.addVerifyListener(new VerifyLongInput(validateDecoration));
					validator = _lngValidator;
				}
					
				
				// Focus loss and Enter commit only text that passes the validator; invalid text
				// stays in the field while the model keeps its last value.
				text.addFocusListener(new TextFocus(validator,validateDecoration));
				text.addSelectionListener(new TextSelection(validator,validateDecoration));
				control = text;
				break;
			}
	
			case IloSetting.BOOL : {
				button = new Button(getInsideComposite(), 			
						SWT.CHECK | SWT.RIGHT);
				// Each toggle commits immediately as "true" or "false": the default indicator is
				// updated first, and updateSettingsModel's result is passed to setDirty.
				button.addSelectionListener(new SelectionAdapter() {
					
					public void widgetSelected(SelectionEvent e) {
                        Button button = (Button)e.widget;
                        String settingName = (String)button.getData("settingname");
                        boolean value = button.getSelection();
                        
                        // Compute if default setting changes
                        boolean isDefaultValue = IloSettings.isDefaultSetting(settingName,value);
                        updateSettingDefaultIndicator(settingName,isDefaultValue);
                        
                        // Update setting model
                        boolean changed = updateSettingsModel(settingName, Boolean.toString(value));
                        _editor.setDirty(changed);
                        
						selectSettingName(settingName);

					}
				});
				control = button;
				break;
			}
	
			case IloSetting.CHOICE : {
				combo =
					new Combo(getInsideComposite(), SWT.READ_ONLY | SWT.H_SCROLL
							| SWT.V_SCROLL);
				combo.setVisibleItemCount(10);
				int numValues = defaultSetting.getChoiceCount();
				String values[];
				values = new String[numValues];
				// Item labels come from message keys built from the setting name, so a setting
				// named x with three choices reads keys x_value0 to x_value2.
				for (int idx=0; idx < numValues; idx ++) {
					String value = settingName;
					value = value + "_value";
					value = value + Integer.toString(idx);
					values[idx]= IloDynamicMessages.getString(value);
				}
				combo.setItems(values);

				combo.addSelectionListener(new SelectionAdapter() {
					
					public void widgetSelected(SelectionEvent e) {
                        Combo combo = (Combo)e.widget;
                        String settingName = (String)combo.getData("settingname");
                        IloSetting defSetting = IloSettings.getDefaultSettings().getSetting(settingName); 
                        int index = combo.getSelectionIndex();
                        // Selection index plus base value gives the stored integer; with base 1,
                        // item 2 stores "3", the inverse of updateEditorControl.
                        int newvalue = defSetting.getBaseValue() + index;
                        String newvaluestring = Integer.toString(newvalue);
                        
                        boolean isDefaultValue = IloSettings.isDefaultSetting(settingName,newvaluestring);
                        updateSettingDefaultIndicator(settingName,isDefaultValue);
                        boolean changed = updateSettingsModel(settingName,newvaluestring);
                        _editor.setDirty(changed);
					}
				});
				control = combo;
				break;
			}
			
			case IloSetting.SYMBCHOICE : {
				combo =
					new Combo(getInsideComposite(), SWT.READ_ONLY | SWT.H_SCROLL
							| SWT.V_SCROLL);
				combo.setVisibleItemCount(10);
				String stringValues[] = defaultSetting.getStringValues();
				int numValues = stringValues.length;
				String values[];
				values = new String[numValues];
				String message;
				for (int idx=0; idx < numValues; idx ++) {
					// The label key is category, "_enum_" and symbol, lower-cased with Locale.US
					// so the key does not vary with the default locale.
					message = defaultSetting.getCategory()+"_enum_"+defaultSetting.getStringValues()[idx];
					values[idx] = IloDynamicMessages.getString(message.toLowerCase(Locale.US));
				}
				combo.setItems(values);

				combo.addSelectionListener(new SelectionAdapter() {
					
					public void widgetSelected(SelectionEvent e) {
                        Combo combo = (Combo)e.widget;
                        String settingName = (String)combo.getData("settingname");
                        IloSetting defSetting = IloSettings.getDefaultSettings().getSetting(settingName); 
                        int newvalue = combo.getSelectionIndex();
                        // Stores the symbol string at the selected position, not the index.
                        String newvaluestring = defSetting.getStringValues()[newvalue];
                        
                        boolean isDefaultValue = IloSettings.isDefaultSetting(settingName,newvaluestring);
                        updateSettingDefaultIndicator(settingName,isDefaultValue);
                        boolean changed = updateSettingsModel(settingName,newvaluestring);
                        _editor.setDirty(changed);
					}
				});
				control = combo;
				break;
			}
		}
		
		// Common tail for every type: background, a help context id built from the setting name,
		// the settingname tag that the shared listeners read back, and the slot in _editors.
		setWhiteBack(control);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "ilog.odms.ide.help." + settingName);
		control.setData("settingname",settingName);
		_editors[line] = control;
		return control;
	}

	/**
	 * Commits the field's current text with no format check: updates the default indicator, stores
	 * the value, sets the dirty flag from the result and selects the setting. Text widgets without
	 * a settingname tag are ignored.
	 */
	void validateText(Text text) {
        String settingName = (String) text.getData("settingname");
        
        if (settingName != null) {
            String newtext = text.getText();
            
            // Compute if default setting changes
            boolean isDefaultSetting = IloSettings.isDefaultSetting(settingName,newtext);
            updateSettingDefaultIndicator(settingName,isDefaultSetting);
            
            // Update setting model
            boolean changed = updateSettingsModel(settingName, newtext);
            _editor.setDirty(changed);
            
            selectSettingName(settingName);
        }
	}
	
	/**
	 * Accept-all check for text settings with no numeric type.
	 */
	class DefaultValidator implements IValidator {
		public boolean validate(String value) {
			return true;
		}
	}
	
	/**
	 * Valid only when Integer.parseInt succeeds, so empty text, a lone '-' and values beyond int
	 * range fail.
	 */
	class IntValidator implements IValidator {
		public boolean validate(String value) {
			boolean correct;
			try {
				Integer.parseInt(value);
		        correct = true;
			} catch (NumberFormatException e) {
         		correct = false;
			}
			return correct;
		}
	}
	
	/**
	 * Valid only when Long.parseLong succeeds; empty text and values beyond long range fail.
	 */
	class LongValidator implements IValidator {
		public boolean validate(String value) {
			boolean correct;
			try {
				Long.parseLong(value);
		        correct = true;
			} catch (NumberFormatException e) {
         		correct = false;
			}
			return correct;
		}
	}
	
	/**
	 * Valid when Double.parseDouble succeeds, which also accepts forms such as "1e3", "NaN" and
	 * "Infinity"; empty text fails.
	 */
	class DoubleValidator implements IValidator {
		public boolean validate(String value) {
			boolean correct;
			try {
				Double.parseDouble(value);
		        correct = true;
			} catch (NumberFormatException e) {
         		correct = false;
			}
			return correct;
		}
	}

	/**
	 * Instance initializers run before the constructor body, so these validators exist before any
	 * control is created, despite their late position in the class.
	 */
	private IValidator _intValidator = new IntValidator();	
	private IValidator _dblValidator = new DoubleValidator();	
	private IValidator _lngValidator = new LongValidator();	

	/**
	 * Commit path for text fields: text the validator rejects is left in the widget and not
	 * stored.
	 */
	void validateText(Text text, IValidator validator) {
		String newtext = text.getText();
		boolean correct = validator.validate(newtext);
		if (correct) {
			validateText(text);
		}
	}
	
	
	/**
	 * Adds one grid row of three cells, the linked name, the editor control and the reset icon,
	 * matching the three columns set up in buildContents. A null setting adds nothing.
	 */
	void buildSettingLine(int line, final IloSetting setting) {
		if (setting != null) {
			String settingName = setting.getName();

			GridData labelData = new GridData();
			labelData.minimumWidth = 50;
			labelData.horizontalAlignment = GridData.FILL;
			labelData.grabExcessHorizontalSpace = true;
			
			Link link = new Link(getInsideComposite(), 536870912);
			// Label text is the translated setting name with a leading space;
			// updateSettingDefaultIndicator later bolds it through the "label" tag.
			String linkText = " " + IloDynamicMessages.getString(settingName);
			link.setText(linkText);
			link.setLayoutData(labelData);
			link.setData("settingname",settingName);
			setWhiteBack(link);
			
			Control control = createEditorControl(line,settingName);
			// New rows start out showing the default value and the default look.
			resetEditorControl(settingName);
			GridData editorData = new GridData();
			editorData.widthHint = 300;
			editorData.horizontalAlignment = GridData.FILL;
			editorData.grabExcessHorizontalSpace = true;
			control.setLayoutData(editorData);
			// Label following value to set font to bold
			control.setData("label", link);
			
			// Deprecated settings get a warning icon on the left whose text includes the value
			// from getDeprecatedVersion.
			if (setting.isDeprecated()) {
				ControlDecoration controlDecoration =
					new ControlDecoration(control, SWT.LEFT);
				String text = NLS.bind(IloMessages.settings_deprecated, setting
						.getDeprecatedVersion());
				controlDecoration.setDescriptionText(text);
				FieldDecoration fieldDecoration =
					FieldDecorationRegistry.getDefault().getFieldDecoration(
							FieldDecorationRegistry.DEC_WARNING);
				controlDecoration.setImage(fieldDecoration.getImage());
			}
	
			// Tooltip decoration whose text is rebuilt by ToolTipUtil on each request, so it
			// reflects the model value at hover time.
			final ControlDecoration controlDecoration = 
				new ControlDecoration(control, SWT.RIGHT | SWT.CENTER) {
					public String getDescriptionText() {
						return ToolTipUtil.getText(setting, _editor);
					}
			};
			controlDecoration.setImage(emptyImage);
			
			// _editors[line] is the control just created by createEditorControl for this row.
			Control realControl = _editors[line];
			realControl.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseExit(MouseEvent e) {
					super.mouseExit(e);
					controlDecoration.hideHover();
				}
				
				// Hovering shows the tooltip and selects the setting the control is tagged with.
				public void mouseHover(MouseEvent e) {
					super.mouseHover(e);
					controlDecoration.showHoverText(controlDecoration.getDescriptionText());
					selectSettingName((String)e.widget.getData("settingname"));
				}
			});
			
			Label reset = new Label(getInsideComposite(),SWT.NONE);
			reset.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_RESET));
			reset.setToolTipText(IloMessages.settings_reset);
			reset.setData("settingname",settingName);
			setWhiteBack(reset);
			reset.addMouseListener(new MouseAdapter() {
				// Resets the control, then commits the default string; updateSettingsModel returns
				// false when the model entry already equals it, and that result goes to setDirty.
				public void mouseUp(MouseEvent e) {
					Label lab = (Label)e.widget;
					String settingName =(String) lab.getData("settingname");
					resetEditorControl(settingName);
					IloSetting defSetting =IloSettings.getDefaultSettings().getSetting(settingName); 
					
					boolean changed = updateSettingsModel(settingName, 
							defSetting.getString());
					_editor.setDirty(changed);
				}
			});
			// Tag read by updateSettingDefaultIndicator to show or hide this icon.
			control.setData("reset",reset);
			
			
			// Hidden while the row shows the default value.
			reset.setVisible(false);

		}
		return;
	}
	/**
	 * Builds tooltip text for a setting row from the default setting and the editor's model.
	 */
	static class ToolTipUtil {
		
	    /**
	     * Drops everything up to and including the first underscore: "pre_abc" gives "abc"; a name
	     * with no underscore comes back whole, since indexOf returns -1 and the cut starts at 0.
	     */
	    public static String getCplexName(IloSetting setting) {
	    	String name = setting.getName();
	    	return name.substring(name.indexOf("_") + 1);
	    }
	
	    public static String getCPName(IloSetting setting) {
	    	String name = setting.getName();
	    	return name.substring(name.indexOf("_") + 1);
	    }
	
	    public static String getLangName(IloSetting setting) {
	    	String name = setting.getName();
	    	return name.substring(name.indexOf("_") + 1);
	    }
	
	    /**
	     * Upper-cases the stripped name with Locale.US and prefixes it: "pre_abc" gives
	     * "CPX_PARAM_ABC".
	     */
	    public static String getRealCplexName(IloSetting setting) {
	    	String name = getCplexName(setting);
	    	return "CPX_PARAM_" + name.toUpperCase(Locale.US);
	    }
	    
	    private static String quoteString(String string) {
	        return "\"" + string + "\"";
	    }
	    
	    /**
	     * The value shown is the model's when present, else the default's; strings are quoted, and
	     * CP and language symbolic choices are quoted too. The lines are the default value, the
	     * engine-specific script form (two lines for CPLEX), an optional deprecation note, then a
	     * blank line and the F1 hint. A null setting gives an empty string.
	     */
	    public static String getText(IloSetting setting, IloSettingsEditorPart editor) {
	    	String text = "";
	    	
	    	if (setting != null) {
	    		
	                IloSetting editedSetting = editor.getSettingsModel().getSetting(setting.getName());
	    		    String value;
	    		    if (editedSetting != null) {
	    		    	value = editedSetting.getString();
	    		    } else {
	    		    	value = setting.getString ();
	    		    }
	    		    
	    		    int type = setting.getType();
	    		    if (type == IloSetting.STRING) {
	    		    	value = quoteString(value);
	    		    }
	    			
	    			text = NLS.bind(IloMessages.settings_default_value, setting.getOutlineValueString());
	    			text = text + "\n";
	    			
	    			if (setting.isCplex()) {
	    				text += NLS.bind(IloMessages.settings_cplex_script, new Object[]{getCplexName(setting), value});
	    				text += "\n";
	    				text += NLS.bind(IloMessages.settings_cplex_name, getRealCplexName(setting));
	    			} else if (setting.isCP()) {
	    				if (setting.getType() == IloSetting.SYMBCHOICE) {
	    					value = quoteString(value);
	    				}
	    				text += NLS.bind(IloMessages.settings_cp_script, new Object[]{getCPName(setting), value});
	    			} else if (setting.isLanguage()) {
	    				if (setting.getType() == IloSetting.SYMBCHOICE) {
	    					value = quoteString(value);
	    				}
	    				text += NLS.bind(IloMessages.settings_lang_script, new Object[]{getLangName(setting), value});
	    			} 
	    		
	    			if (setting.isDeprecated()) {
	    				text += "\n";
	    				text += NLS.bind(IloMessages.settings_deprecated, setting.getDeprecatedVersion());
	    			}
	    			text += "\n\n";
	    			text += IloMessages.settings_f1;
	    		}
	    	
	    	return text;
		}

		
	}
	
	/**
	 * Fills all three columns with the raw name so that later rows stay aligned in the
	 * three-column grid; no control is created, so _editors keeps null for this row.
	 */
	void buildUnknownSettingLine(int line, String settingName) {
		for (int idx=0; idx < 3; idx ++) {
		  Label label = new Label(getInsideComposite(), SWT.NONE);
		  label.setText(settingName);
		}
	}
	
    /**
     * A non-default value shows the reset icon and bolds the row's label; a default value hides
     * the icon and passes null to restore the inherited font. Rows without a control and disposed
     * controls are ignored; otherwise the tree viewer is refreshed afterwards.
     */
    void updateSettingDefaultIndicator(String settingName,boolean isDefaultValue) {
		Control editor = getEditor (settingName);
		if (editor != null && !editor.isDisposed()) {
			Label reset = (Label)editor.getData("reset");
			if (reset != null) {
	              reset.setVisible(!isDefaultValue);
			}
			Control label = (Control)editor.getData("label");
			if (label != null) {
				org.eclipse.swt.graphics.Font boldFont = org.eclipse.jface.resource.JFaceResources.getFontRegistry().getBold(org.eclipse.jface.resource.JFaceResources.DIALOG_FONT);
				label.setFont(isDefaultValue ? null : boldFont);
			}
            getEditor().getTreeViewer().refresh();
		}

    }
    
    /**
     * Uses Display.getCurrent, so it must run on the UI thread.
     */
    public static void setWhiteBack(Control control) {
		control.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    }
    
	public String getLocalizedPageName() {
		return IloDynamicMessages.getString(getPageName());
	}
	
	/**
	 * Prefixes ancestor names, root first: page C under B under A gives "A / B / C".
	 */
	public String getHeaderText() {
		String text = getLocalizedPageName();
		IloSettingsPage page = this;
		while ((page = page.getParent()) != null) {
			text = page.getLocalizedPageName() + " / " + text;
		}
		return text;
	}
	
	/**
	 * Builds the page into the editor's right composite; it requires a non-null handled settings
	 * array.
	 */
	public void buildContents() {
		Composite parent = getEditor().getRightComposite();
		setWhiteBack(parent);
		
		final ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL
				| SWT.H_SCROLL);
		// _topComposite is the scroller; _inside holds the heading and the grid rows.
		_topComposite = sc;
		sc.setExpandHorizontal(true);
		sc.setMinWidth(300);
		setWhiteBack(sc);
		
		_inside = new Composite(_topComposite, SWT.NONE);
		sc.setContent(_inside);
		setWhiteBack(_inside);
		GridLayout glayout = new GridLayout();
		// Three columns: name link, editor control, reset icon.
		glayout.numColumns = 3;
		glayout.makeColumnsEqualWidth = false;
		glayout.verticalSpacing = 8;
		glayout.horizontalSpacing = 8;
		_inside.setLayout(glayout);

		FormHeading heading = new FormHeading(_inside, 0);
		GridData hdata = new GridData(SWT.FILL, SWT.FILL, true, false);
		hdata.horizontalSpan = 3;
		hdata.grabExcessHorizontalSpace = true;
		heading.setLayoutData(hdata);
		// This FormColors belongs to the page and is disposed together with the heading.
		final FormColors colors = new FormColors(parent.getDisplay());
		heading.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				colors.dispose();
			}
		});
		Color top = colors.getColor("org.eclipse.ui.forms.H_GRADIENT_END");
		Color bot = colors.getColor("org.eclipse.ui.forms.H_GRADIENT_START");
		heading.setTextBackground(new Color[] { top, bot },
				new int[] { 100 }, true);
		heading.putColor("org.eclipse.ui.forms.H_BOTTOM_KEYLINE1", colors
				.getColor("org.eclipse.ui.forms.H_BOTTOM_KEYLINE1"));
		heading.putColor("org.eclipse.ui.forms.H_BOTTOM_KEYLINE2", colors
				.getColor("org.eclipse.ui.forms.H_BOTTOM_KEYLINE2"));
		heading.putColor("org.eclipse.ui.forms.H_H_HOVER_LIGHT", colors.getColor("org.eclipse.ui.forms.H_H_HOVER_LIGHT"));
		heading.putColor("org.eclipse.ui.forms.H_H_HOVER_FULL", colors.getColor("org.eclipse.ui.forms.H_H_HOVER_FULL"));
		heading.putColor("org.eclipse.ui.forms.TB_TOGGLE", colors.getColor("org.eclipse.ui.forms.TB_TOGGLE"));
		heading.putColor("org.eclipse.ui.forms.TB_TOGGLE_HOVER", colors.getColor("org.eclipse.ui.forms.TB_TOGGLE_HOVER"));
		heading.setSeparatorVisible(true);
		heading.setText(getHeaderText());
		heading.setFont(JFaceResources.getBannerFont());
		heading.setBackground(colors.getBackground());
		heading.setForeground(colors.getColor("org.eclipse.ui.forms.TITLE"));
		
		int numSettings = _handledSettings.length;
		// A fresh array on each build, indexed by handled position, so rows that are not built
		// leave null entries.
		_editors = new Control[numSettings];
		IloSettings defaultSettings = IloSettings.getDefaultSettings();
		for (int idx = 0; idx < _handledSettings.length; idx++) {
			String settingName = _handledSettings[idx];
			// Handled setting may not be known
			IloSetting setting = defaultSettings.getSetting(settingName);
			if (setting != null) {
				// With the filter on, a row is built only when the model holds a value that
				// differs from the default.
				if (_showOnlyChanged) {
					IloSetting editedSetting = getEditor().getSettingsModel()
							.getSetting(settingName);
					if (editedSetting != null) {
						boolean isDefaultValue = IloSettings.isDefaultSetting(
								settingName, editedSetting.getString());
						if (!isDefaultValue) {
							buildSettingLine(idx, setting);
						}
					}
				} else {
					buildSettingLine(idx, setting);
				}
			} else {
				buildUnknownSettingLine(idx, settingName);
			}
		}
		
		// The content size is its preferred size plus 100 pixels of height, and it is recomputed
		// on every resize of the scroller.
		Point size = _inside.computeSize(-1,-1);
		size.y += 100;
		_inside.setSize(size);
		
		sc.addControlListener(new ControlListener() {
			
			public void controlResized(ControlEvent e) {
				Point size = _inside.computeSize(-1,-1);
				size.y += 100;
				_inside.setSize(size);
				sc.layout();
			}
			
			public void controlMoved(ControlEvent e) {}
			});
	}

}
