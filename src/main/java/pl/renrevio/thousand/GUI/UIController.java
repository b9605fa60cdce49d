/*
 * Carries calls in both directions between the game logic and the Android activity. Calls from the
 * logic store their data in ParamsProvider, then send only a message id to the activity's Handler.
 * Ids sent before registerHandler are queued and replayed in order once a Handler arrives. The
 * on... methods turn the player's choices into internal GameMessages for the GameLogic given to
 * setLogic. Several prompts also play a sound and vibrate, as the app settings allow.
 */
package pl.renrevio.thousand.GUI;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import pl.renrevio.af.log.Logger;
import pl.renrevio.af.settings.AppSettings;
import pl.renrevio.thousand.R;
import pl.renrevio.thousand.controller.GameController;
import pl.renrevio.thousand.logic.CardPack;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.logic.GamePlayer;
import pl.renrevio.thousand.logic.Tricks;
import pl.renrevio.thousand.utils.BidInfo;
import pl.renrevio.thousand.utils.ContractInfo;
import pl.renrevio.thousand.utils.GPlayer;
import pl.renrevio.thousand.utils.TakeAllResponse;
import pl.renrevio.thousand.CanvasActivity;
import pl.renrevio.thousand.communication.MessagesTypes.InternalMessage;
import pl.renrevio.thousand.logic.Constants;

/*
UIController is a singleton class. It provides inputs from GUI.
UIController belongs to MVC model
*/

public class UIController implements IUIController{
	private UIController(){
		uimessages = new LinkedList<UIMessage>();
	}
	
	/**
	 * A lazily created, unsynchronized singleton. After release, the next call builds a fresh
	 * instance with an empty queue and no Handler.
	 */
	public static UIController getInstance(){
		if(ref == null) ref = new UIController();
		return ref;
	}
	
	public void setController(GameController gController){
		Logger.info("MMM");
		this.gController = gController;
	}
	
	public GameController getGameController(){
		return gController;
	}
	
	public void setLogic(GameLogic gl){
		Logger.info("MMM");
		this.gLogic = gl;
	}
	
	/**
	 * Flushes queued ids under the same lock that sendToActivity uses, so an id sent during the
	 * flush waits and cannot overtake older ones.
	 */
	public void registerHandler(Handler hand){
		Logger.info("MMM");
		synchronized(this){
			canvasHandler = hand;
			while(!uimessages.isEmpty()){
				UIMessage  uim = uimessages.poll();
				canvasHandler.sendEmptyMessage(uim.what);
			}
		}
	}
	
	public void closeActivity(){
		Logger.info("MMM");
		sendToActivity(CanvasActivity.MSG_CLOSE_WINDOW);		
	}
	
	/**
	 * Only the id travels, so each caller stores its data in ParamsProvider before sending.
	 */
	private void sendToActivity(int id){
		Logger.info("MMM");
		synchronized(this){
			if(canvasHandler != null){
				canvasHandler.sendEmptyMessage(id);
			}
			else{
				uimessages.add(new UIMessage(id));
			}
		}
	}
	
	/**
	 * Releases the shared sound player and clears the singleton; the queue and Handler stay with
	 * the old instance.
	 */
	public static void release(){
		Logger.info("MMM");
		if(mp != null) mp.release();
		ref = null;
	}
	
	public void showPreloader(){
		Logger.info("MMM showPreloader");
		sendToActivity(CanvasActivity.MSG_SHOW_PRELOADER);
	}
	
	public void hidePreloader(){
		Logger.info("MMM hidePreloader");
		sendToActivity(CanvasActivity.MSG_HIDE_PRELOADER);
	}	
	
	@Override
	public void setMus(CardPack cp, CardPack cp1) {
		// The packs must be UICardPack, or the cast throws ClassCastException; the same applies to
		// GPlayer in setPlayers and UITricks in setTricks and setPrevTricks.
		ParamsProvider.getInstance().setMus(new UICardPack[]{(UICardPack) cp, (UICardPack)cp1});
		sendToActivity(CanvasActivity.MSG_SET_MUS);
	}
	
	public void setPlayers(GamePlayer thisPlayer, GamePlayer[] gps){
		ParamsProvider.getInstance().setThisPlayer((GPlayer) thisPlayer);
		ParamsProvider.getInstance().setPlayers((GPlayer[])gps);
		// Kept so that onContract can show the contract at this player's seat.
		this.thisPlayer = thisPlayer;
		sendToActivity(CanvasActivity.MSG_SET_PLAYERS);
	}
	
