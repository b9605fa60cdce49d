/*
 * Launch activity that configures the shared Controller and then opens the menu activity. init
 * sets up logging, resources, sprites, ad unit ids, the version name and billing data, registers a
 * TysiacMediator, and calls showMainMenu, which starts MenuActivity at most once per instance.
 * onCreate runs init, and onStart and onResume run it again only while initiated is false. On a
 * resume after a pause, the activity finishes itself unless the controller has asked to come back
 * here, in which case init runs again.
 */
package pl.renrevio.thousand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import pl.renrevio.af.MenuActivity;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.GUI.CardsSprite;
import pl.renrevio.caf.GUI.MiniCardsSprite;
import pl.renrevio.caf.GUI.ResourceManager;
import pl.renrevio.caf.utils.CFLogger;
import pl.renrevio.thousand.controller.TysiacMediator;

public class MainActivity extends Activity {

	public MainActivity(){
		Logger.setLevel(Logger.LEVEL.DEBUG);
		// Logging is set up here so the log calls below work before init runs; init repeats the
		// same setup.
		CFLogger.init( new pl.renrevio.thousand.utils.Logger(), 2 );
		
		Logger.info("MainActivity konstruktor");
		Controller.getInstance();
	}
	
    protected void onDestroy() {
    	Logger.trace();

    	super.onDestroy();
    	Controller.getInstance().stop();

    }  
    
    protected void onPause() {
    	Logger.trace();
    	super.onPause();
    	// onResume reads this flag: once the activity has paused, a later resume finishes it
    	// unless the controller requests a return.
    	wasPaused = true;
    }  
    
    protected void onStart() {
    	Logger.trace();
    	super.onStart();
    	if(!initiated){
    		init();
    	}
    }  
    
    protected void onResume() {
    	Logger.trace();
    	super.onResume();
    	if(Controller.getInstance().getBackToMainActivity()){
    		Controller.getInstance().setBackToMainActivity(false);
    		// Re-runs the full setup, but showMainMenu will not start the menu again, because
    		// started is already true in this instance.
    		init();
    	}else if(wasPaused){
    		Logger.trace();
    		finish();
    	}
    	if(!initiated){
    		init();
    	}
    }  
    
    protected void onStop() {
    	Logger.trace();
    	super.onStop();

    }  
    
    protected void onRestart() {
    	Logger.trace();
    	super.onRestart();

    }  
    
    private static final long SPLASH_INTERVAL = 2000L;
    private boolean started = false;
    private Thread splashThread = null;
    private boolean wasPaused = false;
    private boolean initiated = false;
    
    public void init(){
    	Logger.trace();
		Controller.getInstance().setStarted(true);
    	// The controller thread is started only once, even though init can run several times.
    	if(!Controller.getInstance().getThreadStarted()){
    		Controller.getInstance().start();
    	}
    	Controller.getInstance().setTipDialogToNULL();
    	
		Controller.getInstance().setSelectCard(false);
		Controller.getInstance().setGameName(getResources().getString(R.string.app_name));
    	Controller.getInstance().setad_unit_id_MainMenu(getResources().getString(R.string.ad_unit_id_MainMenu));
    	Controller.getInstance().setad_unit_id_upBanner(getResources().getString(R.string.ad_unit_id_upBanner));
    	Controller.getInstance().setad_unit_id_fullscreen(getResources().getString(R.string.ad_unit_id_fullscreen));
    	Controller.getInstance().setad_unit_id_gametablescreen(getResources().getString(R.string.ad_unit_id_gametablescreen));
    	
		try {
			// If the package lookup fails, the exception is only logged and setVersionName is
			// skipped.
			String app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Controller.getInstance().setVersionName(app_ver);
			
		} catch (Exception e) {
			Logger.info("MM Wyjatek onCreate 0");
		}
		
    	Logger.info("MM Tysiac Main Activity onCreate 1");
    	
    	Logger.info("MMM");

    	Logger.setLevel(Logger.LEVEL.DEBUG);
    	CFLogger.init( new pl.renrevio.thousand.utils.Logger(), 2 );
		Logger.trace();
    	ResourceManager.init(getResources());
    	CardsSprite.init();
    	MiniCardsSprite.init();
    	
    	Logger.info("MM Tysiac Main Activity onCreate 2");
    	
        // Resources and sprites are initialised before the mediator is registered; initiated
        // becomes true only after all of these setup calls return.
        Controller.getInstance().init( new TysiacMediator() );
        Controller.getInstance().setSelectCardEnable(false);
        Controller.getInstance().setBillingInformation(getResources().getString(R.string.SKU), getResources().getString(R.string.base64v2));
        initiated = true;
        showMainMenu();
		Logger.trace();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("MainActivity onCreateStart");
		if(Controller.getInstance().getRestartApplication() ){
			Logger.info("Restart Application");
			System.out.println("MEGA MMM MainActivity onCreateStart Controller.getInstance().setRestartApplication(false)");
			Controller.getInstance().setRestartApplication(false);
	    	
			Logger.info("MMM");
		}

		Logger.trace();
	    	
        setContentView(R.layout.main);

        wasPaused = false;
        
        // After this, onStart and onResume see initiated as true and skip init.
        init();
    }
 
    public boolean onTouchEvent(MotionEvent event) {
    	
    	Logger.trace();
    	
        Logger.trace();
        // Any touch tries to open the menu, which does nothing once started is set.
        showMainMenu();
        return true;
    }

	private void showMainMenu() {
		Logger.trace();
		Logger.info("MMM");
		synchronized (this) 
		{
			// The started flag, checked under the lock, means the menu activity is launched once
			// per instance, even when both init and touch events call this method.
			if(!started){
			    started = true;
			    Intent i = new Intent(getApplicationContext(), MenuActivity.class);
			    
			    Bundle personData = new Bundle();
			    // The raw game configuration resource id is passed to the menu under the key
			    // config_id.
			    personData.putInt("config_id", R.raw.game_conf);
			    i.putExtras(personData);
			    
			    Controller.getInstance().setBackToMainActivity(false);
			    startActivity(i);
			    Controller.getInstance().setStarted(true);
			}
		}		
	}
}
