package ucot;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the user visible texts from the bundle ucot/messages.properties.
 */
public class Messages {
	private static final String BUNDLE_NAME = "ucot.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * A key missing from the bundle comes back as !key!.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
