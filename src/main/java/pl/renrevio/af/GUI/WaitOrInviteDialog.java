/*
 * Shows a modal, non-cancellable dialog built from the wait_or_invite_dialog layout, offering two
 * choices: invite or wait. Each button calls the matching listener method when a listener exists
 * and then dismisses, so the dialog closes after one choice. The public onWait and onInvite
 * produce the same outcome from code, dismissing before they notify.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.renrevio.af.R;
import pl.renrevio.af.log.Logger;

public class WaitOrInviteDialog extends Dialog
{
    /**
     * May be null; the buttons then only close the dialog.
     */
    private final IAutomaticDialogListener listener;

    public WaitOrInviteDialog(Context context, IAutomaticDialogListener listener)
    {
        super(context);
        this.listener = listener;

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	Logger.info("MMM");
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.wait_or_invite_dialog);
	// With both cancel paths disabled, a user can leave only by pressing one of the two buttons.
	setCanceledOnTouchOutside(false);
	setCancelable(false);
	
	
	Button inviteBtn = (Button)findViewById(R.id.inviteBtn);
	inviteBtn.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View arg0)
	    {
		if (listener != null)
		{
		    listener.onInvite();
		}
		dismiss();
	    }
	});
	
	Button waitBtn = (Button)findViewById(R.id.waitBtn);
	waitBtn.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View arg0)
	    {
		if (listener != null)
		{
		    listener.onWait();
		}
		dismiss();
	    }
	});
	
	setTitle(R.string.wait_or_invite_dialog_title);
	
    }
    
    public void onWait()
    {
        Logger.info("MMM");
	WaitOrInviteDialog.this.dismiss();
	if (listener != null)
	{
	    listener.onWait();
	}
    }

    public void onInvite()
    {
        Logger.info("MMM");
	WaitOrInviteDialog.this.dismiss();
	if (listener != null)
	{
	    listener.onInvite();
	}
    }
    public static interface IAutomaticDialogListener
    {
        public void onInvite();
	public void onWait();
    }
}
