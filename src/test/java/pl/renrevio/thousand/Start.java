package pl.renrevio.thousand;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.vending.billing.StandInStore;

/**
 * The start: runs the launcher under Robolectric on a device set up as a phone would have it (one
 * Google account, the store's billing service), follows the activities it starts, prints the texts
 * of the screen it reaches and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	/** One Google account, and the stand-in store bound for the billing intent. */
	public static StandInStore setUpDevice(boolean account)
	{
		// With account false the device has no Google account.
		Application app = RuntimeEnvironment.getApplication();
		if (account)
		{
			shadowOf(AccountManager.get(app)).addAccount(new Account("gracz@gmail.com", "com.google"));
		}
		StandInStore store = new StandInStore();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
			new ComponentName("com.android.vending", StandInStore.class.getName()), store);
		return store;
	}

	/** Builds the activity that the given one started last, as the system would. */
	public static Activity follow(Activity from)
	{
		// Running posted work first lets a start that is posted from onCreate reach the shadow
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The intent is taken off the queue; if nothing was started, next is null and the next
		// line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type;
		try
		{
			// Only an explicit intent with a component can be followed.
			type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
		// setup() takes the activity through create, start, resume and visible, as the system
		// would.
		Activity a = Robolectric.buildActivity(type, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Walks the whole view tree; a text view is printed only if it and its ancestors are shown.
	 */
	public static void printTexts(View v)
	{
		if (v instanceof TextView && v.isShown())
		{
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	public static void screenshot(Activity a, String file) throws Exception
	{
		View root = a.getWindow().getDecorView();
		// Needs a laid-out window: createBitmap throws on a width or height of 0.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (OutputStream out = new FileOutputStream(new File(file)))
		{
			// The quality 100 is ignored for lossless PNG.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception
	{
		setUpDevice(true);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity menu = follow(main);
		System.out.println(menu.getClass().getName() + " - " + menu.getTitle());
		printTexts(menu.getWindow().getDecorView());
		// The path is relative to the working directory, and target must already exist.
		screenshot(menu, "target/start.png");
		System.out.println("screenshot: target/start.png");
	}
}