	public void setTricks(Tricks tricks){
		ParamsProvider.getInstance().setTricks((UITricks) tricks);
		sendToActivity(CanvasActivity.MSG_SET_TRICKS);
	}
	
	public void setPrevTricks(Tricks tricks){
		ParamsProvider.getInstance().setPrevTricks((UITricks) tricks);
		sendToActivity(CanvasActivity.MSG_SET_PREV_TRICKS);
	}
	
	public void lockTable(){
		sendToActivity(CanvasActivity.MSG_LOCK_TABLE);
	}
	
	public void unlockTable(){
		sendToActivity(CanvasActivity.MSG_UNLOCK_TABLE);
	}
	
	public void lockUI(){
		sendToActivity(CanvasActivity.MSG_LOCK_UI);
	}
	
	public void unlockUI(){
		sendToActivity(CanvasActivity.MSG_UNLOCK_UI);
	}
	
	public void displayBids(){
		Logger.info("MMM");
		ParamsProvider.getInstance().setBool(ParamsProvider.KEY_BIDS_VISIBLE, true);
		sendToActivity(CanvasActivity.MSG_BIDS_VISIBILITY);
	}
	
	public void displayContract(int sit, int contract){
		Logger.info("MMM");
		ParamsProvider.getInstance().setContract(new ContractInfo(sit, contract));
		ParamsProvider.getInstance().setBool(ParamsProvider.KEY_CONTRACT_VISIBLE, true);
		// The contract value is stored first, then MSG_SET_CONTRACT and MSG_CONTRACT_VISIBILITY are
		// sent in that order. hideContract sends only the latter, after clearing the flag.
		sendToActivity(CanvasActivity.MSG_SET_CONTRACT);
		sendToActivity(CanvasActivity.MSG_CONTRACT_VISIBILITY);
	}
	
	public void hideContract(){
		Logger.info("MMM");
		ParamsProvider.getInstance().setBool(ParamsProvider.KEY_CONTRACT_VISIBLE, false);
		sendToActivity(CanvasActivity.MSG_CONTRACT_VISIBILITY);
	}
	
	public void hideBids(){
		Logger.info("MMM");
		ParamsProvider.getInstance().setBool(ParamsProvider.KEY_BIDS_VISIBLE, false);
		sendToActivity(CanvasActivity.MSG_BIDS_VISIBILITY);
	}
	
	public void displayMus(){
		Logger.info("MMM");
		sendToActivity(CanvasActivity.MSG_DISPLAY_MUS);
	}
	
	public void hideMus(){
		
	}
	
	public void setCurrentPlayer(int i){
		Logger.debug("CURR "+i);
		ParamsProvider.getInstance().setCurrentPlayer(i);
		sendToActivity(CanvasActivity.MSG_UPDATE_CURR_PLAYER);
	}
	
	public void displayBidDialog(int down, int up, boolean pass, boolean bomb){
		Logger.info("MMM");
		Logger.info("Bomb bomb="+bomb);
		
		yourTurnSoundAndVibration();
		
		ParamsProvider.getInstance().setBidInfo(new BidInfo(down, up, pass, bomb));
		sendToActivity(CanvasActivity.MSG_DISPLAY_BID_DIALOG);
	}
	
	public void displayContractDialog(int down, int up, boolean bomb){
		Logger.info("MMM");
		Logger.info("Bomb bomb="+bomb);
		
		yourTurnSoundAndVibration();
		// A contract dialog never offers a pass, so pass is fixed to false.
		ParamsProvider.getInstance().setBidInfo(new BidInfo(down, up, false, bomb));
		sendToActivity(CanvasActivity.MSG_DISPLAY_CONTRACT_DIALOG);
	}
	
	public void displayMusikChooseBox(){
		Logger.info("MMM");
		
		yourTurnSoundAndVibration();
		ParamsProvider.getInstance().setBool(ParamsProvider.KEY_MUS_VISIBLE, false);
		sendToActivity(CanvasActivity.MSG_DISPLAY_MUS_DIALOG);
	}
	
