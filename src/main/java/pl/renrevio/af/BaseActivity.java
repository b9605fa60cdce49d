/*
 * Keeps one progress dialog, one connection error dialog and one alert per screen, each held in
 * its own field so a new call replaces or reuses the one already shown. Subclasses call the
 * display and hide methods and override onProgressCancel and onConnectionErrorOK, which run when
 * the user cancels the progress or closes the error dialog; hideAllDialogs dismisses whatever is
 * still held.
 */
package pl.renrevio.af;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import pl.renrevio.af.log.Logger;

/**
 * Base of the framework's screens: one progress dialog, the connection error dialog and alerts,
 * with hooks for cancelling the progress and confirming a connection error.
 */
public class BaseActivity extends Activity
{
	/**
	 * Null whenever no progress dialog is up: cleared on hide and on user cancel, so the next
	 * display builds a fresh one.
	 */
	private ProgressDialog progressDialog = null;
	private AlertDialog errorDialog = null;
	private AlertDialog alertDialog = null;

	protected void displayProgressDialog(String title, String message)
	{
		Logger.trace();
		// Built once per showing; later calls before a hide or cancel reuse it and only swap the
		// title and message below, skipping show() while it is already up.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cleared before the hook so onProgressCancel may call displayProgressDialog
					// again and get a new dialog; dismiss() in hideProgressDialog does not fire
					// this listener, so the hook runs on a user cancel, not on a hide.
					progressDialog = null;
					onProgressCancel();
				}
			});
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}

	protected void hideProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void hideAllDialogs()
	{
		hideProgressDialog();
		if (errorDialog != null)
		{
			errorDialog.dismiss();
			errorDialog = null;
		}
		if (alertDialog != null)
		{
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	protected void displayConnectionErrorDialog(String title, String message)
	{
		showErrorDialog(title, message, false);
	}

	/** The same dialog, which Back closes too, as OK does. */
	protected void displayCancelableConnectionErrorDialog(String title, String message)
	{
		showErrorDialog(title, message, true);
	}

	private void showErrorDialog(String title, String message, boolean cancelable)
	{
		// An error replaces any progress; the old error dialog is dismissed, which fires no cancel
		// listener, so onConnectionErrorOK runs once per dialog the user closes.
		hideProgressDialog();
		if (errorDialog != null)
		{
			errorDialog.dismiss();
		}
		errorDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(cancelable)
			.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					errorDialog = null;
					onConnectionErrorOK();
				}
			})
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					errorDialog = null;
					onConnectionErrorOK();
				}
			}).create();
		errorDialog.show();
	}

	protected void displayAlertDialog(String title, String message, DialogInterface.OnClickListener listener)
	{
		if (alertDialog != null)
		{
			alertDialog.dismiss();
		}
		alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
			.setPositiveButton(android.R.string.ok, listener).create();
		alertDialog.show();
	}

	protected void onProgressCancel()
	{
	}

	protected void onConnectionErrorOK()
	{
	}
}
