/*
 * Loads the dynamic messages bundle once at class initialization and looks up strings in it, never
 * throwing for an absent key.
 */
package ilog.odms.ide.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IloDynamicMessages {
  private static final String BUNDLE_NAME = "ilog.odms.ide.ui.dynamicmessages";
  public static final ResourceBundle RESOURCE_BUNDLE = 
    ResourceBundle.getBundle(BUNDLE_NAME);

  
  public static ResourceBundle getResourceBundle(){
    return RESOURCE_BUNDLE;
  }

  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      // A missing key comes back marked instead: the key abc returns !abc!.
      return '!' + key + '!';
    }
  }

  private IloDynamicMessages() {
  }

}
