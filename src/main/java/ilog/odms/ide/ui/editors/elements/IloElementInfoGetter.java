/*
 * Base for viewers of one model element. setContents stores the model and element bridges, and
 * createContents then builds a centred message, a single main control, or a two-tab folder,
 * depending on isEmpty and hasTabs. setControl registers the displayed control so that Ctrl+C and
 * a pop-up menu copy its text to the clipboard. Script results are obtained through
 * executeStringRequest on the shared run controller, and most hooks return placeholder defaults.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.opllang.data.parser.SimpleDataParser;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Base for elements that display the results of executing a script
 * on an element.
 * 
 * It is up to the subclass to interpret the requested information. 
 */
public class IloElementInfoGetter
{
  /**
   * Set by setControl; copyContentsToClipboard and both copy triggers read it, so setControl must
   * be called before any copy.
   */
  private Control _control;
  private final Image _sortImage = IloUIPlugin.getImage(IloUIPluginImages.DESC_DATAVIEWS_CANSORT);
  private IModelElementBridge _ielement;
  private IModelBridge _imodel;
  
  public void dispose()
  {
  }

  public IModelBridge getModelBridge()
  {
  	return _imodel;
  }
 
  public IModelElementBridge getElement()
  {
    return _ielement;
  }

  public void setSortIndicator(GridColumn column)
  {
    column.setImage(_sortImage);
  }
  
  public void setContents(IModelBridge imodel, IModelElementBridge ielement)
  {
	_imodel = imodel;
    _ielement = ielement;
  }

  protected IRunController getRunController(){
    IloRunSingleton rs = IloRunSingleton.getInstance();
    return rs.getRunController();
  }
  
  /**
   * Executes the script request and returns its result, or "" if none.
   */
  public static String executeStringRequest(String request)
  {
  	// the request is run on the current run controller.
  	IloStringHandler handler = new IloStringHandler();
  	IloRunSingleton rs = IloRunSingleton.getInstance();
  	// The handler collects the script's result; a null result is turned into "" so callers never
  	// receive null.
  	rs.getRunController().syncRequestScript(request,handler);
  	String result = handler.getResult();
  	return result != null ? result : "";
  }

  
  /**
   * Default column widths; override to change them.
   */
  public int getDefaultSimpleWidth(){
    return 130;
  }
 
  public int getDefaultComplexWidth(){
    return 200;
  }
  
  /**
   * With the default widths, CONSTRAINT gives 200 * 1.5 = 300, UNKNOWN gives 200, and every other
   * type gives 130.
   */
  public int getColumnWidth(IModelElementBridge.Type type){
  	
    if(type == IModelElementBridge.Type.UNKNOWN){
      return getDefaultComplexWidth();
    }
    else if(type == IModelElementBridge.Type.CONSTRAINT){
      return (int) (getDefaultComplexWidth() * 1.5);
    }
    else
    {
      return getDefaultSimpleWidth();
    }
  }
  
  public String getGroupValueTitle(){
    return IloMessages.dataviews_values;
  }

  
  public Control createMessageContents(Composite parent, String message){
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    // Replaces the parent's layout with a single column, and the label grabs the spare space in
    // both directions so it sits centred.
    parent.setLayout(layout);
    
    Label label = new Label(parent,SWT.CENTER);
    label.setText(message);
    
    GridData labelData = new GridData();
    labelData.verticalAlignment = SWT.CENTER;
    labelData.grabExcessVerticalSpace = true;
    labelData.grabExcessHorizontalSpace = true;
    labelData.horizontalAlignment = SWT.CENTER;
    label.setLayoutData(labelData);
        
    return label;
  }
  
  public boolean isEmpty(){
    return false;
  }
  
  public void createContents(Composite parent){
    if(isEmpty()){
      // The element's value is shown as the message, so setContents must have been called first.
      createMessageContents(parent,getElement().getValue());
    }
    else if(hasTabs()){
      createAsTab(parent);
    }
    else{
      createMain(parent);
    }
  }

  /**
   * Copies the contents of the control to the clipboard.
   */ 
  public void copyContentsToClipboard()
  {
  	Clipboard clipboard = new Clipboard(_control.getDisplay());
  	TextTransfer textTransfer = TextTransfer.getInstance();
  	// Without row headers, and with the selected rows only, or all rows when none are selected; a
  	// Grid yields comma-separated text and a Label its text.
  	String textData = IloAlternateColorGrid.GetTextContents(_control,false,false);
  	clipboard.setContents(new Object[]{ textData }, new Transfer[]{ textTransfer });
  	// A clipboard is created for each copy and disposed once its contents have been set.
  	clipboard.dispose();
  }
  
  
  public void setControl(Control control)
  {
    _control = control;
    
    control.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        // Fires on release of 'c' while Control is held.
        if ((e.stateMask & SWT.CONTROL) != 0 && (e.keyCode == 'c') )
        {
          copyContentsToClipboard();
        }
      }
    });

    // The pop-up is owned by the control's shell; fillMenu adds the copy item, and overrides can
    // add more.
    final Menu menu= new Menu(control.getShell(),SWT.POP_UP);
    fillMenu(menu);
    control.setMenu(menu);
  }

  public void fillMenu(Menu menu)
  {
    MenuItem item = new MenuItem(menu,SWT.PUSH);
    item.setText(IloMessages.dataviews_copytoclipboard);
    item.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event e)
      {
        copyContentsToClipboard();
      }
    });
  }

  public Control getControl()
  {
    return _control;
  }

  public void refresh(){
    // no-op; override.
  }
  
  public boolean hasTabs(){
    return false;
  }

  public Grid createDefaultGrid(Composite parent, int style)
  {
  	return new IloAlternateColorGrid(parent,style);
  }
  
  public Control createMain(Composite parent){
    // placeholder; override.
    return createMessageContents(parent,"Main");
  }
  
  public Control createSubPanel(Composite parent){
    // placeholder; override.
    return createMessageContents(parent,"TODO");
  }
  
  public String getOtherTitle(){
    return "Other";
  }
  
  /**
   * Static, so the tab chosen in any viewer decides which tab the next folder opens on; since it
   * starts true, the first folder shows the other tab.
   */
  static boolean showOtherTab = true; // Shared by all instances.
  
  public void createAsTab(Composite parent){
	
    CTabFolder folder = new CTabFolder(parent,SWT.BOTTOM);
    folder.setBorderVisible(false);
    folder.setSimple(false);

    final CTabItem tabGrid = new CTabItem(folder,SWT.NONE);
    tabGrid.setText(IloMessages.dataviews_grid);
    tabGrid.setControl(createMain(folder));
        
    final CTabItem tabOther = new CTabItem(folder,SWT.NONE);
    tabOther.setText(getOtherTitle());
    tabOther.setControl(createSubPanel(folder));

    folder.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        super.widgetSelected(e);
        final CTabItem item = (CTabItem)e.item;
        // Any tab change is recorded, so selecting the grid tab makes later folders open on the
        // grid.
        showOtherTab = (item == tabOther);
      }
    });

    folder.setSelection(showOtherTab ? tabOther : tabGrid);
  }
 
  // Strips surrounding quotes and processes escapes in quoted values.
  public static String getLabelText(String value){
    if(value == null){
      return "?";
    }
    int length = value.length();
    // Only a value of two or more characters wrapped in quotes is unquoted: "\"a\"" becomes a
    // after processEscape, while a lone quote character is returned unchanged.
    if(length > 1 && value.charAt(0) == '"' && value.charAt(length -1) == '"'){
      return SimpleDataParser.processEscape(value.substring(1,length -1));
    }
   
    return value;
  }

}
