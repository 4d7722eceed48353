/*
 * Loads key/value pairs from a raw resource into one Properties object, which callers then read
 * through getPropsObj.
 */
package apps.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Loads a properties file kept as a raw resource. */
public class PropertiesUtil {
	private final Properties props = new Properties();

	public void initResRawPropFile(Context context, int rawId) {
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			props.load(in);
		} catch (IOException e) {
			// A failed read is only logged, so callers get the same object with fewer keys or none
			// and should pass defaults to getProperty.
			Logger.e("PropertiesUtil", "cannot read raw resource " + rawId + ": " + e);
		}
	}

	public Properties getPropsObj() {
		return props;
	}
}