	public void displayMusikReturnBox(){
		Logger.info("MMM");
		sendToActivity(CanvasActivity.MSG_MUS_RETURN);
	}
	
	public void displayMusikDistributeBox(int pl1, int pl2){
		Logger.info("MMM");
		Logger.debug("");
		
		yourTurnSoundAndVibration();
		ParamsProvider.getInstance().setMusAddressee(new int[]{pl1, pl2});
		sendToActivity(CanvasActivity.MSG_MUS_DISTRIBUTE);
	}
	
	public void setContext(Context context){
		Logger.info("MMM");
		this.context = context;
	}
	
	public Context getContext(){
		return context;
	}
	
	public void setVibrator(Vibrator vibrator){
		this.vibrator = vibrator;
	}
	
	public Vibrator getVibrator(){
		return vibrator;
	}
	
	public void yourTurnSoundAndVibration(){
		Logger.info("MMM");
		
		// When the settings hold no value, vibration defaults to on and sound to off.
		boolean vibration = AppSettings.getBool("vibrations_enabled", true);
		boolean sound = AppSettings.getBool("sound_enabled", false);
		
		if(sound){
			soundId = R.raw.dingdong;
			// Only one player is kept: the previous one is released before a new one is created.
			if(mp != null){
				Logger.info("MMM");
				mp.release();
			}
			// A failure to create or start the sound is logged and swallowed, so the vibration
			// below still runs.
			try{
				mp = MediaPlayer.create(getContext(), soundId);
				mp.start();
			}
			catch(Exception e){
				Logger.info("Wyjatek MMM: "+e.toString());
			}
		}
		
		// Vibrates for 300 ms, and only after setVibrator has supplied a Vibrator.
		if(vibration && vibrator != null){
			vibrator.vibrate(300);
		}		
	}
	
	public void enableCardsThrowing(){
		Logger.info("MMM");
		Logger.debug("");
		
		yourTurnSoundAndVibration();
		sendToActivity(CanvasActivity.MSG_THROW_CARD);		
	}
	
	public void displayAtut(int atut){
		Logger.info("MMM");
		Logger.debug("Atut: "+atut);
		ParamsProvider.getInstance().setInt(ParamsProvider.KEY_ATUT, atut);
		sendToActivity(CanvasActivity.MSG_SET_ATUT);
	}
	
	public void displayTakeAllDialog(int takerSit){
		Logger.info("MMM");
		Logger.debug("Gracz: "+takerSit);
		yourTurnSoundAndVibration();
		ParamsProvider.getInstance().setInt(ParamsProvider.KEY_ALL_TAKER, takerSit);
		ParamsProvider.getInstance().setBool(ParamsProvider.KEY_TAKE_ALL_VISIBLE, true);
		// Show and hide both send MSG_DISPLAY_TAKE_ALL. KEY_TAKE_ALL_VISIBLE in ParamsProvider
		// tells the receiver which one happened.
		sendToActivity(CanvasActivity.MSG_DISPLAY_TAKE_ALL);
	}
	
	public void hideTakeAllDialog(){
		Logger.debug("");
		ParamsProvider.getInstance().setBool(ParamsProvider.KEY_TAKE_ALL_VISIBLE, false);
		sendToActivity(CanvasActivity.MSG_DISPLAY_TAKE_ALL);
	}
	
	public void setMenuOptions(int mode){
		ParamsProvider.getInstance().set(ParamsProvider.KEY_MENU_MODE, mode);
		sendToActivity(CanvasActivity.MSG_UPDATE_MENU);
	}
	
	public void updateScores(Vector scores){
		ParamsProvider.getInstance().set(ParamsProvider.KEY_SCORES, scores);
		sendToActivity(CanvasActivity.MSG_UPDATE_SCORES);
	}
	
	public void takeAllResponse(int sit, int code){
		TakeAllResponse tar = new TakeAllResponse(sit, code);
		ParamsProvider.getInstance().setTakeAllResp(tar);
		sendToActivity(CanvasActivity.MSG_DISPLAY_TAKE_ALL_RESP);
	}
	
	public void displayGameEndDialog(){
		this.yourTurnSoundAndVibration();
		this.sendToActivity(CanvasActivity.MSG_DISPLAY_RANK);
	}
	
	public void displayRoundSummary(){
		Logger.info("MMM");
		sendToActivity(CanvasActivity.MSG_DISPLAY_ROUND_SUMMARY);
	}
	
