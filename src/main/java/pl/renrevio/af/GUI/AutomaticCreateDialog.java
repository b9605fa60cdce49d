/*
 * Shows an OK/Cancel dialog with the automatic-create-table layout and title and reports the
 * user's choice to an optional listener. The buttons notify the listener and then dismiss. The
 * public onOK and onCancel dismiss first and then notify. Both paths skip the callback when the
 * listener is null.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.renrevio.af.R;
import pl.renrevio.af.log.Logger;

public class AutomaticCreateDialog extends Dialog {
	
	
	private final IAutomaticDialogListener listener;
	
	public AutomaticCreateDialog(Context context, IAutomaticDialogListener l) {
		super(context);
		listener = l;
	}
    
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.automatic_create_table_dialog);

		// With back and outside taps disabled, the dialog stays open until a button is pressed or
		// onOK or onCancel is called.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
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
		
		setTitle(R.string.automatic_create_table_dialog_title);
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
	
	/**
	 * Receives the choice from either the buttons or the public methods.
	 */
	public interface IAutomaticDialogListener {
		public void onCancel();
		public void onOK();
	}
}
