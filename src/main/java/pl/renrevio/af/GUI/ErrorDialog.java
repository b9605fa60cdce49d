/*
 * Shows a caller-supplied title and message in a dialog that closes only through its single
 * button, which notifies the optional listener and then dismisses.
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

public class ErrorDialog extends Dialog {
	public interface IDialogListener {
		void onOK();
	}
	
	private final IDialogListener listener;
	/**
	 * Kept until onCreate, which applies them to the title and the message view.
	 */
	private String title;
	private String message;
	
	public ErrorDialog(String t, String m, Context context, IDialogListener listener) {
		super(context);
		this.listener = listener;
		title = t;
		message = m;
	}	

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_dialog);
		
		setCanceledOnTouchOutside(false);
		setCancelable(false); // back button disabled
		
		Button inviteBtn = (Button)findViewById(R.id.settings_ok_btn);
		inviteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( listener != null )
					listener.onOK();
				
				dismiss();
			}
		});
		
		setTitle(title);
		TextView t = (TextView)findViewById(R.id.tableTypeLbl);
		t.setText(message);
	} 
	
	/**
	 * Closes the dialog from code; unlike the button handler, it dismisses before notifying the
	 * listener.
	 */
	public void onOK() {
		Logger.info("MMM");
		dismiss();
		if( listener != null )
			listener.onOK();
	}
}
