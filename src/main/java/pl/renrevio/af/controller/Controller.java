/*
 * Coordinates a multiplayer table-game client through one singleton that owns a worker thread. On
 * each pass the thread hands server messages from exQueue to ExternalProcessors, hands queued UI
 * requests from inQueue to InternalProcessors, lets the active game controller run a step, and
 * then pauses 250 ms. Most public request methods check whether they are running on that worker
 * thread; if they are not, they post an internal message so the run loop repeats the work there. A
 * State value follows the path from init server to list server, room server, table and game:
 * connect, connected and the server callbacks move it forward, and back, the leave methods and the
 * error handlers tear it down. Server callbacks refresh the shared room, table, player, invitation
 * and black lists and then notify the UI manager. The class also queries, verifies and consumes
 * in-app billing purchases, and it holds the screen, ad and chat settings that activities read.
 */
package pl.renrevio.af.controller;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

import pl.renrevio.af.GUI.ErrorDialog;
import pl.renrevio.af.GUI.IUIManager;
import pl.renrevio.af.GUI.ShowEscapedDialog;
import pl.renrevio.af.GUI.TipDialog;
import pl.renrevio.af.GUI.UIManager;
import pl.renrevio.af.MenuActivity;
import pl.renrevio.af.R;
import pl.renrevio.af.TableListActivity;
import pl.renrevio.af.adapters.InitServerAdapter;
import pl.renrevio.af.adapters.ListServerAdapter;
import pl.renrevio.af.adapters.RoomServerAdapter;
import pl.renrevio.af.adapters.ServerAdapter;
import pl.renrevio.af.billing.Purchase;
import pl.renrevio.af.billing.Security;
import pl.renrevio.af.communication.ConnectionController;
import pl.renrevio.af.communication.IConnectionListener;
import pl.renrevio.af.communication.Message;
import pl.renrevio.af.communication.MessageParser;
import pl.renrevio.af.communication.MessageTypes;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.settings.AppSettings;
import pl.renrevio.af.utils.FrameworkUtils;
import pl.renrevio.af.utils.InviteInfo;
import pl.renrevio.af.utils.PlayerInfo;
import pl.renrevio.af.utils.RoomInfo;
import pl.renrevio.af.utils.TableInfo;
import pl.renrevio.af.GUI.GUIMessageHandler.GuiHandler;
import pl.renrevio.af.GUI.InfoTypes;

/**
 * Implements IConnectionListener so the connection layer can report events to it, and Runnable so
 * that its run method is the body of the worker thread created in start().
 */
public class Controller implements IConnectionListener, Runnable
{
	/** Singleton */

	public Controller()
	{
		escapedPlayerLogin = null;
		bindBillingServiceMade = false;
		settingBillingFinished = false;
		stageBillingSettings = 0;
	}

	/**
	 * The first call builds the instance and starts its worker thread at once, so later calls
	 * return the same running controller. This holds until release() drops the static reference;
	 * the next call after that builds and starts a fresh one.
	 */
	public static Controller getInstance()
	{
		if (ref == null)
		{
			Logger.info("Create New Controller Instance");
			ref = new Controller();
			ref.start();
		}
		return ref;
	}

	/**
	 * Only writes a log line; the real wiring happens in init(GameMediator).
	 */
	public void init()
	{
		Logger.info("init start");
	}
	
	public void setChatVisible(boolean chatVisib)
	{
		this.chatVisible=chatVisib;
	}
	
	public void setChatActivityType(int typ)
	{
		this.chatActivityType=typ;
	}
	
	public void setGlobalChat(TextView gChat)
	{
		this.globalChat=gChat;
	}
	
	public TextView getGlobalChat()
	{
		return this.globalChat; 
	}
	
	public String getChatRoomMessages()
	{
		return chatRoomMessages;
	}
	
	/**
	 * Empties the accumulated chat transcript. openRoom, createTable, openTable and
	 * onRSAuthentication also reset it, so the transcript is specific to a room or table.
	 */
	public void clearChatMessages()
	{
		chatRoomMessages="";
	}
	
	/**
	 * Appends to one growing string with no size limit; onChat passes lines that already end in a
	 * newline, in the form "login: text".
	 */
	public void addRoomChatMessage(String text)
	{
		chatRoomMessages=chatRoomMessages+text;
		Logger.info("addChatMessage Wyszstkie wadomosci=" + chatRoomMessages);
	}
	
	/**
	 * Stores a colour/figure pair as plain ints for the drawing code to read back; nothing here
	 * checks their range.
	 */
	public void setCardToShowOnTable(int color, int figure)
	{
		this.cardColor=color;
		this.cardFigure=figure;
	}
	
	public int getCardToShowOnTableColor()
	{
		return this.cardColor;
	}
	
	public int getCardToShowOnTableFigure()
	{
		return this.cardFigure;
	}
	
	public void setRefreshSurfaceTime(int timer)
	{
		this.refreshSurfaceTime=timer;
	}
	
	public int getRefreshSurfaceTime()
	{
		return this.refreshSurfaceTime;
	}
	
	public void setRefreshSurface(boolean refresh)
	{
		this.refreshSurface=refresh;
	}
	
	public boolean getRefreshSurface()
	{
		return this.refreshSurface;
	}
	
	public void setShowCardOnTable(boolean showCard)
	{
		this.showCardOnTable=showCard;
	}
	
	public boolean getShowCardOnTable()
	{
		return this.showCardOnTable;
	}
	
	public void setOutOfMemory(boolean outOfMemv)
	{
		this.outOfMemory=outOfMemv;
	}
	
	public boolean getOutOfMemory()
	{
		return this.outOfMemory;
	}
	
	public void setRestartApplication(boolean restart)
	{
		this.restartApplication=restart;
	}

	public void setSelectCard(boolean cardsSelectable)
	{
		this.selectCard=cardsSelectable;
	}
	
	public boolean getSelectCard()
	{
		return this.selectCard;
	}
	
	public void setCanvasFreeHeight(int fHeight)
	{
		this.canvasFreeHeight=fHeight;
	}
	
	public int getCanvasFreeHeight()
	{
		return this.canvasFreeHeight;
	}
	
	public void setToolTipBottom(int toolTipBottom)
	{
		this.toolTipBottom=toolTipBottom;
	}
	
	public int getToolTipBottom()
	{
		return this.toolTipBottom;
	}
	
	public void setTablePosY(int tblPosY)
	{
		this.tablePosY=tblPosY;
	}
	
	public int getTablePosY()
	{
		return this.tablePosY;
	}
	
	public void setShowPoints(boolean show)
	{
		this.showPoints=show;	
	}
	
	public boolean getShowPoints()
	{
		return this.showPoints;
	}
	
	public boolean getThreadStarted()
	{
		return this.threadStarted;
	}
	
	public void setShowOpponentMove(boolean shMove)
	{
		this.showOpponentMove=shMove;	
		Logger.info("showOpponentMove="+showOpponentMove);
	}
	
	public boolean getShowOpponentMove()
	{
		return this.showOpponentMove;
	}
	
	public void setBeginRestartApplicationCounter(int value)
	{
		this.beginRestartApplicationCounter=value;	
	}
	
	public int getBeginRestartApplicationCounter()
	{
		return this.beginRestartApplicationCounter;
	}

	public boolean getRestartApplication()
	{
		return this.restartApplication;
	}
	
	public void setPlayersTableBottom(int bottom)
	{
		this.playersTableBottom=bottom;
	}
	
	public int getPlayersTableBottom()
	{
		return this.playersTableBottom;
	}
	
	public void setCanvasActivityStarted(boolean started)
	{
		this.canvasActivityStarted=started;
	}
	
	public boolean getCanvasActivityStarted()
	{
		return this.canvasActivityStarted;
	}
	
	public void setBackToMainActivity(boolean value)
	{
		this.backToMainActivity=value;
	}
	
	public boolean getBackToMainActivity()
	{
		return this.backToMainActivity;
	}

	public void setad_unit_id_MainMenu(String value)
	{
		this.ad_unit_id_MainMenu=value;
	}
	
	public String getad_unit_id_MainMenu()
	{
		return this.ad_unit_id_MainMenu;
	}
	
	public void setad_unit_id_upBanner(String value)
	{
		this.ad_unit_id_upBanner=value;
	}
	
	public String getad_unit_id_upBanner()
	{
		return this.ad_unit_id_upBanner;
	}

	public void setad_unit_id_fullscreen(String value)
	{
		this.ad_unit_id_fullscreen=value;
	}
	
	public String getad_unit_id_fullscreen()
	{
		return this.ad_unit_id_fullscreen;
	}
	
	public void setad_unit_id_gametablescreen(String value)
	{
		this.ad_unit_id_gametablescreen=value;
	}
	
	public String getad_unit_id_gametablescreen()
	{
		return this.ad_unit_id_gametablescreen;
	}
	
	public void setrunConnectionControllerThread(boolean value)
	{
		this.runConnectionControllerThread=value;	
	}
	
	/**
	 * Needs setContext, setServiceIntent and setServiceConnection first, because it passes those
	 * stored values straight to bindService. Setting bindBillingServiceMade is half of the
	 * condition the run loop needs before it calls checkBoughtAllVip; the other half is
	 * stageBillingSettings == 2.
	 */
	public void bindBillingService()
	{
		context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		bindBillingServiceMade=true;
	}	

	public void setInterstitialAdIsShowing(boolean b)
	{
		this.interstitialAdIsShowing=b;	
	}
	
	public boolean getInterstitialAdIsShowing()
	{
		return this.interstitialAdIsShowing;
	}
	
	public void setServiceIntent(Intent s)
	{
		this.serviceIntent=s;	
	}
		
	public void setServiceConnection(ServiceConnection s)
	{
		this.mServiceConn=s;	
	}		

	/**
	 * The stage drives the billing handshake in run(): an external caller sets 2, the loop moves
	 * it to 3 and queries purchases, a query that does not throw sets 4, and at 4 the loop marks
	 * billing settings as finished.
	 */
	public void setStageBillingSettings(int value)
	{
		this.stageBillingSettings=value;	
	}
	
	public void setStartLogin(boolean value)
	{
		this.startLogin=value;	
	}
	
	public boolean getStartLogin()
	{
		return this.startLogin;
	}

	/**
	 * Shows nothing while the user has switched tips off. Otherwise it dismisses any tip already
	 * showing, so at most one TipDialog is referenced at a time.
	 */
	public void displayTipDialog(String title, String tip, String buttonOK, Context ctx)
	{
		Logger.trace();
		Logger.info("showTip="+showTip);
		if(showTip)
		{
			hideTipDialog();
			tipDialog = new TipDialog(title, tip, buttonOK, ctx);
			tipDialog.show();
		}
	}
	
	public void setTipDialogToNULL()
	{
		tipDialog=null;
	}

	/**
	 * Writes to the "show_tip" app setting only when the value actually changes, which avoids
	 * repeated writes for the same choice.
	 */
	public void setShowTip(boolean showTipNew)
	{
		if(showTipNew!=showTip)
		{
			showTip=showTipNew;
			Logger.info("showTip="+showTip);
			AppSettings.setBool("show_tip", showTip);
		}		
	}
	
	/**
	 * A failure while dismissing is logged and swallowed. The reference is cleared in every case,
	 * so a later displayTipDialog always creates a new dialog.
	 */
	public void hideTipDialog()
	{
		Logger.trace();

		if(tipDialog!=null)
		{
			try
			{
			tipDialog.dismiss();
			}
			catch(Exception e)
			{
				Logger.info("Exception wyjatek");
				tipDialog=null;
			}
		}
		tipDialog = null;
	}

	/**
	 * Counts purchases that passed signature checks in queryPurchases and have not yet been
	 * removed by a successful consume().
	 */
	public int getSizeofVip()
	{
		Logger.info(".size="+vipPurchase.size());
		return vipPurchase.size();
	}
	
	public void setmService(IInAppBillingService mSer)
	{
		this.mService=mSer;
	}
	
	public IInAppBillingService getmService()
	{
		return this.mService;
	}

	/**
	 * Only the local player's score is kept; scores reported for other logins are ignored.
	 * thisPlayer must already exist, which is true once onLSAuthentication or onInGameRoom has
	 * run.
	 */
	public void setRoundScore(int score, String login)
	{
		if(login.equals(this.thisPlayer.getLogin()))
		{
		this.roundScore=score;
		Logger.info("roundScore = "+this.roundScore);
		}
	}
	
	public String getPointsString()
	{
		return context.getString(R.string.points);
	}
	public String getTableString()
	{
		return context.getString(R.string.table);
	}

	public void resetRoundScore()
	{
		this.roundScore=0;
		Logger.info("roundScore = "+this.roundScore);
	}
	
	public int getRoundScore()
	{
		return this.roundScore;
	}

	public void setFinishU_TS(Boolean finUTS)
	{
		this.finishU_TS=finUTS;
	}
	public Boolean getFinishU_TS()
	{
		return this.finishU_TS;
	}
	
	public void setConnectionError(boolean connectionError)
	{
		Logger.info("connectionError="+connectionError);
		this.connectionError=connectionError;
	}
	
	public boolean getConnectionError()
	{
		return this.connectionError;
	}
	
	public void setConnecting(Boolean connecting)
	{	
		this.connecting=connecting;
	}

	public void setLoadNewAdd(Boolean loadNewAd)
	{	
		this.loadNewAdd=loadNewAd;
	}
	
	public Boolean getLoadNewAdd()
	{	
		return this.loadNewAdd;
	}
	public Boolean getConnecting()
	{
		return this.connecting;
	}

	public void setSelectCardEnable(Boolean selectCardEnable)
	{
		this.selectCardEnable=selectCardEnable;
	}
	
	public Boolean getSelectCardEnable()
	{
		return this.selectCardEnable;
	}
	
