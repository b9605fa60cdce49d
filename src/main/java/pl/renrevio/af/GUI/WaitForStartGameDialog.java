/*
 * Shows a modal dialog built from the wait_for_start_game_dialog layout that neither the back key
 * nor an outside touch can cancel, so the user leaves it only through its single button. Pressing
 * the button calls the listener's onOK, when a listener was given, and then dismisses the dialog.
 * The public onOK does the same two steps from code in reverse order, dismissing first.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.renrevio.af.R;
import pl.renrevio.af.log.Logger;

public class WaitForStartGameDialog extends Dialog
{
    /**
     * Optional callback; when it is null, a button press only dismisses the dialog.
     */
    private final IAutomaticDialogListener listener;

    public WaitForStartGameDialog(Context context, IAutomaticDialogListener listener)
    {
        super(context);
        this.listener = listener;

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	Logger.info("MMM");
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.wait_for_start_game_dialog);
	setCanceledOnTouchOutside(false);
	setCancelable(false);
	
	
	Button inviteBtn = (Button)findViewById(R.id.settings_ok_btn);
	inviteBtn.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View arg0)
	    {
		if (listener != null)
		{
		    listener.onOK();
		}
		dismiss();
	    }
	});
	
	setTitle(R.string.wait_for_start_game_dialog_title);
	
    }
    
    public void onOK()
    {
        Logger.info("MMM");
	WaitForStartGameDialog.this.dismiss();
	if (listener != null)
	{
	    listener.onOK();
	}
    }

    public static interface IAutomaticDialogListener
    {
        public void onOK();
    }
}
