package entity;

import android.content.Context;

/** 是否已看过引导页 */
public class SharedUtils {
	private static final String FILE_NAME = "welcome";
	private static final String MODE_NAME = "welcome";

	public static boolean getWelcomeBoolean(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(MODE_NAME, false);
	}

	public static void putWelcomeBoolean(Context context, boolean isFirst) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(MODE_NAME, isFirst).commit();
	}
}
