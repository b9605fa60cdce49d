/*
 * Shows the tables of the current game room and lets the player open, create or inspect a table,
 * answer invitations, and go to chat or the black list. Table and invitation data are read from
 * the Controller singleton. Server events arrive as messages on tlHandler, which onStart registers
 * with UIManager as the TableListView handler and which is cleared before this screen hands over
 * to another activity. Requests that wait for the server (open, create, settings, accept invite)
 * first show a progress dialog. The matching reply message hides that dialog and then starts the
 * table screen or shows an alert. backIfNeeded decides, on start, resume, back and connection
 * errors, whether this screen should close.
 */
package pl.renrevio.af;

import static pl.renrevio.af.GUI.IUIManager.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import pl.renrevio.af.GUI.AutomaticCreateDialog;
import pl.renrevio.af.GUI.ChooseTableDialog;
import pl.renrevio.af.GUI.CreateTableDialog;
import pl.renrevio.af.GUI.ErrorDialog;
import pl.renrevio.af.GUI.GUIMessageHandler;
import pl.renrevio.af.GUI.InfoDialog;
import pl.renrevio.af.GUI.InvitesDialog;
import pl.renrevio.af.GUI.JoinToFreeTable;
import pl.renrevio.af.GUI.ReturnDialog;
import pl.renrevio.af.GUI.UIManager;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.IGameController;
import pl.renrevio.af.controller.Player;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.settings.AppSettings;
import pl.renrevio.af.utils.AdListenerGooglePlayServices;
import pl.renrevio.af.utils.InviteInfo;
import pl.renrevio.af.utils.TableInfo;
import pl.renrevio.af.GUI.InfoTypes;
import pl.renrevio.af.GUI.GUIMessageHandler.GuiHandler;

/**
 * The activity is also the context-menu listener that onCreate attaches to the table ListView.
 */
