package apps.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import cn.scope.selnorex.ledong.activity.R;

public class DialogUtil {

	/** Shows a message with an OK button. */
	public static void commonDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** The progress dialog shown while logging in; the caller shows it. */
	public static ProgressDialog logining(Context context) {
		return comProDialog(context, context.getString(R.string.app_name),
				context.getString(R.string.login_loading));
	}

	/** A progress dialog with the given title and message; the caller shows it. */
	public static ProgressDialog comProDialog(Context context, String title, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
}
