/*
 * Loads six bitmaps from drawable resources into public static fields that the drawing classes
 * read directly. init must run before any drawing; until it does, isInitialized returns false and
 * the card drawing methods return early.
 */
package pl.renrevio.caf.GUI;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.R;

public class ResourceManager
{	
	public static Bitmap cardsSprite = null;
	public static Bitmap miniCardsSprite = null;
	public static Bitmap cardReverseImage = null;
	public static Bitmap tableFrameSprite = null;
	public static Bitmap preloaderSprite = null;
	public static Bitmap cardsArrowsSprite = null;
	
	/**
	 * Set only after all decodes have run and never reset, so later calls to init load the bitmaps
	 * again.
	 */
	private static boolean initialized = false;
	
	public static void init(Resources resources)
	{
		Logger.info("MMM");
		
		// BitmapFactory.decodeResource returns null for an image it cannot decode, and initialized
		// becomes true even then.
		cardsSprite = BitmapFactory.decodeResource(resources, R.drawable.cards);
		miniCardsSprite = BitmapFactory.decodeResource(resources, R.drawable.minicards);
		cardReverseImage = BitmapFactory.decodeResource(resources, R.drawable.rewers);
		tableFrameSprite = BitmapFactory.decodeResource(resources, R.drawable.frame);
		preloaderSprite = BitmapFactory.decodeResource(resources, R.drawable.preloader);
		cardsArrowsSprite = BitmapFactory.decodeResource(resources, R.drawable.c_arrows);
		initialized = true;
	}
	
	public static boolean isInitialized()
	{
		return initialized;
	}
}
