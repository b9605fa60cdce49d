/*
 * Holds the trump bitmap that init decodes from resources; AtutIcon reads it, so init must run
 * before the icon is sized or drawn.
 */
package pl.renrevio.thousand.GUI;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import pl.renrevio.thousand.R;

public class BitmapManager
{
    public static Bitmap atutImage;

	public static void init( Resources res )
	{
		pl.renrevio.af.log.Logger.info("MMM");
		atutImage =  BitmapFactory.decodeResource( res, R.drawable.atut );
	}
}
