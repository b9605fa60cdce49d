/*
 * Shows a tip with a title and message given by the caller, plus a checkbox, and on OK stores in
 * the Controller whether tips keep appearing. The title and message are kept from the constructor
 * and applied only in onCreate. Back presses and outside touches are disabled, so the user can
 * close it only with OK.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import pl.renrevio.af.R;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;

public class TipDialog extends Dialog {

	private CheckBox checkBox;

	private String title, message, parameter;

	public boolean check;

	public TipDialog(String t, String m, String p, Context context) {
		super(context);

		title = t;
		message = m;
		parameter = p;
		Logger.info("title=" + title + " message=" + message);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		checkBox = (CheckBox) findViewById(R.id.chTips);

		Button okBtn = (Button) findViewById(R.id.ok_btn);

		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// a checked box means the tips should no longer be shown
				if (checkBox.isChecked()) {
					Controller.getInstance().setShowTip(false);
				} else {
					Controller.getInstance().setShowTip(true);
				}

				// The flag is written on every OK press, so an unchecked box turns tips back on.
				dismiss();
			}
		});

		setTitle(title);

		TextView t = (TextView) findViewById(R.id.Lbl);
		t.setText(message);
	}
}