	public void setAliveTimeOut(boolean aliveTimeOut)
	{
		this.aliveTimeOut=aliveTimeOut;
	}
	
	public boolean getAliveTimeOut()
	{
		return this.aliveTimeOut;
	}
	
	public void setGameName(String n)
	{
		Logger.info("setGameName="+n);
		gameName=n;		
	}
	

	public String getGameName()
	{
		return this.gameName;
	}
	
	public void setStarted(boolean start)
	{
		this.started=start;
	}

	public boolean getStarted()
	{
		return this.started;
	}

	/**
	 * Closes any running game controller before dropping it and clears the room adapter. The next
	 * connected() event then takes the list-server login branch.
	 */
	public void setStateSTATE_PRE_LIST()
	{
		Logger.trace();
		if(this.gController!=null)
		{
			this.gController.forcedClose();
		}
		this.gController=null;
		this.setState(State.STATE_PRE_LIST);
		this.roomServerAdapter=null;
	}
	
	/**
	 * Most activity launches, string lookups and billing calls use this context, so it must be set
	 * before connect, the error handlers or any billing method run.
	 */
	public void setContext(Context con)
	{
		Logger.info("setContext context="+con);
		this.context=con;
	}

	public Context getContext()
	{
		Logger.info("getContext context="+this.context);
		return context;
	}

	
	public void setCardReverseImageWidth(int width)
	{
		this.cardReverseImageWidth=width;
	}

	
	public int getCardReverseImageWidth()
	{
		return cardReverseImageWidth;
	}
	
	public void setInterstitialAdLoaded(boolean ready)
	{
		this.interstitialAdLoaded=ready;
	}
	
	public boolean getInterstitialAdLoaded()
	{
		return this.interstitialAdLoaded;
	}
	
	public void setTableListActivity(TableListActivity tableListActivity)
	{
		this.tableListActivity=tableListActivity;
	}
	
	public void setMenuActivity(MenuActivity menuActivity)
	{
		this.menuActivity=menuActivity;
	}
	
	public void setVibrator(Vibrator v)
	{
		this.vibrator=v;
	}
	
	/**
	 * The parameter is ignored; the method returns the Vibrator stored by setVibrator.
	 */
	public Vibrator getVibrator(Vibrator v)
	{
		return this.vibrator;
	}
	
	public TableListActivity getTableListActivity()
	{
		return this.tableListActivity;
	}

	public void setShowAd(boolean showAd)
	{
		this.showAd=showAd;
	}
	
	public boolean getShowAd()
	{
		return this.showAd;
	}
	
	/**
	 * The key stored here is what queryPurchases passes to Security.verifyPurchase, so purchases
	 * cannot be verified until this has been called.
	 */
	public void setBillingInformation(String sku,String base64EncodedPublicKey)
	{
		this.SKU=sku;
		this.base64EncodedPublicKey=base64EncodedPublicKey;
		Logger.info("SKU="+this.SKU+" base64EncodedPublicKey="+this.base64EncodedPublicKey);
	}
	
	public void setVipPrices(ArrayList<String> s)
	{
		this.vipPrices=s;
	}
	
	public ArrayList<String> getVipPrices()
	{
		return this.vipPrices;
	}
	
	public String getSKU()
	{
		return this.SKU;
	}
	
	public String getBase64()
	{
		return this.base64EncodedPublicKey;
	}
	
	/**
	 * Drops the static reference without stopping the worker thread or disconnecting; call stop()
	 * first if the old instance should not keep running.
	 */
	public static void release()
	{
		Logger.info("MMM");
		ref = null;
	}
	
	/**
	 * Must run before connect(), because connected(), connectRoomServer and startGame all use the
	 * mediator for the game id, version, parser and controller.
	 */
	public void init(GameMediator gameMediator)
	{
		Logger.info("MMM");
		this.uiManager = UIManager.getInstance();
		this.gameMediator = gameMediator;
	}
	

	
	/** Manage connection */
	