public class TableListActivity extends BaseActivity implements
		OnCreateContextMenuListener 
{
	/**
	 * Stays null when ads are off or setup never reached the ad step, so every lifecycle call on
	 * it is null-checked.
	 */
	private AdView mAdView = null;
	/**
	 * The listener reads the entered parameters back through this field, so it must still point at
	 * the dialog when onOK runs.
	 */
	private CreateTableDialog createDialog;
	/**
	 * The same id is used for the options-menu "create table" entry and the context-menu "table
	 * info" entry. Context selections go to onContextItemSelected, which never reads the id.
	 */
	private final static int CREATE_TABLE_BUTTON = 1;
	/**
	 * The ids also serve as the options-menu order values, so status and black list come after
	 * create table.
	 */
	private final static int STATUS_BUTTON = 196608;
	private final static int BLACK_LIST_BUTTON = 196609;
	private Button invitesBtn;
	private InfoDialog infoDialog;
	private InvitesDialog inviteDialog;
	private ReturnDialog returnDialog;
	/**
	 * Mirrors the "hide private" checkbox and is read only by refreshTableList.
	 */
	private boolean hidePrivate = false;
	private ChooseTableDialog chooseTableDialog;
	private AutomaticCreateDialog automaticCreateTableDialog;
	private JoinToFreeTable joinToFreeTable;
	private ErrorDialog errorDialog = null;
	private Button chat = null;

	private IGameController gController;

	public TableListActivity() 
	{
		mAdView = null;
	}

	@Override
	protected void onRestart()
	{
		Logger.info( "MMM" );
		super.onRestart();
	}

	@Override
	protected void onStop()
	{
		Logger.info( "MMM" );
		super.onStop();
	}
	

	@Override
	public void onCreate( Bundle data ) 
	{
		Logger.info( "MMM" );
		super.onCreate( data );
		mAdView = null;
		try
		{
			Controller.getInstance().setConnecting( false );
			// Without a started session the activity finishes before any view, listener or handler
			// is set up.
			if( !Controller.getInstance().getStarted() )
			{
				Logger.info( "MMM" );
				finish();
			}
			else
			{
				// The screen stays awake while the table list is shown.
				getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                Logger.trace();
				setContentView( R.layout.table_list_view );
				String title = getString( R.string.table_list_title, Controller.getInstance().getThisRoomName() );
				title = Controller.getInstance().getGameName() + " - " + title;
				setTitle( title );
				// The ad view is picked by game name. When no game-specific view is found, the
				// shared one is used, so mAdView is non-null from here on.
				if( Controller.getInstance().getShowAd() )
				{
					Logger.info( " MM ShowAd" );
					if( Controller.getInstance().getGameName().equals("1000"))
					{
						mAdView = (AdView) findViewById(R.id.adViewThousand);
					}
					else if( Controller.getInstance().getGameName().equals("Pan"))
					{
						mAdView = (AdView) findViewById(R.id.adViewPan);
					}
					if( mAdView == null )
						mAdView = (AdView) findViewById(R.id.ReklamaWspolna);
					mAdView.setAdListener(new AdListenerGooglePlayServices(this));
					AdRequest adRequest =  new AdRequest.Builder().build();
					mAdView.loadAd( adRequest );
					mAdView.setVisibility(View.VISIBLE);
				}
				invitesBtn = (Button) findViewById( R.id.invitesBtn );
				// mutate() gives this button its own drawable state, so the tint does not spread
				// to other views that share the background.
				invitesBtn.getBackground().mutate().setColorFilter( 0xff85db53, PorterDuff.Mode.MULTIPLY );
				invitesBtn.setOnClickListener( new OnClickListener() 
				{
					
					@Override
					public void onClick( View view ) 
					{
						displayInvitesDialog( );
					}
				} );
				ListView lv = (ListView) findViewById( R.id.tableList );
				lv.setOnCreateContextMenuListener( this );
				// The adapter starts empty and is filled by refreshTableList when onStart runs.
				lv.setAdapter( new TableListAdapter( this,
						R.layout.table_list_item, new LinkedList<TableInfo>() ) );
				lv.setOnItemClickListener( new OnItemClickListener() 
				{
					@Override
					public void onItemClick( AdapterView<?> parent, View view,
							int position, long id ) 
					{
						// The position indexes the filtered and sorted adapter, not the
						// controller's raw table list.
						TableInfo ti = ( (TableListAdapter) parent.getAdapter() )
								.getItem( position );
						// Private tables cannot be opened by tapping. Only an error dialog is
						// shown.
						if( ti.isPrivate )
						{
							displayErrorDialog( getResources().getString( R.string.err_title )  );
						}
						else
						{
							openTable( ti );
						}
						
					}
				} );
				CheckBox hidePrivCb = (CheckBox) findViewById( R.id.hidePrivCB );
				hidePrivCb.setOnCheckedChangeListener( new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton b,
							boolean checked) 
					{
						// Each toggle rebuilds the whole list from the controller's data.
						hidePrivate = checked;
						refreshTableList();

					}
				} );

				chat = (Button) findViewById( R.id.roomChatBtn );
				chat.setOnClickListener( new OnClickListener() 
				{
					
					@Override
					public void onClick( View view ) 
					{
						Logger.info( "Kliknieto przycisk Chat:" );
						// Resets the highlight set by MSG_UPDATE_CHAT_BUTTON and detaches the
						// handler before the chat activity takes over.
						chat.setBackgroundResource(android.R.drawable.btn_default);
                        UIManager.getInstance().setHandler(null, GuiHandler.ChatView);
						Controller.getInstance().setChatActivityType( 1 );
						Intent myIntent = new Intent( TableListActivity.this, GlobalChatActivity.class );
						TableListActivity.this.startActivity(myIntent);
					}
				} );
				Button menu = (Button) findViewById( R.id.roomMenuBtn );
				menu.setOnClickListener( new OnClickListener() 
				{
					@Override
					public void onClick( View view ) 
					{
						openOptionsMenu();
					}
				} );

				// Registers this activity with the controller only after every view exists.
				Controller.getInstance().setTableListActivity( this );
			}
		}
		catch( Exception e )
		{
			// Any failure during setup asks the controller for an application restart instead of
			// letting the exception escape.
			Logger.info( "wyjatek exception:" + e.toString() );
			Controller.getInstance().setRestartApplication( true );
		}
		
	}

	@Override
	protected void onStart() {
		Logger.info( "MMM" );
		super.onStart();
		// backIfNeeded returns true when it has already finished the activity. In that case the
		// handler is not registered and nothing is refreshed.
		if ( !backIfNeeded() ) 
		{
            Logger.trace();
            // Messages reach tlHandler only from this point on. Refreshing afterwards lets updates
            // that arrive during the refresh still be handled.
            UIManager.getInstance().setHandler( tlHandler, GuiHandler.TableListView );
			refreshTableList();
			refreshInvitations();
			// Players not marked advanced are offered to join a free public table, or to create
			// one when none is free.
			if( !AppSettings.getBool("advanced_player", false) ) 
			{
				Logger.info( "MM sprawdzam czy jest jakis wolny stol isFreeTable()=" + isFreeTable() );
				if( isFreeTable() != null ) 
					displayAutomaticJoinToTableDialog();
				else
					displayAutomaticCreateTableDialog();
			}	
			if( Controller.getInstance().getOutOfMemory() )
			{
				Logger.trace();
				// The flag is cleared before the dialog is shown, so the memory warning appears
				// once.
				Controller.getInstance().setOutOfMemory( false );
                Controller.getInstance().displayErrorDialog( getResources().getString( R.string.err_title ), getResources().getString( R.string.not_enough_memory ), this );
            }
		}
	}

	@Override 
	protected void onResume()
	{
		Logger.info( "MMM" );
		Logger.trace();
		super.onResume();
        // The result is ignored here. The call is made only so the activity can close if the
        // controller state changed while it was paused.
        backIfNeeded();
		Logger.trace();
		if( mAdView != null )
			mAdView.resume();
	Logger.trace();
	}

	@Override
	public void onDestroy() 
	{
		Logger.trace();
		if( Controller.getInstance().getStarted() )
		{
			// The ad is destroyed only while the session counts as started.
			if( mAdView != null )
				mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() 
	{
		Logger.trace();
		if( mAdView != null )
			mAdView.pause();
		super.onPause();
	}

	@Override
	public void onBackPressed() 
	{
		Logger.trace();
		// super runs first, then the handler is cleared and the controller is told to go back.
		// backIfNeeded may then also switch to the main-menu handler.
		super.onBackPressed();
		Logger.trace();
        UIManager.getInstance().setHandler( null, GuiHandler.TableListView );
        Controller.getInstance().back();
		backIfNeeded();
	}

	@Override
	protected void onConnectionErrorOK()
	{
		Logger.info("MMM");
		// After the connection-error dialog is confirmed, the screen closes if the controller no
		// longer places the player in the table list.
		super.onConnectionErrorOK();
		backIfNeeded();	
	}


	@Override
	public void onCreateContextMenu( ContextMenu menu, View v,
			ContextMenuInfo menuInfo ) 
	{
		Logger.info( "MMM" );
		super.onCreateContextMenu( menu, v, menuInfo );
		AdapterContextMenuInfo info;
		try {
			// If the menu info is not adapter-based, the menu gets no items.
			info = (AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		ListView lv = (ListView) findViewById( R.id.tableList );
		// The header names the tapped table, and the single item requests its settings.
		TableInfo item = (TableInfo) lv.getAdapter().getItem( info.position );
		if ( item != null ) {
			String title = String.format(
					getResources().getString(
							R.string.table_info_menu_title ), item.name );
			menu.setHeaderTitle( title );
			menu.add( 0, CREATE_TABLE_BUTTON, 0,
					R.string.table_info_btn );
		}
	}

	@Override
	public boolean onContextItemSelected( MenuItem item ) 
	{
		AdapterContextMenuInfo info;
		try {
			// A failed cast returns false, so the selection is left to other handlers.
			info = (AdapterContextMenuInfo) item.getMenuInfo();
		} catch ( ClassCastException e ) {
			return false;
		}
		// Reading the adapter and sending the request happen under the activity's lock.
		synchronized( this )
		{
			// Positions refer to the filtered and sorted adapter contents
			ListView lv = (ListView) findViewById( R.id.tableList );
			TableListAdapter adapter = (TableListAdapter) lv.getAdapter();
			// The bounds check skips a position that no longer exists, for example after
			// refreshTableList cleared the adapter.
			if( ( info.position >= 0 ) && ( info.position < adapter.getCount() ) ) 
			{
				if( !isFinishing() )           
					displayProgressDialog(
							getResources().getString( R.string.connecting_title ),
							getResources().getString( R.string.getting_table_info_msg ) );
				// The request carries only the table name. MSG_TABLE_SETTINGS later looks the
				// table up by that name.
				Controller.getInstance().getTableSettings( adapter.getItem( info.position ).name );
			}
		}
		// Always returns false, even after a table-settings request was sent. The reply comes back
		// later as MSG_TABLE_SETTINGS.
		return false;
	}


	public void hideAllDialogs() 
	{
		Logger.info( "MMM" );
		// The base class's dialogs are hidden first, then each dialog this activity owns.
		super.hideAllDialogs();
		hideAutomaticCreateTableDialog();
		hideAutomaticJoinToTableDialog();
		hideInfoDialog();
		hideInvitesDialog();
		hideCreateTableDialog();
		hideReturnDialog();
		hideChooseTableDialog();
	}

    /* Creates the menu items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		Logger.info( "MMM" );
    	super.onCreateOptionsMenu( menu );
        menu.add( 1, CREATE_TABLE_BUTTON, CREATE_TABLE_BUTTON, R.string.tm_create_table);
        menu.add( 1, STATUS_BUTTON, STATUS_BUTTON, R.string.tm_account_status );
        menu.add( 1, BLACK_LIST_BUTTON, BLACK_LIST_BUTTON, R.string.tm_black_list );
        return true;
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item ) 
    {
		Logger.info( "MMM" );
		// Every item is reported as handled by returning true, whatever the super call decided.
		super.onOptionsItemSelected( item );
    	if( item.getItemId() == CREATE_TABLE_BUTTON )
    	{
    		displayCreateTableDialog();
    	}
    	else if( item.getItemId() == STATUS_BUTTON )
    	{
    		displayAccountStatusDialog( Controller.getInstance().getThisPlayer() );
    	}
    	else if( item.getItemId() == BLACK_LIST_BUTTON )
    	{
            // The bundle tells BlackListActivity it was opened from the table list. The handler is
            // detached before it starts, then the black list is requested from the controller.
            Intent blInt = new Intent( this, BlackListActivity.class );
    		Bundle data = new Bundle();
    		data.putInt( Constants.BASE_ACTIVITY, Constants.TABLE_LIST_ACTIVITY );
    		blInt.putExtras( data );
            Logger.trace();
            UIManager.getInstance().setHandler( null, GuiHandler.TableListView );
    		startActivity( blInt );
    		Controller.getInstance().onGetBlackList();
    	}
        return true;
    }
	private void displayCreateTableDialog()
	{
		// Any earlier create dialog is dismissed, so at most one is open.
		hideCreateTableDialog();
		try
		{
			// Extra table parameters come from the game mediator. If building or showing the
			// dialog throws, createDialog is reset to null and nothing is shown.
			createDialog = new CreateTableDialog( this , Controller.getInstance().getGameMediator().createAdditionalTableParams(), new CreateTableDialog.IDialogListener() 
			{
				public void onOK() 
				{
					createDialog.dismiss();
					// The dismissed dialog still holds the entered values, which getParams reads.
					createTable( createDialog.getParams() );
				}

				public void onCancel() 
				{
				}
			} );
			createDialog.show();
		}
		catch( Exception e )
		{
			Logger.info( "wyjatek exception: " + e.toString() );
			createDialog = null;
		}
	}

	private void displayChooseTableDialog()
	{
		hideChooseTableDialog();
		chooseTableDialog = new ChooseTableDialog( this , new ChooseTableDialog.IAutomaticDialogListener() 
		{
			public void onOK() 
			{
				chooseTableDialog.dismiss();
			} 
		} );
		chooseTableDialog.show();
	}

	private void hideChooseTableDialog()
	{
		if( chooseTableDialog != null )
			chooseTableDialog.dismiss(); 
		chooseTableDialog = null;
	}

	private void displayAutomaticCreateTableDialog()
	{
		// A pending return-to-table flag is used up here and suppresses the dialog once. The next
		// call shows it.
		if( Controller.getInstance().getIsReturnToTable() )
		{
            Logger.trace();
            Controller.getInstance().setIsReturnToTable( false );
		}
		else
		{
            Logger.trace();
            hideAutomaticCreateTableDialog();
            // The controller's context is set before the dialog, because the Cancel toast gets its
            // context from the controller.
            Controller.getInstance().setContext( this );
			automaticCreateTableDialog = new AutomaticCreateDialog( this , new AutomaticCreateDialog.IAutomaticDialogListener() 
			{
				public void onOK() 
				{
					automaticCreateTableDialog.dismiss();
					displayCreateTableDialog();
				}
				public void onCancel() 
				{
					// Cancel keeps the player on the list with a hint to choose a table
					// themselves.
					Toast.makeText( Controller.getInstance().getContext(), R.string.choose_table_text , Toast.LENGTH_LONG ).show(); 
				} 
			} );
			automaticCreateTableDialog.show();
		}
	}

	private void displayAutomaticJoinToTableDialog()
	{
		// Same one-shot skip as the create dialog when the controller flags a return to a table.
		if( Controller.getInstance().getIsReturnToTable() )
		{
            Logger.trace();
            Controller.getInstance().setIsReturnToTable( false );
		}
		else
		{
            Logger.trace();
            hideAutomaticJoinToTableDialog();
            Controller.getInstance().setContext( this );
			joinToFreeTable = new JoinToFreeTable( this, new JoinToFreeTable.IAutomaticDialogListener() 
			{
				public void onOK() 
				{
					joinToFreeTable.dismiss();
					openFreeTable();
				}
				public void onCancel() 
				{
					// Declining the free table falls back to the offer to create one.
					displayAutomaticCreateTableDialog();
				} 
			} );
			joinToFreeTable.show();
		}
	}

	private void openFreeTable()
	{
		// The free table is looked up again because the list may have changed while the dialog was
		// open. Unlike openTable, no progress dialog is shown here.
		String freeTableName = isFreeTable();
		
		if( freeTableName == null )
			displayAutomaticCreateTableDialog();
		else
			Controller.getInstance().openTable( Controller.getInstance().getTableInfo( freeTableName ) );
	}

	private void hideAutomaticJoinToTableDialog()
	{
		if( joinToFreeTable != null )
			joinToFreeTable.dismiss();
		joinToFreeTable = null;
	}

	private void hideAutomaticCreateTableDialog()
	{
		if( automaticCreateTableDialog != null )
			automaticCreateTableDialog.dismiss();
		automaticCreateTableDialog = null;
	}

	private void hideCreateTableDialog()
	{
		if( createDialog != null )
			createDialog.dismiss();
		createDialog = null;
	}

	private void displayReturnDialog()
	{
		hideReturnDialog();
		returnDialog = new ReturnDialog( this, new ReturnDialog.IReturnDialogListener() 
		{
			public void onReturn( String table ) 
			{
				returnDialog.dismiss();
				// The listener passes the chosen table name to the controller. Cancel tells the
				// controller the return is rejected.
				Controller.getInstance().returnToTable( table );
			}
			
			public void onCancel()
			{
				returnDialog.dismiss();
				Controller.getInstance().rejectReturnToTable();
			}
		} );
		returnDialog.show();
	}
	
	private void hideReturnDialog()
	{
		// The field is cleared even when the dialog was not showing, so the next display builds a
		// new one.
		if( returnDialog != null && returnDialog.isShowing() )
			returnDialog.dismiss();
		returnDialog = null;
	}
	
	private void displayAccountStatusDialog( Player player )
	{
		hideInfoDialog();
		// The third argument is true only when the dialog is for the local player, compared by
		// reference.
		infoDialog = new InfoDialog( this, player, ( player == Controller.getInstance().getThisPlayer() ) );
		infoDialog.show();
	}

	private void displayInvitesDialog( )
	{
		
		hideInvitesDialog();
		InvitesDialog.IInvitesDialogListener listener = new InvitesDialog.IInvitesDialogListener() 
		{
			public void onSelectInvitation(final InviteInfo invite) 
			{
				invitationSelected( invite );
			}
			
		};
		inviteDialog = new InvitesDialog( this, listener );
		inviteDialog.show();
	}

	private void invitationSelected( final InviteInfo invite )
	{
		// The invite list closes before the progress dialog opens. The server's answer arrives as
		// MSG_TABLE_OPENED or MSG_TABLE_OPENING_ERROR.
		hideInvitesDialog();
		if( !isFinishing() )           
			displayProgressDialog(
					getResources().getString( R.string.connecting_title ),
					getResources().getString( R.string.open_table_msg ) );
		Controller.getInstance().acceptInvite( invite );
	}

	private void displayTableSettingsDialog( String tableName )
	{
		// If the table has vanished from the controller's list, no dialog is shown. The progress
		// dialog was already hidden by the handler.
		TableInfo ti = Controller.getInstance().getTableInfo( tableName );
		if( ti != null )
		{
			hideInfoDialog();
			infoDialog = new InfoDialog( this, ti );
			infoDialog.show();
		}
	}

	private void hideInfoDialog()
	{
		if( infoDialog != null && infoDialog.isShowing() )
			infoDialog.dismiss();
		infoDialog = null;
	}

	private void hideInvitesDialog()
	{
		if( inviteDialog != null && inviteDialog.isShowing() )
			inviteDialog.dismiss();
		inviteDialog = null;
	}

	/**
	 * Each row shows name, player count, minimum rank and a lock icon for private tables.
	 */
	private class TableListAdapter extends ArrayAdapter<TableInfo> {

		public TableListAdapter( Context ctx, int textViewResourceId,
				List<TableInfo> list ) {
			super( ctx, textViewResourceId, list );
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) 
		{
			// Recycled rows are reused, and only a missing row is inflated.
			if ( convertView == null ) {
				LayoutInflater inflator = (LayoutInflater) getContext().
						getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				convertView = inflator.inflate( R.layout.table_list_item, null );
			}

			TableInfo ti = getItem( position );
			TextView tableName = (TextView) convertView
					.findViewById( R.id.tableNameTxt );
			tableName.setText( ti.name );
			TextView playersCount = (TextView) convertView
					.findViewById( R.id.playersCountTxt );

			// The number is turned into a String first, because TextView.setText(int) would treat
			// it as a resource id.
			playersCount.setText( "" + ti.playersCount );
			TextView minRank = (TextView) convertView
					.findViewById( R.id.minRankTxt );
			minRank.setText( "" + ti.minRank );
			ImageView privIcon = (ImageView) convertView
					.findViewById( R.id.lockIcon );
			// INVISIBLE rather than GONE keeps the icon's space in the row.
			privIcon.setVisibility( ti.isPrivate ? View.VISIBLE : View.INVISIBLE );
			// Both branches set all three colors, because a recycled row still carries the colors
			// of the table it showed before.
			if( ti.state.equals( "TRUE" ) )
			{
				tableName.setTextColor( 0xffff0000 );
				playersCount.setTextColor( 0xffff0000 );
				minRank.setTextColor( 0xffff0000 );
				
			}
			else
			{
				tableName.setTextColor( 0xff000000 );
				playersCount.setTextColor( 0xff000000 );
				minRank.setTextColor( 0xff000000 );
			}
			return convertView;
		}
	}
	private void createTable(TableInfo ti) {
		Logger.info( "MMM" );
		// The progress dialog is skipped while finishing, but the create request is still sent.
		// The reply is MSG_TABLE_CREATED or MSG_TABLE_CREATION_ERROR.
		if (!isFinishing())
			displayProgressDialog(
					getResources().getString(R.string.connecting_title),getResources().getString(R.string.create_table_msg));
		Controller.getInstance().createTable(ti);
	}
	
	private void openTable( TableInfo ti )
	{
		if( !isFinishing() )
			displayProgressDialog(
					getResources().getString( R.string.connecting_title ),
					getResources().getString( R.string.open_table_msg ) );
		// The reply is MSG_TABLE_OPENED or MSG_TABLE_OPENING_ERROR, which hides the progress
		// dialog.
		Controller.getInstance().openTable( ti );
	}

	// Free tables are listed before full ones; private tables are left out when hidden
	private void refreshTableList() 
	{
		ListView lv = (ListView) findViewById(R.id.tableList);
		TableListAdapter adapter = (TableListAdapter) lv.getAdapter();
		// The list is rebuilt from scratch in several passes over the controller's list, keeping
		// controller order within each group. Example: A public free, B private free, C public
		// full, D private full. With hidePrivate off the result is A, B, C, D; with it on, A, C.
		adapter.clear();
		if ( hidePrivate ) 
		{
			for (TableInfo ti : Controller.getInstance().getTableList()) 
			{
				// Matching uses contains, so a freeTable value holding neither "TRUE" nor "FALSE"
				// is never listed.
				if ( !ti.isPrivate && ti.freeTable.contains( "TRUE" ) )
					adapter.add(ti);
			}
			for (TableInfo ti : Controller.getInstance().getTableList()) 
			{
				if ( !ti.isPrivate && ti.freeTable.contains( "FALSE" ) )
					adapter.add(ti);
			}
		} else {
			for (TableInfo ti : Controller.getInstance().getTableList())
			{
				if ( !ti.isPrivate && ti.freeTable.contains( "TRUE" ) )
					adapter.add(ti);
			}
			for (TableInfo ti : Controller.getInstance().getTableList())
			{
				if ( ti.isPrivate && ti.freeTable.contains( "TRUE" ) )
					adapter.add(ti);
			}
			for (TableInfo ti : Controller.getInstance().getTableList()) 
			{
				if ( ti.freeTable.contains( "FALSE" ) )
					adapter.add( ti );
			}
		}
		// Listeners are told once, after all passes have run.
		adapter.notifyDataSetChanged();
	}

	private String isFreeTable()
	{
		Logger.info( "" );
		// Returns the name of the first public table whose freeTable is exactly "TRUE", or null.
		// onStart uses it as a yes/no test and openFreeTable uses the name.
		for( TableInfo ti : Controller.getInstance().getTableList() ) 
			if ( !ti.isPrivate && ti.freeTable.equals( "TRUE" ) )
			{
				return ti.name;
			}
		return null;
	}
	private void refreshInvitations() 
	{
		// With invites pending, the button text carries the count. An open invites dialog is
		// refreshed in place and the button's visibility is left alone.
		Queue<InviteInfo> invites = Controller.getInstance().getInvites();
		if (!invites.isEmpty()) 
		{
			invitesBtn.setText(getResources().getString(R.string.invite_btn,
					invites.size()));
			if ( inviteDialog != null && inviteDialog.isShowing() ) 
			{
				inviteDialog.refreshInvitations( invites );
			} 
			else
				invitesBtn.setVisibility( View.VISIBLE );
		} 
		else
		{
			// An empty queue closes the dialog and removes the button from the layout.
			hideInvitesDialog();
			invitesBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs only while registered with UIManager. Each branch that starts another activity clears
	 * the registration first.
	 */
	private final GUIMessageHandler tlHandler = new GUIMessageHandler()
	{ 		
		public void handleMessage( Message msg ) 
		{
			Logger.info( " - HANDLE GUI MSG - " + String.valueOf( TableListActivity.class ) );
			switch ( msg.what ) 
			{
				case MSG_TABLE_LIST_RECEIVED:
				{
					Logger.info( " ######### TABLE_LIST_RECEIVED" + " TableListActivity" );
					hideProgressDialog();
					refreshTableList();
					break;
				}
				case MSG_SINGLE_TABLE_UPDATE:
				{
					Logger.info( " ######### SINGLE_TABLE_UPDATE" );
					refreshTableList();
					break;
				}
				case MSG_INVITED:
				{
					Logger.info( " ######### INVITED" );
					refreshInvitations();
					break;
				}
				case MSG_TABLE_OPENING_ERROR:
				{
					Logger.info( " ######### TABLE_OPENING_ERROR" );
					hideProgressDialog();
					String reason = msg.getData().getString( "table_open_error" );
					int stringId = R.string.open_table_err_msg;
					// The reason is matched ignoring case, so "FullTable" and "fulltable" give the
					// same message. Any unknown reason keeps the generic open-error text.
					if ( reason.equalsIgnoreCase( "banned" ) ) 
						stringId = R.string.open_table_err_banned_msg;
					else if ( reason.equalsIgnoreCase( "fulltable" ) ) 
						stringId = R.string.open_table_err_full_msg;
					else if ( reason.equalsIgnoreCase( "tmot" ) ) 
						stringId = R.string.open_table_err_tmot_msg;
					else if ( reason.equalsIgnoreCase( "gs" ) ) 
						stringId = R.string.open_table_err_started_msg;
					displayAlertDialog(
							getResources().getString( R.string.table_operation_err_title ),
							getResources().getString( stringId  ), null );
					break;
				}
				case MSG_TABLE_CREATION_ERROR:
				{
					Logger.info( " ######### TABLE_CREATION_ERROR" );
					hideProgressDialog();
					displayAlertDialog(
							getResources().getString( R.string.table_operation_err_title ),
							getResources().getString( R.string.create_table_err_msg  ), null );
					break;
				}
				case MSG_TABLE_SETTINGS:
				{
					Logger.info( " ######### TABLE_SETTINGS" );
					hideProgressDialog();
					// The settings themselves are read from the controller by this name.
					String tableName = msg.getData().getString( "table_name" );
					displayTableSettingsDialog( tableName );
					break;
				}
				case MSG_TABLE_OPENED:
				{
				  Logger.info( " ######### TABLE_OPENED" );
                    hideProgressDialog();
                    Logger.trace();
                    // Detaching before TableActivity starts stops this screen from handling
                    // messages meant for the table. onStart registers it again on return.
                    UIManager.getInstance().setHandler(null, GuiHandler.TableListView);
					Intent action = new Intent( TableListActivity.this, TableActivity.class );
					startActivity( action );
					break;
				}
				case MSG_TABLE_CREATED:
				{
					Logger.info( " ######### TABLE_CREATED" );
					hideProgressDialog();
					Logger.trace();
                    UIManager.getInstance().setHandler(null, GuiHandler.TableListView);
					Intent action = new Intent( TableListActivity.this, TableActivity.class );
					startActivity( action );
					break;
				}
				case MSG_LEAVE_ROOM:
				{
					Logger.info( " ######### LEAVE_ROOM"  );
					// The controller already reports the room as left, so backIfNeeded is expected
					// to finish the screen.
					backIfNeeded();
					break;
				}
				case MSG_CONN_ERROR:
				{
					Logger.info( " ######### CONN_ERROR" );
					displayConnectionErrorDialog( getResources().getString( R.string.conn_error_title  ), getResources().getString( R.string.conn_error_msg ) );
					break;
				}
				case MSG_KICKED_OUT:
				{
					Logger.info( " ######### KICKED_OUT" );
					// Every dialog is cleared so the alert is the only thing on screen.
					// MSG_LEAVE_GAME_STARTED and MSG_GAME_ENDED do the same.
					hideAllDialogs();
					displayAlertDialog( getString( R.string.kicked_out_dialog_title ), getString( R.string.kicked_out_dialog_msg ), null );
					break;
				}
				case MSG_LEAVE_GAME_STARTED:
				{
					Logger.info( " ######### LEAVE_GAME_STARTED" );
					hideAllDialogs();
					displayAlertDialog( getString( R.string.leave_started_table_dialog_title ), getString( R.string.leave_started_table_dialog_msg ), null );
					break;
				}
				case MSG_DISPLAY_PROGRESS_INFO: 
				{
					Logger.info( " ######### DISP1_PROGRESS type=" );
					int type = msg.getData().getInt( "info_type" );
					Logger.info( " ######### DISP1_PROGRESS type=" +  type );
					String messg;
					
					// Only the four info types below show a progress message. Any other type hides
					// the dialog and returns straight away.
					switch( type )
					{
						case InfoTypes.PROGRESS_INFO_GETTING_DATA:
							Logger.info( "PROGRESS_INFO_GETTING_DATA"  );
							messg = getResources().getString( R.string.connecting_getting_data );
							break;
						case InfoTypes.PROGRESS_INFO_GETTING_TL:
							messg = getResources().getString( R.string.connecting_getting_tl );
							break;
						case InfoTypes.PROGRESS_INFO_GETTING_PL:
							messg = getResources().getString( R.string.connecting_getting_pl );
							break;
						case InfoTypes.PROGRESS_INFO_BACK_TO_GAME:
							messg = getResources().getString( R.string.connecting_return_to_game);
							break ;
						default:
							hideProgressDialog();
							return;
					}
					Logger.info( "InfoType: " + type );
					// Each matched case assigned messg, so only the finishing check can skip the
					// dialog.
					if( messg != null && !isFinishing()  ) 
						displayProgressDialog( getResources().getString( R.string.connecting_title ), messg );
					break;
				}
				case MSG_IN_GAME:
				{
					Logger.info( " ######### IN_GAME" );
					// Clearing dialogs first keeps the return dialog from stacking over a progress
					// or info dialog.
					hideAllDialogs();
					// The running games are offered back: a table returns to it, Cancel declines.
					displayReturnDialog();
					break;
				}
				case MSG_GAME_ENDED:
				{
					Logger.info( " ######### GAME_ENDED" );
					hideAllDialogs();
					displayAlertDialog( getString( R.string.return_timeout_title ), getString( R.string.return_timeout_msg ), null );
					break;
				}
				case MSG_UPDATE_CHAT_BUTTON:
					Logger.info( " ######### MSG_UPDATE_CHAT_BUTTON" );
					// Marks the chat button. The chat click and MSG_UPDATE_CHAT_BUTTON_WHITE
					// restore the default background.
					chat.setBackgroundColor(-65536);
					break;
				case MSG_UPDATE_CHAT_BUTTON_WHITE:
					Logger.info( " ######### MSG_UPDATE_CHAT_BUTTON_WHITE" );
					chat.setBackgroundResource( android.R.drawable.btn_default );
					break;
				case MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR:
				{
					Logger.info( " ######### MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR" );
					Intent intent = new Intent( TableListActivity.this, MenuActivity.class );
					// The flag is set before the menu starts, so backIfNeeded, run on this
					// screen's later resume or start, finishes it through its main-menu branch.
					Controller.getInstance().setBackToMainActivity( true );
					startActivity( intent );
					break;
				}
				default:
					break;
			}
		}

	};
	/**
	 * Returns true when it finished the activity. It closes when the controller is neither in the
	 * table list, returning to it, nor returning, clearing the TableListView handler. It also
	 * closes when the back-to-main flag is set, clearing the MainMenuView handler instead.
	 * Otherwise it returns false and does nothing.
	 */
	private boolean backIfNeeded() 
	{
		boolean result = true;
		Logger.trace();
		if( !Controller.getInstance().isInTableList() && !Controller.getInstance().isReturningToTableList() && !Controller.getInstance().isReturning() ) 
		{
            Logger.trace();
            hideAllDialogs();
            Logger.trace();
            UIManager.getInstance().setHandler(null, GuiHandler.TableListView);
			finish();
		}
		else if( Controller.getInstance().getBackToMainActivity() ) 
		{
            Logger.trace();
            hideAllDialogs();
            Logger.trace();
			UIManager.getInstance().setHandler( null, GuiHandler.MainMenuView );
			finish();
		}
		else
			result = false;
		return result;
	}

	private void displayErrorDialog( String text )
	{	
		Logger.trace();
		hideErrorDialog();
		// Title and message come from fixed resources that describe opening a private table. OK
		// only hides the dialog.
		errorDialog = new ErrorDialog( getResources().getString( R.string.err_title ), getResources().getString( R.string.open_private_table_err_msg  ),  this, new ErrorDialog.IDialogListener() 
		{
			public void onOK() 
			{
				hideErrorDialog();
			}
			
		} );
		errorDialog.show();
	}

	private void hideErrorDialog()
	{
		Logger.info( "MMM" );
		Logger.trace();
		// Dismisses if present and always nulls the field, so the next error builds a new dialog.
		if( errorDialog != null )
			errorDialog.dismiss();
		errorDialog = null;
	}
}
