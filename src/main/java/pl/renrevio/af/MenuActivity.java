/*
 * Menu screen activity that starts the app's work and leads into a game connection. On creation it
 * uses flags on the shared Controller singleton to decide whether to finish at once. Otherwise it
 * reads a raw config file to set the log level and server settings, loads stored settings and
 * fills in missing defaults, optionally adds a banner ad, and binds the in-app billing service to
 * fetch VIP prices. Each lifecycle callback points the Controller's context back at this activity
 * and registers mainHandler with UIManager, so controller messages show progress or error dialogs
 * here or open the table list. Connecting needs a stored login and password, which onConnect takes
 * from the device's single Google account or from a settings dialog before startConnection runs.
 */
package pl.renrevio.af;

import static pl.renrevio.af.GUI.IUIManager.*;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import pl.renrevio.af.GUI.GUIMessageHandler;
import pl.renrevio.af.GUI.SettingsDialog;
import pl.renrevio.af.GUI.UIManager;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.IGameController;
import pl.renrevio.af.controller.ServerConfig;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.settings.AppConfig;
import pl.renrevio.af.settings.AppSettings;
import pl.renrevio.af.utils.AdListenerGooglePlayServices;
import pl.renrevio.af.GUI.InfoTypes;
import pl.renrevio.af.GUI.GUIMessageHandler.GuiHandler;

public class MenuActivity extends BaseActivity {
	
	private IGameController gController;
	
	private boolean showAd = true;
	/**
	 * Created only when the controller's show-ad flag is on and stays null otherwise, which is why
	 * onPause, onResume and onDestroy check it before use.
	 */
	private AdView mAdView = null;
	private Button buyBtn = null;
		
    /**
     * Set when the billing service connects and cleared to null when it disconnects; the same
     * instance is also handed to the Controller.
     */
    IInAppBillingService mService;

    /**
     * Callbacks for the billing bind that Controller.bindBillingService starts in onCreate; the
     * connect callback queries product details and stores prices in the Controller.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
       @Override
       public void onServiceDisconnected(ComponentName name) {	    	   
	       	Logger.info(" MM onServiceDisconnected 1");
	   	   mService = null;
       }

       @Override
       public void onServiceConnected(ComponentName name, 
          IBinder service) {	    	   
	       	Logger.info(" MM onServiceConnected 1");
	   	   
	   	   // Stage 1 marks billing setup as running; stage 2 is set at the end of this method
	   	   // whether or not the price query worked.
	   	   Controller.getInstance().setStageBillingSettings(1);
	   	   
          mService = IInAppBillingService.Stub.asInterface(service);
          Controller.getInstance().setmService(mService);
          
          try {
         	 Logger.info(" MM Buy 1");

         		ArrayList<String> skuList = new ArrayList<String> ();
         		skuList.add("vip12");
         		skuList.add("vip3");
         		skuList.add("vip6");
         		Bundle querySkus = new Bundle();
         		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

         		// Uses billing API version 3 with the "inapp" item type; the returned Bundle
         		// carries RESPONSE_CODE and, on success, DETAILS_LIST as JSON strings.
         		Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);


         		int response = skuDetails.getInt("RESPONSE_CODE");
         		Logger.info("response="+response);
         		// A code of 0 means success in the billing API; any other code leaves the
         		// controller's VIP prices untouched.
         		if (response == 0) {
         		    ArrayList<String> responseList
         		       = skuDetails.getStringArrayList("DETAILS_LIST");
         		    
         		    ArrayList<String> stringList = new ArrayList<String> ();

         		    Logger.info("responseList.size()="+responseList.size());
         		    // Prices are collected in the order of DETAILS_LIST, not the order of skuList,
         		    // and the product ids are only logged, so consumers get prices by position
         		    // alone.
         		    for (String thisResponse : responseList) {

         		        JSONObject object = new JSONObject(thisResponse);
         		        String sku = object.getString("productId");
         		        String price = object.getString("price");
         		       Logger.info("MM SKU="+sku+" price="+price);
         		       
         		        stringList.add(price);
         		    }
         		    
         		    Controller.getInstance().setVipPrices(stringList);
         		}              	 
         	 
         	 Logger.info(" MM Buy 2");
          }
          catch(Exception e){
         	 Logger.info(" MM Buy Exception");
          }
	   	   
	   	   Controller.getInstance().setStageBillingSettings(2);
       }
    };
	
    /**
     * Honours a controller request to go back: the flag is cleared first, so only one of onCreate,
     * onStart or onResume finishes the activity for that request.
     */
    public void init() {
    	
    	Logger.trace();
    	if (Controller.getInstance().getBackToMainActivity()) {
    		Controller.getInstance().setBackToMainActivity(false);
    		finish();
    	}
    }
    