	public void displayEscapedDialog(int[] sits){
		ParamsProvider.getInstance().setEscapers(sits);
		sendToActivity(CanvasActivity.MSG_DISPLAY_ESCAPED);
	}
	
	public void hideEscapeDialog(){
		sendToActivity(CanvasActivity.MSG_HIDE_ESCAPED);
	}
	
	/**
	 * gLogic must already be set through setLogic; every on... method here except onQuit calls it
	 * without a null check.
	 */
	public void onBid(int value, boolean pas){
		
		Logger.debug("bid: "+value+" pas: "+pas);
		
		GameMessage gm = new GameMessage(GameMessage.Internal, InternalMessage.BID);
		// A pass sends Constants.BID_PAS in place of the value, so value is ignored when pas is
		// true.
		if(pas) gm.append(Constants.BID_PAS);
		else gm.append(value);
		gLogic.process(gm);
	}
	
	public void onContract(int value, boolean bomb){
	
		Logger.debug("contract: "+value+" bomba: "+bomb);
		
		GameMessage gm = new GameMessage(GameMessage.Internal, InternalMessage.CONTRACT);
		
		// A bomb sends only CONTRACT_BOMB and shows no contract. Otherwise the contract is shown
		// at this player's seat before the logic processes it, which needs setPlayers to have run.
		if(bomb) gm.append(Constants.CONTRACT_BOMB);
		else{
			gm.append(value);
			this.displayContract(thisPlayer.getSit(), value);
		}
		
		gLogic.process(gm);
	}
	
	public void onChooseMus(int index){
		GameMessage gm = new GameMessage(GameMessage.Internal, InternalMessage.CHOOSE_MUS);
		gm.append(index);
		gLogic.process(gm);
	}
	
	public void onCardsReturn(UICard c1, UICard c2){
		GameMessage gm = new GameMessage(GameMessage.Internal, InternalMessage.RETURN_MUS);
		// The two cards are appended in argument order.
		gm.append(c1);
		gm.append(c2);
		gLogic.process(gm);
	}
	
	public void onCardsDistribute(UICard c1, UICard c2){
		GameMessage gm = new GameMessage(GameMessage.Internal, InternalMessage.DISTRIBUTE_MUS);
		gm.append(c1);
		gm.append(c2);
		gLogic.process(gm);
	}
	
	public void onCardThrown(UICard c){
		Logger.info(" Begin MMM");
		GameMessage gm = new GameMessage(GameMessage.Internal, InternalMessage.THROW_CARD);
		gm.append(c);
		gLogic.process(gm);
		Logger.info(" End MMM");
	}
	
	public void onTakeAll(){
		GameMessage gm = new GameMessage(GameMessage.Internal, InternalMessage.TAKE_ALL);
		gLogic.process(gm);		
	}
	
	public void onQuit(boolean interrupted){
		// Unlike the game-logic calls, this one does nothing when no GameController has been set.
		if(gController != null) gController.quit(interrupted);
	}
	
	public void onTakeAllResponse(boolean accept, boolean ignore){
		GameMessage gm = new GameMessage(GameMessage.Internal, InternalMessage.TAKE_ALL_RESP);
		// accept takes precedence over ignore. accept true gives TAKE_ALL_YES whatever ignore is;
		// false with true gives TAKE_ALL_IGNORE; false with false gives TAKE_ALL_NO.
		gm.append((accept ? Constants.TAKE_ALL_YES : (ignore ? Constants.TAKE_ALL_IGNORE : Constants.TAKE_ALL_NO)));
		gLogic.process(gm);
	}
		
	/**
	 * Holds one queued message id until a Handler is registered.
	 */
	private class UIMessage{
		public int what;
		public UIMessage(int what){
			this.what = what;
		}
	}
	
	private GamePlayer thisPlayer;
	private GameController gController;
	private GameLogic gLogic;
	private Handler canvasHandler;
	private static UIController ref = null;
	/**
	 * FIFO of ids sent while no Handler was set, guarded by this.
	 */
	private Queue<UIMessage> uimessages; 
	/**
	 * Static, so it is shared across instances and is released by release.
	 */
	private static MediaPlayer mp;
	private Context context;
	private Vibrator vibrator = null;
	private int soundId;
}
