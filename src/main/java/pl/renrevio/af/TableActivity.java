/*
 * Shows one game table as an Android screen with a fixed four-chair list and a list of players at
 * the table without a chair, and lets the user sit, stand, start, invite, kick out or black-list
 * players. Actions go to the Controller singleton, and its results come back as messages to
 * tlHandler, which is registered with UIManager in onStart and removed by cleanUp. Each
 * players-list update redraws both lists through refreshPlayersList and may open one of the
 * start-related dialogs. Once a game starts, the game activity is opened for a result, and
 * onActivityResult turns its exit code into a Controller call or a return from this screen.
 */
package pl.renrevio.af;

import static pl.renrevio.af.GUI.IUIManager.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import pl.renrevio.af.GUI.AskForGameStartDialog;
import pl.renrevio.af.GUI.FreePLayersDialog;
import pl.renrevio.af.GUI.GUIMessageHandler;
import pl.renrevio.af.GUI.InfoDialog;
import pl.renrevio.af.GUI.UIManager;
import pl.renrevio.af.GUI.WaitForStartGameDialog;
import pl.renrevio.af.GUI.WaitOrInviteDialog;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.Player;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.settings.AppSettings;
import pl.renrevio.af.utils.AdListenerGooglePlayServices;
import pl.renrevio.af.utils.PlayerInfo;
import pl.renrevio.af.GUI.GUIMessageHandler.GuiHandler;

/**
 * Activity o stoliku
 * 
 *
 */
public class TableActivity extends BaseActivity {

	/**
	 * Item ids for the per-player context menus built for the chair list and the free list;
	 * onContextItemSelected switches on them.
	 */
	private static final int PLAYER_INFO_BTN = 1;
	private static final int KICK_OUT = 2;
	private static final int ADD_TO_BLACK_LIST = 3;
	/**
	 * Options-menu ids that are passed to menu.add both as the item id and as the sort order, so
	 * these three sort after the start and stand items and in the order status, black list,
	 * invite.
	 */
	private static final int BLACK_LIST_BUTTON = 196609;
	private static final int STATUS_BUTTON = 196608;
	private static final int INVITE_BUTTON = 196610;
	/**
	 * MENU_START and MENU_STAND share values with PLAYER_INFO_BTN and KICK_OUT, which works only
	 * because the options menu and the context menus are handled by separate methods.
	 */
	private static final int MENU_START = 1;
	private static final int MENU_STAND = 2;

	/**
	 * Kept so that each display method can dismiss the previous instance before it opens a new
	 * one, and so that refreshFreePlayers can reach the open invite list.
	 */
	private FreePLayersDialog freeDialog;
	private InfoDialog infoDialog;

	/**	Typy powodów zamknięcia activity.	*/
	public static final String EXIT_CODE_PARAM = "exit_code";
	/**	Typ zamknięcia - przerwana sesja.	*/
	public static final int EXIT_CODE_INTERRUPTED = 1;
	/**	Typ zamknięcia - zakończenie gry.	*/
	public static final int EXIT_CODE_FINISHED = 2;
	/**	Typ zamknięcia - normalny.	*/
	public static final int EXIT_CODE_NORMAL = 0;
	/**
	 * Dialog, który jest wyświetlany, gdy stolik jest pełny i jeden z graczy przysiadających zacznie grę bez czekania.
	 */
	private AskForGameStartDialog askForGameStartDialog = null;
	/**
	 * Dialog pytający czy czekać na graczy czy zaprosić dodatkowych graczy do rozpoczęcia grua.
	 */
	private WaitOrInviteDialog waitOrInviteDialog = null;
	/**
	 * Dialog czekania na zainicjowanie rozgrywki przez kogoś innego na stoliku.
	 */
	private WaitForStartGameDialog waitForStartGameDialog = null;

	/** Obiekt umieszczający reklamę w aplikacji */
	private AdView mAdView = null;
	/** Przycisk do uruchomienia czata */
	private Button chat = null;

	
	@Override
	protected void onRestart() {
		Logger.info("MMM");
		super.onRestart();
	}
	@Override
	protected void onStop() {
		Logger.info("MMM");
		super.onStop();
	}
	
