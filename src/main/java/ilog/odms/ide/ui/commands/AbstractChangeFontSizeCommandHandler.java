/*
 * Changes the size of the workbench text font. execute reads the JFace text font preference, lets
 * the subclass compute a new height for the first font entry, then writes that entry to the
 * instance scope and flushes it so the change persists.
 */
package ilog.odms.ide.ui.commands;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.FontData;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Base class for command handlers that increase or decrease the workbench text font size
 */
public abstract class AbstractChangeFontSizeCommandHandler extends AbstractHandler implements IHandler2 {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		changeFont("org.eclipse.ui.workbench", "org.eclipse.jface.textfont");
		return null;
	}

	private void changeFont(String qualifier, String key) {
		IPreferencesService service = Platform.getPreferencesService();
		// A null default and null lookup order make the service search its default scopes; a null
		// result means the font is set nowhere, so nothing changes.
		String value= service.getString(qualifier, key, null, null);
		if (value!= null) {
			FontData[] fontDataArray= PreferenceConverter.basicGetFontData(value);
			if (fontDataArray!= null && fontDataArray.length>= 1) {
				FontData fontdata = fontDataArray[0];
				fontdata.setHeight(changeFontSize(fontdata.getHeight()));
				
				// The instance node overrides the defaults, and only the first FontData is written
				// back, e.g. height 10 becomes 11 on increase.
				Preferences node = service.getRootNode().node("/instance/"+qualifier);
				node.put(key, fontdata.toString());
				try {
					node.flush();
				} catch (BackingStoreException e) {}
			}
		}		
	}

	/**
	 * Receives the current height in points and returns the new height.
	 */
	protected abstract int changeFontSize(int fontSize);
}
