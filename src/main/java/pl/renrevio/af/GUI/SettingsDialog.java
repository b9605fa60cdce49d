/*
 * Lets the user choose which device account to log in as and, in extended mode, edit the sound,
 * vibration, invite and player options, all stored in AppSettings. onCreate builds a RadioGroup of
 * accounts at run time and preselects one from the saved login. onOK stores the chosen account's
 * part before '@' as the login, writes the options and saves, then notifies the listener.
 * setExtended must be called before the dialog is first shown, because onCreate reads the flag to
 * pick the title and the visible checkboxes, and onOK reads it again. Back presses and outside
 * touches are disabled.
 */
package pl.renrevio.af.GUI;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import pl.renrevio.af.R;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.settings.AppSettings;

public class SettingsDialog extends Dialog {

	private CheckBox soundCB, vibrationsCB, advancedPlayerCB, ignoreInvCB;

	private EditText loginEditor, passwdEditor;

	private TextView loginLabel, passwdLabel;

	/**
	 * Chooses between the full settings layout and the login-only one; it stays false unless
	 * setExtended(true) is called.
	 */
	private boolean extended = false;

	private ISettingsDialogListener listener;

	private Context context;

	private RadioGroup radioGroup;

	private RadioButton radioButtonView;

	public interface ISettingsDialogListener {
		void onOK();

		void onCancel();
	}

	public SettingsDialog(Context context, ISettingsDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_dialog);

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		Button okBtn = (Button) findViewById(R.id.loginOkBtn);
		Button cancelBtn = (Button) findViewById(R.id.loginCancelBtn);

