/*
 * Shows the help string resource in a scrollable text view, or closes at once when the controller
 * has not been started.
 */
package pl.renrevio.af;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.IGameController;
import pl.renrevio.af.log.Logger;

public class InfoActivity extends Activity {

	private IGameController gController;

	/**
	 *   Called when the activity is first created. Shows the help text,
	 *   or finishes if the controller has not been started.
	 */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		if (Controller.getInstance().getStarted()==false)
		{
				Logger.info("MMM");
			finish();
		}
		else
		{		
			Logger.info("MMM");
			setContentView(R.layout.info_view);
			TextView helloTxt = (TextView) findViewById(R.id.infoTxt);
			helloTxt.setText(R.string.help);
			// Scrolling is set on the text view itself, so long help text scrolls without a
			// surrounding ScrollView.
			helloTxt.setMovementMethod(new ScrollingMovementMethod());

		}			

	}

	/**
	 * The lifecycle callbacks below only log and pass on to Activity.
	 */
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
	protected void onStart() {
		Logger.info("MMM");
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		Logger.info("MMM");
		super.onDestroy();

	}

	/**
	 * Copies the raw description resource one byte at a time into a buffer and decodes it with the
	 * platform default charset; an IOException while reading returns an empty string, never
	 * partial text.
	 */
	private String readTxt() {
		InputStream inputStream = getResources().openRawResource(
				R.raw.description);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			return "";
		}

		return byteArrayOutputStream.toString();
	}

}
