/*
 * Shows an information dialog with one OK button and tells an optional listener when it is
 * acknowledged. The button notifies the listener and then dismisses, while the public onOK
 * dismisses first and then notifies.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.renrevio.af.R;
import pl.renrevio.af.log.Logger;

public class ChooseTableDialog extends Dialog {
	
	private final IAutomaticDialogListener listener;
	
	public ChooseTableDialog(Context context, IAutomaticDialogListener l) {
		super(context);
		listener = l;
	}
    
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.choose_table_dialog);

		// Back and outside taps are ignored, so only OK, onOK or an explicit dismiss closes the
		// dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		Button okBtn = (Button)findViewById(R.id.OkBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null)
					listener.onOK();
				dismiss();
			}
		});
		
		setTitle(R.string.info);
    }
	
	public void onOK() {
		Logger.info("MMM");
		dismiss();
		if(listener != null)
			listener.onOK();
	}
	
	public interface IAutomaticDialogListener {
		public void onOK();
	}
}
