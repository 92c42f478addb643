/*
 * Builds a titled list dialog whose listener receives the index of the chosen row; callers must
 * call show themselves.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AndroidUtil {

	/** 列表选择对话框，which 为所选项的下标 */
	public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
	}
}