	/**
	 * If the Controller reports it has not started, the activity finishes without a layout, so
	 * every later step that needs the views is skipped. Any exception thrown while the layout is
	 * built is only logged and sets the Controller's restart flag.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mAdView = null;
		Logger.info("MMM");
		try {
			if (!Controller.getInstance().getStarted()){
				Logger.info("MMM");
				finish();
			} else {
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//bez blokowania ekranu
				Logger.trace();
				setContentView(R.layout.table_view);
				String title = getString(R.string.table_title, Controller.getInstance().getThisRoomName(), Controller.getInstance().getThisTableName());
				title = Controller.getInstance().getGameName() + " - " + title;
				setTitle(title);
				ListView charList = (ListView) findViewById(R.id.chairList);
				List<Player> sittingPlayers = new ArrayList<Player>();
				// The adapter starts empty; refreshPlayersList in onStart fills it with exactly
				// four entries, one per chair.
				SitsAdapter adapter = new SitsAdapter(this, R.layout.char_list_item, sittingPlayers);
				charList.setAdapter(adapter);
				Logger.trace();
				charList.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View view,
			                ContextMenuInfo menuInfo) {
						onCreateChairsListContextMenu(menu, view, menuInfo);
					}
				});
				// A tap on a chair row goes to onChairSelected, which sits only on an empty chair;
				// a long press opens the context menu instead.
				charList.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						TableActivity.this.onChairSelected(parent, view, position, id);
					}
				});
				ListView freeList = (ListView) findViewById(R.id.freeList);
				Logger.trace();
				List<Player> standingPlayers = new ArrayList<Player>();
				FreePlayersAdapter freeAdapter = new FreePlayersAdapter(this, R.layout.char_list_item, standingPlayers);
				freeList.setAdapter(freeAdapter);
				freeList.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View view,
							ContextMenuInfo menuInfo) {
						onCreateFreeListContextMenu(menu, view, menuInfo);
					}
				});
				Logger.trace();
				chat = (Button) findViewById(R.id.roomChatBtn);
				chat.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Logger.info("Kliknieto przycisk Chat:");
						// Restores the default background, which removes the red unread-chat
						// marker set by MSG_UPDATE_CHAT_BUTTON.
						chat.setBackgroundResource(android.R.drawable.btn_default);//"@android:drawable/btn_default"
						// Clears any chat-screen handler before the chat activity is started.
						UIManager.getInstance().setHandler(null, GuiHandler.ChatView);
						Controller.getInstance().setChatActivityType(2);
						Intent chatInt = new Intent(TableActivity.this, GlobalChatActivity.class);
						TableActivity.this.startActivity(chatInt);
					}
				});
				Button menu = (Button) findViewById(R.id.menuBtn);
				menu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						openOptionsMenu();
					}
				});
				Logger.trace();
				if (Controller.getInstance().getShowAd()){ // Nie pokazujemy reklamy? To po co ją ładować.
					Logger.info(" MM ShowAd");
					// The game name picks the ad view; if neither name matches, or the lookup
					// gives null, the shared view below is used.
					if(Controller.getInstance().getGameName().equals("1000")){
						mAdView = (AdView)findViewById(R.id.adViewThousand); //ReklamaJedynka
					}else if(Controller.getInstance().getGameName().equals("Pan")){
						mAdView = (AdView)findViewById(R.id.adViewPan); //ReklamaPan
					}
					// Wczytujemy tę względnie uniwersalną reklamę ze wspólnego layouta:
					if (mAdView == null){
						mAdView = (AdView)findViewById(R.id.ReklamaWspolna);
					}
					mAdView.setAdListener(new AdListenerGooglePlayServices(this));
					AdRequest adRequest = new AdRequest.Builder().build();
					mAdView.loadAd(adRequest);
					
					mAdView.setVisibility(View.VISIBLE);	// pokazujemy dawniej uformowaną reklamę
					
				}
			Logger.trace();
			}
		}catch(Exception e){
			Logger.info("wyjatek exception:" + e.toString());
			Controller.getInstance().setRestartApplication(true);
		}
	}
	
	/**
	 * The menu is cleared and rebuilt each time it is shown, so items follow the current
	 * Controller state: start only when canStart allows it, stand only when this player holds a
	 * chair (sit 0 or higher), invite only for the table master.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger.trace();
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		if (Controller.getInstance().canStart()) {
			menu.add(1, MENU_START, Menu.FIRST, R.string.tm_start);
		}
		if (Controller.getInstance().getThisPlayer().getSit() >= 0) {
			menu.add(1, MENU_STAND, Menu.FIRST + 1, R.string.tm_stand);
		}
		menu.add(1, STATUS_BUTTON, STATUS_BUTTON, R.string.tm_account_status);
		menu.add(1, BLACK_LIST_BUTTON, BLACK_LIST_BUTTON, R.string.tm_black_list);
		if (Controller.getInstance().getThisPlayer().isMaster()) {
			menu.add(1, INVITE_BUTTON, INVITE_BUTTON, R.string.tm_invite);
		}
		return true;
	}

	/**
	 * Each branch only starts an action; results come back later as handler messages. The method
	 * returns true for every item, known or not.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.trace();
        super.onOptionsItemSelected(item);
        if (item.getItemId() == MENU_START) {
   			Controller.getInstance().ready();
        } else if (item.getItemId() == MENU_STAND) {
        	Controller.getInstance().stand();
   	    } else if (item.getItemId() == STATUS_BUTTON) {
   	    	displayAccountStatusDialog(Controller.getInstance().getThisPlayer());
   	    	
   	    } else if (item.getItemId() == BLACK_LIST_BUTTON) {
			Intent blInt = new Intent(this, BlackListActivity.class);
			Bundle data = new Bundle();
			data.putInt(Constants.BASE_ACTIVITY, Constants.TABLE_ACTIVITY);
			blInt.putExtras(data);
			Logger.trace();
			// The table handler is removed while the black list is on screen, so table messages
			// are not delivered here; onStart registers it again when this screen returns.
			UIManager.getInstance().setHandler(null, GuiHandler.TableView);
			startActivity(blInt);
			Controller.getInstance().onGetBlackList();
   	    } else if (item.getItemId() == INVITE_BUTTON) {
   	    	// The invite dialog opens first and the progress dialog over it;
   	    	// MSG_UPDATE_FREE_PLAYERS hides the progress dialog and fills the list.
   	    	displayFreePlayersDialog();
   	    	if (!isFinishing()) {
   	    		displayProgressDialog(getString(R.string.connecting_title), getString(R.string.connecting_getting_pl));
   	    	}
   	    	Controller.getInstance().getFreePlayers();
   	    }
		return true;
		
	}
	
	/**
	 * Runs on every return to this screen: if the player is no longer at a table the activity
	 * finishes; otherwise the handler is registered again and both lists are redrawn from
	 * Controller state.
	 */
	protected void onStart() {
		Logger.info("MMM");
		super.onStart(); 
		Logger.trace();
		if (!backIfNeeded()){
			Logger.trace();
			UIManager.getInstance().setHandler(tlHandler, GuiHandler.TableView);
			refreshPlayersList();
			// Players without the advanced_player setting are seated on a free chair automatically
			// when the Controller allows sitting; the progress dialog stays until a list update or
			// sitting-error message arrives.
			if (!AppSettings.getBool("advanced_player", false)) {
				if (Controller.getInstance().canSit()) {
					if (!isFinishing()) {
						displayProgressDialog(getResources().getString(R.string.connecting_title),
								getResources().getString(R.string.sitting_free_msg));
					}
					Controller.getInstance().sitOnFreeChair();
				}
			}
		}
	}
	
