/*
 * Shows a modal login form that collects a user name and password under a painted banner, with an
 * optional "remember me" checkbox. createDialogArea builds the banner canvas, a description label
 * and two text fields whose modify listeners copy their text into the user and password fields,
 * then adds the checkbox except on Mac OS X. The checkbox state lives in the plugin preference
 * store under PREF_REMEMBERUSER; when it is set, the user name saved in the secure-storage node
 * UI_NODE prefills the user field. okPressed reads both fields, stores the user name if the
 * checkbox is selected, and closes, after which callers read getUser and getPassword.
 */
package ilog.odms.ide.ui.license;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.preferences.IloPreferenceConstants;

import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PasswordDialog extends Dialog {

	/**
	 * Created in createDialogArea; they are disposed when the dialog closes, so okPressed reads
	 * them before calling super.okPressed.
	 */
	private Text _userText;
	private Text _passwordText;

	/**
	 * Starts as "" because createDialogArea passes it to Text.setText, which rejects null in SWT;
	 * setUser before opening prefills the field.
	 */
	private String user = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$

	/**
	 * Stays null on Mac OS X, where buildRememberMe is skipped, so okPressed checks for null
	 * before reading it.
	 */
	private Button _checkbox = null;
	
	/**
	 * Secure-storage node path under which REMEMBERED_USER is read and written.
	 */
	public static final String UI_NODE = "ilog.odms.ide.ui"; //$NON-NLS-1$
	public static final String REMEMBERED_USER = "remembered_user"; //$NON-NLS-1$


	public PasswordDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(IloMessages.password_dialog_login);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);

		// Two columns: labels sit in the first and text fields in the second, while the banner,
		// description and checkbox each span both.
		GridLayout layout = new GridLayout(2, false);
		layout.marginRight = 0;
		layout.marginLeft=0;

		container.setLayout(layout);

		buildImage(container);
		buildDescription(container);

		Label lblUser = new Label(container, SWT.NONE);
		lblUser.setText(IloMessages.password_dialog_user);

		_userText = new Text(container, SWT.NONE | SWT.BORDER);
		_userText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_userText.setText(user);
        // Keeps user in step with every edit, including the programmatic setText from
        // buildRememberMe, so the field always mirrors the widget.
        _userText.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
			  Text textWidget = (Text)e.getSource();
			  String userText = textWidget.getText();
			  PasswordDialog.this.user = userText;
			}
        });

		Label lblPassword = new Label(container, SWT.NONE);
		GridData gridDataPasswordLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gridDataPasswordLabel.horizontalIndent = 1;
		lblPassword.setLayoutData(gridDataPasswordLabel);
		lblPassword.setText(IloMessages.password_dialog_password);

		_passwordText = new Text(container,  SWT.BORDER | SWT.PASSWORD);		
		_passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_passwordText.setText(password);
		_passwordText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
			  Text textWidget = (Text)e.getSource();
			  String passwordText = textWidget.getText();
			  PasswordDialog.this.password = passwordText;
			}		
		});
				
		
		String platform = Platform.getOS();
		// Platform.getOS returns "macosx" on Mac OS X; there no checkbox is built and no saved
		// user is loaded.
		if (!"macosx".equals(platform)) {
			buildRememberMe(container);
		}
			
		return container;
	}
	
	private void buildImage(Composite parent) {
		// Double buffering keeps the full repaint of the banner on each paint event from
		// flickering.
		Canvas canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);		
		gridData.widthHint = 400;
		gridData.heightHint = 60;
		canvas.setLayoutData(gridData);
		
		// Clients must dispose the image 
		canvas.addPaintListener(new PaintListener() {
			// The banner is rebuilt at the paint event's width and height on every paint and
			// disposed right after drawing, so no image outlives the event.
			public void paintControl(PaintEvent e) {
				Image image = createDefaultImage(e.width, e.height);
				e.gc.drawImage(image, 0, 0);
				image.dispose();
			}
		});
	}
	
	/**
	 * Returns a new w by h image that the caller must dispose: a solid background, a curved band
	 * filled with a gradient, then the login title in white. Every other colour, font, path and
	 * pattern made here is disposed before returning.
	 */
	private Image createDefaultImage(int w, int h) {
		final Display display = Display.getCurrent();
		final Color backgroundColor = new Color(display, 49, 121, 242);
		final Color gradientColor1 = new Color(display, 155, 185, 245);
		final Color gradientColor2 = new Color(display, 53, 123, 242);
		
		final Image img = new Image(display, w, h);
        final GC gc = new GC(img);
        gc.setAdvanced(true);
        gc.setAntialias(SWT.ON); 
        
        // starts by making the background of the canvas with the background color		
        gc.setBackground(backgroundColor);
        gc.fillRectangle(0, 0, w, h);  
        
        // Draws the curved shape filled with a gradient
        Path curveShape = new Path(display);  
        // For the 400 by 60 hint the curve runs from (0,36) through control points (66.8,72) and
        // (266.8,-30) to (400,45), then the path goes down to both bottom corners and back up to
        // (0,48) before closing.
        curveShape.moveTo(0, h * 0.6f);
        curveShape.cubicTo(w * 0.167f, h * 1.2f, w * 0.667f,  h * -0.5f, w, h * 0.75f);
        curveShape.lineTo(w, h);       
        curveShape.lineTo(0, h);
        curveShape.lineTo(0, h * 0.8f);
        curveShape.close();
          
        // The gradient axis runs from (0,0) to (1, 1.2h), almost vertical, so the colour changes
        // with height; for h = 60 it ends at y = 72, below the image.
        final Pattern pattern = new Pattern(display,
                0, 0,                    
                1, h * 1.2f,
                gradientColor1,           
                gradientColor2);     
        
        gc.setBackgroundPattern(pattern);
        gc.fillPath(curveShape);
     
        
        Font font = new Font(display, "Arial Bold", 30, SWT.NORMAL); //$NON-NLS-1$
        gc.setFont(font);
        gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
        
        String txt = IloMessages.password_dialog_login; 
        Point textSize = gc.stringExtent(txt);
        // x is 5% of the width; y centres the text vertically, e.g. h = 60 and a text height of 36
        // give y = 12.
        gc.drawString(txt, (int)(w*0.05f), (h - textSize.y) / 2, true);
        
        font.dispose();
        curveShape.dispose();
        pattern.dispose();
        backgroundColor.dispose();
        gradientColor1.dispose();
        gradientColor2.dispose();
        gc.dispose();        	        
        
        return img;
	}
	
	/**
	 * Adds a bold label spanning both columns, indented 5 pixels each way, below the banner.
	 */
	private void buildDescription(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);		
	    gridData.verticalIndent = 5;
		gridData.horizontalIndent = 5;
	    label.setLayoutData(gridData);
	    Font bold = BuildFontFrom(label, SWT.BOLD);
	    label.setFont(bold);
	    String description = IloMessages.password_dialog_description;
	    // A null or blank message is replaced by a single space so setText never receives null.
	    if (description != null && !description.trim().equals("")) { //$NON-NLS-1$
	      label.setText(description);
	    } else {
	      label.setText(" "); //$NON-NLS-1$
	    }

	}
	
	/**
	 * Creates a new font with the name and height of the given control's font
	 * and the given style. Returns the control's font if it has no font data.
	 *
	 * @param control the control whose font is used
	 * @param style the style of the new font
	 * @return the new font, or the control's font
	 */
	public static Font BuildFontFrom(Control control, int style) {
		Font temp = control.getFont();
		FontData[] fontData= temp.getFontData();
		if (fontData == null || fontData.length == 0)
		{
			return temp;
		}
	    // Only the first FontData entry supplies name and height; a returned new font belongs to
	    // the caller.
	    return new Font(control.getDisplay(), fontData[0].getName(), fontData[0].getHeight(), style);		
	}
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK button carries the login label and is the default button, so Enter also reaches
		// okPressed.
		createButton(parent, IDialogConstants.OK_ID, IloMessages.password_dialog_login, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IloMessages.password_dialog_cancel, false);
	}

	/**
	 * Must run after _userText exists because it may write the saved user into it. Toggling the
	 * checkbox writes the preference at once, whether the dialog ends with OK or Cancel.
	 */
	private void buildRememberMe(Composite parent) {
		_checkbox = new Button(parent, SWT.CHECK);
		GridData gridData = new GridData(GridData.BEGINNING, GridData.CENTER, true, false, 2, 1);
		gridData.horizontalIndent = 35;
		_checkbox.setLayoutData(gridData);
		_checkbox.setText(IloMessages.password_dialog_rememberme);
		_checkbox.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IloUIPlugin.getPlugin().getPreferenceStore().setValue(IloPreferenceConstants.PREF_REMEMBERUSER, _checkbox.getSelection());
			}

		});

		boolean rememberme = IloUIPlugin.getPlugin().getPreferenceStore().getBoolean(IloPreferenceConstants.PREF_REMEMBERUSER);
		_checkbox.setSelection(rememberme);
		if (rememberme == true) {
			// Setting the text fires the user modify listener, so the user field takes the saved
			// name too.
			String user = getSavedUser();
			_userText.setText(user);
		}
	}

	/**
	 * Reads the remembered name, defaulting to "" when none is stored; on a StorageException it
	 * logs the error and returns the formatted err_secure message instead.
	 */
	private String getSavedUser() {
		ISecurePreferences info = SecurePreferencesFactory.getDefault().node(UI_NODE);
		try {
			return info.get(REMEMBERED_USER, ""); //$NON-NLS-1$
		} catch (StorageException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
			return NLS.bind(IloMessages.err_secure, e.getLocalizedMessage(), REMEMBERED_USER);
		}
	}

	/**
	 * Stores the name encrypted, then flushes so it reaches disk now; storage and I/O errors are
	 * logged, not thrown, so login still proceeds.
	 */
	private void setSavedUser(String user) {
		ISecurePreferences info = SecurePreferencesFactory.getDefault().node(UI_NODE);
		try {
			info.put(REMEMBERED_USER, user, true);
			info.flush();
		} catch (StorageException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		} catch (IOException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 300);
	}
	

	
	@Override
	protected void okPressed() {
		
		// Reread the widgets directly, since super.okPressed closes the dialog and disposes them.
		user = _userText.getText();
		password = _passwordText.getText();
			
		// Saves only when the checkbox exists and is selected; an unchecked box leaves any stored
		// name untouched.
		if (_checkbox != null && _checkbox.getSelection()) {
			setSavedUser(user);
		}
		
		super.okPressed();
	}

	/**
	 * Meaningful after the dialog has closed with OK; before that it holds the prefill or the text
	 * typed so far.
	 */
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
