/*
 * Lists the logins on this player's blacklist from Controller and lets the user remove one after a
 * confirmation. The list is filled in onCreate and again each time blHandler gets
 * MSG_BLACK_LIST_RECEIVED; blHandler is registered with UIManager in onStart and detached on Back,
 * and it also shows the fetch progress, the connection error and the return to the menu.
 */
package pl.renrevio.af;

import static pl.renrevio.af.GUI.IUIManager.*;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import pl.renrevio.af.GUI.GUIMessageHandler;
import pl.renrevio.af.GUI.UIManager;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.GUI.GUIMessageHandler.GuiHandler;
import pl.renrevio.af.GUI.InfoTypes;

/**
 * The blacklist: the logins whose players may not join this player's tables. Tapping a login
 * offers to remove it.
 */
public class BlackListActivity extends BaseActivity
{
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setTitle(Controller.getInstance().getGameName() + " - " + getString(R.string.black_list_title));
		setContentView(R.layout.black_list_view);
		// Starts empty and refresh() fills it; the empty-view text shows while it has no rows.
		adapter = new ArrayAdapter<String>(this, R.layout.black_list_item, R.id.blacklistedTxt, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.blackList);
		list.setEmptyView(findViewById(R.id.emptyBLTxt));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				confirmRemove(adapter.getItem(position));
			}
		});
		refresh();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Messages for the blacklist screen reach blHandler from here on; onBackPressed passes
		// null to detach it before the screen closes.
		UIManager.getInstance().setHandler(blHandler, GuiHandler.BlackListView);
	}

	@Override
	public void onBackPressed()
	{
		hideAllDialogs();
		UIManager.getInstance().setHandler(null, GuiHandler.BlackListView);
		super.onBackPressed();
	}

	private void refresh()
	{
		// Cleared first so a new list replaces the old rows instead of adding duplicates.
		adapter.clear();
		adapter.addAll(Controller.getInstance().getBlackList());
	}

	private void confirmRemove(final String login)
	{
		new AlertDialog.Builder(this).setTitle(R.string.rm_black_list_title).setMessage(login)
			.setPositiveButton(R.string.rm_black_list_btn, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Only asks Controller; the adapter is not touched here and changes when
					// MSG_BLACK_LIST_RECEIVED triggers refresh().
					Controller.getInstance().removeFromBlackList(login);
				}
			})
			.setNegativeButton(R.string.cancel_button, null).show();
	}

	private final GUIMessageHandler blHandler = new GUIMessageHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Logger.info(" - HANDLE GUI MSG - " + msg.what + " " + BlackListActivity.class);
			switch (msg.what)
			{
			case MSG_BLACK_LIST_RECEIVED:
				hideProgressDialog();
				refresh();
				break;
			case MSG_DISPLAY_PROGRESS_INFO:
				// Other progress info types are ignored, so this screen shows progress only for
				// fetching the blacklist.
				if (msg.getData().getInt(INFO_TYPE) == InfoTypes.PROGRESS_INFO_GETTING_BL)
					displayProgressDialog(getString(R.string.connecting_title), getString(R.string.connecting_getting_data));
				break;
			case MSG_CONN_ERROR:
				displayConnectionErrorDialog(getString(R.string.conn_error_title), getString(R.string.conn_error_msg));
				break;
			case MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR:
				// The Controller flag is set before MenuActivity starts, so it is already in place
				// when the menu comes up.
				Controller.getInstance().setBackToMainActivity(true);
				startActivity(new Intent(BlackListActivity.this, MenuActivity.class));
				break;
			}
		}
	};
}
