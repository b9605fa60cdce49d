/*
 * Shows the global chat for the current game. On creation it fills a scrolling text view with the
 * chat messages the controller has stored and hands that view to the controller. Typed lines go
 * out through Controller.sendMessageChat, from either the Enter key or the send button. GUI events
 * reach the screen through tlHandler, which onStart registers with UIManager under the ChatView
 * type and cleanUp removes. The handler refreshes the chat, closes it when the player is no longer
 * on a table, starts the game screen or shows connection errors. The lifecycle callbacks keep the
 * controller's chat-visible flag in step with the screen.
 */
package pl.renrevio.af;

import static pl.renrevio.af.GUI.IUIManager.*;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import pl.renrevio.af.GUI.GUIMessageHandler;
import pl.renrevio.af.GUI.UIManager;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.GUI.GUIMessageHandler.GuiHandler;

public class GlobalChatActivity extends BaseActivity {

	TextView textView1 = null;
	private ScrollView scrollView1=null;

	/**
	 * Set only once onCreate has built the views, and cleared in onDestroy; the handler checks it
	 * before touching textView1.
	 */
	private boolean refreshMessages = false;

	
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		Controller.getInstance().setConnecting(false);
			
		// Without a started controller there is nothing to show, so the activity closes at once
		// and none of the views or listeners below are set up.
		if (Controller.getInstance().getStarted()==false)
		{
				Logger.info("MMM");
			finish();
		}
		else
		{				
			
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Logger.trace();
	        String title = getString(R.string.chat_title);
	        title = Controller.getInstance().getGameName() + " - " + title;
	        setTitle(title);				
			Logger.trace();
	        
			setContentView(R.layout.global_chat_activity);
		    scrollView1 = (ScrollView) this.findViewById(R.id.scrollViewRecords);
	    
			textView1 = (TextView)findViewById(R.id.textView2);

		    // The controller keeps this view to write incoming chat into; onDestroy clears it there.
		    Controller.getInstance().setGlobalChat(textView1);
		    
		     // Set up click listeners for all the buttons
		     Button sendBtn = (Button)findViewById(R.id.sendButton);
		     final EditText edittext = (EditText) findViewById(R.id.edittext);
		    edittext.setInputType(InputType.TYPE_CLASS_TEXT);
		    edittext.setFocusableInTouchMode(true);
		    edittext.requestFocus();
		    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		    refreshMessages = true;
		    
		    // Enter sends the current line; returning false leaves the key event unconsumed, so
		    // other key handling still runs.
		    edittext.setOnKeyListener(new View.OnKeyListener() {                 
		    	@Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) { 
		    		Logger.trace();
		    		Logger.info("keyCode=" + keyCode + " event=" + event.toString());
		            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {                     // Perform action on key press   
		            	String mes = edittext.getText().toString(); 
		            	Logger.info("edittext.getText() = " + edittext.getText());
		            	edittext.setText("");
		            	// Newlines are stripped before the emptiness check, so "hi\n" is sent as
		            	// "hi" while a lone "\n" becomes empty and nothing is sent; the field was
		            	// already cleared either way.
		            	mes = mes.replaceAll("\n", "");
		            	Logger.info("Po usunieciu enterow mes="+mes);
		            	if (mes.length() != 0)
		            	{
		    				Controller.getInstance().sendMessageChat(mes);
		    				edittext.setText("");
		    				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    				in.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		    		        scrollView1.fullScroll(ScrollView.FOCUS_DOWN);

		    			}		            	
		            }      
		            return false;
		        }
		    });

		    // Any change to the chat text, including the controller writing into the view it
		    // holds, scrolls to the newest line.
		    textView1.addTextChangedListener(new TextWatcher() {
		    	
		    	@Override
		    	public void afterTextChanged(Editable arg0) {
		    		Logger.info("afterTextChanged");
		    		scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
		    	}

		    	@Override
		    	public void beforeTextChanged(CharSequence s, int start,
		    			int count, int after) {


		    	}

		    	@Override
		    	public void onTextChanged(CharSequence s, int start, int before,
		    			int count) {


		    	}
		    });
		    
		   	textView1.setMovementMethod(new ScrollingMovementMethod());

		     
		    
		    
		     // Same send path as the Enter key: read the text, clear the field, strip newlines,
		     // send only if something is left, then hide the keyboard and scroll down.
		     sendBtn.setOnClickListener(new View.OnClickListener() {
						
		    	 @Override
						public void onClick(View v) {
		    		     String mes = edittext.getText().toString();
		            	Logger.info("edittext.getText() = " + edittext.getText());
		            	edittext.setText("");
		            	mes = mes.replaceAll("\n", "");
		            	Logger.info("Po usunieciu enterow mes="+mes);
		            	if (mes.length() != 0)
		            	{
		    				Controller.getInstance().sendMessageChat(mes);
		    				Logger.info("edittext.getText() = " + edittext.getText());
		    				edittext.setText("");
		    				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    				in.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		    		        scrollView1.fullScroll(ScrollView.FOCUS_DOWN);

		    	 		}

				}
		     });
		     
		    
		    // Shows the messages the controller already holds, so history from before this screen
		    // opened appears at once.
		    textView1.setText(Controller.getInstance().getChatRoomMessages());
	       scrollView1.fullScroll(ScrollView.FOCUS_DOWN);

