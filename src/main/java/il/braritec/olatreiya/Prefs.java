package il.braritec.olatreiya;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Settings screen: the font size of the reading screens. OlatReiya reads the stored value with
 * getFont when it resumes.
 */
public class Prefs extends PreferenceActivity {

	private static final String FONT = "font";
	private static final String FONT_DEFAULT = "18";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}

	/**
	 * The stored font size as text, "18" until one is chosen.
	 */
	public static String getFont(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(FONT, FONT_DEFAULT);
	}

}
