package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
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
import pl.renrevio.af.utils.InviteInfo;

/**
 * Modal list of pending invitations; tapping a row reports it to the listener but leaves the
 * dialog open, only the cancel button closes it.
 */
public class InvitesDialog extends Dialog {

	private InviteAdapter invitesAdapter;

	private final IInvitesDialogListener listener;

	public interface IInvitesDialogListener {
		void onSelectInvitation(InviteInfo invite);
	}

	public InvitesDialog(Context ctx, IInvitesDialogListener listener) {
		super(ctx);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invites_dialog);
		setTitle(R.string.invite_dialog_title);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		Button cancelBtn = (Button) findViewById(R.id.inviteCancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				InvitesDialog.this.dismiss();
			}

		});

		ListView lv = (ListView) findViewById(R.id.invitesList);

		// The adapter starts empty and is filled by refreshInvitations, which must not be called
		// before onCreate because invitesAdapter is null until this line.
		invitesAdapter = new InviteAdapter(getContext(),
				R.layout.invite_list_item, new ArrayList<InviteInfo>());
		lv.setAdapter(invitesAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View arg1,
					int position, long itemId) {
				// The item is read through the list's own adapter, which is the InviteAdapter set
				// above, so the cast holds.
				InviteInfo item = ((InviteAdapter) listView.getAdapter())
						.getItem(position);
				InvitesDialog.this.listener.onSelectInvitation(item);
			}
		});
		// Initial fill comes from the controller's current queue; later callers pass a fresh queue
		// to keep the list in sync.
		refreshInvitations(Controller.getInstance().getInvites());
	}

	/**
	 * Replaces the whole list with the queue's contents in its iteration order; an empty queue
	 * leaves an empty list, a null queue throws.
	 */
	public void refreshInvitations(Queue<InviteInfo> invites) {
		invitesAdapter.clear();
		for (InviteInfo invite : invites) {
			invitesAdapter.add(invite);
		}
		invitesAdapter.notifyDataSetChanged();
	}

	private class InviteAdapter extends ArrayAdapter<InviteInfo> {

		public InviteAdapter(Context ctx, int textViewResourceId,
				List<InviteInfo> list) {
			super(ctx, textViewResourceId, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// assign the view we are converting to a local variable
			View v = convertView;

			// first check to see if the view is null. if so, we have to
			// inflate it.
			// to inflate it basically means to render, or show, the view.
			if (v == null) {
				LayoutInflater inflator = (LayoutInflater) getContext()
						.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				v = inflator.inflate(R.layout.invite_list_item, null);
			}

			/*
			 * Recall that the variable position is sent in as an argument to
			 * this method. The variable simply refers to the position of the
			 * current object in the list. (The ArrayAdapter iterates through
			 * the list we sent it)
			 * 
			 * Therefore, item refers to the current InviteInfo object.
			 */
			InviteInfo item = getItem(position);

			// Rows whose item is null keep whatever text a recycled view already had.
			if (item != null) {

				// This is how you obtain a reference to the widgets.
				// You must call findViewById() on the row's View object.

				TextView loginTxt = (TextView) v
						.findViewById(R.id.inviteLoginTxt);
				loginTxt.setText(item.shortLogin);

				TextView tableTxt = (TextView) v
						.findViewById(R.id.inviteTableTxt);
				tableTxt.setText(item.tableName);
			}

			// return the row view to the list
			return v;

		}
	}

}
