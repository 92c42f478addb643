/*
 * Static helpers that get the system vibrator from the service object passed in and run either one
 * timed pulse or a pattern.
 */
package common;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.demo.LocationServices;

public class VibratorUtil {
	public static void Vibrate(final LocationServices locationServices, long milliseconds) {
		Vibrator vib = (Vibrator) locationServices.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);

	}

	public static void Vibrate(final LocationServices locationServices, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) locationServices.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 1 makes the pattern loop from pattern[1] after the first pass and keep
		// going until cancelled; -1 plays the pattern once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
}
