/*
 * Shows the room list held by the Controller singleton, lets the user open a room, and reacts to
 * GUI messages from the connection layer. onStart registers rlHandler with UIManager in the
 * RoomListView slot and fills the list. The table-list, return and black-list transitions clear
 * that slot before starting the next activity. The handler turns progress, error and list messages
 * into dialogs or list refreshes, and it opens TableListActivity once a table list arrives.
 * backIfNeeded runs on start, on resume, on connection cancel and after a connection error, and it
 * finishes the activity once the controller is neither in nor returning to the room list.
 */
package pl.renrevio.af;

import static pl.renrevio.af.GUI.IUIManager.*;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import pl.renrevio.af.GUI.GUIMessageHandler;
import pl.renrevio.af.GUI.InfoDialog;
import pl.renrevio.af.GUI.UIManager;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.IGameController;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.settings.AppSettings;
import pl.renrevio.af.utils.RoomInfo;
import pl.renrevio.af.GUI.InfoTypes;
import pl.renrevio.af.GUI.GUIMessageHandler.GuiHandler;

public class RoomListActivity extends BaseActivity {
	
	/**
	 * Item ids for the two options-menu entries, added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private static final int STATUS_BUTTON = 1;
	private static final int BLACK_LIST_BUTTON = 2;
	
	private IGameController gController;
	/**
	 * Account-status dialog opened from the menu, kept so that hideAllDialogs can dismiss it.
	 */
	private InfoDialog statusDialog = null;
	
