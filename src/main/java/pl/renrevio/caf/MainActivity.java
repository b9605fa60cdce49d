/*
 * Activity that hides the title bar, locks portrait orientation and sets up the shared resource
 * and sprite helpers when it is created. The other lifecycle callbacks mostly log and delegate to
 * the superclass. onAttachedToWindow also sets a 32-bit RGBA surface format.
 */
package pl.renrevio.caf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;

import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.GUI.CardsSprite;
import pl.renrevio.caf.GUI.MiniCardsSprite;
import pl.renrevio.caf.GUI.ResourceManager;
import pl.renrevio.caf.GUI.UITable;

public class MainActivity extends Activity {
	
	private UITable mainLayout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Logs before super.onCreate, so the trace appears even if the superclass call fails.
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// ResourceManager receives the Resources first, then the sprite classes are initialised.
		// This runs again each time the activity is recreated.
		ResourceManager.init(getResources());
		
		CardsSprite.init();
		MiniCardsSprite.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        // Asks for an RGBA_8888 surface, with 8 bits per channel including alpha.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onRestart() {
		Logger.info("MMM");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger.info("MMM");
		super.onResume();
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

}