		    Controller.getInstance().setChatVisible(true);			
		}
	}

	
	/**
	 * Closes the chat only when the controller reports the player is not on a table; returns true
	 * in that case and false when the chat stays open.
	 */
	private boolean backIfNeeded() {
		Logger.info("MMM");
		Logger.trace();
		boolean result = false;
		
		if (!Controller.getInstance().isOnTable())
		{
			Logger.trace();
			cleanUp();
			finish();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Hides dialogs and detaches this screen's handler from UIManager so GUI messages stop
	 * arriving here; called on back press, from backIfNeeded and before the game screen starts.
	 */
	private void cleanUp() {
		Logger.info("MMM");
		Logger.trace();
		hideAllDialogs();
		
		Logger.trace();
		// 64: GUI view type of the global chat
		UIManager.getInstance().setHandler(null, GuiHandler.ChatView);
		
	}
	@Override
	protected void onStart() {
		Logger.info("MMM");
		super.onStart();
		Logger.trace();
		Logger.trace();
		// Registering here rather than in onCreate re-attaches the handler each time the screen
		// becomes visible again, for example when the game screen started on MSG_GAME_STARTED
		// returns, since cleanUp removed it then.
		UIManager.getInstance().setHandler(tlHandler, GuiHandler.ChatView);
		Controller.getInstance().setChatVisible(true);			

	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Controller.getInstance().setGlobalChat(null);
    	textView1 = null;
    	refreshMessages = false;
		Controller.getInstance().setChatVisible(false);			
    }	
    
    
    /**
     * Reloads the whole text from the controller; unlike refreshMessages it leaves the chat button
     * colours alone, though the TextWatcher still scrolls to the bottom.
     */
    public void setMessages()
    {
        textView1.setText(Controller.getInstance().getChatRoomMessages());
    }
	
	
    
    
	/**
	 * Gives the screen's response to each GUI message type; types not listed in the switch are
	 * ignored.
	 */
	private final GUIMessageHandler tlHandler = new GUIMessageHandler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.info(" - HANDLE GUI MSG - " + "" + GlobalChatActivity.class);
			switch (msg.what) {
			case MSG_GAME_STARTED:
				Logger.info(" ######### GAME_STARTED");
				//display Canvas
				cleanUp();
				Controller.getInstance().setCanvasActivityStarted(true);
		   		try {
		   			Logger.info(" ######### GAME_STARTED startActivityForResult");
		   			Controller.getInstance().setChatActivityType(2);
		   			startActivityForResult
		   			(new Intent(GlobalChatActivity.this, Controller.getInstance().getGameActivity ()) ,5);
		   		} catch (Exception exp) {
		   			Logger.trace();
		   			Logger.info("MMMM");
		   		}				
				break;
			case MSG_UPDATE_CHAT_MESSAGES:
				Logger.info(" ######### MSG_UPDATE_CHAT_MESSAGES");
				// A destroyed screen has no text view left to refresh.
				if (refreshMessages)
					refreshMessages();
				break;
			// Leaving the room and leaving the table both go through backIfNeeded, which closes
			// the chat only if the controller no longer reports a table.
			case MSG_LEAVE_ROOM:
				Logger.info(" ######### LEAVE_ROOM");
				backIfNeeded();
				break;
			case MSG_CONN_ERROR:
				Logger.info(" ######### CONN_ERROR");
				displayConnectionErrorDialog(
						GlobalChatActivity.this.getResources().getString(
								R.string.conn_error_title),
						GlobalChatActivity.this.getResources().getString(
								R.string.conn_error_msg));
				break;
			case MSG_LEAVE_TABLE:
				Logger.info(" ######### LEAVE_TABLE");
				backIfNeeded();
				break;
			// Sets the controller's back-to-main flag before opening the main menu; this activity
			// is not finished here.
			case MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR:
				Logger.info(" ######### MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR");
				Intent intent = new Intent(GlobalChatActivity.this, MenuActivity.class);
				Controller.getInstance().setBackToMainActivity(true);
				startActivity(intent);
				break;
			}

		}
	};

	/**
	 * The chat-visible flag follows the screen: false in onPause and onStop, true again in
	 * onResume and onStart.
	 */
	@Override
	public void onPause() {
		Logger.trace();
		super.onPause();
		Controller.getInstance().setChatVisible(false);			

	}
	
	@Override
	public void onStop() {
		Logger.trace();
		super.onPause();
		Controller.getInstance().setChatVisible(false);			

	}

	@Override
	protected void onResume() {
		Logger.trace();
		super.onResume();
		Logger.trace();
		Controller.getInstance().setChatVisible(true);
	}

	@Override
	public void onBackPressed() {
		Logger.trace();
		cleanUp();
		super.onBackPressed();		
	}

   /**
    * Called from the handler on chat updates: reloads the full message text, turns the chat
    * buttons on the table list and table screens white, and scrolls to the end.
    */
   public void refreshMessages() {
	   textView1.setText(Controller.getInstance().getChatRoomMessages());
       UIManager.getInstance().updateChatButtonInTableListColorWhite();		
       UIManager.getInstance().updateChatButtonInTableColorWhite();		

       scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
	}
	
}
