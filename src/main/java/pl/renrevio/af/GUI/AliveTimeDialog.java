/*
 * Shows a dialog with a single OK button, titled with the connection-error string, and reports
 * when the user acknowledges it to an optional listener. The button notifies the listener and then
 * dismisses, while the public onOK dismisses first and then notifies.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.renrevio.af.R;
import pl.renrevio.af.log.Logger;

public class AliveTimeDialog extends Dialog {
	
	private final IAliveTimeDialogListener listener;
	
	public AliveTimeDialog(Context context, IAliveTimeDialogListener l) {
		super(context);
		Logger.info("MMM");
		
		listener = l;
	}
    
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		Logger.info("MMM");
		setContentView(R.layout.alive_time_dialog);
		
        // With back and outside taps disabled, the dialog closes through the OK button or an
        // explicit onOK or dismiss call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        
		Button okBtn = (Button)findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null)
					listener.onOK();
				dismiss();
			}
		});
		
		setTitle(R.string.conn_error_title);
    }
	
	public void onOK() {
		Logger.info("MMM");
		dismiss();
		if(listener != null)
			listener.onOK();
	}
	
	public interface IAliveTimeDialogListener {
		public void onOK();
	}
}