	// IConnectionListener
	public void connected()
	{
		Logger.info("MMM");
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			if (currState == State.STATE_INIT)
			{
				Logger.trace();
				// Setting INIT again while already in INIT leaves prevState as INIT too.
				// backAfterConnError relies on this to choose leaveRoomList after an error during
				// the init stage.
				setState(State.STATE_INIT);
				exProcessor.setProcessor(ExternalProcessors.ProcessorType.InitProcessor);
				initAdapter = new InitServerAdapter();
				initAdapter.setConnectionController(connContr);
				initAdapter.init(gameMediator.getGameId(), gameMediator.getGameVersion());
			}
			else if (currState == State.STATE_PRE_LIST)
			{
				Logger.trace();
				setState(State.STATE_LIST);
			
				uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_LOGGING);
				// The external processor is switched before the login is sent, so the list
				// server's reply is parsed by LSProcessor rather than the init processor.
				exProcessor.setProcessor(ExternalProcessors.ProcessorType.LSProcessor);
				inProcessor.setProcessor(InternalProcessors.ProcessorType.RoomListProcessor);
				listServerAdapter = new ListServerAdapter();
				listServerAdapter.setConnectionController(this.connContr);
				listServerAdapter.loginAndroid(AppSettings.getString("login", ""), AppSettings.getString("password", ""),"CP");
			}
			else if (currState == State.STATE_PRE_ROOM)
			{
				Logger.trace();
				setState(State.STATE_ROOM);
				
				exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSLoginProcessor);
				inProcessor.setProcessor(InternalProcessors.ProcessorType.TableListProcessor);
				this.roomServerAdapter = new RoomServerAdapter();
				this.roomServerAdapter.setConnectionController(connContr);
				roomServerAdapter.sendVersionName(versionName);
				roomServerAdapter.loginAndroid(AppSettings.getString("login", ""), AppSettings.getString("password", ""),"CP");
			}
		}
		else
		{
			inQueue.add(new Message(MessageTypes.InternalMessageId.CONNECTED, MessageTypes.InternalMessage.CONNECTED.toString()));
		}
	}
	
	/**
	 * chatActivityType 1 sends to the "all" channel, and 2 or 3 send to "table". Any other value,
	 * including the default 0, sends nothing. A room server adapter must exist.
	 */
	public void sendMessageChat(String message)
	{
		if(chatActivityType==1)
		{
			roomServerAdapter.sendMessageChat(message,"all");
		}
		if(chatActivityType==2)
		{
			roomServerAdapter.sendMessageChat(message,"table");
		}
		if(chatActivityType==3)
		{
			roomServerAdapter.sendMessageChat(message,"table");
		}
	}
	
	// IConnectionListener
	public void disconnected()
	{
		Logger.info("MMM");
		Logger.trace();
	}	
	

	public void setEscapedPlayerLogin(String escapedPlayerLogin)
	{
		this.escapedPlayerLogin=escapedPlayerLogin;
	}

	/**
	 * Acts only during a game and only when onPlayerEscaped has stored a login. That login is then
	 * cleared, so each escape produces at most one dialog.
	 */
	public void displayShowEscapedDialog(Context context)
	{
		Logger.trace();
			if(this.currState==State.STATE_GAME && this.escapedPlayerLogin!=null)
			{
				hideEscapedDialog();
				this.showEscapedDialog = new ShowEscapedDialog(context,this.escapedPlayerLogin, new ShowEscapedDialog.IEscapedDialogListener()
				{
					public void onOK()
					{
						hideEscapedDialog();
					}
				});
				this.showEscapedDialog.show();
				this.escapedPlayerLogin=null;
			}
	}
	
	/**
	 * Dismiss failures are logged rather than thrown, and the reference is always cleared so the
	 * next escape can open a new dialog.
	 */
	private void hideEscapedDialog()
	{
		Logger.trace();
		try
		{
			if(this.showEscapedDialog!=null)
			{
				this.showEscapedDialog.dismiss();
			}
		}
		catch(Exception e)
		{
			Logger.info("Exception wyjatek="+e.toString());
		}
		this.showEscapedDialog = null;
	}
	
	
	/**
	 * Skips a new attempt while the connecting flag is set; connect() sets it as its first step,
	 * even when the request is only being queued.
	 */
	public void reConnect()
	{
		Logger.trace();
		if(this.getConnecting())
		{
			Logger.trace();
		}
		else
		{
		Controller.getInstance().connect();
		Logger.trace();
		}
	}
	
	public boolean getReconnect()
	{
		return this.reconnect;
	}
	
	public void setReconnect(boolean reconnect)
	{
		this.reconnect=reconnect;
	}
	

	
	/** Public methods */
	

	public boolean isGameStarted()
	{
		Logger.info("this.currState= "+this.currState);
		return this.currState == State.STATE_GAME;
	}
	
	/**
	 * Runs the same teardown as cancelConnection but without the worker-thread check. It then
	 * opens MenuActivity and sets backToMainActivity so the menu can tell it was reached this way.
	 */
	public void backToMainMenu()
	{
		Logger.trace();
		setConnecting(false);
		invites.clear();
		this.connContr.disconnect();
		this.exQueue.clear();
		this.setState(State.STATE_NONE);
		this.initAdapter = null;
		this.listServerAdapter = null;
		ServerConfig.accountStatusSet = false;
		ServerConfig.statsSet = false;
		ServerConfig.timesSet = false;
		exProcessor.setProcessor(ExternalProcessors.ProcessorType.None);
		this.inProcessor.setProcessor(InternalProcessors.ProcessorType.MainMenuProcessor);
		Intent i = new Intent(getContext(), MenuActivity.class);
		Controller.getInstance().setBackToMainActivity(true);
		Logger.trace();
		getContext().startActivity(i);
	}
	// IConnectionListener
	public void connectionError()
	{
		Logger.trace();
		if (Thread.currentThread() == thr)
		{
			Logger.trace();
			setConnecting(false);
			invites.clear();
			if(isGameStarted())
			{
				Logger.trace();
				closeCanvasActivity();
				Intent i=new Intent(getContext(),this.getMainActivity());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
				getContext().startActivity(i);
			}
			else
			{
				Logger.trace();
				Intent i=new Intent(getContext(),this.getMainActivity());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
				getContext().startActivity(i);
			}
		}
		else
		{
			Logger.trace();
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.CONNECTION_ERROR, MessageTypes.InternalMessage.CONNECTION_ERROR.toString()));
		}
	}
	
	public void somethingWrongStopGame()
	{
		Logger.trace();
		connContr.somethingWrongStopGame();
	}
	
	public void startMainActivity()
	{
		setConnecting(false);
		Intent i = new Intent(getContext(), MenuActivity.class);
		Controller.getInstance().setBackToMainActivity(true);
		getContext().startActivity(i);
	}
	
	/**
	 * Like connectionError, but it always tears down the connection with cancelConnection first.
	 * Outside a game it lets the UI manager return to the main menu instead of starting the
	 * activity itself. Off the worker thread it queues the same CONNECTION_ERROR message that
	 * connectionError uses.
	 */
	public void threadError()
	{
		Logger.trace();
		Logger.info("Exception wyjatek");
		
		if (Thread.currentThread() == thr)
		{
			Logger.trace();
			
			invites.clear();
			Logger.trace();
			setConnecting(false);
			if(isGameStarted())
			{
				cancelConnection();
				closeCanvasActivity();
				Intent i=new Intent(getContext(),this.getMainActivity());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
				getContext().startActivity(i);
			}
			else
			{
				cancelConnection();
				uiManager.backToMainMenuAfterConnectionError();
			}
		}
		else
		{
			Logger.trace();
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.CONNECTION_ERROR, MessageTypes.InternalMessage.CONNECTION_ERROR.toString()));
		}
	}
	
	/**
	 * Replaces any error dialog already showing. The dialog's OK callback clears it through
	 * hideErrorDialog.
	 */
	public void displayErrorDialog(String title, String errorMessage, Context context)
	{
		Logger.trace();
		hideErrorDialog();
		Logger.info("t="+title+" m="+errorMessage+" Context="+context);
		this.errorDialog = new ErrorDialog(title, errorMessage, context, new ErrorDialog.IDialogListener()
		{
			public void onOK()
			{	
				hideErrorDialog();
			}
		});
		Logger.info("errordialog="+this.errorDialog.toString());
		this.errorDialog.show();
	}
	
	private void hideErrorDialog()
	{
		Logger.info("MMM");	
		Logger.trace();
    	if(this.errorDialog!=null)
    	{
    		this.errorDialog.dismiss();
    	}
    	this.errorDialog = null;
    }
	
	// IConnectionListener
	public void messageRetrieved(Message message)
	{
		Logger.trace();
		this.exQueue.add(message);
	}
	
	/**
	 * Does nothing while thr is set. thr is cleared at the end of run() and in stop(), after which
	 * a later call can start a fresh thread.
	 */
	public void start()
	{
		if(this.thr==null)
		{
			setStarted(true);
			this.thr=new Thread(this);
			this.thr.start();
		}
	}
	
	/**
	 * Disconnects, resets ServerConfig, clears bRunning and interrupts the thread. It then waits
	 * at most JOIN_TIMEOUT (2000 ms) for the thread to end; any exception during this is ignored.
	 */
	public void stop()
	{
		Logger.info("MMM");
		if(this.connContr.isConnected())
		{
			this.connContr.disconnect();	
		}
		ServerConfig.reset();
		if(this.thr != null)
		{
			try
			{
				this.bRunning = false;
				Logger.info("Przerywam watek Controller");
				this.thr.interrupt();
				this.thr.join(JOIN_TIMEOUT);
				this.threadStarted=false;
				this.thr=null;
			}
			
			catch(Exception e)
			{
				
			}
		}	
	}
	
	/**
	 * Synchronised on this, like setState, so callers on UI threads see currState and prevState
	 * updated together.
	 */
	public boolean isInRoomList()
	{
		synchronized(this)
		{
			Logger.debug(" -- " + this.currState + " --");
			return this.currState == State.STATE_LIST;
		}
	}
	
	public boolean isInTableList()
	{
		synchronized(this)
		{
			Logger.debug(" -- " + this.currState + " --");
			return this.currState == State.STATE_ROOM;
		}
	}
	
	public boolean isOnTable()
	{
		synchronized(this)
		{
			Logger.debug("-- " + this.currState + " -- " + this.currWindow + " --");
			return this.currWindow == Window.WIN_TABLE;
		}
	}
	
	/**
	 * Covers both being in the list and reconnecting to it from a room or table. For example,
	 * currState PRE_LIST with prevState ROOM gives true, while PRE_LIST with prevState NONE, which
	 * happens on the first connect, gives false.
	 */
	public boolean isReturningToRoomList()
	{
		synchronized(this)
		{
			Logger.debug(" -- " + this.currState + " --");
			return this.currState == State.STATE_LIST ||
					(this.currState == State.STATE_PRE_LIST &&
					 (this.prevState == State.STATE_PRE_ROOM ||
					  this.prevState == State.STATE_ROOM ||
					  this.prevState == State.STATE_PRE_TABLE ||
					  this.prevState == State.STATE_TABLE));
		}
	}
	
	/**
	 * For example, back() from TABLE sets ROOM, leaving prevState TABLE, so this returns true.
	 * ROOM reached straight from PRE_ROOM returns false.
	 */
	public boolean isReturningToTableList()
	{
		synchronized(this)
		{
			Logger.debug(" -- " + this.currState + " --");
			return 	this.currState == State.STATE_PRE_ROOM || 
					(this.currState == State.STATE_ROOM &&
					(this.prevState == State.STATE_PRE_TABLE || 
					this.prevState == State.STATE_TABLE));
		}
	}
	
	/**
	 * Every change to currState and prevState goes through here. prevState always holds the value
	 * before the most recent call, even when the new state equals the old one.
	 */
	private void setState(State state)
	{
		synchronized(this)
		{
			Logger.info("State: " + this.currState + " -> " + state);
			this.prevState = this.currState;
			this.currState = state;
		}
	}
	
	public void connectionControllerRun()
	{
	}
	
	/**
	 * Each pass does the billing step check, drains external then internal messages, optionally
	 * runs the connection controller loop, gives the game controller a worker step, and sleeps
	 * TIMEOUT ms. An exception in that body is logged and skips straight to the next pass without
	 * the sleep.
	 */
	public void run()
	{
		Logger.debug("Watek kontrolera uruchomiony");
		
		this.bRunning = true;
		this.threadStarted=true;
		
		// Thread.interrupted() clears the interrupt flag, and so do the inner drain loops and the
		// swallowed sleep interruption. Because of this, stop() also clears bRunning, so the loop
		// ends even if the interrupt flag has already been consumed.
		while (this.bRunning && !Thread.interrupted())
		{
		try
		{	
			// Once settingBillingFinished is true, this block is skipped for the rest of the
			// thread's life.
			if(this.settingBillingFinished==false)
			{
				if((bindBillingServiceMade==true)&&(stageBillingSettings==2))
				{
					// The stage is moved to 3 before querying, so a query that throws is not
					// retried on the next pass; only a later external change back to 2 re-triggers
					// it.
					stageBillingSettings=3;
					checkBoughtAllVip();
				}
			
				if(stageBillingSettings==4)// running queryPurchases("inapp") is ok
				{
					settingBillingFinished=true;
				}
			}
			Message msg;
			// Server messages are handled before UI requests in each pass. A request queued in the
			// same pass therefore runs against state already updated by those server replies.
			while (((msg = this.exQueue.poll()) != null) && !Thread.interrupted())
			{
				Logger.debug("Przetwarzam zewnetrzny komunikat: " + msg.toPlainString());
				
				this.exProcessor.process(msg);
			}
			
			while (((msg = this.inQueue.poll()) != null) && !Thread.interrupted())
			{
				Logger.debug("Przetwarzam wewnetrzny komunikat: " + msg.toPlainString());
				
				this.inProcessor.process(msg);
			}
			
			// Off by default; the connection controller's loop runs on this thread only after
			// setrunConnectionControllerThread(true).
			if(runConnectionControllerThread==true)
			{
				connContr.runLoopFunction();
			}
			
			if (this.gController != null)
			{
				this.gController.executeWorkerThread();
			}
			
			if (Thread.interrupted())
			{
				continue;
			}
		}		
		catch (Exception e)
		{
			Logger.info("wyjatek exception:"+e.toString());
			continue;
		}	
		try
		{
		Thread.sleep(TIMEOUT);
		}
		catch (Exception e)
		{
			
		}
		}
		
		// Clearing thr lets start() create a new thread after this one exits.
		this.thr = null;
		Logger.debug("Watek kontrolera zakonczony");
		threadStarted=false;
	}
	
	/** Private methods **/

	private void connectInitServer()
	{
		Logger.info("MMM");
		Logger.trace();
		Logger.info("ServerConfig.INIT_SERVER_URL="+ServerConfig.INIT_SERVER_URL);
		String strUrl;
		if(ServerConfig.INIT_SERVER_URL.length() > 0)
			strUrl = ServerConfig.INIT_SERVER_URL;
		else
			strUrl = DEFAULT_URL;
		Logger.info("strUrl="+strUrl);
		URL serverUrl = null;
		try
		{
			serverUrl = new URL(strUrl);
		}
		catch (MalformedURLException ex)
		{
			Logger.error("Blad adresu URL: " + ex.toString());
			try
			{
				serverUrl = new URL(DEFAULT_URL);
			}
			catch (Exception ex2)
			{
				Logger.error("Blad domyslnego adresu URL: " + ex2.toString());
				uiManager.displayConnectionError();
				return;
			}
		}
		// The parser gets no game parser, because only the room connection carries game messages.
		// Connection events come back to this controller through the listener argument.
		this.connContr.connect(serverUrl, new MessageParser(null), this);
	}
	
	/**
	 * There is no fallback here: a malformed list-server URL, for example one never set by
	 * onServerIP, shows a connection error and leaves the state unchanged.
	 */
	private void connectListServer()
	{
		Logger.info("MMM");
		URL serverUrl = null;
		Logger.trace();
		try
		{
			serverUrl = new URL(ServerConfig.LIST_SERVER_URL);
		}
		catch (MalformedURLException ex)
		{
			Logger.error("Blad adresu URL: " + ex.toString());
			uiManager.displayConnectionError();
			return;
		}
		this.connContr.connect(serverUrl, new MessageParser(null), this);
	}
	
	private void connectRoomServer()
	{
		Logger.info("MMM");
		URL serverUrl = null;
		Logger.trace();
		try
		{
			serverUrl = new URL(ServerConfig.ROOM_SERVER_URL);
		}
		catch (MalformedURLException ex)
		{
			Logger.error("Blad adresu URL: " + ex.toString());
			uiManager.displayConnectionError();
			return;
		}
		// Unlike the init and list connections, the room connection wraps the game's own parser,
		// so in-game messages arriving on this socket can be decoded.
		this.connContr.connect(serverUrl, new MessageParser(this.gameMediator.getGameMessageParser()), this);
	}
	
	/**
	 * Disconnects from the room server and returns to the room-list window. If connectionError is
	 * set it gives up and returns to the main menu; otherwise it reconnects to the list server
	 * without changing the state.
	 */
	private void leaveRoom()
	{
		Logger.info("MMM");
		Logger.trace();
		getContext();
		invites.clear();
		this.connContr.disconnect();
		this.roomServerAdapter = null;
		this.currWindow = Window.WIN_ROOM_LIST;
		if(this.getConnectionError())
		{
			Logger.trace();
			uiManager.backToMainMenuAfterConnectionError();
		}
		else
		{
			uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_CONNECTING);
			setConnecting(true);
			connectListServer();
		}
	}
	
	/**
	 * Resets the local player to no seat (-1), not master and not ready, empties the table and
	 * free-player lists, and routes both processors back to room-level handling. It then asks the
	 * server to close the table and send a fresh list. Failures here, including a missing
	 * currTable, are logged, and currTable is cleared afterwards in every case.
	 */
	private void leaveTable()
	{
		Logger.info("MMM");
		this.thisPlayer.setSit(-1);
		this.thisPlayer.setIsMaster(false);
		this.thisPlayer.setReady(false);
		this.tablePlayers.clear();
		this.freePlayers.clear();
		this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSProcessor);
		this.inProcessor.setProcessor(InternalProcessors.ProcessorType.TableListProcessor);
		this.currWindow = Window.WIN_TABLE_LIST;
		this.uiManager.leaveTable();
		
		try
		{
			if(this.roomServerAdapter!=null)
			{
				this.roomServerAdapter.closeTable(this.currTable.name);
				this.roomServerAdapter.getTablesList();
			}
		}
		catch(Exception e)
		{
			Logger.error("Wyjatek e="+e.getMessage());
		}
		this.currTable = null;
	}
	
	/**
	 * Returns both processors to table-level handling and force-closes the game controller before
	 * dropping it, so run() stops calling its worker step.
	 */
	private void leaveGame()
	{
		Logger.info("MMM");
		this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.TableProcessor);
		this.inProcessor.setProcessor(InternalProcessors.ProcessorType.TableProcessor);
		this.currWindow = Window.WIN_TABLE;
		if (this.gController != null)
		{
			this.gController.forcedClose();
		}
		this.gController = null;
	}
	
	/**
	 * Removes every server adapter, disconnects and discards pending server messages. The
	 * table-list activity is finished only when connError is false; backAfterConnError sets it to
	 * true to skip that, and it is reset at the end for the next run. Without connError,
	 * tableListActivity must have been set.
	 */
	private void leaveRoomList()
	{
		Logger.info("MMM");
		Logger.trace();
		uiManager.closeChatActivity();
		this.connContr.disconnect();
		this.exQueue.clear();
		this.initAdapter = null;
		this.listServerAdapter = null;
		this.roomServerAdapter = null;
		inProcessor.setProcessor(InternalProcessors.ProcessorType.MainMenuProcessor);
		exProcessor.setProcessor(ExternalProcessors.ProcessorType.None);
		this.currWindow = Window.WIN_MAIN_MENU;
		// backAfterConnError sets connError before calling here, and in that case the activity is
		// neither hidden nor finished.
		if(this.connError==false)
		{
			this.tableListActivity.hideAllDialogs();
			this.tableListActivity.finish();
		}
		ServerConfig.accountStatusSet = false;
		ServerConfig.statsSet = false;
		ServerConfig.timesSet = false;
		this.connError=false;
	}
	
	/**
	 * The state goes to TABLE before leaveGame, so the player stays at the table after a normal
	 * finish.
	 */
	public void gameFinished()
	{
		Logger.debug("GAME FINISHED");
		
		this.setState(State.STATE_TABLE);
		this.leaveGame();
	}
	
	/**
	 * Clears the ready flag of every player the game controller knows before the normal finish
	 * path, so nobody is counted as ready for the next start.
	 */
	public void gameInterrupted()
	{
		Logger.debug("GAME INTERRUPTED");
		
		if (this.gController != null)
		{
			Player[] players = this.gController.getPlayers();
			for (Player p: players)
			{
				p.setReady(false);
			}
		}
		
		gameFinished();
	}
	

	// Rozpoczecie kazdej gry bedzie uzywaly
	// metody startGame(false). Przy przywracaniu gry bedzie uzywana
	// metoda startGame(true)
	
	private void updateVipAccount()
	{
		Logger.trace();
		
		try
		{
			for(int i=0; i<this.vipPurchase.size(); i++)
			{
				Purchase temp=this.vipPurchase.get(i);
				String SKU=temp.getSku();
				int vip=getVIP(SKU);
				this.listServerAdapter.updateVipAccount(vip);
			}
		}
		catch (Exception e)
		{
			Logger.error("Exception Wyjatek");
		}	
	}
	
	/**
	 * The server's value is mapped back to an SKU name, and the first matching purchase is
	 * consumed, which removes it from vipPurchase on success. For example, s=12 maps to "vip12"; a
	 * value such as 5 maps to null, matches nothing and consumes nothing.
	 */
	public void onVipAccountUpdated(int s)
	{
		Logger.trace();
		String localSKU=getVIPName(s);
		for(int i=0; i<vipPurchase.size();i++)
		{
			Purchase temp=vipPurchase.get(i);
			if(temp.getSku().equals(localSKU))
			{
				consume(temp);
				break;
			}
		}
	}	
	
	/**
	 * Returns the query result. Stage 4 is set whenever queryPurchases returns, even with a non-OK
	 * billing code; a RemoteException or JSONException leaves the stage at 3. A RuntimeException
	 * from the response-code parser is not caught here and reaches the run loop's handler.
	 */
	public int checkBoughtAllVip()
	{
		Logger.trace();
		int r=0;
		
		try
		{	
			r=queryPurchases("inapp");
			stageBillingSettings=4;
		}
		catch (RemoteException | JSONException e)
		{
			Logger.error("Exception Wyjatek");
		}
		return r;
	}

	/**
	 * Clears vipPurchase, then pages through getPurchases (billing API version 3) using the
	 * continuation token until the token is empty. A non-OK response code returns that code, and a
	 * reply missing any of the three lists returns IABHELPER_BAD_RESPONSE (-1002); pages already
	 * processed stay in the list in both cases. After the last page it returns 0.
	 */
	int queryPurchases(String itemType) throws JSONException, RemoteException
	{
	        // Query the inventory.
		Logger.trace();
		
        Logger.info("Querying owned items, item type: " + itemType);
        Logger.info("Package name: " + context.getPackageName());
        String continueToken = null;
        
        clearBoughtVIP();

        int fails=0;
        int response=fails;
        do {
            Logger.info("Calling getPurchases with continuation token: " + continueToken);
            Bundle ownedItems = this.mService.getPurchases(3, context.getPackageName(), itemType, continueToken);
            
            response = getResponseCodeFromBundle(ownedItems);
            Logger.info("Owned items response: " + String.valueOf(response));
            if (response != RESULT_OK) {
                Logger.info("getPurchases() failed: " + getResponseDesc(response));
                return response;
            }
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) ||
                !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST) ||
                !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                Logger.info("Bundle returned from getPurchases() doesn't contain required fields.");
                response = IABHELPER_BAD_RESPONSE;
                return response;
            }

            ArrayList<String> ownedSkus = ownedItems.getStringArrayList(
                    RESPONSE_INAPP_ITEM_LIST);
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(
                    RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(
                    RESPONSE_INAPP_SIGNATURE_LIST);

            // The SKU, data and signature lists are read by the same index, so entry i of each is
            // treated as one purchase.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                String sku = ownedSkus.get(i);
                // Only purchases whose signature checks out against the key from
                // setBillingInformation are added; the others are just logged.
                if (Security.verifyPurchase(Controller.getInstance().getBase64(), purchaseData, signature)) {
                    Logger.info("Sku is owned: " + sku);
                    Purchase purchase = new Purchase(itemType, purchaseData, signature);
                    
		    try
		    {
			addBoughtVIP(purchase);
		    }
		    catch(Exception e)
		    {
			Logger.error("Exception Wyjatek:"+e.toString());
		    }
                    


                    if (TextUtils.isEmpty(purchase.getToken()))
                    {
                        Logger.info("BUG: empty/null token!");
                        Logger.info("Purchase data: " + purchaseData);
                    }

                    
                } else {
                    Logger.info("Purchase signature verification **FAILED**. Not adding item.");
                    Logger.info("   Purchase data: " + purchaseData);
                    Logger.info("   Signature: " + signature);
                }
            }

            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
            Logger.info("Continuation token: " + continueToken);
        } while (!TextUtils.isEmpty(continueToken));
        
        return fails;
    }
	

	public void addBoughtVIP(Purchase type)
	{
		Logger.trace();
		this.vipPurchase.add(type);
	}
	
	/**
	 * Inverse of getVIP: 3, 6 and 12 map to "vip3", "vip6" and "vip12", and any other number maps
	 * to null.
	 */
	public String getVIPName(int vip)
	{
		Logger.info("SKU="+vip);
		
		if(vip==3)
		{
			return "vip3";
		}
		
		if(vip==6)
		{
			return "vip6";
		}
		
		if(vip==12)
		{
			return "vip12";
		}
		
		return null;
	}
	
	/**
	 * Maps exact SKU names to VIP lengths; any other name gives 0, and a null SKU would throw on
	 * equals.
	 */
	public int getVIP(String localSKU)
	{
		Logger.info("SKU="+localSKU);
		if(localSKU.equals("vip3"))
		{
			return 3;
		}
		if(localSKU.equals("vip6"))
		{
			return 6;
		}
		if(localSKU.equals("vip12"))
		{
			return 12;
		}
		return 0;
	}

	
	public void clearBoughtVIP()
	{
		Logger.trace();
		this.vipPurchase.clear();
	}

	
	/**
	 * Calls consumePurchase (API version 3) with the purchase token. An OK response returns 1 and
	 * removes the purchase from vipPurchase; any other response, or a RemoteException, returns 0
	 * and keeps it. An empty token is logged but the call is still made.
	 */
	int consume(Purchase itemInfo)
	{
		Logger.trace();
		int consume=0;

		try
		{

			String token = itemInfo.getToken();
			String sku = itemInfo.getSku();
			if (token == null || token.equals(""))
			{
				Logger.info("Can't consume " + sku + ". No token.");
			}
			Logger.info("Consuming sku: " + sku + ", token: " + token);
			int response = mService.consumePurchase(3, context.getPackageName(), token);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				consume=1;
				Logger.info("Successfully consumed sku: " + sku);
				vipPurchase.remove(itemInfo);
			}
			else {
				Logger.info("Error consuming consuming sku " + sku + ". " + getResponseDesc(response));
			}
			}
			catch(RemoteException e)
			{
				Logger.error("Exception Wyjatek:"+e.toString());
			}
			return consume;
	}

	/**
	 * A missing code counts as OK. An Integer is returned as it is, and a Long is narrowed to int.
	 * Any other type throws a RuntimeException carrying the class name.
	 */
	int getResponseCodeFromBundle(Bundle bundle)
	{
		Logger.trace();
		Object code = bundle.get(RESPONSE_CODE);
		if (code == null)
		{
			Logger.info("Bundle with null response code, assuming OK (known issue)");
			return BILLING_RESPONSE_RESULT_OK;
		} else if (code instanceof Integer)
		{
			return ((Integer)code).intValue();
		}
		else if(code instanceof Long)
		{
			return (int)((Long)code).longValue();
		}
		else
		{
			Logger.info("Unexpected type for bundle response code.");
			Logger.info(code.getClass().getName());
			throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
		}
	}
	
	/**
	 * Same rules as the Bundle version, read from the intent's extras, which must be non-null.
	 */
	int getResponseCodeFromIntent(Intent intent)
	{
		Logger.trace();
		Object code = intent.getExtras().get(RESPONSE_CODE);
		if (code == null)
		{
			Logger.info("Intent with no response code, assuming OK (known issue)");
			return BILLING_RESPONSE_RESULT_OK;
		}
		else if (code instanceof Integer)
		{
			return ((Integer)code).intValue();
			
		}
		else if(code instanceof Long)
		{
			return (int)((Long)code).longValue();
		}
		else
		{
			Logger.info("Unexpected type for intent response code.");
			Logger.info(code.getClass().getName());
			throw new RuntimeException("Unexpected type for intent response code: " + code.getClass().getName());
		}
	}

	/**
	 * Codes at or below -1000 index the helper table by -1000 minus the code: -1002 gives index 2,
	 * "-1002:Bad response received", and -1011 gives 11, past the 11 entries, so it reads
	 * "-1011:Unknown IAB Helper Error". Codes 0 to 8 index the billing table directly, so 7 gives
	 * "7:Item Already Owned". Other codes such as 9 or -5 give "9:Unknown" or "-5:Unknown".
	 */
	public static String getResponseDesc(int code)
	{
        Logger.trace();
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" +
               "3:Billing Unavailable/4:Item unavailable/" +
               "5:Developer Error/6:Error/7:Item Already Owned/" +
               "8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
                                   "-1002:Bad response received/" +
                                   "-1003:Purchase signature verification failed/" +
                                   "-1004:Send intent failed/" +
                                   "-1005:User cancelled/" +
                                   "-1006:Unknown purchase response/" +
                                   "-1007:Missing token/" +
                                   "-1008:Unknown error/" +
                                   "-1009:Subscriptions not available/" +
                                   "-1010:Invalid consumption attempt").split("/");

        String res;
        
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelper_msgs.length)
            res = iabhelper_msgs[index];
            else
                res = String.valueOf(code) + ":Unknown IAB Helper Error";
        }
        else if (code < 0 || code >= iab_msgs.length)
        	res = String.valueOf(code) + ":Unknown";
        else
            res = iab_msgs[code];
        return res;
    }

	/**
	 * Asks for the first missing piece of setup in a fixed order: game times, then account status,
	 * then the player's statistics, and finally the room list. onGameTimes, onAccountStatus and
	 * onSelfStat each set their flag and call back here, so a fresh login makes four requests in a
	 * row.
	 */
	private void synchronizeWithListServer()
	{
		if (ServerConfig.timesSet)
		{
			if (ServerConfig.accountStatusSet)
			{
				if (ServerConfig.statsSet)
				{
					uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_GETTING_RL);
			
					this.listServerAdapter.getRoomList();
				}
				else
				{
					this.listServerAdapter.getStatistics(this.thisPlayer.getLogin());
				}
			}
			else
			{
				this.listServerAdapter.getAccountStatus(this.thisPlayer.getLogin());
			}
		}
		else
		{
			this.listServerAdapter.getGameTimes();
		}
	}
	
	/**
	 * Only a master who is ready can trigger the start. It counts seated players s and ready
	 * players r in tablePlayers, which includes the local player. The start is sent when everyone
	 * seated is ready and that count is valid, or when the ready count is valid but the seated
	 * count is not. For example, if the mediator accepts 2 but not 3, then 3 seated with 2 ready
	 * starts; if it accepts both, the game waits.
	 */
	private void startGameIfReady()
	{
		if (this.thisPlayer.isMaster() && this.thisPlayer.isReady())
		{
			int s = 0;
			int r = 0;
			
			for(Player pl1: this.tablePlayers)
			{
				if (pl1.getSit() >= 0)
				{
					++s;
				}
				if (pl1.isReady())
				{
					++r;
				}
			}
			
			if (((s == r) && this.gameMediator.isPlayersCountCorrect(r)) ||
				(this.gameMediator.isPlayersCountCorrect(r) && !this.gameMediator.isPlayersCountCorrect(s)))
			{
				this.startGame2ServerSended=true;
				this.roomServerAdapter.startGame();
			}
		}
	}		
	
	
	/**
	 * Requires currTable, with its settings, and thisPlayer. It builds the game controller from
	 * the table's extra parameters and times, drops unseated players, and gives the controller an
	 * adapter on the same connection. It then routes both processors to the game and enters
	 * STATE_GAME. resume selects resume() for a returning player or start() for a new game.
	 */
	private void startGame(boolean resume)
	{
		
		Logger.trace();
		
		this.gController = this.gameMediator.getGameController(this.currTable.additionalParams);
		
		this.gController.setTimes(this.currTable.gameTime, ServerConfig.timeForMove, ServerConfig.timeout);
    		
		setLoadNewAdd(true);
		
		Logger.info("Ilosc graczy przy stole: "+this.tablePlayers.size());
		// USUWA GRACZY NIE SIEDZACYCH PRZY STOLE Z LISTY GRACZY KTORZY SIEDZA PRE STOLE
		
		boolean wyjatek=false;
		
		// The removal pass is repeated from the start whenever it throws, until one full pass
		// completes without an exception.
		do
		{
			wyjatek=false;
			
		try
		{	
		
			for(Player pl1: this.tablePlayers)
			{
				if (pl1.getSit() < 0)
				{
					this.tablePlayers.remove(pl1);
				}
			}
		}
		catch(Exception e)
		{
			wyjatek=true;
		}
		}
		while(wyjatek==true);
		
		
		Logger.info("Ilosc graczy przy stole po sprawdzeniu listy graczy siedzacych: "+this.tablePlayers.size());
		
		this.gController.setPlayers(this.thisPlayer, this.tablePlayers.toArray(new Player[this.tablePlayers.size()]));

	    // An anonymous subclass with no overrides, used to get a ServerAdapter bound to the
	    // current connection for the game controller.
	    ServerAdapter sa = new ServerAdapter()
	    {
	    };
		
		sa.setConnectionController(this.connContr);
	    
		this.gController.setServerAdapter(sa);
	    this.gController.setFrameworkAdapter(new FrameworkAdapter(this));
	    
	    this.exProcessor.setGameProcessor(this.gController.getServerMessageProcessor());
	    this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.GameProcessor);
	    this.inProcessor.setProcessor(InternalProcessors.ProcessorType.GameProcessor);
	    this.setState(State.STATE_GAME);
	    this.setEscapedPlayerLogin(null);
	    this.uiManager.gameStarted();
	    
	    if(true==resume)
	    {
	    	this.gController.resume();
	    }
	    else
	    {
	    	this.gController.start();
	    }
	}	
	

	/**
	 * gController must be non-null; callers use it only while a game is running.
	 */
	public void closeCanvasActivity()
	{
		Logger.trace();
		
		this.gController.forcedClose();
	}
	
	
	
	/** To UI **/
	
	public void connect()
	{
		Logger.info("MMM");
		Logger.trace();
		setConnecting(true);
		if (Thread.currentThread() == this.thr)
		{
			Logger.trace();
			this.isReturning = false;
			Logger.info("InfoTypes.PROGRESS_INFO_CONNECTING=1");
			if(uiManager==null)
			{
				Logger.trace();
				uiManager = UIManager.getInstance();
			}
			Logger.info("uiManager="+uiManager.toString());
			uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_CONNECTING);
			
			if(this.connContr.isConnected())
			{
				Logger.trace();
				this.connContr.disconnect();
			}
			
			if (this.currState == State.STATE_NONE && ServerConfig.LIST_SERVER_URL.length() == 0)
			{
				Logger.trace();
				this.setState(State.STATE_INIT);
				connectInitServer();
			}
			else
			{
				Logger.trace();
				this.setState(State.STATE_PRE_LIST);
				connectListServer();
			}
		}
		else
		{
			Logger.trace();
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.MM_CONNECT, MessageTypes.InternalMessage.MM_CONNECT.toString()));
		}
	}
	
	/**
	 * Full teardown back to the main menu: it disconnects, discards pending server messages,
	 * resets the adapters and ServerConfig sync flags, and tells the UI. Off the worker thread the
	 * request is queued.
	 */
	public void cancelConnection()
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.connContr.disconnect();
			this.exQueue.clear();
			this.setState(State.STATE_NONE);
			this.initAdapter = null;
			this.listServerAdapter = null;
			ServerConfig.accountStatusSet = false;
			ServerConfig.statsSet = false;
			ServerConfig.timesSet = false;
			this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.None);
			this.inProcessor.setProcessor(InternalProcessors.ProcessorType.MainMenuProcessor);
			this.uiManager.connectionCancelled();
			setConnecting(false);
		}
		else
		{
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.CONNECTION_CANCEL, MessageTypes.InternalMessage.CONNECTION_CANCEL.toString()));
		}
	}
	
	/**
	 * Asks the list server while in the room list and the room server otherwise. If neither
	 * adapter exists, the progress indicator is shown but nothing is requested.
	 */
	public void onGetBlackList()
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_GETTING_BL);
			if (this.currState == State.STATE_LIST && this.listServerAdapter != null)
			{
				this.listServerAdapter.getBlackList();
			}
			else if (this.roomServerAdapter != null)
			{
				this.roomServerAdapter.getBlackList();
			}
		}
		else
		{
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.ON_BLACK_LIST, MessageTypes.InternalMessage.ON_BLACK_LIST.toString()));
		}
	}
	
	/**
	 * The login is added to the local list at once, and the server copy is requested straight
	 * after, so onBlackList soon replaces the local list with the server's version.
	 */
	public void addToBlackList(String login)
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.blackList.add(login);
			this.roomServerAdapter.addToBlackList(login);
			this.roomServerAdapter.getBlackList();
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_ADD_TO_BLACK_LIST, MessageTypes.InternalMessage.ON_ADD_TO_BLACK_LIST.toString());
			msg.append(login);
			this.inQueue.add(msg);
		}
	}
	
	public void kickOut(String login)
	{		
		Logger.trace();
		
		if (Thread.currentThread() == this.thr)
		{
			this.roomServerAdapter.kickOut(login);
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_KICK_OUT, MessageTypes.InternalMessage.ON_KICK_OUT.toString());
			msg.append(login);
			this.inQueue.add(msg);
		}
	}
	
	public void removeFromBlackList(String login)
	{
		Logger.trace();
		if(Thread.currentThread() == this.thr)
		{
			if (this.currState == State.STATE_LIST && this.listServerAdapter != null)
			{
				this.listServerAdapter.removeFromBlackList(login);
			}
			else if (this.roomServerAdapter != null)
			{
				this.roomServerAdapter.removeFromBlackList(login);
			}
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_REMOVE_BLACKLISTED, MessageTypes.InternalMessage.ON_REMOVE_BLACKLISTED.toString());
			msg.append(login);
			this.inQueue.add(msg);
		}
	}
	
	/**
	 * Uses the room name from the most recent onFreeRoom, which is null if none has arrived yet.
	 */
	public void openFreeRoom()
	{
		openRoom(this.freeRoomToOpen);
	}
	
	/**
	 * The chat transcript is cleared on the calling thread even when the request is only queued.
	 * On the worker thread it remembers the room, empties the room list and asks for the room's
	 * address; onRoomAddress continues from there.
	 */
	public void openRoom(String roomName)
	{
		Logger.trace();
		chatRoomMessages="";
		if (Thread.currentThread() == this.thr)
		{
			Logger.info("MM openRoom Thread.currentThread() == this.thr");
			
		
			this.currRoomName = roomName;
			this.roomList.clear();
			this.listServerAdapter.getRoomAddress(roomName);
		}
		else
		{
			Logger.info("MM openRoom Thread.currentThread() != this.thr");
			Message msg = new Message(MessageTypes.InternalMessageId.ON_OPEN_ROOM, MessageTypes.InternalMessage.ON_OPEN_ROOM.toString());
			msg.append(roomName);
			this.inQueue.add(msg);
		}
	}
	
	  
	/**
	 * Uses prevState, not currState, to decide how far to fall back: a failure at the init or list
	 * stages leaves the list entirely, and a failure at a room, table or game leaves the room. For
	 * example, prevState TABLE calls leaveRoom, which reconnects to the list server unless
	 * connectionError is set. connError makes leaveRoomList skip finishing the activity.
	 */
	public void backAfterConnError()
	{
		Logger.trace();
		
		this.connError=true;
		this.setConnecting(false);
		
		if (this.prevState == State.STATE_INIT || this.prevState == State.STATE_PRE_LIST ||  this.prevState == State.STATE_LIST)
		{
			Logger.trace();
			this.leaveRoomList();
		}
		else if (this.prevState == State.STATE_PRE_ROOM || this.prevState == State.STATE_ROOM ||
				 this.prevState == State.STATE_PRE_TABLE || this.prevState == State.STATE_TABLE ||
				 this.prevState == State.STATE_GAME)
		{
			Logger.trace();
			this.leaveRoom();
		}
	}
	public void setVersionName(String vName)
	{
		this.versionName=vName;	
	}
	public String getVesrionName()
	{
		return this.versionName;
	}
	/**
	 * List stages go back to the main menu. Room stages also drop invitations. Table stages return
	 * to the room's table list. A game clears ready flags, leaves the game and then the table, in
	 * that order, because leaveGame switches processors before leaveTable switches them again to
	 * room level. Back from STATE_NONE does nothing.
	 */
	public void back()
	{
		Logger.info("MMM");
		Logger.trace();
		
		
		
		if (this.currState == State.STATE_INIT || this.currState == State.STATE_PRE_LIST ||
			this.currState == State.STATE_LIST)
		{
			this.setState(State.STATE_NONE);
			this.leaveRoomList();
		}
		else if (this.currState == State.STATE_PRE_ROOM || this.currState == State.STATE_ROOM)
		{
			this.invites.clear();
			this.leaveRoomList();
			this.setState(State.STATE_NONE);
		}
		else if (this.currState == State.STATE_PRE_TABLE || this.currState == State.STATE_TABLE)
		{
			this.setState(State.STATE_ROOM);
			Logger.info("MMM Controller.back() 11");
			this.leaveTable();
		}
		else if (this.currState == State.STATE_GAME)
		{
			this.setState(State.STATE_ROOM);
			
			if (this.gController != null)
			{
				Player[] players = this.gController.getPlayers();
				for (Player p: players)
				{
					p.setReady(false);
				}
			}
			
			Logger.info("MMM Controller.back() 12");
			this.leaveGame();
			this.leaveTable();
		}
	}
	
	/**
	 * Matches back() for tables and games, except that from a table only the state changes and the
	 * table is not left. Room stages and list stages are left untouched.
	 */
	public void backFromChat()
	{
		Logger.info("MMM");
		Logger.trace();
		
		if (this.currState == State.STATE_PRE_ROOM || this.currState == State.STATE_ROOM)
		{
			// W pokoju stan pozostaje bez zmian
		}
		else if (this.currState == State.STATE_PRE_TABLE || this.currState == State.STATE_TABLE)
		{
			this.setState(State.STATE_ROOM);
		}
		else if (this.currState == State.STATE_GAME)
		{
			this.setState(State.STATE_ROOM);
			
			if (this.gController != null)
			{
				Player[] players = this.gController.getPlayers();
				for (Player p: players)
				{
					p.setReady(false);
				}
			}
			
			Logger.info("MMM Controller.back() 12");
			this.leaveGame();
			this.leaveTable();
		}
	}

	public Queue<RoomInfo> getRoomList()
	{
		return this.roomList;
	}
	
	public Queue<String> getBlackList()
	{
		return this.blackList;
	}
	
	/**
	 * Linear scan with exact, case-sensitive matching on login.
	 */
	public boolean isOnBlackList(String login)
	{
		for (String blackListed: this.blackList)
		{
			if (blackListed.equals(login))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public String getThisRoomName()
	{
		return (this.currRoomName != null) ? this.currRoomName : "";
	}
	
	public String getThisTableName()
	{
		return (this.currTable != null) ? this.currTable.name : "";
	}
	
	/**
	 * Copies the tables under the map's lock, parses each name as an integer into tableNum, and
	 * sorts numerically, so "10" comes after "2" rather than before it. A name that is not a
	 * number throws NumberFormatException. tableNum is written on the shared TableInfo objects,
	 * not on copies.
	 */
	public List<TableInfo> getTableList()
	{
		
		synchronized(this.tableList)
		{
			List<TableInfo> tInfos = new ArrayList<TableInfo>(this.tableList.values());
			for (TableInfo ti: tInfos)
			{
				ti.tableNum = Integer.valueOf(ti.name);
			}
		
			Collections.sort(tInfos, new Comparator<TableInfo>()
			{
				public int compare(TableInfo arg0, TableInfo arg1)
				{
					return (arg0.tableNum < arg1.tableNum) ? -1 : 1;
				}
			});
		
			return tInfos;
		}
	}
	
	public Queue<PlayerInfo> getFreePlayersList()
	{
		return this.freePlayers;
	}
	
	public Queue<Player> getTablePlayers()
	{
		return this.tablePlayers;
	}
	
	/**
	 * Seat numbers of 0 or more count as occupied; -1 means standing.
	 */
	public int getTablePlayersSits()
	{
		int sit=0;
		for (Player p: getTablePlayers())
		{
			if(p.getSit()>=0)
			{
				sit++;
			}
		}
		return sit;
	}
	
	
	/**
	 * Checks the local player first and then the table players, returning the first login match or
	 * null. thisPlayer must not be null.
	 */
	public Player getPlayer(String login)
	{
		Player player=null;
		
		if (this.thisPlayer.getLogin().equals(login))
		{
			player=this.thisPlayer;
			
		}
		else if (this.tablePlayers != null)
		{
			for (Player p: this.tablePlayers)
			{
				if (p.getLogin().equals(login))
				{
					player=p;
					break;
				}
			}
		}
		return player;
		
	}
	
	public Queue<InviteInfo> getInvites()
	{
		return this.invites;
	}
	
	public Queue<String> getReturningTables()
	{
		return this.returnTables;
	}
	
	public TableInfo getTableInfo(String tableName)
	{
		return this.tableList.get(tableName);
	}
	
	public Player getThisPlayer()
	{
		return this.thisPlayer;
	}
	
	public GameMediator getGameMediator()
	{
		return this.gameMediator;
	}
	
	public void getTableSettings(String tableName)
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.roomServerAdapter.getTableSettings(tableName);
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_TABLE_INFO, MessageTypes.InternalMessage.ON_TABLE_INFO.toString());
			msg.append(tableName);
			this.inQueue.add(msg);
		}
	}
	
	public Class getGameActivity()
	{
		return this.gameMediator.getGameActivity();
	}
	
	public Class getMainActivity()
	{
		return this.gameMediator.getMainActivity();
	}
	
	public boolean isReturning()
	{
		return this.isReturning;
	}
	
	
	/** From room list */

	
	public void createTable(TableInfo ti)
	{
		Logger.trace();
		chatRoomMessages="";
		if (Thread.currentThread() == this.thr)
		{
			this.setState(State.STATE_PRE_TABLE);
			this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSCreateProcessor);
			this.currTable = ti;
			this.roomServerAdapter.createTable(this.currTable);
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_CREATE_TABLE, MessageTypes.InternalMessage.ON_CREATE_TABLE.toString());
			msg.append(ti);
			this.inQueue.add(msg);
		}
	}
	
	/**
	 * RSOpenProcessor handles the reply; onTableOpened then uses currTable.name to request the
	 * table settings.
	 */
	public void openTable(TableInfo ti)
	{
		Logger.trace();
		chatRoomMessages="";
		if (Thread.currentThread() == this.thr)
		{
			this.setState(State.STATE_PRE_TABLE);
			this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSOpenProcessor);
			this.currTable = ti;
			this.roomServerAdapter.openTable(this.currTable.name);
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_OPEN_TABLE, MessageTypes.InternalMessage.ON_OPEN_TABLE.toString());
			msg.append(ti);
			this.inQueue.add(msg);
		}
	}
	
	public void sit(int s)
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.roomServerAdapter.sit(s);
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_SIT, MessageTypes.InternalMessage.ON_SIT.toString());
			msg.append(s);
			this.inQueue.add(msg);
		}
	}
	
	public void sitOnFreeChair()
	{
		Logger.trace();
		
		if (Thread.currentThread() == this.thr)
		{
			this.roomServerAdapter.sitOnFreeChair();
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_SIT_ON_FREE_CHAIR, MessageTypes.InternalMessage.ON_SIT_ON_FREE_CHAIR.toString());
			this.inQueue.add(msg);
		}
	}
	
	public void stand()
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.roomServerAdapter.stand();
		}
		else
		{
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.ON_STAND, MessageTypes.InternalMessage.ON_STAND.toString()));
		}
	}
	
	/**
	 * Uses the cached table info when the table is listed; otherwise it opens a minimal TableInfo
	 * carrying just the invited table's name.
	 */
	public void acceptInvite(InviteInfo i)
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			TableInfo ti = this.tableList.get(i.tableName);
			if (ti == null)
			{
				ti = new TableInfo();
				ti.name = i.tableName;
			}
			this.openTable(ti);
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_ACCEPT_INVITATION, MessageTypes.InternalMessage.ON_ACCEPT_INVITATION.toString());
			msg.append(i);
			this.inQueue.add(msg);
		}
	}
	
	public void getFreePlayers()
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.roomServerAdapter.getFreePlayers();
		}
		else
		{
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.ON_FREE_PLAYERS, MessageTypes.InternalMessage.ON_FREE_PLAYERS.toString()));
		}
	}
	
	public void stopGettingFreePlayers()
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.roomServerAdapter.stopSendingFreePlayers();
		}
		else
		{
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.ON_STOP_FREE_PLAYERS, MessageTypes.InternalMessage.ON_STOP_FREE_PLAYERS.toString()));
		}
	}
	
	public void invite(String login)
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.roomServerAdapter.invite(login);
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_INVITE, MessageTypes.InternalMessage.ON_INVITE.toString());
			msg.append(login);
			this.inQueue.add(msg);
		}
	}
	
	
	/** From table list */
	
	public boolean canSit()
	{
		try
		{
			if (this.thisPlayer.getSit() < 0)
			{
				int sitting = 0;
			
				for(Player pl1: this.tablePlayers)
				{
					if (pl1.getSit() >= 0)
					{
						++sitting;
					}
				}
			
				return sitting < this.gameMediator.getMaxPlayersCount();
			}
		}
		catch (Exception e)
		{
			Logger.info("Wyjatek w canSit");
		}
		return false;
	}
	
	/**
	 * Seated and not yet ready.
	 */
	public boolean canStart()
	{
		return (this.thisPlayer.getSit() >= 0 && !this.thisPlayer.isReady());
	}
	
	/**
	 * On the worker thread, every other returnable table is rejected in one request, and the
	 * chosen one is accepted with its settings requested. isReturnToTable briefly goes false after
	 * the rejection but ends as true. RSReturningProcessor then sends the reply through the
	 * returning-table callbacks.
	 */
	public void returnToTable(String tableName)
	{
		Logger.trace();
		this.isReturnToTable=true;
		if (Thread.currentThread() == this.thr)
		{
			returnTables.remove(tableName);
			if(!this.returnTables.isEmpty())
			{
				this.roomServerAdapter.rejectInGame(this.returnTables); 
				this.isReturnToTable=false;
				this.returnTables.clear();
			}
			
			this.currTable = new TableInfo();
			this.currTable.name = tableName;
			uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_BACK_TO_GAME);
			this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSReturningProcessor);
			this.isReturnToTable=true;
			this.roomServerAdapter.acceptInGame(tableName);
			this.roomServerAdapter.getTableSettings(tableName);
		}
		else
		{
			Message msg = new Message(MessageTypes.InternalMessageId.ON_RETURN_TO_TABLE, MessageTypes.InternalMessage.ON_RETURN_TO_TABLE.toString());
			msg.append(tableName);
			this.inQueue.add(msg);
		}
	}
	
	public void setIsReturnToTable(boolean b)
	{
		this.isReturnToTable=b;
	}
	
	public boolean getIsReturnToTable()
	{
		return this.isReturnToTable;
	}
	
	/**
	 * Rejects every pending returnable table at once and refreshes the table list instead.
	 */
	public void rejectReturnToTable()
	{
		
		Logger.trace();
		this.isReturnToTable=false;
		if (Thread.currentThread() == this.thr)
		{
			this.isReturning = false;
			this.isReturnToTable=false;
			this.roomServerAdapter.rejectInGame(this.returnTables); 
			this.returnTables.clear();
			uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_GETTING_TL);
			this.roomServerAdapter.getTablesList();
		}
		else
		{
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.ON_NO_RETURN_TO_TABLE, MessageTypes.InternalMessage.ON_NO_RETURN_TO_TABLE.toString()));
		}
	}
	
	/**
	 * Marks the local player ready, tells the server and cancels the start prompt. It then checks
	 * whether all conditions to start the game are now met.
	 */
	public void ready()
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			this.thisPlayer.setReady(true);
			this.roomServerAdapter.ready(this.thisPlayer.getLogin());
			this.askForGameStart = false;
			this.uiManager.updateTablePlayers();
			
			startGameIfReady();
		}
		else
		{
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.ON_READY, MessageTypes.InternalMessage.ON_READY.toString()));
		}
	}
	
	
	/** From server **/
	
	public void onWrongVersion(String correctVersion)
	{
		Logger.trace();
		this.connContr.disconnect();
		this.uiManager.displayWrongVersionDialog(correctVersion);
	}
	
	/**
	 * The init server's answer: it stores the list-server URL built from the address and port,
	 * then switches the connection to that server.
	 */
	public void onServerIP(String serverAddr, String port)
	{
		Logger.trace();
		this.connContr.disconnect();
		ServerConfig.LIST_SERVER_URL = FrameworkUtils.createURL(serverAddr, port);
		this.setState(State.STATE_PRE_LIST);
		this.connectListServer();
	}
	
	/**
	 * On acceptance it reports VIP purchases, creates the local Player from the saved login ("?"
	 * if none) and continues the staged sync. The heartbeat interval is connTimeout / 6; for
	 * example, 60 gives 10. It starts here only if the times are already known, otherwise
	 * onGameTimes starts it. On rejection it disconnects and resets to the main menu.
	 */
	public void onLSAuthentication(boolean accepted, String reason, String param)
	{
		Logger.trace();
		if (accepted)
		{
			Logger.info("Gracz poprawnie zalogowany1");
			
			updateVipAccount();
			
			this.uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_GETTING_DATA);
			this.thisPlayer = new Player(AppSettings.getString("login", "?"));
			if (ServerConfig.timesSet)
				this.connContr.startHeartBeat(ServerConfig.connTimeout / 6);
			
			this.synchronizeWithListServer();
		}
		else
		{
			Logger.error("Logowanie nie powiodlo sie, powod: " + reason);
			this.connContr.disconnect();
			this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.None);
			this.inProcessor.setProcessor(InternalProcessors.ProcessorType.MainMenuProcessor);
			this.listServerAdapter = null;
			this.setState(State.STATE_NONE);
			this.uiManager.onLoginError(reason, param);
		}
	}
	
	/**
	 * Resets to the main-menu state without touching the UI or the socket; the caller decides what
	 * to show.
	 */
	public void lostConnection()
	{
		Logger.trace();
		this.exQueue.clear();
		this.setState(State.STATE_NONE);
		this.initAdapter = null;
		this.listServerAdapter = null;
		this.roomServerAdapter = null;
		ServerConfig.accountStatusSet = false;
		ServerConfig.statsSet = false;
		ServerConfig.timesSet = false;
		exProcessor.setProcessor(ExternalProcessors.ProcessorType.None);
		this.inProcessor.setProcessor(InternalProcessors.ProcessorType.MainMenuProcessor);
	}
	
	/**
	 * The list server reports that the player is still in a game in this room. Setting isReturning
	 * makes onSelfStat reopen that room instead of asking for the room list.
	 */
	public void onInGameRoom(String roomName)
	{
		Logger.trace();
		this.currRoomName = roomName;
		this.uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_GETTING_DATA);
		this.thisPlayer = new Player(AppSettings.getString("login", "?"));
		this.isReturning = true;
		this.setIsReturnToTable(true);
		this.synchronizeWithListServer();
	}
	
	/**
	 * Stores the server timeouts and game times, starts the heartbeat at a sixth of the connection
	 * timeout, and continues the staged sync.
	 */
	public void onGameTimes(long cTo, long cgTo, long to, long tm, long[] gTimes)
	{
		Logger.trace();
		ServerConfig.connTimeout = cTo;
		ServerConfig.connGameTimeout = cgTo;
		ServerConfig.timeout = to;
		ServerConfig.timeForMove = tm;
		ServerConfig.gameTimes = gTimes;
		ServerConfig.timesSet = true;
		this.connContr.startHeartBeat(ServerConfig.connTimeout / 6);
		this.synchronizeWithListServer();
	}
	
	public void onSelfStat(String login, int r, int wi, int lo, int ti, int e)
	{
		Logger.trace();
		this.thisPlayer.setRank(r);
		this.thisPlayer.setWins(wi);
		this.thisPlayer.setLoses(lo);
		this.thisPlayer.setTies(ti);
		this.thisPlayer.setEscapes(e);
		ServerConfig.statsSet = true;
		if (this.isReturning)
		{
			this.uiManager.returnToRoom();
			this.openRoom(this.currRoomName);
		}
		else
			this.synchronizeWithListServer();
	}
	
	/**
	 * The account value is parsed as a "yyyy-MM-dd" date and compared with today, truncated to the
	 * day. A later day hides ads; today or an earlier day shows them. An unparseable value shows
	 * ads and does not save the "show_ad" setting. The sync continues in every case.
	 */
	public void onAccountStatus(String accType, String accVal)
	{
		Logger.trace();
		ServerConfig.accountType = accType.toLowerCase();
		ServerConfig.accountValue = accVal;
		
		try
		{
			
			Date now = new Date();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getDefault());
		   
			Date userDate = sdf.parse(accVal);
			String dateString = sdf.format(now);
			Date currentDate = sdf.parse(dateString);
			
			 if (currentDate.before(userDate))
			 {
		         setShowAd(false);
		     }
		     else
		     {
		    	 setShowAd(true);
		     }
			 
			 AppSettings.setBool("show_ad", getShowAd()); 
		}
		catch(ParseException e)
		{
		     setShowAd(true);
		     Logger.error("Exception Wyjatek");
		}
		ServerConfig.accountStatusSet = true;
		this.synchronizeWithListServer();
	}
	
	/**
	 * Replaces the contents under the list's lock, so a reader synchronising on the same list
	 * never sees it half filled.
	 */
	public void onRoomList(List<RoomInfo> roomList)
	{
		Logger.trace();
		synchronized(this.roomList)
		{
			this.roomList.clear();
			this.roomList.addAll(roomList);
		}
		this.currWindow = Window.WIN_ROOM_LIST;
		this.uiManager.roomListReceived();
	}
	
	public void onFreeRoom(String roomName)
	{
		Logger.trace();
		this.freeRoomToOpen = roomName;
		this.currWindow = Window.WIN_ROOM_LIST;
		this.uiManager.roomFreeRoomReceived();
	}
	
	/**
	 * Updates only the first room with that name; an unknown name changes nothing but still
	 * refreshes the UI.
	 */
	public void onUpdateRoom(String roomName, int playersCount)
	{
		Logger.trace();
		synchronized(this.roomList)
		{
			for (RoomInfo room: this.roomList)
			{
				if (room.name.equals(roomName))
				{
					room.playersCount = playersCount;
					break;
				}
			}
		}
		this.uiManager.roomListReceived();
	}
	
	/**
	 * Replaces the local black list, including any entry addToBlackList added optimistically.
	 */
	public void onBlackList(List<String> blackList)
	{
		Logger.trace();
		this.blackList.clear();
		this.blackList.addAll(blackList);
		this.uiManager.blackListReceived();
	}
	
	public void onCloseListServer()
	{
		Logger.trace();
		this.setState(State.STATE_NONE);
		this.leaveRoomList();
		this.uiManager.leaveRoomList();
	}
	
	/**
	 * Runs back() through the singleton, which is this same instance, and then forces STATE_NONE
	 * whatever back() chose.
	 */
	public void onCloseRoomServer()
	{
		Logger.trace();
		uiManager.closeChatActivity();
		UIManager.getInstance().setHandler(null, GuiHandler.TableListView);
		Controller.getInstance().back();
		this.setState(State.STATE_NONE);
	}
	
	/**
	 * During a game it only force-closes the game controller. Otherwise it returns to ROOM and
	 * leaves the table.
	 */
	public void onCloseTable()
	{
		Logger.trace();
		if (this.gController != null)
		{
			this.gController.forcedClose();
		}
		else
		{
			Logger.info("MMM Controller.onCloseTable() 1");
			this.setState(State.STATE_ROOM);
			this.leaveTable();
		}
	}
	
	public void onCloseGameTable()
	{
		Logger.trace();
		if (this.gController != null)
		{
			this.gController.forcedClose();
		}
	}
	
	/**
	 * Switches from the list server to the room server: it stores the URL, drops the list adapter
	 * and enters PRE_ROOM, so the next connected() logs in to the room.
	 */
	public void onRoomAddress(String serverAddr, String port)
	{
		Logger.trace();
		ServerConfig.ROOM_SERVER_URL = FrameworkUtils.createURL(serverAddr, port);
		this.connContr.disconnect();
		this.listServerAdapter = null;
		this.setState(State.STATE_PRE_ROOM);
		this.connectRoomServer();
	}
	
	/**
	 * On acceptance it starts the heartbeat, switches to RSProcessor and asks for the table list.
	 * On rejection it disconnects and reports the reason.
	 */
	public void onRSAuthentication(boolean accepted, String reason, String param)
	{
		Logger.trace();
		chatRoomMessages="";
		if (accepted)
			{
				Logger.info("Gracz poprawnie zalogowany2");
				this.connContr.startHeartBeat(ServerConfig.connTimeout / 6);
				this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSProcessor);
				this.uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_GETTING_TL);
				this.roomServerAdapter.getTablesList();
			}
			else
			{
				Logger.error("Logowanie nie powiodlo sie, powod: " + reason);
				this.connContr.disconnect();
				this.uiManager.onLoginError(reason, param);
			}
	}
	
	/**
	 * Stores the tables the player can return to, replacing any earlier set, and lets the UI offer
	 * them; returnToTable and rejectReturnToTable consume this list.
	 */
	public void onInGameTables(List<String> tables)
	{
		Logger.trace();
		connContr.startHeartBeat(ServerConfig.connTimeout / 6);
		this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSProcessor);
		this.returnTables.clear();
		this.returnTables.addAll(tables);
		this.uiManager.inGame();
	}

	/**
	 * Keyed by table name, so when names repeat the last entry wins.
	 */
	public void onTableList(List<TableInfo> tablesList)
	{
		Logger.trace();
		synchronized (this.tableList)
		{
			this.tableList.clear();
			for (TableInfo ti: tablesList)
			{
				this.tableList.put(ti.name, ti);
			}		
		}
		this.uiManager.tableListReceived();
	}
	
	/**
	 * Passing "TRUE" makes updateInvitations drop an invitation to the removed table.
	 */
	public void onTableRemoved(String tableName)
	{
		Logger.trace();
		synchronized (this.tableList)
		{
			this.tableList.remove(tableName);
		}
		this.uiManager.singleTableUpdate();
		updateInvitations(tableName, "TRUE");
	}
	
	public void onNewTable(TableInfo newTable)
	{
		Logger.trace();
		synchronized (this.tableList)
		{
			this.tableList.put(newTable.name, newTable);
		}
		this.uiManager.singleTableUpdate();
	}
	
	public void onUpdateTable(String tableName, int playersCount)
	{
		Logger.trace();
		synchronized (this.tableList)
		{
			TableInfo ti = this.tableList.get(tableName);
			if (ti != null)
			{
				ti.playersCount = playersCount;
			}
		}
		
		this.uiManager.singleTableUpdate();
	}
	
	/**
	 * The new state string is also passed to updateInvitations, which removes an invitation only
	 * when the value is exactly "TRUE".
	 */
	public void onUpdateTableState(String tableName, String state, String freeTable)
	{
		Logger.trace();
		synchronized (this.tableList)
		{
			TableInfo ti = this.tableList.get(tableName);
			if (ti != null)
			{
				ti.state = state;
				ti.freeTable = freeTable;
			}
		}
		updateInvitations(tableName, state);
		
		this.uiManager.singleTableUpdate();
	}
	
	/**
	 * Removes at most one invitation per call, the first one for that table.
	 */
	void updateInvitations(String tableName, String b)
	{
		if(b.equals("TRUE"))
		{
			for (InviteInfo inviteInfo: this.invites)
			{
				if (inviteInfo.tableName.equals(tableName))
				{
					this.invites.remove(inviteInfo);
					this.uiManager.invited();
					break;
				}
			}
		}
			
	}

	/**
	 * Removes at most one invitation, the first one from that login.
	 */
	void updateInvitations(String playerName)
	{
		for (InviteInfo inviteInfo: this.invites)
		{
			if (inviteInfo.login.equals(playerName))
			{
				this.invites.remove(inviteInfo);
				this.uiManager.invited();
				break;
			}
		}
	}
	
	/**
	 * In ROOM while not returning, it fills the listed table being previewed and tells the UI. In
	 * any other case it fills currTable. The extra parameters are rebuilt from scratch each time.
	 * A returning player then asks for the opponents.
	 */
	public void onTableSettings(String tableName, int playersCount, int minRank, boolean isPrivate, long gameTime, List<String> addParams)
	{
		Logger.trace();
		TableInfo ti;
		if(this.currState==State.STATE_ROOM && this.isReturning==false)
		{
			ti = this.tableList.get(tableName);
		}
		else
		{
			ti = this.currTable;
		}
		if (ti != null)
		{
			ti.playersCount = playersCount;
			ti.minRank = minRank;
			ti.isPrivate = isPrivate;
			ti.gameTime = gameTime;
			ti.additionalParams = this.gameMediator.createAdditionalTableParams();
			if (ti.additionalParams != null)
			{
				ti.additionalParams.setParamsValues(addParams);
			}
		}

		if(this.currState==State.STATE_ROOM && this.isReturning==false)
		{
			this.uiManager.tableSettingsReceived(tableName);
		}
		
		if(this.isReturning)
		{
			this.roomServerAdapter.getOponents();
		}
	}

	/**
	 * Ignored when the "ignore_invites" setting is on or the table is not in the current list. A
	 * repeat invitation with the same login and table is not added twice.
	 */
	public void onInvited(String login, String table)
	{
		if (!AppSettings.getBool("ignore_invites", false))
		{
			invitedTable = this.tableList.get(table);
			
			if (invitedTable != null)
			{
				boolean alreadyInvited = false;
				
				for (InviteInfo inviteInfo: this.invites)
				{
					if (inviteInfo.login.equals(login) && inviteInfo.tableName.equals(table))
					{
						alreadyInvited = true;
						break;
					}
				}
				
				if (!alreadyInvited)
				{
					this.invites.add(new InviteInfo(login, table));
					this.uiManager.invited();
				}
			}
		}
	}
	
	
	/** From table */

	
	public void onTableCreated(String tableName)
	{
		Logger.trace();
		this.inProcessor.setProcessor(InternalProcessors.ProcessorType.TableProcessor);
		this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.TableProcessor);
		this.setState(State.STATE_TABLE);
		this.currWindow = Window.WIN_TABLE;
		this.invites.clear();
		this.tableList.clear();
		
		this.tablePlayers.clear();
		this.tablePlayers.add(this.thisPlayer);
		
		this.currTable.name = tableName;
		this.thisPlayer.setIsMaster(true);
		this.uiManager.tableCreated(tableName);
	}
	
	public void onTableCreateError(String reason)
	{
		Logger.trace();
		this.inProcessor.setProcessor(InternalProcessors.ProcessorType.TableListProcessor);
		this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSProcessor);
		this.setState(State.STATE_ROOM);
		this.currTable = null;
		this.uiManager.tableCreationError(reason);
	}

	/**
	 * The joiner is not master. Requesting settings starts the chain settings →
	 * onOpenedTableSettings → getOponents → onOponentsList, which finally switches processors and
	 * the state to TABLE.
	 */
	public void onTableOpened()
	{
		Logger.trace();
		this.invites.clear();
		this.tableList.clear();
		this.currWindow = Window.WIN_TABLE;
		
		this.tablePlayers.clear();
		this.tablePlayers.add(this.thisPlayer);
		this.thisPlayer.setIsMaster(false);
		this.uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_GETTING_DATA);
		this.roomServerAdapter.getTableSettings(this.currTable.name);
	}
	
	public void onTableOpenError(String reason)
	{
		Logger.trace();
		this.inProcessor.setProcessor(InternalProcessors.ProcessorType.TableListProcessor);
		this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSProcessor);
		this.setState(State.STATE_ROOM);
		this.currTable = null;
		this.uiManager.tableOpeningError(reason);
	}
	
	public void onOpenedTableSettings(String tableName, int playersCount, int minRank, boolean isPrivate, long gameTime, List<String> addParams)
	{
		Logger.trace();
		if (this.currTable != null)
		{
			this.currTable.playersCount = playersCount;
			this.currTable.minRank = minRank;
			this.currTable.isPrivate = isPrivate;
			this.currTable.gameTime = gameTime;
			this.currTable.additionalParams = this.gameMediator.createAdditionalTableParams();
			if (this.currTable.additionalParams != null)
			{
				this.currTable.additionalParams.setParamsValues(addParams);
			}
			this.uiManager.displayProgressInfo(InfoTypes.PROGRESS_INFO_GETTING_PL);
			this.roomServerAdapter.getOponents();
		}
	}

	/**
	 * Rebuilds tablePlayers with the local player first, then the others, requesting statistics
	 * for each one; their replies arrive in onStat.
	 */
	public void onOponentsList(Set<Player> players)
	{
		Logger.debug("Players: " + Arrays.toString(players.toArray()));
		
		this.inProcessor.setProcessor(InternalProcessors.ProcessorType.TableProcessor);
		this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.TableProcessor);
		this.setState(State.STATE_TABLE);
		this.currWindow = Window.WIN_TABLE;
		
		this.tablePlayers.clear();
		this.tablePlayers.add(this.thisPlayer);
		for (Player p: players)
		{
			if (!p.getLogin().equals(this.thisPlayer.getLogin()))
			{
				this.tablePlayers.add(p);
				this.roomServerAdapter.getStatistics(p.getLogin());
			}
		}
		
		this.uiManager.tableOpened();
	}
	
	public void onNewPlayer(String login)
	{
		Logger.debug("Login: " + login);

		this.tablePlayers.add(new Player(login));
		
		this.roomServerAdapter.getStatistics(login);
	}
	
	/**
	 * During a game it only remembers a shortened login for the escaped dialog. Outside a game it
	 * re-evaluates whether a start can be offered.
	 */
	public void onPlayerEscaped(String login)
	{
		Logger.debug("Login: " + login);
		
		Player p = this.getPlayer(login);
		if (p != null)
		{
			this.tablePlayers.remove(p);
		}
		if(currState==State.STATE_GAME)
		{
			Logger.info("onPlayerEscaped login:"+login+" currState=STATE_GAME");
			escapedPlayerLogin=this.getShortLogin(login);
		}
		else
		{
			this.askForStartGame();
		}
		this.uiManager.updateTablePlayers();
	}
	
	
	/**
	 * Re-adds the game controller's own Player object for that login and does nothing when no game
	 * controller exists.
	 */
	public void onPlayerReturned(String login)
	{
		Logger.debug("Login: " + login);
		
		if (this.gController != null)
		{
			Player[] players = this.gController.getPlayers();
			for (Player p: players)
			{
				if (p.getLogin().equals(login))
				{
					this.tablePlayers.add(p);
					break;
				}
			}			
			this.askForStartGame();
			this.uiManager.updateTablePlayers();
		}
	}
	
	public void onStat(String login, int r, int wi, int lo, int ti, int e)
	{
		Logger.debug("Login: " + login);
		
		Player p = getPlayer(login);
		if (p != null)
		{
			p.setRank(r);
			p.setWins(wi);
			p.setLoses(lo);
			p.setTies(ti);
			p.setEscapes(e);
		}
		this.askForStartGame();
		this.uiManager.updateTablePlayers();
	}
	
	/**
	 * Any seat change clears everyone's ready flag, so players must confirm again. The
	 * ask-or-invite prompt flag is updated only for players without the "advanced_player" setting.
	 */
	public void onPlayerSit(String login, int sit)
	{
		Logger.debug("Login: " + login + ", sit: " + sit);
		
		for(Player pl1: this.tablePlayers)
		{
			if (pl1.getLogin().equals(login))
			{
				pl1.setSit(sit);
			}
			pl1.setReady(false);
		}
		
		// Wyswietlanie informacji zapytaj lub zapros gracza,
		// kiedy usiadl zalogowany gracz bedacy pierwszym graczem stolu.
		
		if(!AppSettings.getBool("advanced_player", false))
		{
		if ((this.thisPlayer.getLogin().equals(login))&&(this.thisPlayer.isMaster()))
		{
			showWindowAskOrInvite=true;
		}
		else
		{
			showWindowAskOrInvite=false;
		}
		}
		
		this.askForStartGame();
		this.uiManager.updateTablePlayers();
	}
	
	public boolean getWaitOrInviteDialog()
	{
		return showWindowAskOrInvite;
	}

	/**
	 * Offers a start whenever the number of seated players is a count the mediator accepts; ready
	 * flags do not affect the decision.
	 */
	public void askForStartGame()
	{
		sittingCount = 0;
		int readyCount = 0;
		for (Player pl1: this.tablePlayers)
		{
			if (pl1.getSit() >= 0)
				++sittingCount;
			if (pl1.isReady())
				++readyCount;
		}
		
		if(this.gameMediator.isPlayersCountCorrect(sittingCount))
		{
			askForGameStart = true;
			Logger.debug("MM askForStartGame Zapytaj o start gry");
		}
		else
		{
			askForGameStart = false;
		}
	}
	
	public boolean askForGameStart()
	{
		return this.askForGameStart;
	}
	
	public int getSittingCount()
	{
		return this.sittingCount;
	}
	
	public void onSitError(String reason)
	{
		Logger.trace();
		this.uiManager.onSittingError(reason);
	}
	
	public void onPlayerStand(String login)
	{
		Logger.trace();
		for (Player p: this.tablePlayers)
		{
			if (p.getLogin().equals(login))
			{
				p.setSit(-1);
			}
			p.setReady(false);
		}
		this.askForStartGame();
		this.uiManager.updateTablePlayers();
	}
	
	/**
	 * Takes the server list but keeps each player's previous invited flag, matched by login, so
	 * marks the user already set are not lost.
	 */
	public void onFreePlayers(List<PlayerInfo> freePlayers)
	{
		Logger.trace();
		PlayerInfo[] currList = this.freePlayers.toArray(new PlayerInfo[this.freePlayers.size()]);
		this.freePlayers.clear();
		
		for (PlayerInfo pi: freePlayers)
		{
			for (PlayerInfo currPi: currList)
			{
				if (pi.login.equals(currPi.login))
				{
					pi.invited = currPi.invited;
					break;
				}
			}
			this.freePlayers.add(pi);
		}
		
		uiManager.updateFreePlayers();
	}
	
	/**
	 * Logins over 15 characters keep 12 plus "...", so 20 become 15. Those under 4 keep the first
	 * character, so "abc" becomes "a...". Others lose their last three, so "abcdefgh" becomes
	 * "abcde...". An empty login makes substring throw.
	 */
	public String getShortLogin(String login)
	{
		final int maxLength=15;
		
		if (login.length() > maxLength)
		{
			return login.substring(0, maxLength-3) + "...";
		}
		else
		if (login.length() < 4)
		{
			return login.substring(0, 1) + "...";
		}
		else
		{
			return login.substring(0, login.length()-3) + "...";
		}
	}
	
	public void addFreePlayer(PlayerInfo perInfo)
	{
		Logger.trace();
		this.freePlayers.add(perInfo);
		this.uiManager.updateFreePlayers();
	}
	
	/**
	 * Removes the first entry with that login and refreshes the UI whether or not one was found.
	 */
	public void subFreePlayer(String login)
	{	
		Logger.trace();
		for (PlayerInfo pi: this.freePlayers)
		{
			if (pi.login.equals(login))
			{
				this.freePlayers.remove(pi);
				
				break;
			}
		}
		this.uiManager.updateFreePlayers();
	}
	
	/**
	 * Server-initiated removal: same cleanup as leaving the table, followed by a UI notice.
	 */
	public void onKickedOut()
	{
		Logger.trace();
		Logger.info("MMM Controller.onKickedOut()");
		this.setState(State.STATE_ROOM);
		this.leaveTable();
		this.uiManager.kickedOut();
	}
	
	
	/** From game */
	
	public void onPlayerReady(String login)
	{
		Logger.trace();
		for(Player pl1: this.tablePlayers)
		{
			if (pl1.getLogin().equals(login) && pl1.getSit() >= 0)
			{
				pl1.setReady(true);
				break;
			}
		}
		this.askForGameStart = false;
		this.uiManager.updateTablePlayers();
		startGameIfReady();
	}
	
	/**
	 * Sets the local master flag true or false depending on whether the new master is this player,
	 * then checks the start conditions, since only a master may start.
	 */
	public void onMaster(String login)
	{
		Logger.info("Login: " + login);
		
		this.thisPlayer.setIsMaster(this.thisPlayer.getLogin().equals(login));
		
		this.startGameIfReady();
	}
	
	
	/**
	 * Resets the round score. A player who is not ready when the server starts the table is sent
	 * back to the table list instead of joining the game.
	 */
	public void onStart()
	{
		Logger.info("MMM");
		Logger.trace();
		
		
		resetRoundScore();
		
		if (this.thisPlayer.isReady())
		{
			this.startGame(false);
		}
		else
		{
			Logger.info("MMM Controller.onStart()");
			this.setState(State.STATE_ROOM);
			this.leaveTable();
			this.uiManager.leaveStartedTable();
		}
	}
	
	/**
	 * On the worker thread it clears all ready flags and returns both processors to table
	 * handling; gController must still exist. From other threads it is queued.
	 */
	public void onGameFinished()
	{
		Logger.trace();
		if (Thread.currentThread() == this.thr)
		{
			Player[] players = this.gController.getPlayers();
			for (Player p: players)
			{
				p.setReady(false);
			}
			
			this.inProcessor.setProcessor(InternalProcessors.ProcessorType.TableProcessor);
			this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.TableProcessor);
		}
		else
		{
			this.inQueue.add(new Message(MessageTypes.InternalMessageId.ON_GAME_FINISHED, MessageTypes.InternalMessage.ON_GAME_FINISHED.toString()));
		}
	}
	
	/**
	 * Forgets returnable tables, restarts the heartbeat and returns to the room's table list.
	 */
	public void onGameEnded()
	{
		Logger.info("MMM");
		Logger.trace();
		this.returnTables.clear();
		this.isReturning = false;
		this.connContr.startHeartBeat(ServerConfig.connTimeout / 6);
		this.uiManager.gameEnded();
		this.exProcessor.setProcessor(ExternalProcessors.ProcessorType.RSProcessor);
		this.roomServerAdapter.getTablesList();
	}
	
	public void onPlayerFinishedGame(String login)
	{
		Logger.info("Login: " + login);
		
		Player player = getPlayer(login);
		if (player != null)
		{
			player.setReady(false);
		}
	}
	
	
	/**
	 * Own lines keep the full login and others are shortened. "all" messages light the table-list
	 * chat button and "table" messages light the in-table button, only while chat is hidden. Any
	 * other chat type is ignored.
	 */
	public void onChat(String chatType, String login, String m)
	{
		Logger.info("type="+chatType);
		Logger.info("login="+login);
		Logger.info("m="+m);
		
		if(chatType.equals("all"))
		{
			if(getPlayer(login)==getThisPlayer())
			{
				addRoomChatMessage(login+": "+m+"\n");
			}
			else
			{
				addRoomChatMessage(getShortLogin(login)+": "+m+"\n");
			}
			Logger.info("chatRoomMessages="+chatRoomMessages);
			Logger.info("this.globalChat!=null:="+(this.globalChat!=null));
			
			uiManager.updateChatMessages();
			
			if(this.chatVisible==false)
			{
				uiManager.updateChatButtonInTableList();
			}
		}
		else
		if(chatType.equals("table"))
		{
			
			if(getPlayer(login)==getThisPlayer())
			{
				addRoomChatMessage(login+": "+m+"\n");
			}
			else
			{
				addRoomChatMessage(getShortLogin(login)+": "+m+"\n");
			}
			
			Logger.info("chatRoomMessages="+chatRoomMessages);
			Logger.info("this.globalChat!=null:="+(this.globalChat!=null));
			
			uiManager.updateChatMessages();
			
			if(this.chatVisible==false)
			{
				uiManager.updateChatButtonInTable();
			}
		}
		
		
	}
	
	
	/** Returning table only */
	
	private int statsToReceive = 0;
	
	/**
	 * Counts down the statistics requested by onReturningOponentsList. When the last reply
	 * arrives, it tells the server to rejoin the game and resumes it with startGame(true).
	 */
	public void onReturningStat(String login, int r, int wi, int lo, int ti, int e)
	{
		Logger.trace();
		
		Player p = getPlayer(login);
		if (p != null)
		{
			p.setRank(r);
			p.setWins(wi);
			p.setLoses(lo);
			p.setTies(ti);
			p.setEscapes(e);
		}

		--this.statsToReceive;
		if (this.statsToReceive == 0)
		{
			this.isReturning = false;
			this.uiManager.tableOpened();
			this.roomServerAdapter.game(this.currTable.name);
			this.startGame(true);
			Logger.debug("= RESTART =");
		}
	}
	
	/**
	 * Rebuilds the table from the server's list, taking the local player's seat from the entry
	 * with its own login. It expects one statistics reply per other player; for example, 3
	 * opponents set statsToReceive to 3.
	 */
	public void onReturningOponentsList(Set<Player> players)
	{
		Logger.trace();
		this.setState(State.STATE_TABLE);
		this.currWindow = Window.WIN_TABLE;
		
		this.tablePlayers.clear();
		this.tablePlayers.add(this.thisPlayer);
		for (Player p: players)
		{
			if (!p.getLogin().equals(this.thisPlayer.getLogin()))
			{
				this.tablePlayers.add(p);
				this.roomServerAdapter.getStatistics(p.getLogin());
			}
			else
				this.thisPlayer.setSit(p.getSit());
		}
		
		this.statsToReceive = this.tablePlayers.size() - 1;
	}
	
	/**
	 * Fills currTable with the settings of the table being rejoined and then asks for the
	 * opponents.
	 */
	public void onReturningTableSettings(String tableName, int playersCount, int minRank, boolean isPrivate, long gameTime, List<String> addParams)
	{
		Logger.trace();
		TableInfo ti = this.currTable;
		if (ti != null)
		{
			ti.playersCount = playersCount;
			ti.minRank = minRank;
			ti.isPrivate = isPrivate;
			ti.gameTime = gameTime;
			ti.additionalParams = this.gameMediator.createAdditionalTableParams();
			if (ti.additionalParams != null)
			{
				ti.additionalParams.setParamsValues(addParams);
			}
		}
		
		this.roomServerAdapter.getOponents();
	}
	
	/**
	 * Marks the named player as master without clearing the flag on anyone else.
	 */
	public void onReturningMaster(String login)
	{
		Logger.info("Login: " + login);
		Player player = getPlayer(login);
		if (player != null)
			player.setIsMaster(true);
	}
	
	
	/** Private enums */
	
	private enum State
	{
		/**
		 * Declared in connection order: none, init server, list server, room server, table, game.
		 * The PRE_ values mean a connection or request is pending.
		 */
		STATE_NONE,
		STATE_INIT,
		STATE_PRE_LIST,
		STATE_LIST,
		STATE_PRE_ROOM,
		STATE_ROOM,
		STATE_PRE_TABLE,
		STATE_TABLE,
		STATE_GAME,
	}
	
	/**
	 * Tracks the visible screen separately from State; isOnTable reads it, and the leave methods
	 * and callbacks set it.
	 */
	private enum Window
	{
		WIN_MAIN_MENU,
		WIN_ROOM_LIST,
		WIN_TABLE_LIST,
		WIN_TABLE,
		WIN_GAME,
	}
	
	
	/** Controller fields */
	
	private static final String DEFAULT_URL = "http://gameserver.example:5000";
	/**
	 * Milliseconds stop() waits for the worker thread to end.
	 */
	private static final int JOIN_TIMEOUT = 2000;
	/**
	 * Milliseconds the run loop sleeps between passes.
	 */
	private static final int TIMEOUT = 250;
	
	private static Controller ref = null;
	
	private String SKU;
	private String base64EncodedPublicKey;
	
	private ShowEscapedDialog showEscapedDialog;
	private	TableListActivity tableListActivity;
	
	
	
	/**
	 * Compared by identity in most request methods to decide between running now and posting to
	 * inQueue.
	 */
	private Thread thr = null;
	private boolean bRunning = false;
	private ConnectionController connContr = new ConnectionController();
	private IUIManager uiManager = null;
	private GameMediator gameMediator = null;
	
	/**
	 * Filled by messageRetrieved from the connection thread and drained only by run(), hence a
	 * concurrent queue.
	 */
	private final Queue<Message> exQueue = new ConcurrentLinkedQueue<Message>();
	/**
	 * Holds UI requests posted from other threads; run() drains it after exQueue on each pass.
	 */
	private final Queue<Message> inQueue = new ConcurrentLinkedQueue<Message>();
	private final InternalProcessors inProcessor = new InternalProcessors();
	private final ExternalProcessors exProcessor = new ExternalProcessors();
	
	/**
	 * Written only through setState, together with prevState.
	 */
	private State currState = State.STATE_NONE;
	private Window currWindow = Window.WIN_MAIN_MENU;
	private State prevState = State.STATE_NONE;
	private InitServerAdapter initAdapter = null;
	private ListServerAdapter listServerAdapter = null;
	private RoomServerAdapter roomServerAdapter = null;
	private final Queue<RoomInfo> roomList = new ConcurrentLinkedQueue<RoomInfo>();
	private final Queue<String> blackList = new ConcurrentLinkedQueue<String>();
	/**
	 * Table name to info; replaced by onTableList and patched by the single-table callbacks.
	 */
	private final Map<String, TableInfo> tableList = new ConcurrentHashMap<String, TableInfo>();
	/**
	 * Includes the local player as well as opponents; the start and sitting counts iterate over
	 * all of it.
	 */
	private final Queue<Player> tablePlayers = new ConcurrentLinkedQueue<Player>();
	private final Queue<InviteInfo> invites = new ConcurrentLinkedQueue<InviteInfo>();
	private	final Queue<PlayerInfo> freePlayers = new ConcurrentLinkedQueue<PlayerInfo>();
	/**
	 * Tables the player can rejoin, from onInGameTables; cleared once the player accepts, rejects,
	 * or a game ends.
	 */
	private final Queue<String> returnTables = new ConcurrentLinkedQueue<String>();
	private Player thisPlayer = null;
	private String currRoomName = null;
	private TableInfo currTable = null;
	private TableInfo invitedTable = null;
	private boolean isReturning = false;
	
	private IGameController gController = null;
	
	private ArrayList<String> vipPrices = null;
    private boolean showAd=true;
	
	private boolean startLogin = false;
	private boolean askForGameStart = false;
	private boolean showWindowAskOrInvite = false;
	/**
	 * Seated count from the last askForStartGame call.
	 */
	private int sittingCount = 0;
	private Context context=null;
	
	private boolean isReturnToTable=false;
	private MenuActivity menuActivity=null;
	
	private boolean interstitialAdLoaded=false;
	/**
	 * Set only by backAfterConnError to stop leaveRoomList from finishing the table-list activity;
	 * separate from connectionError.
	 */
	private boolean connError=false;
	
	private Vibrator vibrator=null;
	
	private String freeRoomToOpen = null;
	private boolean reconnect = false;
	
	private int cardReverseImageWidth=0;
	
	private boolean started=false;
	private boolean aliveTimeOut = false;
	
	private String gameName = null;
	private Boolean selectCardEnable=false;
	
	private Boolean connecting=false;
	
    private String versionName="0.0";
    private Boolean finishU_TS=false;
    
	private String escapedPlayerLogin=null;
    
    /**
     * Set from outside; when true, leaveRoom returns to the main menu instead of reconnecting to
     * the list server.
     */
    private boolean connectionError=false;
    
	private ErrorDialog errorDialog = null;
    
    private int roundScore=0;
    
    private boolean loadNewAdd=true;

    /**
     * Verified purchases still waiting to be consumed; refilled by queryPurchases and shrunk by
     * consume().
     */
    ArrayList<Purchase> vipPurchase = new ArrayList<Purchase>();
    
    private boolean settingBillingFinished=false;
    
    private boolean bindBillingServiceMade=false;
    /**
     * Billing handshake step read by run(): 2 triggers the query, 3 means querying, 4 means the
     * query returned.
     */
    private int stageBillingSettings=0;
    private ServiceConnection mServiceConn = null;
    private Intent serviceIntent = null;
    
    private TipDialog tipDialog = null;
    private boolean showTip=true;
    
    private boolean runConnectionControllerThread=false;
    
    private boolean interstitialAdIsShowing=false;
    
    private boolean backToMainActivity=true;
    
    private boolean canvasActivityStarted=false;
    
    private String ad_unit_id_MainMenu=null;
    private String ad_unit_id_upBanner=null;
    private String ad_unit_id_fullscreen=null;
    private String ad_unit_id_gametablescreen=null;
    
    private boolean restartApplication=false;
    private boolean beginRunApplication=true;
    private int	beginRestartApplicationCounter=0;
    private boolean threadStarted=false;
    
    private boolean showOpponentMove=false;
    private boolean showPoints=false;
    
    private boolean selectCard=true;
    
    private boolean outOfMemory=false;
    
    private int playersTableBottom=0;
    
    private int canvasFreeHeight=0;
    
    private int toolTipBottom=0;
    
    private int tablePosY=0;
    
    private int cardColor=0;
    private int cardFigure=0;
    private boolean showCardOnTable=false;
    private int refreshSurfaceTime=1000;
    
    private boolean refreshSurface=true;
    
    private boolean startGame2ServerSended=false;
    
    private String chatRoomMessages="";
    
    public boolean refreshRoomChat=false;
    
    private TextView globalChat=null;
    
    private int chatActivityType=0;
    
    private boolean chatVisible=false;
    
    /**
     * Billing service handle that queryPurchases and consume call; it must be set through
     * setmService before billing starts.
     */
    IInAppBillingService mService = null;
	
	/** In-app billing fields */
	
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
    
    final static int RESULT_OK = 0;
    
    /**
     * Helper result codes start here and count downward, which getResponseDesc uses to index its
     * helper table.
     */
    final static int IABHELPER_ERROR_BASE = -1000;
    final static int IABHELPER_BAD_RESPONSE = -1002;
    
    /**
     * Bundle keys of the billing service replies read by getResponseCodeFromBundle and
     * queryPurchases.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	
}
