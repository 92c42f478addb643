/*
 * Reads and writes one boolean, stored under the key "welcome" in the "welcome" preferences file.
 * It reads false until putWelcomeBoolean stores true. The write uses commit, so it finishes before
 * the method returns.
 */
package entity;

import android.content.Context;

/** 是否已看过引导页 */
public class SharedUtils {
	private static final String FILE_NAME = "welcome";
	private static final String KEY_NAME = "welcome";

	public static boolean getWelcomeBoolean(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_NAME, false);
	}

	public static void putWelcomeBoolean(Context context, boolean shown) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_NAME, shown).commit();
	}
}