		// Replaces the constructor's context with the dialog's own, which builds the radio group,
		// the label and the buttons and, in onOK, is used to save the settings.
		context = getContext();

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.settingsLayout);

		 radioGroup = new RadioGroup(context);

		// One set of fill-width, wrap-height params is shared by the group, the label and every
		// button.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout1.addView(radioGroup, p);

		TextView tv = new TextView(context);
		tv.setText(R.string.settings_accounts_lbl);

		// Label shown above the account buttons
		radioGroup.addView(tv, p);

		// Only accounts of type com.google are listed; whether any exist decides between the two
		// branches below.
		AccountManager accountManager = AccountManager.get(context);
		Account ac[] = accountManager.getAccountsByType("com.google");

		int buttonCheckedId = 0;
		if (ac != null && ac.length > 0) {
			// With both a login and a password saved, each account is compared with the saved
			// login; otherwise the first account is checked.
			if (AppSettings.contains("login")
					&& AppSettings.contains("password")) {
				for (int i = 0; i < ac.length; i++) {
					radioButtonView = new RadioButton(context);
					// Set Text to the Radio Button
					radioButtonView.setText(ac[i].name);
					// Add Radio Button dynamically
					radioGroup.addView(radioButtonView, p);
					// split("@")[0] keeps the text before the first '@', or the whole name when it
					// has none, which is the same form onOK stores as the login.
					String selectedAccount = radioButtonView.getText()
							.toString().split("@")[0];
					// The first account is preselected unless a later one matches the saved login.
					if (i == 0 || selectedAccount.equals(AppSettings
							.getString("login", ""))) {
						buttonCheckedId = radioButtonView.getId();
					}
				}
			} else {
				for (int i = 0; i < ac.length; i++) {
					radioButtonView = new RadioButton(context);
					// Set Text to the Radio Button
					radioButtonView.setText(ac[i].name);
					// Add Radio Button dynamically
					radioGroup.addView(radioButtonView, p);
					if (i == 0)
						buttonCheckedId = radioButtonView.getId();
				}
			}
			// check() selects the chosen button and clears any other in the group.
			radioGroup.check(buttonCheckedId);
		}
		else {
			// No Google account on the device: offer two fixed accounts
			Logger.info("SettingsDialog onCreate");
			Logger.info("SettingsDialog AppSettings.USER_NAME="+AppSettings.getString("login", ""));
			radioButtonView = new RadioButton(context);
			radioButtonView.setText("player1@mail.example");
			Logger.info("SettingsDialog addRadioButton player1@mail.example");
			radioGroup.addView(radioButtonView, p);
			String selectedAccount = radioButtonView.getText()
					.toString().split("@")[0];
			if (selectedAccount.equals(AppSettings
					.getString("login", ""))) {
				buttonCheckedId = radioButtonView.getId();
				Logger.info("SettingsDialog buttonCheckedId player1@mail.example");
			}
			buttonCheckedId = radioButtonView.getId();

			radioButtonView = new RadioButton(context);
			radioButtonView.setText("player2@mail.example");
			Logger.info("SettingsDialog addRadioButton player2@mail.example");
			radioGroup.addView(radioButtonView, p);
			 selectedAccount = radioButtonView.getText()
					.toString().split("@")[0];
			// The second fixed account ends up checked only when the saved login equals its part
			// before '@'; in every other case the first one is checked.
			if (selectedAccount.equals(AppSettings
					.getString("login", ""))) {
				buttonCheckedId = radioButtonView.getId();
				Logger.info("SettingsDialog buttonCheckedId player2@mail.example");
			}
			radioGroup.check(buttonCheckedId);
		}

		soundCB = (CheckBox) findViewById(R.id.soundCB);
		vibrationsCB = (CheckBox) findViewById(R.id.vibrationsCB);
		ignoreInvCB = (CheckBox) findViewById(R.id.ignoreInvCB);
		advancedPlayerCB = (CheckBox) findViewById(R.id.advancedPlayerCB);

		// Extended mode shows the preference checkboxes loaded with their stored values; the
		// defaults given here are the same values onOK writes in login-only mode.
		if (extended) {
			setTitle(getContext().getResources().getString(
					R.string.settings_dialog_title));

			soundCB.setVisibility(View.VISIBLE);
			vibrationsCB.setVisibility(View.VISIBLE);
			ignoreInvCB.setVisibility(View.VISIBLE);

			soundCB.setChecked(AppSettings.getBool(
					"sound_enabled", false));
			vibrationsCB.setChecked(AppSettings.getBool(
					"vibrations_enabled", true));
			ignoreInvCB.setChecked(AppSettings.getBool(
					"ignore_invites", false));
			advancedPlayerCB.setChecked(AppSettings.getBool(
					"advanced_player", false));

		} else {

			setTitle(getContext().getResources().getString(
					R.string.login_dialog_title));

			soundCB.setVisibility(View.GONE);
			vibrationsCB.setVisibility(View.GONE);
			ignoreInvCB.setVisibility(View.GONE);
			advancedPlayerCB.setVisibility(View.GONE);
		}

		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SettingsDialog.this.onOK();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SettingsDialog.this.onCancel();
			}
		});
	}

	private void setListeners(EditText et, TextView label) {
	}

	public void setExtended(boolean ext) {
		extended = ext;
	}

	public void onCancel() {
		Logger.info("MMM");
		dismiss();
		if (listener != null) {
			listener.onCancel();
		}
	}

	public void onOK() {
		Logger.info("MMM");
		
		// Finds the checked button among the dialog's views by the group's checked id and stores
		// its text up to the first '@' as the login.
		int selectedButton = radioGroup.getCheckedRadioButtonId();
        radioButtonView = (RadioButton) findViewById(selectedButton);
        Logger.info("Wybrano przycisk:"+radioButtonView.getText());
        AppSettings.setString("login", radioButtonView.getText()
				.toString().split("@")[0]);
		// TODO: Jest na sztywno wpisane android przy passwd
		AppSettings.setString("password", "android");

		// In login-only mode the options are reset to their defaults rather than left as stored.
		if (extended) {
			AppSettings.setBool("sound_enabled",
					soundCB.isChecked());
			AppSettings.setBool("vibrations_enabled",
					vibrationsCB.isChecked());
			AppSettings.setBool("ignore_invites",
					ignoreInvCB.isChecked());
			AppSettings.setBool("advanced_player", 
					advancedPlayerCB.isChecked());
		}
		else {
			AppSettings.setBool("sound_enabled",
					false);
			AppSettings.setBool("vibrations_enabled",
					true);
			AppSettings.setBool("ignore_invites",
					false);
			AppSettings.setBool("advanced_player", 
					false);
		}

		// Settings are saved through the application context after the dialog is dismissed, and
		// the listener is notified only after saving.
		dismiss();
		AppSettings.save(context.getApplicationContext());

		if (listener != null) {
			listener.onOK();
		}
	}
}
