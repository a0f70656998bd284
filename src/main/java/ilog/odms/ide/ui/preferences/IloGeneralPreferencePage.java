/*
 * Preference page with general settings: pair matching and its colour, the data prompt, 2D array
 * data views, an expression-value option and a run seed count, all bound to the plugin preference
 * store. When the plugin reports a CE version, createContents adds a group under the field editors
 * with a licence status label and a check button. The label first shows the result of
 * LicenseUtil.RunCheck at page creation; pressing the button runs RunCheckWithUI, then updates
 * both the label and IloElapsedTimeContribution with the returned status.
 */
package ilog.odms.ide.ui.preferences;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.contributions.IloElapsedTimeContribution;
import ilog.odms.ide.ui.license.LicenseUtil;

import org.eclipse.debug.internal.ui.SWTFactory;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class IloGeneralPreferencePage
    extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage {
  
  public IloGeneralPreferencePage()
  {
     // FLAT places the field editors without the grid adjustment, and setDescription shows the
     // title text above them.
     super(FieldEditorPreferencePage.FLAT);
     IPreferenceStore preferenceStore = IloUIPlugin.getPlugin().getPreferenceStore();
     setPreferenceStore(preferenceStore);
     setDescription(IloMessages.IloGeneralPreferencePage_title);
  }
  
  /**
   * Non-null only when the licence group was built, so setLabelText may be called only in the CE
   * case.
   */
  Label _label = null;
  void setLabelText(int status) {
    // The numeric status is turned into text by LicenseUtil and inserted into the license_status
    // message.
    String statusText = LicenseUtil.StatusToString(status);
    _label.setText(NLS.bind(IloMessages.license_status,statusText));
  }
  protected Control createContents(Composite parent)
  {
    // The base class builds the field editors first, so the licence group is added below them in
    // the same parent.
    Control control = super.createContents(parent);
    if (IloUIPlugin.getPlugin().isCEVersion()) {
      Group group = SWTFactory.createGroup(parent,"",1,1,GridData.FILL_HORIZONTAL);
      _label = new Label(group, SWT.WRAP|SWT.LEFT);
      GridData gd = new GridData(GridData.FILL_HORIZONTAL);
      // The width hint fixes the wrap width so long status text wraps instead of widening the
      // page.
      gd.widthHint = 350;
      _label.setLayoutData(gd);
      _label.setFont(parent.getFont());
      // The licence check runs synchronously while the page is built.
      setLabelText(LicenseUtil.RunCheck());
      Button checkLicense = SWTFactory.createPushButton(group, IloMessages.license_check,null);
      gd = new GridData(GridData.BEGINNING);
      checkLicense.setLayoutData(gd);
      checkLicense.addSelectionListener(new SelectionListener() {
        // Default selection is ignored; only a plain press triggers the check.
        public void widgetDefaultSelected(SelectionEvent e) {}
        public void widgetSelected(SelectionEvent e) {
          handleCheckLicense();
        }
      });
    }
    return control;
  }
  /**
   * Runs the interactive check and shares its status with both the label and the elapsed-time
   * contribution so they show the same state.
   */
  void handleCheckLicense() {
    int ret = LicenseUtil.RunCheckWithUI();
    setLabelText(ret);
    IloElapsedTimeContribution.UpdateLink(ret);
  }
  
  public void createFieldEditors() {
    
    addField(
        new BooleanFieldEditor(
            IloPreferenceConstants.P_MATCHPAIR,
            IloMessages.IloGeneralPreferencePage_matchPair,
            getFieldEditorParent()));
    
    addField(
        new ColorFieldEditor(
            IloPreferenceConstants.P_MATCHPAIR_COLOR,
            IloMessages.IloGeneralPreferencePage_matchPairColor,
            getFieldEditorParent()));
    
    addField(
        new BooleanFieldEditor(
            IloPreferenceConstants.P_DATA_ASK,
            IloMessages.IloGeneralPreferencePage_dataDoNotAsk,
            getFieldEditorParent()));
    
    addField(
        new BooleanFieldEditor(
            IloPreferenceConstants.PREF_DATAVIEW_2DARRAY,
            IloMessages.IloGeneralPreferencePage_dataviewArray2d,
            getFieldEditorParent()));
    
    addField(
        new BooleanFieldEditor(
            IloPreferenceConstants.PREF_PBDEXPRVALUE,
            IloMessages.IloGeneralPreferencePage_pbdexprvalue,
            getFieldEditorParent()));
    
    // No range is set here, so the integer editor's default validation applies.
    addField(
        new IntegerFieldEditor(
            IloPreferenceConstants.PREF_RUNSEED_COUNT,
            IloMessages.runseedcount_preference,
            getFieldEditorParent()));    
  }

  public void init(IWorkbench workbench) {
    
  }
  
  protected void performApply() 
  {
    super.performApply();    
  }
  /**
   * Accepts a non-null editor whose value is not empty; a value of only spaces still passes.
   */
  protected boolean isValid(StringFieldEditor editor)
  {
    if (editor==null) return false;
    String value = editor.getStringValue();
    return !"".equals(value); //$NON-NLS-1$
  }
}
