/*
 * Lists players available for invitation and lets the user invite them one tap at a time. The list
 * starts empty in onCreate and is filled by refreshFreePlayers, which replaces all rows from a
 * queue; calling it before onCreate meets a null adapter. A tap notifies the listener, marks the
 * player invited and reloads the list from the controller. The adapter colours each row by
 * blacklist and invitation state.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import pl.renrevio.af.R;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.utils.PlayerInfo;

public class FreePLayersDialog extends Dialog {
	public interface IInviteDialogListener {
		public void onInvite(PlayerInfo player);
		public void onClose();
	}
	
	/**
	 * Created in onCreate; null until then.
	 */
	private FreePlayersAdapter freeAdapter;
	private final IInviteDialogListener listener;  
	
	public FreePLayersDialog(Context ctx, IInviteDialogListener listener) {
		super(ctx);
		this.listener = listener;
	}
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_dialog);
		setTitle(R.string.free_dialog_title);
		
		setCanceledOnTouchOutside(false);
		// With back and outside touches disabled, the close button is the only way out, and it
		// notifies the listener.
		setCancelable(false); // back button disabled

		final Button closeBtn = (Button)findViewById(R.id.freeCloseBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener must be non-null here and on every tap, as it is called without a
				// check.
				dismiss();
				listener.onClose();
			}
		});

		final ListView lv = (ListView)findViewById(R.id.freeList);
		freeAdapter = new FreePlayersAdapter(getContext(), R.layout.free_list_item, new ArrayList<PlayerInfo>());
		lv.setAdapter(freeAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final PlayerInfo item = ((FreePlayersAdapter)parent.getAdapter()).getItem(position);
				onPlayerSelect(item);
			}

		});
	}

	
	/**
	 * The flag is set on the tapped object, and the refresh rebuilds rows from the controller's
	 * queue, so the row reads as sent only when that queue holds this same object.
	 */
	private void onPlayerSelect(PlayerInfo player) {
		listener.onInvite(player);
		player.invited = true;
		refreshFreePlayers(Controller.getInstance().getFreePlayersList());
	}
	
	 private class FreePlayersAdapter extends ArrayAdapter<PlayerInfo> {

		public FreePlayersAdapter(Context ctx, int textViewResourceId, List<PlayerInfo> list) {
			super(ctx, textViewResourceId, list);
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Inflates a row only when no recycled view is offered; a reused row keeps its old
            // texts and colours if the item is null.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
                        android.content.Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.free_list_item, null);
            }

            // Get the current player item
            PlayerInfo item = getItem(position);
            if (item != null) {
                Resources rsc = getContext().getResources();
                
                TextView loginTxt = (TextView)v.findViewById(R.id.freeLoginTxt);
                loginTxt.setText(item.shortLogin);
                
                // Both branches set a colour, because a recycled row could otherwise keep the red
                // of a previous blacklisted player.
                if(item.isBlacklisted) {
                	loginTxt.setTextColor(rsc.getColor(R.color.light_red));
                } else {
                	loginTxt.setTextColor(rsc.getColor(R.color.white));
                }
                
                TextView sentTxt = (TextView)v.findViewById(R.id.sentTxt);
                if(item.invited) {
                	sentTxt.setText(rsc.getString(R.string.invitation_sent_txt));
                	sentTxt.setTextColor(rsc.getColor(R.color.orange));
                } else {
                	sentTxt.setText(rsc.getString(R.string.invitation_not_sent_txt));
                	sentTxt.setTextColor(rsc.getColor(R.color.grey_light));
                }
            }

            return v;
        }
	 }
	
	
	public void refreshFreePlayers(Queue<PlayerInfo> invites) {
		// Clears first so repeated refreshes don't stack copies of the same queue.
		freeAdapter.clear();
		for(PlayerInfo invite : invites) {
			freeAdapter.add(invite);
		}
		freeAdapter.notifyDataSetChanged();
	}
}
