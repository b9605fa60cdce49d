/*
 * Asks the user to confirm or decline an automatic join to a free table and reports the choice
 * through IAutomaticDialogListener. Back presses and outside touches are disabled, so the user can
 * close it only with its two buttons. A null listener is allowed, since every path checks it
 * before calling.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.renrevio.af.R;
import pl.renrevio.af.log.Logger;

public class JoinToFreeTable extends Dialog {

	private final IAutomaticDialogListener listener;

	public interface IAutomaticDialogListener {
		void onOK();
		void onCancel();
	}

	public JoinToFreeTable(Context context,IAutomaticDialogListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_join_to_free_table);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		Button okBtn = (Button)findViewById(R.id.createOkBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Button clicks notify the listener first and dismiss after, while the public
				// onCancel and onOK below dismiss first.
				if (listener != null)
					listener.onOK();
				JoinToFreeTable.this.dismiss();
			}
		});
		Button cancelBtn = (Button)findViewById(R.id.createCancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null)
					listener.onCancel();
				JoinToFreeTable.this.dismiss();
			}
		});
		setTitle(R.string.automatic_join_to_table_dialog_title);
	}

	/**
	 * Lets other code close the dialog as if Cancel were pressed.
	 */
	public void onCancel() {
		Logger.info("MMM");
		dismiss();
		if (listener != null)
			listener.onCancel();
	}

	public void onOK() {
		Logger.info("MMM");
		dismiss();
		if (listener != null)
			listener.onOK();
	}
}
