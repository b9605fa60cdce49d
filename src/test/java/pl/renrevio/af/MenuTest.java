/*
 * Drives the start menu under Robolectric: the buttons it shows, the alert shown when the device
 * has no account, and the settings dialog that writes the login, password and four flags into
 * AppSettings. Each test calls Start.setUpDevice before MainActivity starts, because the menu and
 * settings see the accounts that set-up provides. The boolean argument decides whether an account
 * exists, as the no-account test and the others show.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.settings.AppSettings;
import pl.renrevio.thousand.MainActivity;
import pl.renrevio.thousand.Start;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	private Activity startMenu()
	{
		// Builds and sets up MainActivity, and lets Start.follow return the activity it moves on
		// to. The first test expects that activity to be MenuActivity.
		return Start.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private void idle()
	{
		// Runs the main looper's queued work, so dialogs posted by a click are showing before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startOpensTheMenuWithConnectAndSettings()
	{
		Start.setUpDevice(true);
		Activity menu = startMenu();
		assertTrue(menu instanceof MenuActivity);
		assertEquals("Połącz", ((Button) menu.findViewById(R.id.conn_btn)).getText().toString());
		assertEquals("Ustawienia", ((Button) menu.findViewById(R.id.sett_btn)).getText().toString());
		assertTrue(menu.findViewById(R.id.conn_btn).isShown());
	}

	@Test
	public void connectWithoutAnAccountShowsTheNoAccountAlert()
	{
		// false gives a device without the account that the Connect path needs.
		Start.setUpDevice(false);
		Activity menu = startMenu();
		menu.findViewById(R.id.conn_btn).performClick();
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(menu.getString(R.string.No_account_dialog_title), shadowOf(alert).getTitle().toString());
		// The alert path must leave the controller in a state where it is not connecting.
		assertFalse(Controller.getInstance().getConnecting());
	}

	@Test
	public void settingsSavesTheLoginAndFlagsAndAFreshLoadReadsThem()
	{
		Start.setUpDevice(true);
		Activity menu = startMenu();
		menu.findViewById(R.id.sett_btn).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The account radio group is the first child of settingsLayout, and its checked button is
		// the account selected by default.
		RadioGroup accounts = (RadioGroup) ((android.view.ViewGroup) d.findViewById(R.id.settingsLayout)).getChildAt(0);
		RadioButton chosen = (RadioButton) d.findViewById(accounts.getCheckedRadioButtonId());
		assertEquals("gracz@gmail.com", chosen.getText().toString());
		((CheckBox) d.findViewById(R.id.soundCB)).setChecked(true);
		((CheckBox) d.findViewById(R.id.vibrationsCB)).setChecked(false);
		((CheckBox) d.findViewById(R.id.ignoreInvCB)).setChecked(true);
		((CheckBox) d.findViewById(R.id.advancedPlayerCB)).setChecked(true);
		d.findViewById(R.id.loginOkBtn).performClick();
		idle();
		assertFalse(d.isShowing());

		// Clears the in-memory login so the following load must read it back from storage. A
		// cached value left in place would pass without any load.
		AppSettings.setString("login", "");
		AppSettings.load(RuntimeEnvironment.getApplication());
		// The login and password that OK saved for the selected account, read back after the fresh
		// load.
		assertEquals("gracz", AppSettings.getString("login", ""));
		assertEquals("android", AppSettings.getString("password", ""));
		assertTrue(AppSettings.getBool("sound_enabled", false));
		assertFalse(AppSettings.getBool("vibrations_enabled", true));
		assertTrue(AppSettings.getBool("ignore_invites", false));
		assertTrue(AppSettings.getBool("advanced_player", false));
	}

	@Test
	public void settingsWithASavedLoginOfNoDeviceAccountSavesTheFirstAccount()
	{
		Start.setUpDevice(true);
		Activity menu = startMenu();
		// Saves a login that matches no device account. OK must replace it with the first
		// account's login rather than keep it.
		AppSettings.setString("login", "ktos");
		AppSettings.setString("password", "android");
		menu.findViewById(R.id.sett_btn).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.loginOkBtn).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals("gracz", AppSettings.getString("login", ""));
	}
}