	/**
	 * Receives messages only while it is registered with UIManager, from onStart until a
	 * transition or backIfNeeded clears the handler.
	 */
	private final GUIMessageHandler rlHandler = new GUIMessageHandler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.info(" - HANDLE GUI MSG - " + RoomListActivity.class);
            switch (msg.what) {
            
            case MSG_CONN_ERROR:
            	Logger.info(" ######### CONN_ERROR");
            	displayConnectionErrorDialog(getResources().getString(R.string.conn_error_title), getResources().getString(R.string.conn_error_msg));
            	break;
            case MSG_LOGIN_ERROR:
            	Logger.info(" ######### LOGIN_ERROR");
            		{
            			String message;
            			// The rejection reason chooses the message. "alreadylogged", "date" and
            			// "cash" are matched case-insensitively and formatted with the stored
            			// login or with reject_param. Any empty or unknown reason gets the generic
            			// login error. Example: reason "CASH" with param "10" formats
            			// login_error_cash with "10".
            			String reason = msg.getData().getString("reject_type");
            			String param = msg.getData().getString("reject_param");
            			if(!TextUtils.isEmpty(reason) && reason.equalsIgnoreCase("alreadylogged")) {
                    		message = String.format(getResources().getString(R.string.login_error_logged), AppSettings.getString("login", ""));
                    	} else if(!TextUtils.isEmpty(reason) && reason.equalsIgnoreCase("date")) {
                    		message = String.format(getResources().getString(R.string.login_error_date), param);
                    	} else  if(!TextUtils.isEmpty(reason) && reason.equalsIgnoreCase("cash")) {
                    		message = String.format(getResources().getString(R.string.login_error_cash), param);
                    	} else {
                    		message = getResources().getString(R.string.login_error_inc);
                    	}
                    	displayConnectionErrorDialog(getResources().getString(R.string.login_error_title), message);
            		}
            		break;
            case MSG_DISPLAY_PROGRESS_INFO:
            	Logger.info(" ######### DISP_PROGRESS");
            	// info_type selects the progress text. An unrecognised type hides the progress
            	// dialog instead.
            	int type = msg.getData().getInt("info_type");
            	String messg;
            	switch(type) {
                	case InfoTypes.PROGRESS_INFO_GETTING_DATA:
                		Logger.info("PROGRESS_INFO_GETTING_DATA");
                		messg = getResources().getString(R.string.connecting_getting_data);
                		break;
                	case InfoTypes.PROGRESS_INFO_CONNECTING:
                		messg = getResources().getString(R.string.connecting_msg);
                		break;
                	case InfoTypes.PROGRESS_INFO_LOGGING:
                		messg = getResources().getString(R.string.connecting_logging);
                		break;
                	case InfoTypes.PROGRESS_INFO_GETTING_RL:
                		Logger.info("PROGRESS_INFO_GETTING_RL");
                		messg = getResources().getString(R.string.connecting_getting_rl);
                		break;
                	case InfoTypes.PROGRESS_INFO_GETTING_TL:
                		messg = getResources().getString(R.string.connecting_getting_tl);
                		break;
                	default:
                		Logger.info("InfoType: ?? " + type);
                		hideProgressDialog();
                		// Returns rather than breaking, so the display step below is skipped.
                		return;
            	}
            	Logger.info("InfoType: " + type);
				// Skipped while the activity is finishing, so no dialog opens on a window that is
				// going away.
				if(!isFinishing())
                	displayProgressDialog(getResources().getString(R.string.connecting_title), messg);
            	break;
            case MSG_ROOM_LIST_RECEIVED:
            	Logger.trace(); 
            	Logger.info(" ######### ROOM_LIST_RECEIVED 2");
            	// The first room list ends the connecting phase, so the progress dialog is hidden.
            	// Later updates only redraw the list.
            	hideProgressDialog();
            	refreshRoomList();
            	break;
            case MSG_UPDATE_ROOM_LIST:
            	Logger.info(" ######### UPDATE_ROOM_LIST");
            	refreshRoomList();
            	break;
            case MSG_TABLE_LIST_RECEIVED:
            	Logger.info(" ######### TABLE_LIST_RECEIVED RoomListActivity");
        		hideProgressDialog();
        		// Dialogs are closed and the handler is cleared before TableListActivity starts,
        		// so this activity stops reacting to GUI messages once the table list takes over.
        		hideAllDialogs();
            	Logger.trace();
            	UIManager.getInstance().setHandler(null, GuiHandler.RoomListView);
            	RoomListActivity.this.startActivity(new Intent(RoomListActivity.this, TableListActivity.class));
            	break;
            	
            case MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR:
            	Logger.info(" ######### MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR");
            	Intent intent = new Intent(RoomListActivity.this, MenuActivity.class);
        		// The flag is set on the controller before MenuActivity is started.
        		Controller.getInstance().setBackToMainActivity(true);
        		startActivity(intent);
            	break;
            
            	
            // Same hand-over as a received table list: dialogs closed, handler cleared,
            // TableListActivity started.
            case MSG_RETURN:
            	Logger.info(" ######### RETURN");
            	hideAllDialogs();
            	Logger.trace();
            	UIManager.getInstance().setHandler(null, GuiHandler.RoomListView);
            	RoomListActivity.this.startActivity(new Intent(RoomListActivity.this, TableListActivity.class));
                break;
            // Cancellation and leaving the room list both defer to backIfNeeded, which closes the
            // screen only if the controller state allows it.
            case MSG_CONN_CANCELLED:
            	Logger.info(" ######### CONN_CANCELLED");
            	backIfNeeded();
                break;
            case MSG_LEAVE_ROOM_LIST:
            	Logger.info(" ######### LEAVE_ROOM_LIST");
            	backIfNeeded();
            	break;
            default:
            	Logger.info(" ###### nierozpoznany: " + msg.what + " ######");
            	break;
            }
		}
	};
	
	
	protected void onRestart() {
		Logger.info("MMM");
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		Logger.info("MMM");
		super.onPause();
		
	}
	
	@Override
	protected void onStop() {
		Logger.info("MMM");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Logger.info("MMM");
		super.onDestroy();
	}

	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Logger.info("MMM");
		// If the controller has not started, the activity finishes at once without setting up its
		// layout or list.
		if(!Controller.getInstance().getStarted()) {
			Logger.info("MMM");
			finish();
		} else {
			// Keeps the screen on while the room list is shown.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.room_list_view);
			
			ListView lv = (ListView)findViewById(R.id.roomList);
			// The adapter starts empty. refreshRoomList fills it in onStart and when list messages
			// arrive.
			lv.setAdapter(new RoomListAdapter(this, R.layout.room_list_item, new LinkedList<RoomInfo>()));
	
			lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					
				@Override
				public void onItemClick(AdapterView<?> listView, View rowView, int position, long rowId) {
					// The tapped row's RoomInfo is taken from the adapter, and its name is passed
					// to openRoom.
					String roomName = ((RoomListAdapter)listView.getAdapter()).getItem(position).name;
					openRoom(roomName);
				}        
			});
		
			Button menu = (Button)findViewById(R.id.menuBtn);
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openOptionsMenu();
				}
				
			});
			Logger.info("MM RoomListActivity onCreate");
		}
		
	}
	
	@Override
    protected void onStart() {
    	Logger.info("MMM");
		super.onStart();
		
		// Registers and refreshes only when backIfNeeded did not finish the activity.
		if(!backIfNeeded()) {
			Logger.trace();
			UIManager.getInstance().setHandler(rlHandler, GuiHandler.RoomListView);
			refreshRoomList();
		}
	}
	@Override
	protected void onResume() {
		Logger.info("MMM");
		super.onResume();
		// The controller state is checked again on every resume.
		backIfNeeded();
	}

    public boolean onCreateOptionsMenu(Menu menu) {
    	Logger.info("MMM");
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.FIRST, STATUS_BUTTON, 1, R.string.tm_account_status);
        menu.add(Menu.FIRST, BLACK_LIST_BUTTON, 2, R.string.tm_black_list);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
    	Logger.info("MMM");
        super.onOptionsItemSelected(item);
        // Status opens an InfoDialog for this player. Black list clears the handler, starts
        // BlackListActivity with ROOM_LIST_ACTIVITY as its base-activity extra, then requests the
        // list from the controller. Either way the method returns true.
        if (item.getItemId() == STATUS_BUTTON) {
        	statusDialog = new InfoDialog(this, Controller.getInstance().getThisPlayer(), true);
			statusDialog.show();
        } else if(item.getItemId() == BLACK_LIST_BUTTON) {
        	Intent blInt = new Intent(this, BlackListActivity.class);
  		  Bundle data = new Bundle();
	      data.putInt(Constants.BASE_ACTIVITY, Constants.ROOM_LIST_ACTIVITY);
	      blInt.putExtras(data);

		  Logger.trace();
		  UIManager.getInstance().setHandler(null, GuiHandler.RoomListView);
	      startActivity(blInt);
		// The request is sent after the handler is cleared, so this activity does not handle its
		// replies.
		Controller.getInstance().onGetBlackList();
        }
        return true;
    }
    
    @Override
    protected void hideAllDialogs() {
    	Logger.info("MMM");
    	hideProgressDialog();
    	hideStatusDialog();
    }
    
	@Override
	protected void onProgressCancel() {
		Logger.info("MMM");
		cancelConnection();
	}
	
	@Override
	protected void onConnectionErrorOK() {
		Logger.info("MMM");
		super.onConnectionErrorOK();
		backIfNeeded();
	}
	
	// Finishes the activity when the controller is neither in nor returning to the room list.
	private boolean backIfNeeded() {
		Logger.info("MMM");
		boolean finished = false;
		
		// All three controller flags must be false for the screen to close. For example,
		// isReturning being true keeps it open even when not in the room list. The returned true
		// tells onStart to skip registration.
		if( !Controller.getInstance().isInRoomList() && !Controller.getInstance().isReturningToRoomList() && !Controller.getInstance().isReturning()) {
			hideAllDialogs();
			Logger.trace();
			UIManager.getInstance().setHandler(null, GuiHandler.RoomListView);
			finish();
			finished = true;
		}
		return finished;
	}
	
	/**
	 * Rebuilds the list from scratch by clearing the adapter, copying each RoomInfo from the
	 * controller's current list, and then notifying the view. An empty controller list leaves the
	 * view empty.
	 */
	public void refreshRoomList() {
		ListView lv = (ListView)findViewById(R.id.roomList);
		RoomListAdapter adapter = (RoomListAdapter)lv.getAdapter();
		adapter.clear();
		for(RoomInfo ri : Controller.getInstance().getRoomList())
			adapter.add(ri);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		Logger.info("MMM");
		super.onBackPressed();
		Controller.getInstance().back();
	}
	
	/**
	 * Reuses convertView when given and inflates room_list_item otherwise, then fills the name and
	 * player count from the RoomInfo at that position.
	 */
	private class RoomListAdapter extends ArrayAdapter<RoomInfo> {
		public RoomListAdapter(Context ctx, int textViewResourceId, List<RoomInfo> list) {
			super(ctx, textViewResourceId, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        View rowView = convertView;
	        if (rowView == null) {
	                LayoutInflater inflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                rowView = inflator.inflate(R.layout.room_list_item, null);
	        }

	        RoomInfo ri = getItem(position);
	        
	        TextView roomName = (TextView)rowView.findViewById(R.id.roomNameTxt);
	        roomName.setText(ri.name);
	        
	        TextView playersCount = (TextView)rowView.findViewById(R.id.playersCountTxt);
	        // Concatenating with "" turns the int into text, since setText with an int would treat
	        // it as a string resource id.
	        playersCount.setText("" + ri.playersCount);
	        
	        return rowView;
		}
	}
	
	private void openRoom(String roomName) {
		// The progress dialog is shown before the controller opens the room. A later table-list or
		// progress message hides it.
		if(!isFinishing())
			displayProgressDialog(getResources().getString(R.string.connecting_title), getResources().getString(R.string.connecting_msg));
		Controller.getInstance().openRoom(roomName);
	}
	
	private void hideStatusDialog() {
		Logger.info("MMM");
		if(statusDialog != null)
			statusDialog.dismiss();
		// The reference is cleared even when it was already null, so repeated hides are harmless.
		statusDialog = null;
	}
	
	public void cancelConnection() {
		Logger.info("MMM");
		// The progress dialog is hidden before the controller cancels, which also covers calls
		// that come from the dialog's own cancel.
		hideProgressDialog();
		Controller.getInstance().cancelConnection();
	}

}