	@Override
	public void onPause(){
		Logger.info("MMM");
		Logger.trace();
		if (mAdView != null){
			mAdView.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Logger.info("MMM");
		Logger.trace();
		super.onResume();
		Logger.trace();
		// The result is ignored here: if the table was left while the screen was in the
		// background, the activity is simply finished.
		backIfNeeded();
		Logger.trace();
		if (mAdView != null){
			mAdView.resume();
		}
		Logger.trace();
	}
	public void onDestroy(){
		Logger.trace();
		// The ad is destroyed only when the Controller has started, which matches onCreate, where
		// the ad view is looked up only in that case.
		if (Controller.getInstance().getStarted()){
			if (mAdView != null){
				mAdView.destroy();
			}
		}
		super.onDestroy();
	}
	public void onBackPressed() {
		Logger.trace();
		// cleanUp runs before Controller.back so that no table message reaches this activity or
		// its dialogs while it is being left.
		cleanUp();
		Controller.getInstance().clearChatMessages();
		Controller.getInstance().back();
		super.onBackPressed();
	}
	
	/**
	 * Opens no menu for an empty chair (null entry) or when the menu info is not adapter info. The
	 * listener captures the pressed player so that onContextItemSelected receives it.
	 */
	public void onCreateChairsListContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo){
		Logger.trace();
		AdapterView.AdapterContextMenuInfo info;
		try {
		    // Casts the incoming data object into the type for AdapterView objects.
		    info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
		    return;
		}		
		ListView lv = (ListView) findViewById(R.id.chairList);
		final Player item = (Player) lv.getAdapter().getItem(info.position);
        if (item != null) {
        	MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
    		    public boolean onMenuItemClick(MenuItem menuItem) {
    		        return TableActivity.this.onContextItemSelected(menuItem, item);
    		    }
    		};
        	Player thisPlayer = Controller.getInstance().getThisPlayer();
        	String title = String.format(getResources().getString(R.string.table_player_ctx_menu_title), item.getShortLogin());
            menu.setHeaderTitle(title);
            menu.add(0, PLAYER_INFO_BTN, 0, R.string.player_info_ctx_btn).
            	setOnMenuItemClickListener(listener);
            // The check that the player is not this player compares object references, so it
            // relies on the Controller returning the same Player instance in both places.
            if (item != thisPlayer && thisPlayer.isMaster()) {
                menu.add(0, KICK_OUT, 0, R.string.kick_out_ctx_btn).
            		setOnMenuItemClickListener(listener);
            }
            if (item != thisPlayer && !Controller.getInstance().isOnBlackList(item.getLogin())) {
                menu.add(0, ADD_TO_BLACK_LIST, 0, R.string.add_to_bl_ctx_btn).
            		setOnMenuItemClickListener(listener);
            }
        }
	}
	
	/**
	 * Only an empty chair (null entry) starts a sit request, and only if canSit allows it. The
	 * position is zero-based but the message is one-based: tapping the third row sends sit(2) and
	 * shows chair "3".
	 */
	public void onChairSelected(AdapterView<?> chairList, View view, int position, long rowId) {
		Logger.trace();
		Player item = ((SitsAdapter) chairList.getAdapter()).getItem(position);
		if (item == null && Controller.getInstance().canSit()) {
			if (!isFinishing()) {
				displayProgressDialog(
						getResources().getString(R.string.connecting_title),
						getResources().getString(R.string.sitting_msg, "" + (position + 1)));
			}
			Controller.getInstance().sit(position);
		}
	}
	
	/**
	 * Builds the same menu as the chair list, but for players who hold no chair.
	 */
	public void onCreateFreeListContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo){
		Logger.trace();
		AdapterView.AdapterContextMenuInfo info;
		try {
		    // Casts the incoming data object into the type for AdapterView objects.
		    info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
		    return;
		}
		ListView lv = (ListView) findViewById(R.id.freeList);
		final Player item = (Player) lv.getAdapter().getItem(info.position);
        if (item != null) {
        	MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
    		    public boolean onMenuItemClick(MenuItem menuItem) {
    		        return TableActivity.this.onContextItemSelected(menuItem, item);
    		    }
    		};
        	Player thisPlayer = Controller.getInstance().getThisPlayer();
        	String title = String.format(getResources().getString(R.string.table_player_ctx_menu_title), item.getShortLogin());
            menu.setHeaderTitle(title);
            menu.add(0, PLAYER_INFO_BTN, 0, R.string.player_info_ctx_btn).
            	setOnMenuItemClickListener(listener);
            if (item != thisPlayer && thisPlayer.isMaster()) {
                menu.add(0, KICK_OUT, 0, R.string.kick_out_ctx_btn).
            		setOnMenuItemClickListener(listener);
            }
            if (item != thisPlayer && !Controller.getInstance().isOnBlackList(item.getLogin())) {
                menu.add(0, ADD_TO_BLACK_LIST, 0, R.string.add_to_bl_ctx_btn).
            		setOnMenuItemClickListener(listener);
            }
        }
	}
	
	/**
	 * Pytanie czy rozpocząć grę. Wyświetla się tylko wtedy gdy gracze przysiądą
	 * i wszyscy zgodzą się na grę bez zaproszenia dodatkowych graczy
	 */
	private void displayAskForGameStartDialog() {
		Logger.trace();
		Logger.debug("Controller.getInstance().askForGameStart()="
				+ Controller.getInstance().askForGameStart());
		// Opens the dialog only when the Controller asks for it. The wait-or-invite dialog and any
		// earlier ask dialog are closed first, so the two questions never stack; OK reports ready
		// and then shows the waiting dialog.
		if (Controller.getInstance().askForGameStart()) {
			hideWaitOrInviteDialog();//Pilnujemy by nie wyświetlało się jedno spytanie po drugim
			hideAskForGameStartDialog();
			askForGameStartDialog = new AskForGameStartDialog(this,
					Controller.getInstance().getSittingCount(),
					new AskForGameStartDialog.IAutomaticDialogListener() {
						public void onOK() {
							askForGameStartDialog.dismiss();
							Controller.getInstance().ready();
							displayWaitForStartGameDialog();
						}

						// Cancel does nothing in this activity.
						public void onCancel() {
						}
					});
			askForGameStartDialog.show();
		}
	}
	/**
	 * Dialog czekania na rozpoczęcie gry.
	 */
	private void displayWaitForStartGameDialog(){
		Logger.trace();
		Logger.debug("Controller.getInstance().getWaitOrInviteDialog()="+Controller.getInstance().getWaitOrInviteDialog());
		// Players with the advanced_player setting get no waiting dialog, and any earlier one is
		// closed.
		if (!AppSettings.getBool("advanced_player", false)) {
			hideWaitForStartGameDialog();
			waitForStartGameDialog = new WaitForStartGameDialog(this,
					new WaitForStartGameDialog.IAutomaticDialogListener() {
						public void onOK() {
							hideWaitForStartGameDialog();
						}
					});
			waitForStartGameDialog.show();
		}
		else {
			hideWaitForStartGameDialog();
		}
	}
	/**
	 * Each hide method nulls its field after dismissing, so calling it again is harmless and the
	 * next display creates a new dialog.
	 */
	private void hideWaitForStartGameDialog() {
		Logger.info("MMM");
		Logger.trace();
		if (waitForStartGameDialog != null) {
			waitForStartGameDialog.dismiss();
		}
		waitForStartGameDialog = null;		
	}
	
	/**
	 * Pytanie czy czekać czy zaprosić innych graczy.
	 * TODO wymyśleć sensowną nazwę klas
	 */
	private void displayWaitOrInviteDialog(){
		Logger.trace();
		Logger.debug("Controller.getInstance().getWaitOrInviteDialog()="+Controller.getInstance().getWaitOrInviteDialog());
		// Shown only when the Controller's flag allows it. Invite closes this dialog and opens the
		// free-player list; Wait only closes it.
		if (Controller.getInstance().getWaitOrInviteDialog()){
			hideWaitOrInviteDialog();
			waitOrInviteDialog = new WaitOrInviteDialog(this,
					new WaitOrInviteDialog.IAutomaticDialogListener() {
						public void onInvite() {
							waitOrInviteDialog.dismiss();
							displayFreePlayersDialog();
							if (!isFinishing()) {
								displayProgressDialog(getString(R.string.connecting_title), getString(R.string.connecting_getting_pl));
							}
							Controller.getInstance().getFreePlayers();
						}
						
						public void onWait() {
							hideWaitOrInviteDialog();
						}
					});
			waitOrInviteDialog.show();
		}
	}
	private void hideWaitOrInviteDialog() {
		Logger.info("MMM");
		Logger.trace();
		if (waitOrInviteDialog != null) {
			waitOrInviteDialog.dismiss();
		}
		waitOrInviteDialog = null;		
	}
	private void hideAskForGameStartDialog() {
		Logger.info("MMM");
		Logger.trace();
		if (askForGameStartDialog != null) {
			askForGameStartDialog.dismiss();
		}
		askForGameStartDialog = null;		
	}
	
	/**
	 * Called through the listener that each context menu item carries. Returning false reports the
	 * click as not consumed, so Android goes on with its usual menu-item handling.
	 */
	public boolean onContextItemSelected(MenuItem item, Player player) {
		Logger.trace();
	    switch (item.getItemId()) {
	        case PLAYER_INFO_BTN:
	        	displayAccountStatusDialog(player);
				break;
	        case KICK_OUT:
		        Controller.getInstance().kickOut(player.getLogin());
		        break;
	        case ADD_TO_BLACK_LIST:
	        	Controller.getInstance().addToBlackList(player.getLogin());
		        break;
	    }
	    return false;
	}
	
	private void displayAccountStatusDialog(Player player) {
		Logger.trace();
		hideInfoDialog();
		// The last argument is true only when the shown player is this player's own Player object.
		infoDialog = new InfoDialog(this, player, player == Controller.getInstance().getThisPlayer());
		infoDialog.show();
	}
	
	private void displayFreePlayersDialog() {
		Logger.trace();
		hideFreePlayersDialog();
		freeDialog = new FreePLayersDialog(this,
				new FreePLayersDialog.IInviteDialogListener() {

					public void onInvite(PlayerInfo player) {
						TableActivity.this.onInvitePlayer(player);
					}

					// Closing the invite list tells the Controller to stop fetching free players.
					public void onClose() {
						TableActivity.this.onCloseFreeDialog();
					}
				});
		freeDialog.show();
	}

	private void onInvitePlayer(PlayerInfo player) {
		Logger.trace();
		Controller.getInstance().invite(player.login);
	}
	
	private void onCloseFreeDialog() {
		Logger.info("MMM");
		Logger.trace();
		Controller.getInstance().stopGettingFreePlayers();
	}
	
	private void hideInfoDialog() {
		Logger.info("MMM");
		Logger.trace();
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
		infoDialog = null;
	}
	
	private void hideFreePlayersDialog() {
		Logger.info("MMM");
		Logger.trace();
		if (freeDialog != null && freeDialog.isShowing()) {
			freeDialog.dismiss();
		}
		freeDialog = null;
	}
	
	/**
	 * The ask-for-game-start dialog is not closed here; it is replaced in
	 * displayAskForGameStartDialog and closed in cleanUp when the screen is left.
	 */
	@Override
	protected void hideAllDialogs() {
		Logger.info("MMM");
		Logger.trace();
		super.hideAllDialogs();
		hideInfoDialog();
		hideFreePlayersDialog();
		hideWaitForStartGameDialog();
		hideWaitOrInviteDialog();
	}
	
	
	public void refreshPlayersList() {
		Logger.trace();
		// Four slots, one per chair, with null marking a free chair. Players whose chair index is
		// outside 0 to 3 (such as -1) go to the free list. For example, A on chair 0, B on 3 and C
		// on -1 give the chair list [A, null, null, B] and the free list [C].
		Player[] sits = {null, null, null, null};
		ListView charList = (ListView) findViewById(R.id.chairList);
		SitsAdapter sitsAdapter = (SitsAdapter)charList.getAdapter();
		ListView freeList = (ListView) findViewById(R.id.freeList);
		FreePlayersAdapter freeAdapter = (FreePlayersAdapter)freeList.getAdapter();
		// Both adapters are cleared before refilling, so the lists always mirror getTablePlayers
		// with no leftover rows.
		sitsAdapter.clear();
		freeAdapter.clear();
		for (Player p : Controller.getInstance().getTablePlayers()) {
			if (p.getSit() >= 0 && p.getSit() < sits.length) {
				sits[p.getSit()] = p;
			} else {
				freeAdapter.add(p);
			}
		}
		for (Player p : sits) {
			sitsAdapter.add(p);
		}
		sitsAdapter.notifyDataSetChanged();
		freeAdapter.notifyDataSetChanged();
	}
	
	public void refreshFreePlayers() {
		Logger.trace();
		// Updates the invite list only while it is open; a free-players update that arrives after
		// it is closed is dropped.
		if (freeDialog != null && freeDialog.isShowing()) {
			freeDialog.refreshFreePlayers(Controller.getInstance().getFreePlayersList());
		}
	}
	
	/**
	 * Returns true, after closing dialogs, removing the handler and finishing the activity, when
	 * the Controller reports the player is no longer at a table; callers use the result to skip
	 * further setup.
	 */
	private boolean backIfNeeded() {
		Logger.info("MMM");
		Logger.trace();
		boolean stopped = false;
		if (!Controller.getInstance().isOnTable()) {
			Logger.trace();
			cleanUp();
			finish();
			stopped = true;
		}
		return stopped;
	}
	
	private void cleanUp() {
		Logger.info("MMM");
		Logger.trace();
		hideAllDialogs();
		// hideAllDialogs leaves the ask-for-game-start dialog open, so it is closed separately
		// here.
		hideAskForGameStartDialog();
		Logger.trace();
		UIManager.getInstance().setHandler(null, GuiHandler.TableView);				
	}

	protected void onConnectionErrorOK() {
		Logger.info("MMM");
		Logger.trace();
		super.onConnectionErrorOK();
		// After the connection-error dialog is confirmed, the screen is left if the table was
		// lost.
		backIfNeeded();
	}

	/**
	 * The request code is not checked. With no returned data the game counts as interrupted. A
	 * non-normal exit code leaves the table through onBackPressed, while EXIT_CODE_NORMAL reports
	 * a finished game. Data without EXIT_CODE_PARAM causes no action.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("MMM");
		Logger.trace();
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.containsKey(EXIT_CODE_PARAM)) {
				int result = bundle.getInt(EXIT_CODE_PARAM);
				if (result != EXIT_CODE_NORMAL) {
					onBackPressed();
				} else {
					Controller.getInstance().gameFinished();
				}
			}
		} else {
			// Brak danych zwrotnych - gra została przerwana
			Controller.getInstance().gameInterrupted();
		}
	}
	
     
	/**
	 * Receives Controller events while registered for TableView in UIManager. onStart registers it
	 * and cleanUp removes it.
	 */
	private final GUIMessageHandler tlHandler = new GUIMessageHandler() {
		public void handleMessage(Message msg) {
			Logger.info(" - HANDLE GUI MSG - " + TableActivity.class);
			switch (msg.what) { 
			case MSG_CONN_ERROR:
				Logger.info(" ######### CONN_ERROR");
				TableActivity.this.displayConnectionErrorDialog(
						getResources().getString(R.string.conn_error_title), 
						getResources().getString(R.string.conn_error_msg));
				break;
			case MSG_LEAVE_ROOM:
				Logger.info(" ######### LEAVE_ROOM");
				backIfNeeded();
				break;
			case MSG_LEAVE_TABLE:
				Logger.info(" ######### LEAVE_TABLE");
				backIfNeeded();
				break;
			case MSG_KICKED_OUT:
				Logger.info(" ######### KICKED_OUT");
				backIfNeeded();
				break;
			case MSG_SITTING_ERR:
				Logger.info(" ######### SITTING_ERR");
				hideAllDialogs();
				// Only a reason equal to "fulltable", ignoring case, picks the full-table message;
				// a null, empty or other reason shows the occupied-chair message.
				String reason = msg.getData().getString("sit_err_reason");
				int msgId = R.string.sittig_err_occup_msg;
				if (!TextUtils.isEmpty(reason) && reason.equalsIgnoreCase("fulltable")) {
					msgId = R.string.sittig_err_full_msg;
				}
				TableActivity.this.displayAlertDialog(
						getString(R.string.sittig_err_title), 
						getString(msgId),
						null);
				break;
			case MSG_UPDATE_TABLE_PLAYERS_LIST:
				Logger.info(" ######### UPDATE_TABLE_PLAYERS_LIST");
				// Hides the progress dialog shown by a sit, stand or auto-sit request, then
				// redraws the lists.
				TableActivity.this.hideProgressDialog();
				TableActivity.this.refreshPlayersList();
                // Only a seated player (sit other than -1) is asked anything. If
                // getTablePlayersSits is above 1, for example 2, the start question is asked; at 1
                // or less the player chooses between waiting and inviting. Each dialog still
                // checks its own Controller flag.
                if (Controller.getInstance().getThisPlayer().getSit() !=  -1){
                	if (Controller.getInstance().getTablePlayersSits() > 1){
                		displayAskForGameStartDialog();
                	}else{
                		displayWaitOrInviteDialog();
                	}
                }
				break;		
			case MSG_UPDATE_FREE_PLAYERS:
				Logger.info(" ######### UPDATE_FREE_PLAYERS");
				TableActivity.this.hideProgressDialog();
				TableActivity.this.refreshFreePlayers();
				break;
			case MSG_GAME_STARTED:
				Logger.info(" ######### GAME_STARTED");
				// Dialogs are closed and the handler is removed before the game activity opens.
				// Request code 5 brings its result to onActivityResult, and a failure to start it
				// is only logged.
				cleanUp();
				Controller.getInstance().setCanvasActivityStarted(true);
				try {
					Logger.info(" ######### GAME_STARTED startActivityForResult");
					TableActivity.this.startActivityForResult(
							new Intent(TableActivity.this, Controller.getInstance().getGameActivity()), 5);
				}catch (Exception e){
					Logger.trace();
					Logger.info("MMMM");
				}
				break;
			case MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR:
				Logger.info(" ######### MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR");
				Intent intent = new Intent(TableActivity.this, MenuActivity.class);
				// The flag is set before the menu activity starts so that it can read the flag
				// when it comes up.
				Controller.getInstance().setBackToMainActivity(true);
				TableActivity.this.startActivity(intent);
				break;				
			case MSG_UPDATE_CHAT_BUTTON:
				Logger.info(" ######### MSG_UPDATE_CHAT_BUTTON");
				// Red marks unread chat. The button's own click listener and
				// MSG_UPDATE_CHAT_BUTTON_WHITE both restore the default background.
				chat.setBackgroundColor(Color.RED);
				break;
			case MSG_UPDATE_CHAT_BUTTON_WHITE:
				Logger.info(" ######### MSG_UPDATE_CHAT_BUTTON_WHITE");
				chat.setBackgroundResource(android.R.drawable.btn_default);
				break;
			}
		}
	};
	
	/**
	 * Backed by the same list given to ArrayAdapter, so the clear and add calls in
	 * refreshPlayersList change what items.get returns. Null entries stand for free chairs.
	 */
	private class SitsAdapter extends ArrayAdapter<Player> {
		
		private final List<Player> items;
		
		public SitsAdapter(Context ctx, int textViewResourceId, List<Player> list) { 
			super(ctx, textViewResourceId, list); 
			items = list;
		} 
		 
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
			// Rows are recycled, so every attribute (color, typeface, ready text) is reset before
			// it is filled in; otherwise a reused row could keep a previous player's bold style or
			// ready mark.
			View view = convertView; 
			if (view == null) { 
			    LayoutInflater inflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflator.inflate(R.layout.char_list_item, null);
			} 
			TextView number = (TextView) view.findViewById(R.id.charNumberTxt);
			// Chair numbers are one-based: position 0 shows "1.".
			number.setText((position + 1) + ".");
			TextView playerLabel = (TextView) view.findViewById(R.id.playerNameTxt);
			playerLabel.setTextColor(TableActivity.this.getResources().getColor(R.color.white));
			playerLabel.setTextColor(TableActivity.this.getResources().getColor(R.color.orange));
			playerLabel.setTypeface(Typeface.defaultFromStyle(0));
			TextView readyLabel = (TextView) view.findViewById(R.id.readyTxt);
			readyLabel.setTextColor(TableActivity.this.getResources().getColor(R.color.orange));
			readyLabel.setText("");
			Player player = items.get(position);
			if (player != null) {
				// This player is shown with the full login in bold dark blue; others with the
				// short login in the default color.
				if (player == Controller.getInstance().getThisPlayer()) {
					playerLabel.setText(player.getLogin());
					playerLabel.setTextColor(TableActivity.this.getResources().getColor(R.color.blue_dark));
					playerLabel.setTypeface(Typeface.defaultFromStyle(1));
				} else {
					playerLabel.setText(player.getShortLogin());
				}
				if (player.isReady()) {
					readyLabel.setText(R.string.player_ready_txt);
				}
			} else {
				// An empty chair reads as free when sitting is allowed, and otherwise as blocked
				// in light grey.
				if (Controller.getInstance().canSit()) {
					playerLabel.setText(R.string.free_chair_text);
				} else {
					playerLabel.setTextColor(TableActivity.this.getResources().getColor(R.color.grey_light));
					playerLabel.setText(R.string.blocked_chair_text);
				}
			}
			return view; 
		} 
 
	}

	/**
	 * Same recycling scheme as SitsAdapter, but with the chair number hidden, since these players
	 * hold no chair.
	 */
	private class FreePlayersAdapter extends ArrayAdapter<Player> {
		
		private final List<Player> items;
		
		public FreePlayersAdapter(Context ctx, int textViewResourceId, List<Player> list) { 
			super(ctx, textViewResourceId, list);
			items = list;
		} 
		 
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
			View view = convertView; 
			if (view == null) { 
				LayoutInflater inflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflator.inflate(R.layout.char_list_item, null);
			} 
			TextView number = (TextView) view.findViewById(R.id.charNumberTxt);
			number.setVisibility(View.GONE);
			TextView playerLabel = (TextView) view.findViewById(R.id.playerNameTxt);
			playerLabel.setTextColor(TableActivity.this.getResources().getColor(R.color.white));
			playerLabel.setTypeface(Typeface.defaultFromStyle(0));
			Player player = items.get(position);
			if (player != null) {
				// This player is shown with the full login in bold black; others with the short
				// login in dark grey.
				if (player == Controller.getInstance().getThisPlayer()) {
					playerLabel.setText(player.getLogin());
					playerLabel.setTextColor(TableActivity.this.getResources().getColor(R.color.black));
					playerLabel.setTypeface(Typeface.defaultFromStyle(1));
				} else {
					playerLabel.setText(player.getShortLogin());
					playerLabel.setTextColor(Color.DKGRAY);
				}
			} else {
				// A null entry shows a blank row; refreshPlayersList never adds null to this list.
				playerLabel.setText("");
			}
			return view; 
		} 
 
	}
}