    @Override
	protected void onRestart() {
		Logger.trace();
		super.onRestart();
		// The Controller keeps a single context, so it is taken back here; dialogs the controller
		// shows then attach to this activity.
		Controller.getInstance().setContext(this);
		// A connection error recorded while the activity was stopped is shown now, then the flag
		// is cleared so it appears once.
		if (Controller.getInstance().getConnectionError()) {		
			if (!isFinishing())
				Controller.getInstance().displayErrorDialog(getResources().getString(R.string.conn_error_title),  getResources().getString(R.string.conn_error_msg), this);
			Controller.getInstance().setConnectionError(false);		
		}
	}
    
    @Override
    protected void onStop() {
	    Logger.trace();
		super.onStop();
	}
    
    public MenuActivity() {
    	Logger.info("MenuActivity konstruktor");
    }
    
    /**
     * Intent extra holding a raw resource id; when present it replaces R.raw.conf as the config
     * source.
     */
    public static final String CONFIG_FILE_ID = "config_id";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	 super.onCreate(savedInstanceState);
    			  
    	mAdView = null;
    	Logger.info("MenuActivity onCreateStart");
    	// With the restart flag already set, the activity finishes. If the controller is not
    	// marked started, it sets the restart flag and finishes instead. The UI is built only when
    	// neither case holds.
    	if (Controller.getInstance().getRestartApplication()) {
			Logger.trace();
			finish();
		}    		
		else {
	   		Logger.info("Controller.getInstance().getStarted()="+Controller.getInstance().getStarted());
	  		 if (Controller.getInstance().getStarted() == false) {
	  			Logger.info("MMM1");
	  			Controller.getInstance().setRestartApplication(true);
	  			finish();
	  		}
    		else {
		    	init();
		    	Controller.getInstance().setContext(this);
				Logger.trace();
		    	
		    	// onDestroy reads this flag to decide whether to save settings and unbind billing.
		    	Controller.getInstance().setStarted(true);
		    	setContentView(R.layout.main_menu);
		    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		    	AppConfig ac = new AppConfig();
		    	
		    	Bundle data = this.getIntent().getExtras();
				// An intent with extra config_id reads that raw resource; an intent without
				// extras, or without the key, falls back to R.raw.conf.
				if ( data != null && data.containsKey(CONFIG_FILE_ID))  {
					Logger.info("Read config 1");
					ac.read(this.getResources().openRawResource(data.getInt(CONFIG_FILE_ID)));
				}
				else {
					Logger.info("Read config 2");
					ac.read(this.getResources().openRawResource(R.raw.conf));
				}
					
				// 7 = debug, 6 = info, anything else disables logging
				if (ac.getLogLevel() == 7)
					Logger.setLevel(Logger.LEVEL.DEBUG);
				else
				if (ac.getLogLevel() == 6)
					Logger.setLevel(Logger.LEVEL.INFO);
				else
					Logger.setLevel(Logger.LEVEL.NONE);
		    	
		    	// These static server fields are written before any connection can start, since
		    	// the connect button is wired up only later in this method.
		    	ServerConfig.INIT_SERVER_URL = ac.getServerAddress();
			   	Logger.info("ServerConfig.INIT_SERVER_URL="+ServerConfig.INIT_SERVER_URL);
		    	ServerConfig.aliveTimeout = ac.getAliveTimeout();
		    		    	
		    	// Settings must be loaded before the contains checks below; this file saves them
		    	// in onDestroy and on the settings dialog's OK.
		    	AppSettings.load(getApplicationContext());
		    	
		    	Logger.info("Sprawdzam czy wibracje sa ustawione"); 
		    	// The vibration default of true is written only on the first run; a stored false
		    	// is kept.
		    	if (!AppSettings.contains("vibrations_enabled")) {
		    		Logger.info("Wibracje nie sa ustawione. Ustawiam na true");
		    		AppSettings.setBool("vibrations_enabled", true);
		    		Logger.info("Wibracje sa ustawione");
		    	}
		    	else
		    		Logger.info("Wibracje sa juz ustawione");
		    	
				// A stored show_tip value is copied to the controller. When absent, true is stored
				// but the controller keeps its own current value; show_ad below follows the same
				// rule.
				if (AppSettings.contains("show_tip")) {
					Controller.getInstance().setShowTip(AppSettings.getBool("show_tip", true));
				}
				else
					AppSettings.setBool("show_tip", true);
	    	
				if (AppSettings.contains("show_ad")) {
					Controller.getInstance().setShowAd(AppSettings.getBool("show_ad", true));
				}
				else
					AppSettings.setBool("show_ad", true);
	
				// The banner is added to mainMenuLayout, full width and content height, with a
				// smart banner size and the menu's ad unit id from the controller.
				if (Controller.getInstance().getShowAd()) {
					Logger.info(" MM ShowAd");
					mAdView = new AdView(this);     		    
		    		mAdView.setAdUnitId(Controller.getInstance().getad_unit_id_MainMenu());
		    		mAdView.setAdSize(AdSize.SMART_BANNER);
		    		mAdView.setAdListener(new AdListenerGooglePlayServices(this));
		    		
			    	RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.mainMenuLayout);            
				    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    // If adding or loading the ad throws, the activity marks a restart and
				    // returns, so billing, the vibrator and the buttons are never set up in that
				    // instance.
				    try {
				    	layout1.addView(mAdView, params);
				    	mAdView.loadAd(new AdRequest.Builder().build());
				    } catch(Exception e) {
				   		Logger.info("wyjatek exception: "+e.toString());
 				   		System.out.println("MEGA MMM MenuActivity wyjatek onCreateStart Controller.getInstance().setRestartApplication(true)");
				   		Controller.getInstance().setRestartApplication(true);
				   		finish();
				   		return;
				   	}
				}
				
				// The controller gets the system vibrator for later use.
				Controller.getInstance().setVibrator((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE));
		    	
		    	// Bind intent for the billing service; the service connection above receives its
		    	// binder.
		    	Intent serviceIntent =
		    		      new Intent("com.android.vending.billing.InAppBillingService.BIND");
		    	// The store's package makes the bind intent explicit, which newer Android versions
		    	// require for bindService.
		    	serviceIntent.setPackage("com.android.vending");
		    	
		    	// The controller gets the context, connection and intent before binding, because
		    	// it performs the bind itself.
		    	Logger.trace();
		    	Controller.getInstance().setContext(this);
		    	Controller.getInstance().setServiceConnection(mServiceConn);
		    	Controller.getInstance().setServiceIntent(serviceIntent);
		    	Controller.getInstance().bindBillingService();
		
		    	// Before onConnect, the connect button sets the controller context to the base
		    	// context rather than the activity.
		    	Button connBtn = (Button)findViewById(R.id.conn_btn);
		    	connBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
				    	Logger.info("MMM");
				    	Controller.getInstance().setContext(getBaseContext());
						onConnect();
					}
				});   	
		    	
		    	Button settBtn = (Button)findViewById(R.id.sett_btn);
		    	settBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
				    	Logger.info("MMM");
						// With no Google account on a device whose brand is not "generic", the
						// settings button shows the add-account alert. Otherwise it opens the
						// settings dialog in extended mode with no listener.
						final AccountManager accountManager = AccountManager.get(MenuActivity.this);
						final Account[] accounts = accountManager.getAccountsByType("com.google");
						if (accounts == null || accounts.length == 0) {
							if (!Build.BRAND.equalsIgnoreCase("generic"))
								showAlertDialog();
							else {
								final SettingsDialog ld = new SettingsDialog(MenuActivity.this, null);
								ld.setExtended(true);
								ld.show();
							}
						}
						else {
							final SettingsDialog ld = new SettingsDialog(MenuActivity.this, null);
							ld.setExtended(true);
							ld.show();
						}			
					}
				});
	    	   	
		    	// When Play services are unavailable and an error dialog can be built, the result
		    	// only leads to a log line.
		    	Integer resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		    	
		    	if (resultCode != ConnectionResult.SUCCESS) {
		    		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
		    	
		    		if (dialog != null) {
				    	Logger.info(" MM GooglePlayServices nie obs\u0142ugiwane");
		    		}
		    	}
		    	
		    	Logger.trace();
				// A connection error already pending at creation hides open dialogs, shows the
				// error, clears the flag and tells the controller the connection is lost.
				if (Controller.getInstance().getConnectionError()) {		
					Logger.trace();
					hideAllDialogs();
					if (!isFinishing())
						Controller.getInstance().displayErrorDialog(getResources().getString(R.string.conn_error_title),  getResources().getString(R.string.conn_error_msg), this);
					Controller.getInstance().setConnectionError(false);		
					Controller.getInstance().lostConnection();
				}
			}
    	}			
    }
    
	/**
	 * onStart reclaims the controller context, honours a pending back request, and registers
	 * mainHandler as the main menu view handler.
	 */
	@Override
    protected void onStart() {
	    Logger.trace();
		super.onStart();
	    Controller.getInstance().setContext(this);
		init();
		Logger.trace();
		UIManager.getInstance().setHandler(mainHandler, GuiHandler.MainMenuView);
	}
	
	/**
	 * OK on this alert opens the system screen for adding an account.
	 */
	public void showAlertDialog() {
		Logger.info("MMM");
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Setting Dialog Title
        alertDialog.setTitle(R.string.No_account_dialog_title);
        // Setting Dialog Message
        alertDialog.setMessage(getResources().getString(R.string.No_account_dialog_text));
        // Setting OK Button
        alertDialog.setButton(getResources().getString(R.string.settings_ok_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
            		startActivity(new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT));
                }
        });
        // Showing Alert Message
        alertDialog.show();
	}
	
	/**
	 * Connects only when a Google account exists or the device brand is "generic"; otherwise it
	 * shows the add-account alert.
	 */
	public void onConnect() {

		final AccountManager accountManager = AccountManager.get(this);
		final Account[] accounts = accountManager.getAccountsByType("com.google");

		if ((accounts != null && accounts.length != 0) || Build.BRAND.equalsIgnoreCase("generic")) {
	    	// With both login and password already stored, the connection starts at once.
	    	if (AppSettings.contains("login") && AppSettings.contains("password")) {
		    	startConnection();
	    	}
	    	else {
	    		// With zero or several accounts the user fills in the settings dialog; OK saves
	    		// settings and connects, and Cancel does nothing.
	    		if (accounts.length != 1) {
		    		final SettingsDialog ld = new SettingsDialog(this, new SettingsDialog.ISettingsDialogListener() {	
		    			
		    			@Override
		    			public void onOK() {
		    				AppSettings.save(getApplicationContext());
		    				startConnection();
		    			}
		    			
		    			@Override
		    			public void onCancel() {
		
		    			}
		    		});
		    		ld.setExtended(false);
		    		ld.show();
	    		}
	    		else {
			    	// With exactly one account, the login is the part of its name before the first
			    	// "@" and the password is the fixed string "android". Both are stored without
			    	// an explicit save here.
			    	String login = accounts[0].name.split("@")[0];	
	    			AppSettings.setString("login", login);
	    			AppSettings.setString("password", "android");
			    	startConnection();
	    		}
	    	}	
		}
		else
			showAlertDialog();
    }

    /**
     * The getConnecting check means repeated taps or callbacks do not start a second connect while
     * one is running. The progress dialog is skipped when the activity is finishing, but connect
     * still runs.
     */
    public void startConnection() {
    	Logger.trace();
		if (!Controller.getInstance().getConnecting()) {
			if (!isFinishing())
				displayProgressDialog(getResources().getString(R.string.connecting_title), getResources().getString(R.string.connecting_msg));
			Controller.getInstance().connect();		
		}
	}
    
    /**
     * Called when the progress dialog is cancelled; hides dialogs before asking the controller to
     * stop.
     */
    public void cancelConnection() {
		hideAllDialogs();
		Controller.getInstance().cancelConnection();
    }
    
    @Override
    protected void onPause() {
	    Logger.info("MMM");
	    Logger.trace();
    	// The ad is paused before super.onPause and resumed after super.onResume.
    	if (mAdView != null) 
	    	mAdView.pause();
		super.onPause();
	}
    
    @Override
    protected void onProgressCancel() {
	    Logger.trace();
    	cancelConnection();
	}

    @Override
    protected void onConnectionErrorOK() {
	    Logger.trace();
		Controller.getInstance().backAfterConnError();
	}

   /**
    * onResume repeats onStart's context, init and handler steps, then acts on the controller's
    * reconnect and start-login requests.
    */
   @Override
   protected void onResume() {
		Logger.trace();
	   super.onResume();
	    Controller.getInstance().setContext(this);
		init();
		if (mAdView != null) 
			mAdView.resume();
	   	Logger.trace();
		UIManager.getInstance().setHandler(mainHandler, GuiHandler.MainMenuView);
		
		// Each request flag is cleared before onConnect so it fires once. If both are set,
		// onConnect runs twice, and startConnection's getConnecting check stops a second connect.
		if (Controller.getInstance().getReconnect()) {
			Logger.trace();
			Controller.getInstance().setReconnect(false);
			onConnect();
		}
		
		if (Controller.getInstance().getStartLogin()) {
			Logger.trace();
			Controller.getInstance().setStartLogin(false);
			onConnect();
		}
	}
	/**
	 * Default back handling followed by an explicit finish.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logger.trace();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		Logger.trace();
		Logger.info("DESTROYED");
		// When the controller is not marked started, only super.onDestroy runs. Otherwise settings
		// are saved, the ad is destroyed and billing is unbound; an unbind failure is caught and
		// logged.
		if (Controller.getInstance().getStarted() == false) {
	    	super.onDestroy();
			Logger.info("DESTROY2");			
		}
		else {
			Logger.info("DESTROY3");
			AppSettings.save(getApplicationContext());
			if (!Controller.getInstance().getConnectionError()) {
				Logger.info("DESTROY4");
			}
			if (mAdView != null) {
				mAdView.destroy();
			}
	    	try {
		    	if (mServiceConn != null) 
		    		unbindService(mServiceConn);
	    	} catch(Exception e) {
		    		Logger.info("wyjatek error:"+e.toString());
		    } 
	    	super.onDestroy();
			Logger.info("DESTROY5");
		}
	}
	   
	/**
	 * Message codes come from the controller through UIManager slot 1. Before opening the table
	 * list, the handler clears the slot with setHandler(null, GuiHandler.RoomListView) so messages
	 * do not reach a screen that is no longer shown.
	 */
	private final GUIMessageHandler mainHandler = new GUIMessageHandler() {

		@Override
		public void handleMessage(Message msg) {
 
			// msg.what carries the controller's message code; codes not listed here are ignored.
			switch (msg.what) {
			case MSG_CONNECTED:
				Logger.info(" ######### CONNECTED");
				break;
			case MSG_CONN_ERROR:
				Logger.info(" ######### CONN_ERROR");
				displayConnectionErrorDialog(getResources().getString(R.string.conn_error_title),  getResources().getString(R.string.conn_error_msg));
				break;
			// Case-insensitive reject_type mapping: "alreadylogged" formats the stored login into
			// the text, "date" and "cash" format reject_param, and an empty or other type gives
			// the generic login error.
			case MSG_LOGIN_ERROR: {
				Logger.info(" ######### LOGIN_ERROR");
	        	String reject_type = msg.getData().getString("reject_type");
	        	String reject_param = msg.getData().getString("reject_param");
	        	String output = "";

	        	if (	(!TextUtils.isEmpty(reject_type))
	        			&& (reject_type.equalsIgnoreCase("alreadylogged"))) {
					String login = AppSettings.getString("login","");
			    	
	        		output = String.format(getResources().getString(R.string.login_error_logged), login);
	        	}
	        	else {
		        	if (	(!TextUtils.isEmpty(reject_type))
		        			&& (reject_type.equalsIgnoreCase("date"))) {
		        		output = String.format(getResources().getString(R.string.login_error_date), reject_param);
		        	}
		        	else {
			        	if (	(!TextUtils.isEmpty(reject_type))
			        			&& (reject_type.equalsIgnoreCase("cash"))) {
			        		output = String.format(getResources().getString(R.string.login_error_cash), reject_param);
			        	}
			        	else
			        		output = getResources().getString(R.string.login_error_inc);
		        	}
	        	}
				displayCancelableConnectionErrorDialog(getResources().getString(R.string.login_error_title), output);
				break;
			}
			case MSG_DISPLAY_PROGRESS_INFO:
			{
				Logger.info(" ######### DISP_PROGRESS");
				// info_type picks the progress text; an unknown type leaves an empty message, but
				// the dialog is still shown with the connecting title.
				int type = msg.getData().getInt("info_type");
				
				String messg = "";
				switch(type) {
				case InfoTypes.PROGRESS_INFO_CONNECTING:
					messg = getResources().getString(R.string.connecting_msg);
					break;
				case InfoTypes.PROGRESS_INFO_LOGGING:
					messg = getResources().getString(R.string.connecting_logging);
					break;
				case InfoTypes.PROGRESS_INFO_GETTING_DATA:
					Logger.info("PROGRESS_INFO_GETTING_DATA");
					messg = getResources().getString(R.string.connecting_getting_data);
					break;
				case InfoTypes.PROGRESS_INFO_GETTING_RL:
					Logger.info("PROGRESS_INFO_GETTING_RL");
					messg = getResources().getString(R.string.connecting_getting_rl);
					break;
				case InfoTypes.PROGRESS_INFO_GETTING_TL:
					Logger.info("PROGRESS_INFO_GETTING_TL");
					messg = getResources().getString(R.string.connecting_getting_tl);
					break;
				case InfoTypes.PROGRESS_INFO_BACK_TO_GAME:
					messg = getResources().getString(R.string.connecting_return_to_game);
					break;
				}

				if (!isFinishing())
					displayProgressDialog(getResources().getString(R.string.connecting_title), messg);
				break;
			}
			case MSG_ROOM_LIST_RECEIVED: {			
				Logger.trace();
				Logger.info(" ######### ROOM_LIST_RECEIVED 1");			
		    	Logger.trace();
				break;
	    	}
			case MSG_WRONG_VERSION:
				Logger.info(" ######### WRONG_VERSION");
				displayConnectionErrorDialog(getResources().getString(R.string.conn_error_title),  getResources().getString(R.string.wrong_version_msg));
				break;
			// Opens the table list at once, unlike the table-list case below, after clearing the
			// UIManager slot so this handler stops receiving messages.
			case MSG_RETURN:
				Logger.info(" ######### RETURN");
				hideAllDialogs();
				Logger.trace();
				UIManager.getInstance().setHandler(null, GuiHandler.RoomListView);
				startActivity(new Intent(MenuActivity.this, TableListActivity.class));
				break;
		    case MSG_TABLE_LIST_RECEIVED: {
					Logger.info(" ######### TABLE_LIST_RECEIVED ");
					
					// wait until the controller has finished processing the table list: until it
					// reports so, this message is posted again for 500 ms later, so the handler's
					// thread is never blocked and at most one such check is pending.
					removeMessages(8);
					if (Controller.getInstance().getFinishU_TS() == false) {
						sendEmptyMessageDelayed(8, 500);
						return;
					}
					
					// Once the controller reports it has finished, the progress and other dialogs
					// are closed before switching screens.
					hideProgressDialog();
			    	hideAllDialogs();
			    	Logger.trace();
					UIManager.getInstance().setHandler(null, GuiHandler.RoomListView);
					startActivity(new Intent(MenuActivity.this, TableListActivity.class));
					break;
		    }
			
			case MSG_FREE_ROOM_RECEIVED: {			
				Logger.trace();
				Logger.info(" ######### MSG_FREE_ROOM_RECEIVED 1");			
		    	// Opening the free room is left to the controller; this screen does nothing else.
		    	Controller.getInstance().openFreeRoom();  	
				break;
	    	}
			
				// Same steps as the pending-error check in onCreate, but the error dialog uses the
				// controller's stored context rather than this activity.
				case MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR: {			
					Logger.info(" ######### MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR");
					hideAllDialogs();
					if (!isFinishing())
						Controller.getInstance().displayErrorDialog(getResources().getString(R.string.conn_error_title),  getResources().getString(R.string.conn_error_msg), Controller.getInstance().getContext());
					Controller.getInstance().setConnectionError(false);		
					Controller.getInstance().lostConnection();
					break;
		    	}
			
			}
		}
	};
	
}
