/*
 * Asks whether to start a game with the given number of players and alerts the user on creation
 * with a 300 ms vibration, an optional sound and a centred toast naming the game. The OK and
 * Cancel buttons, and the public onOK and onCancel methods, dismiss the dialog and pass the choice
 * to the optional listener. The media player is static, so a new dialog releases the one left by
 * the previous dialog before it plays.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import pl.renrevio.af.R;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.settings.AppSettings;

/**
 * Asks the user whether to start the game with the given number of players.
 */
public class AskForGameStartDialog extends Dialog {

	private final IAutomaticDialogListener listener;
	private Context context;
	private int soundId;
	private int numberOfPlayers;

	/**
	 * Shared by all instances and kept after dismissal; it is released only when a later dialog
	 * with sound enabled replaces it.
	 */
	private static MediaPlayer mp;

	/**
	 * The count is stored as numberOfPlayers and inserted into the dialog text through
	 * String.format.
	 */
	public AskForGameStartDialog(Context context, int numberOfMissingPlayers, IAutomaticDialogListener l) {
		super(context);
		this.context = context;
		listener = l;
		numberOfPlayers = numberOfMissingPlayers;
	}

	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ask_for_game_start_dialog);

		Logger.trace();

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		TextView t = new TextView(context);
		t = (TextView) findViewById(R.id.tableTypeLbl);
		String text = String.format(context.getResources().getString(R.string.ask_for_game_start_dialog_text), numberOfPlayers);
		t.setText(text);

		Vibrator vibrator = null;
		// The controller supplies the vibrator; a null result skips the vibration.
		vibrator = Controller.getInstance().getVibrator(vibrator);
		if(vibrator != null)
			vibrator.vibrate(300);

		// Sound is off unless the sound_enabled setting is true.
		boolean sound = AppSettings.getBool("sound_enabled", false);
		if(sound) {
			soundId = R.raw.dingdong;
			if(mp != null) {
				Logger.info("MMM");
				mp.release();
			}
			// A failure to create or start the player is logged and swallowed, so the dialog still
			// opens.
			try{
				mp = MediaPlayer.create(getContext(), soundId);
				mp.start();
			}
			catch(Exception e){
				Logger.info("Wyjatek MMM: "+e.toString());
			}
		}

		{
			String s = Controller.getInstance().getGameName();
			Toast toast = Toast.makeText(context, s + " " + context.getResources().getString(R.string.ask_for_game_start_dialog_title), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}

		Button okBtn = (Button)findViewById(R.id.createOkBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null)
					listener.onOK();
				dismiss();
			}
		});

		Button cancelBtn = (Button)findViewById(R.id.createCancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null)
					listener.onCancel();
				dismiss();
			}
		});

		setTitle(R.string.ask_for_game_start_dialog_title);
	}

	public void onCancel() {
		Logger.info("MMM");
		dismiss();
		if(listener != null)
			listener.onCancel();
	}

	public void onOK() {
		Logger.info("MMM");
		dismiss();
		if(listener != null)
			listener.onOK();
	}

	public interface IAutomaticDialogListener {
		public void onCancel();
		public void onOK();
	}

}
