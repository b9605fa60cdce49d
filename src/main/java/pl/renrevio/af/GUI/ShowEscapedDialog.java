/*
 * Tells the user that the player with the given login has left the game, with a single OK button.
 * The label text is built in onCreate from the login and a localized message. OK notifies the
 * optional listener and then dismisses, while the public onOK dismisses first. Back presses and
 * outside touches are disabled, so OK is the user's only way out.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pl.renrevio.af.R;
import pl.renrevio.af.log.Logger;

public class ShowEscapedDialog extends Dialog {
	
	private Context context;
	private final IEscapedDialogListener listener;
	private String login;

	public interface IEscapedDialogListener {
		void onOK();
	}

	public ShowEscapedDialog(Context context, String login, IEscapedDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.login = login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_escaped_dialog);
		Logger.trace();
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		TextView t = new TextView(context);
				
		t = (TextView)findViewById(R.id.playerEscapedLbl);
		// The login is prefixed to the localized message, e.g. "anna" gives "anna " followed by
		// that text; both are passed as arguments, so a '%' in them is printed as it is.
		String text = String.format("%s %s", login, context.getResources().getString(R.string.player_escaped_from_game));
		t.setText(text);
		
		Button okBtn = (Button)findViewById(R.id.OkBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onOK();
				}
				ShowEscapedDialog.this.dismiss();
			}
		});
		
		setTitle(R.string.player_escaped_from_game_title);
	}
	
	/**
	 * Lets other code close the dialog as if OK were pressed; a null listener is skipped.
	 */
	public void onOK() {
		Logger.info("MMM");
		dismiss();
		if (listener != null) {
			listener.onOK();
		}
	}
	
	
}
