/*
 * Runs the card-table screen of the game. onCreate builds a UITable with a banner ad, the contract
 * and atut icons and a chat button, and loads an interstitial ad. onStart registers mainHandler
 * with UIController, which then drives the screen by posting numbered messages; each case reads
 * the current values from ParamsProvider and updates the table, tooltips or dialogs. User actions
 * flow back the other way: dialog listeners, menu items and the table callbacks cardThrown,
 * canDrop and onMenu call into UIController. The flags musikReturn, musikDistribute and
 * cardsThrowing, set by the handler, decide what a dropped card means. Bid and mus dialogs are
 * held back while a round summary is open and shown when it closes.
 */
package pl.renrevio.thousand;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.renrevio.af.GlobalChatActivity;
import pl.renrevio.af.MenuActivity;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.utils.AdListenerGooglePlayServices;
import pl.renrevio.caf.GUI.CardsSprite;
import pl.renrevio.caf.GUI.EscapedDialog;
import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.caf.GUI.MenuButton;
import pl.renrevio.caf.GUI.MiniCardsSprite;
import pl.renrevio.caf.GUI.ResourceManager;
import pl.renrevio.caf.GUI.TableView;
import pl.renrevio.caf.GUI.TricksView;
import pl.renrevio.caf.GUI.UITable;
import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.thousand.GUI.AtutIcon;
import pl.renrevio.thousand.GUI.BidDialog;
import pl.renrevio.thousand.GUI.BitmapManager;
import pl.renrevio.thousand.GUI.ContractIcon;
import pl.renrevio.thousand.GUI.EndDialog;
import pl.renrevio.thousand.GUI.GameplayDialog;
import pl.renrevio.thousand.GUI.MusDialog;
import pl.renrevio.thousand.GUI.ParamsProvider;
import pl.renrevio.thousand.GUI.RoundSummaryDialog;
import pl.renrevio.thousand.GUI.ShowMusCards;
import pl.renrevio.thousand.GUI.TakeAllDialog;
import pl.renrevio.thousand.GUI.UICard;
import pl.renrevio.thousand.GUI.UICardPack;
import pl.renrevio.thousand.GUI.UIController;
import pl.renrevio.thousand.GUI.UITricks;
import pl.renrevio.thousand.logic.CardPack;
import pl.renrevio.thousand.utils.ContractInfo;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.utils.GPlayer;
import pl.renrevio.thousand.utils.LocaleSupport;
import pl.renrevio.thousand.utils.TakeAllResponse;
import pl.renrevio.af.GUI.IUIManager;
import pl.renrevio.thousand.GUI.IUIController;
import pl.renrevio.thousand.logic.Constants;

/**
 * Implements the table listener so mainLayout reports card drops, drop checks and menu taps here;
 * setPlayers registers it, so these callbacks start only after MSG_SET_PLAYERS has been handled.
 */
public class CanvasActivity extends Activity implements UITable.ITableEventsListener {

    /**
     * Message codes handled by mainHandler. The framework's 33
     * (IUIManager.MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR) is also handled there, so new
     * codes must not reuse 33.
     */
    public static final int MSG_CLOSE_WINDOW = 1;
    public static final int MSG_SHOW_PRELOADER = 2;
    public static final int MSG_HIDE_PRELOADER = 3;
    public static final int MSG_UPDATE_CURR_PLAYER = 4;
    public static final int MSG_SET_MUS = 5;
    public static final int MSG_SET_PLAYERS = 6;
    public static final int MSG_DISPLAY_BID_DIALOG = 7;
    public static final int MSG_LOCK_TABLE = 8;
    public static final int MSG_UNLOCK_TABLE = 9;
    public static final int MSG_LOCK_UI = 10;
    public static final int MSG_UNLOCK_UI = 11;
    public static final int MSG_BIDS_VISIBILITY = 12;
    public static final int MSG_SET_CONTRACT = 13;
    public static final int MSG_CONTRACT_VISIBILITY = 14;
    public static final int MSG_DISPLAY_MUS_DIALOG = 15;
    public static final int MSG_MUS_RETURN = 16;
    public static final int MSG_MUS_DISTRIBUTE = 17;
    public static final int MSG_DISPLAY_CONTRACT_DIALOG = 18;
    public static final int MSG_THROW_CARD = 19;
    public static final int MSG_UPDATE_MENU = 20;
    public static final int MSG_SET_TRICKS = 21;
    public static final int MSG_SET_ATUT = 22;
    public static final int MSG_UPDATE_SCORES = 23;
    public static final int MSG_DISPLAY_TAKE_ALL = 24;
    public static final int MSG_DISPLAY_TOOL_TIP = 25;
    public static final int MSG_DISPLAY_TAKE_ALL_RESP = 26;
    public static final int MSG_DISPLAY_RANK = 27;
    public static final int MSG_DISPLAY_ESCAPED = 28;
    public static final int MSG_HIDE_ESCAPED = 29;
    public static final int MSG_DISPLAY_MUS = 30;
    public static final int MSG_DISPLAY_ROUND_SUMMARY = 31;
    public static final int MSG_SET_PREV_TRICKS = 32;
    /**
     * Menu item ids. The masks passed to isButtonEnabled (IUIController's MENU_QUIT,
     * MENU_GAMEPLAY and MENU_TAKE_ALL) are separate values from these ids.
     */
    private static final int QUIT_BUTTON = 1;

    private static final int GAMEPLAY_BUTTON = 2;
    private static final int TAKEALL_BUTTON = 3;
    /**
     * Root table view created in onCreate. It stays null only when onCreate threw before creating
     * it, and onResume then quits.
     */
    private UITable mainLayout;
    private BidDialog bidDialog;
    private GameplayDialog gameplayDialog;
    private ShowMusCards musCardsDialog;
    private TakeAllDialog takeAllDialog;
    private EscapedDialog escapedDialog;
    private ContractIcon contractIcon;
    private AtutIcon atutIcon;

    /**
     * Non-null while a round summary is on screen; displayBidDialog and displayMusDialog check it
     * to decide whether to show their dialog now or defer it.
     */
    private MusDialog musDialog = null;
    private RoundSummaryDialog roundSummaryDialog = null;
    private boolean bidsVisible = false;
    /**
     * True while the player must drop two cards to return from the mus. Set by MSG_MUS_RETURN and
     * cleared in cardThrown after the second card.
     */
    private boolean musikReturn = false;
    /**
     * True while the player hands out two mus cards. Set by MSG_MUS_DISTRIBUTE and cleared in
     * cardThrown after the second card.
     */
    private boolean musikDistribute = false;
    /**
     * Set by MSG_THROW_CARD; when neither mus flag applies, cardThrown forwards a dropped card as
     * a normal play only if this is set.
     */
    private boolean cardsThrowing = false;
    /**
     * Set once the final ranking is shown; after that the quit menu item leaves without
     * confirmation and with exit code 0.
     */
    private boolean gameEnd = false;
    /**
     * Cards dropped during a mus return or distribution. A fresh list is made for each phase and
     * set back to null after the second card, so later drops skip the mus branch of cardThrown.
     */
    private List<UICard> thrownCards;
    private TricksView tricksView;
    private MenuButton chatButton;
    /**
     * Pending flags for dialogs built while a round summary was open; hideRoundSummaryDialog shows
     * the stored dialog and clears the flag.
     */
    private boolean displayMusDialog = false;
    private boolean displayBidDialog = false;
    private InterstitialAd mInterstitial;
    /**
     * When true, no interstitial is shown at round end. It is set when ads are disabled, and when
     * the user leaves the app from an interstitial.
     */
    private boolean addClicked = false;
    /**
     * Set whenever a bid dialog is built, including a deferred one, and cleared by its listener.
     * The round summary's OK handler reads it to keep opponent moves hidden while a bid is
     * pending.
     */
    private boolean bidDialogVisible = false;
    private AdView mAdView = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Yay! Full screen!
        try {

            // When the controller does not record this screen as started, the started flag is
            // cleared as well, which forces the redirect just below.
            if (!Controller.getInstance().getCanvasActivityStarted()) {
                Logger.trace();
                Controller.getInstance().setStarted(false);
            }

            // Without a started game, MainActivity is brought to the front with reconnect
            // requested. CLEAR_TOP finishes activities above it in the same task; the setup below
            // still runs for this instance.
            if (!Controller.getInstance().getStarted()) {
                Intent intent = new Intent(CanvasActivity.this, MainActivity.class);
                Controller.getInstance().setBackToMainActivity(true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Controller.getInstance().setReconnect(true);
                startActivity(intent);
                Logger.info("MMM");
            }


            // With ads disabled, addClicked starts true, so displayRoundSummaryDialog never shows
            // the interstitial.
            if (!Controller.getInstance().getShowAd()) {
                addClicked = true;
            }
            Logger.trace();

            this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // First-time init of the shared drawing resources. The same init calls are made again
            // below with this activity's Resources on every create.
            if (!ResourceManager.isInitialized()) {
                ResourceManager.init(getResources());
                CardsSprite.init();
                MiniCardsSprite.init();
            }

            tricksView = new TricksView();
            Controller.getInstance().setContext(this);
            Controller.getInstance().setShowPoints(true);
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // requestWindowFeature must come before setContentView, which is called only at the
            // end of this block.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Vertical orientation
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LocaleSupport.init(this.getResources());
            GuiUtils.init(this.getResources());
            ResourceManager.init(this.getResources());
            BitmapManager.init(this.getResources());
            CardsSprite.init();
            MiniCardsSprite.init();
            UIController.getInstance().setContext(this);
            Logger.trace();
            UIController.getInstance().setVibrator((Vibrator) getSystemService(VIBRATOR_SERVICE));
            mAdView = new AdView(this);
            mAdView.setAdUnitId(Controller.getInstance().getad_unit_id_gametablescreen());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdListener(new AdListenerGooglePlayServices(this));

            mAdView.loadAd(new AdRequest.Builder().build());

            // Height of a smart banner for this device, given to UITable together with the banner
            // view when the table is laid out.
            int heightPixels = AdSize.SMART_BANNER.getHeightInPixels(this);
            Logger.info("AdSize.getHeightInPixels()=" + heightPixels);

            // The table is built from the player list already held by ParamsProvider, so the
            // params must be filled before this activity starts.
            mainLayout = new UITable(this, ParamsProvider.getInstance().getPlayers(), mAdView, heightPixels);
            ViewGroup.LayoutParams params = mainLayout.getLayoutParams();

            Logger.info("mainLayout params.height=" + params.height + " params.width=" + params.width);

            contractIcon = new ContractIcon();
            atutIcon = new AtutIcon();
            mainLayout.addIcon(contractIcon);
            mainLayout.addIcon(atutIcon);

            // Chat taps go through onChatButton, which ignores them while the table is locked.
            chatButton = new MenuButton(getResources().getString(R.string.chat_title), new MenuButton.Listener() {
                @Override
                public void onMenuButton() {
                    onChatButton();
                }
            }, this);

            mainLayout.addMenuButton(chatButton);


            // Create the interstitial.
            mInterstitial = new InterstitialAd(this);

            Logger.info("addClicked=" + addClicked);
            // Insert the Ad Unit ID
            mInterstitial.setAdUnitId(Controller.getInstance().getad_unit_id_fullscreen());
            // The listener only keeps the controller's loaded and showing flags in step with the
            // ad. onAdLeftApplication also sets addClicked and turns off setLoadNewAdd, which the
            // round summary checks before loading another ad.
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.trace();
                    super.onAdLoaded();
                    Controller.getInstance().setInterstitialAdLoaded(true);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.trace();
                    super.onAdFailedToLoad(errorCode);
                    Controller.getInstance().setInterstitialAdLoaded(false);
                }

                @Override
                public void onAdClosed() {
                    Logger.trace();
                    Controller.getInstance().setInterstitialAdIsShowing(false);
                }

                @Override
                public void onAdOpened() {
                    Controller.getInstance().setInterstitialAdIsShowing(true);
                    Logger.trace();
                }

                @Override
                public void onAdLeftApplication() {

                    Logger.info("Kliknięto na reklame");
                    Logger.info("addClicked=" + addClicked);
                    addClicked = true;
                    Controller.getInstance().setLoadNewAdd(false);
                    Logger.info("addClicked=" + addClicked);
                }

            });

            // The interstitial is loaded only when ads are on; displayRoundSummaryDialog checks
            // both isLoaded and the same flag before showing it.
            if (Controller.getInstance().getShowAd()) {

                mInterstitial.loadAd(new AdRequest.Builder().build());

            }

            // Marks the screen as started; onStop and onDestroy clear this again, and onCreate
            // checks it on the next creation.
            Controller.getInstance().setCanvasActivityStarted(true);

            Controller.getInstance().setShowOpponentMove(true);
            // The table is wrapped in a vertical LinearLayout, which becomes the content view.
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            Logger.info("mainLayout.getHeightInPixels()=" + mainLayout.getHeight());

            ll.addView(mainLayout);

            setContentView(ll);

            Controller.getInstance().displayTipDialog(getString(R.string.tipTitle), getString(R.string.tip1), getString(R.string.dontshowit), this);

        } catch (Exception e) {
            Logger.info("wyjatek exception:" + e.toString());
            // Any exception during setup sends the user to MainActivity. This activity is not
            // finished here; if mainLayout was never built, onResume then calls quit(0).
            Intent intent = new Intent(CanvasActivity.this, MainActivity.class);
            Controller.getInstance().setBackToMainActivity(true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

        }

    }

    @Override
    protected void onDestroy() {
        // Releases the table and the banner, which are null only if onCreate failed early. It then
        // clears the started flag and releases the UIController and ParamsProvider singletons that
        // the handler and dialogs read from.
        super.onDestroy();
        if (mainLayout != null) {
            mainLayout.release();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        Controller.getInstance().hideTipDialog();

        Controller.getInstance().setCanvasActivityStarted(false);
        UIController.release();
        ParamsProvider.release();
    }

    @Override
    protected void onStart() {
        Logger.info("MMM");
        super.onStart();
        // From here UIController can deliver messages to mainHandler. Registration happens on
        // every start, so a restarted activity receives messages again.
        UIController.getInstance().registerHandler(mainHandler);

    }

    @Override
    protected void onRestart() {
        Logger.info("MMM");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.trace();
        super.onResume();
        // A null table means onCreate failed before building it. quit then reports exit code 0 and
        // finishes.
        if (mainLayout == null) {
            quit(0);
        }

        // When the controller has recorded an out-of-memory state, it closes this screen itself.
        if (Controller.getInstance().getOutOfMemory()) {
            Logger.trace();
            Controller.getInstance().closeCanvasActivity();

        }
    }

    @Override
    protected void onPause() {
        Logger.info("MMM");

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cleared on stop so that a later onCreate sees the screen as not started and clears the
        // controller's started flag.
        Controller.getInstance().setCanvasActivityStarted(false);
        Logger.info("MMM");
        super.onStop();
    }

    /**
     * Opens the global chat unless the table is locked. The chat type value is stored in the
     * controller before the chat activity starts.
     */
    public void onChatButton() {
        Logger.trace();
        Logger.info("CHAT");
        if (!UITable.isTableLocked()) {
            Controller.getInstance().setChatActivityType(3);
            startActivity(new Intent(CanvasActivity.this, GlobalChatActivity.class));
        }
    }

    @Override
    public void onAttachedToWindow() {
        Logger.info("MMM");
        super.onAttachedToWindow();
        // Requests a 32-bit RGBA surface for the window once it is attached.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.info("MMM");
        menu.clear();
        if (isButtonEnabled(IUIController.MENU_QUIT)) {
            menu.add(1, QUIT_BUTTON, 1, R.string.menu_quit);
        }
        if (isButtonEnabled(IUIController.MENU_GAMEPLAY)) {
            menu.add(1, GAMEPLAY_BUTTON, 2, R.string.menu_gameplay);
        }
        if (isButtonEnabled(IUIController.MENU_TAKE_ALL)) {
            menu.add(1, TAKEALL_BUTTON, 3, R.string.menu_take_all);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.info("MMM");

        // Each handler checks the mask again because the menu mode can change between preparing
        // the menu and the tap.
        if (item.getItemId() == QUIT_BUTTON) {
            if (isButtonEnabled(IUIController.MENU_QUIT)) {
                // At game end quit returns exit code 0 at once. Otherwise a confirmation that the
                // back key cannot dismiss returns exit code 1 on OK, and Cancel just closes the
                // alert.
                if (gameEnd) {
                    quit(0);
                } else {
                    AlertDialog.Builder ab = new AlertDialog.Builder(this);
                    ab.setIcon(android.R.drawable.ic_dialog_alert);
                    ab.setTitle(R.string.quit_alert_title);
                    ab.setCancelable(false);
                    ab.setMessage(R.string.quit_alert_msg);
                    ab.setPositiveButton(this.getString(R.string.ok_button), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            quit(1);
                        }
                    });
                    ab.setNegativeButton(this.getString(R.string.cancel_button), null);
                    ab.show();
                }
            }
            Logger.debug("MENU_QUIT");
        } else if (item.getItemId() == GAMEPLAY_BUTTON) {
            if (isButtonEnabled(IUIController.MENU_GAMEPLAY)) {
                displayGameplayDialog();
            }
            Logger.debug("MENU_GAMEPLAY");

        } else if (item.getItemId() == TAKEALL_BUTTON) {
            if (isButtonEnabled(IUIController.MENU_TAKE_ALL)) {
                UIController.getInstance().onTakeAll();
            }
            Logger.debug("MENU_TAKE_ALL");

        }
        return true;
    }

    /**
     * Tells UIController the player is quitting, puts exit_code into the launching intent's
     * extras, returns that intent with result code 5 and finishes. The caller reads exit_code to
     * tell a finished game (0) from an abandoned one (1).
     */
    private void quit(int exitCode) {
        Logger.info("MMM");
        UIController.getInstance().onQuit(false);
        Bundle data = new Bundle();
        data.putInt("exit_code", exitCode);
        Intent intent = this.getIntent();
        intent.putExtras(data);
        setResult(5, intent);
        this.finish();
    }

    /**
     * Tests one menu bit against the mode mask. For example, mode 5 with id 4 gives 5 & 4 = 4, so
     * it is enabled; with id 2 it gives 0, so it is disabled.
     */
    private boolean isButtonEnabled(int id) {
        Logger.info("MMM");
        // bit mask of the menu buttons available in the current game mode
        int mode = ParamsProvider.getInstance().getInt(ParamsProvider.KEY_MENU_MODE);
        return (mode & id) > 0;
    }

    /**
     * super is not called, so Back never closes the table; it only sets the controller's started
     * flag.
     */
    @Override
    public void onBackPressed() {
        Logger.trace();
        Controller.getInstance().setStarted(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info("MMM");
        // Back key presses are consumed here; every other key goes to the default Activity
        // handling.
        return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Only logs; the table's preloader is shown and hidden through MSG_SHOW_PRELOADER and
     * MSG_HIDE_PRELOADER.
     */
    protected void displayPreloaderDialog() {
        Logger.info("MMM");
    }

    /**
     * Created without an explicit Looper while the activity is constructed, so it is bound to the
     * main thread and every case below runs on the UI thread, where the views may be touched.
     */
    private final Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Logger.info("MMM");
            GLogger.debug("== MSG: " + msg.what + " ==" + String.valueOf(this));
            // Every message, including codes with no case or an empty case, marks the surface for
            // refresh in the controller.
            Controller.getInstance().setRefreshSurface(true);

            switch (msg.what) {
                case MSG_CLOSE_WINDOW:
                    quit(1);
                    break;
                case MSG_SHOW_PRELOADER:
                    mainLayout.displayPreloader();
                    break;
                case MSG_HIDE_PRELOADER:
                    Logger.info("MSG_HIDE_PRELOADER");
                    mainLayout.hidePreloader();
                    break;
                // Accepted but does nothing beyond the refresh flag set above.
                case MSG_UPDATE_CURR_PLAYER:
                    break;
                case MSG_SET_MUS:
                    setMus();
                    break;
                case MSG_SET_PLAYERS:
                    setPlayers();
                    break;
                case MSG_LOCK_TABLE:
                    mainLayout.setLocked(true);
                    break;
                case MSG_UNLOCK_TABLE:
                    mainLayout.setLocked(false);
                    break;
                case MSG_LOCK_UI:
                    mainLayout.setUILocked(true);
                    break;
                case MSG_UNLOCK_UI:
                    mainLayout.setUILocked(false);
                    break;
                // Bid and contract messages build the same dialog; the argument only switches it
                // between BID and CONTRACT mode.
                case MSG_DISPLAY_BID_DIALOG:
                    displayBidDialog(false);
                    break;
                case MSG_DISPLAY_CONTRACT_DIALOG:
                    displayBidDialog(true);
                    break;
                case MSG_BIDS_VISIBILITY:
                    // Only stored here; LabelProvider.getInfo reads it whenever chair labels are
                    // drawn, so bids appear or vanish without rebuilding the providers.
                    bidsVisible = ParamsProvider.getInstance().getBool(ParamsProvider.KEY_BIDS_VISIBLE);
                    break;
                case MSG_SET_CONTRACT:
                    ContractInfo ci = ParamsProvider.getInstance().getContract();
                    // A null contract leaves the icon as it was, but the tricks view still
                    // switches off its solid layout.
                    if (ci != null) {
                        contractIcon.setContract(ci.sit, ci.contract);
                    }
                    tricksView.setSolidLayout(false);
                    break;
                case MSG_CONTRACT_VISIBILITY:
                    contractIcon.setVisible(ParamsProvider.getInstance().getBool(ParamsProvider.KEY_CONTRACT_VISIBLE));
                    break;
                case MSG_DISPLAY_MUS_DIALOG:
                    displayMusDialog();
                    break;
                // Starts collecting two cards to give back from the mus. cardThrown sees
                // musikReturn and the fresh list, and the tooltip asks for the cards.
                case MSG_MUS_RETURN:
                    musikReturn = true;
                    musikDistribute = false;
                    tricksView.setSolidLayout(true);
                    thrownCards = new ArrayList<UICard>();
                    mainLayout.enableCardsThrowing(true);
                    mainLayout.getTableView().displayToolTipOnTheScreen();
                    mainLayout.setToolTip(getResources().getString(R.string.mus_distribute_tip2players), true);
                    Controller.getInstance().setShowOpponentMove(false);
                    break;
                // Starts handing out two mus cards. The mus cards (index 0) are shown first, and
                // the tooltip names the first addressee one-based: addressee seat 2 is shown as 3.
                case MSG_MUS_DISTRIBUTE:
                    musikReturn = false;
                    musikDistribute = true;
                    displayMusDistributeDialog();
                    tricksView.setSolidLayout(true);
                    thrownCards = new ArrayList<UICard>();
                    mainLayout.enableCardsThrowing(true);
                    mainLayout.getTableView().displayToolTipOnTheScreen();
                    Controller.getInstance().setShowOpponentMove(false);
                    mainLayout.setToolTip(getResources().getString(R.string.mus_distribute_tip, (ParamsProvider.getInstance().getMusAddressee()[0] + 1)), true);
                    break;
                // Normal play turn: the next dropped card goes to UIController.onCardThrown
                // through the cardsThrowing branch of cardThrown.
                case MSG_THROW_CARD:
                    Logger.info("MMM");
                    cardsThrowing = true;
                    tricksView.setSolidLayout(false);
                    mainLayout.enableCardsThrowing(true);
                    Controller.getInstance().setShowOpponentMove(false);
                    mainLayout.setToolTip(getResources().getString(R.string.your_turn_tip), true);
                    mainLayout.getTableView().displayToolTipOnTheScreen();
                    break;

                case MSG_SET_TRICKS:
                    UITricks tricks = ParamsProvider.getInstance().getTricks();
                    tricksView.setTricks(tricks);
                    tricksView.setSolidLayout(false);
                    mainLayout.setTricksView(tricksView);
                    break;

                case MSG_SET_ATUT:
                    int atut = ParamsProvider.getInstance().getInt(ParamsProvider.KEY_ATUT);
                    atutIcon.setAtut(atut);
                    break;

                // Scores are pushed only into an open gameplay dialog; a closed one reads fresh
                // scores when it is next opened.
                case MSG_UPDATE_SCORES:
                    Logger.info("MSG_UPDATE_SCORES");
                    if (gameplayDialog != null) {
                        gameplayDialog.refreshScores(ParamsProvider.getInstance().getScores());
                    }

                    break;

                case MSG_DISPLAY_TAKE_ALL:
                    // One message both shows and hides: the visible flag chooses, and when shown,
                    // the taker's seat comes from KEY_ALL_TAKER.
                    boolean visible = ParamsProvider.getInstance().getBool(ParamsProvider.KEY_TAKE_ALL_VISIBLE);
                    if (visible) {
                        int sit = ParamsProvider.getInstance().getInt(ParamsProvider.KEY_ALL_TAKER);
                        displayTakeAllDialog(sit);
                    } else {
                        hideTakeAllDialog();
                    }
                    break;
                case MSG_DISPLAY_TOOL_TIP:
                    String toolTip = ParamsProvider.getInstance().getString(ParamsProvider.KEY_TOOL_TIP);
                    Controller.getInstance().setShowOpponentMove(false);
                    mainLayout.setToolTip(toolTip, true);
                    break;
                // TAKE_ALL_YES, _NO and _IGNORE select the accepted, rejected and ignored texts. Any
                // other code leaves the tooltip empty. Seat numbers are shown one-based.
                case MSG_DISPLAY_TAKE_ALL_RESP:
                    TakeAllResponse tar = ParamsProvider.getInstance().getTakeAllResp();
                    String tip = "";
                    if (tar.code == Constants.TAKE_ALL_YES) {
                        tip = getString(R.string.take_all_acc, tar.sit + 1);
                    } else if (tar.code == Constants.TAKE_ALL_NO) {
                        tip = getString(R.string.take_all_rej, tar.sit + 1);
                    }
                    if (tar.code == Constants.TAKE_ALL_IGNORE) {
                        tip = getString(R.string.take_all_ign, tar.sit + 1);
                    }
                    Controller.getInstance().setShowOpponentMove(false);
                    mainLayout.setToolTip(tip, true);
                    break;
                case MSG_DISPLAY_RANK:
                    // gameEnd is set before the end dialog, so the quit menu item from then on
                    // skips confirmation.
                    gameEnd = true;
                    displayEndDialog();
                    break;
                case MSG_DISPLAY_ESCAPED:
                    displayEscapedDialog();
                    break;
                case MSG_HIDE_ESCAPED:
                    hideEscapedDialog();
                    break;
                case MSG_DISPLAY_MUS:
                    tricksView.setSolidLayout(true);
                    break;
                case MSG_DISPLAY_ROUND_SUMMARY:
                    displayRoundSummaryDialog();
                    break;
                case MSG_SET_PREV_TRICKS:
                    UITricks prevTricks = ParamsProvider.getInstance().getPrevTricks();
                    tricksView.setPrevTricks(prevTricks);
                    tricksView.setSolidLayout(false);
                    mainLayout.setTricksView(tricksView);
                    break;
                case IUIManager.MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR:
                    // back to the main menu after a connection error
                    Logger.info(" ######### MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR");
                    Intent intent = new Intent(CanvasActivity.this, MenuActivity.class);
                    Controller.getInstance().setBackToMainActivity(true);
                    startActivity(intent);
                    break;

            }
        }
    };

    /**
     * Replaces any open gameplay dialog. onOK hides the top dialog and clears the field, so
     * MSG_UPDATE_SCORES stops refreshing it.
     */
    private void displayGameplayDialog() {
        Logger.info("MMM");
        if (gameplayDialog != null) {
            mainLayout.hideDialog(gameplayDialog);
        }
        gameplayDialog = new GameplayDialog(this, new GameplayDialog.DialogListener() {
            public void onOK() {
                mainLayout.hideDialog();
                gameplayDialog = null;
            }
        });
        gameplayDialog.refreshScores(ParamsProvider.getInstance().getScores());
        mainLayout.displayDialog(gameplayDialog);
    }

    /**
     * Finds the player seated at sit; if none is found it only logs. Otherwise any earlier
     * take-all dialog is replaced by one showing the taker's cards, 30 dip from the edge. Yes, No
     * and Ignore report (true, false), (false, false) and (false, true) to onTakeAllResponse.
     */
    private void displayTakeAllDialog(int sit) {
        Logger.info("MMM");
        GPlayer[] gps = ParamsProvider.getInstance().getPlayers();
        GPlayer taker = null;
        for (GPlayer gp : gps) {
            if (gp.getSit() == sit) {
                taker = gp;
                break;
            }
        }
        if (taker == null) {
            Logger.debug("Nie mozna znalezc gracza na krzesle " + sit);
        } else {
            hideTakeAllDialog();
            // The taker's pack is cast to UICardPack, so players in ParamsProvider must hold UI
            // card packs.
            takeAllDialog = new TakeAllDialog(this, (UICardPack) taker.getCards(), new TakeAllDialog.TakeAllListener() {
                @Override
                public void onYes() {
                    mainLayout.hideDialog();
                    takeAllDialog = null;
                    UIController.getInstance().onTakeAllResponse(true, false);
                }

                @Override
                public void onNo() {
                    mainLayout.hideDialog();
                    takeAllDialog = null;
                    UIController.getInstance().onTakeAllResponse(false, false);
                }

                @Override
                public void onIgnore() {
                    mainLayout.hideDialog();
                    takeAllDialog = null;
                    UIController.getInstance().onTakeAllResponse(false, true);
                }
            });
            takeAllDialog.setTaker(sit);
            mainLayout.displayDialog(takeAllDialog, GuiUtils.dipToPxl(30));
        }
    }

    /**
     * Hides the take-all dialog, when one exists, and clears it.
     */
    private void hideTakeAllDialog() {
        Logger.info("MMM");
        if (takeAllDialog != null) {
            mainLayout.hideDialog(takeAllDialog);
            takeAllDialog = null;
        }
    }

    /**
     * Clears the tooltip, hides opponent moves and replaces any earlier bid dialog. Limits come
     * from ParamsProvider's bid info. While a round summary is open, the dialog is only built and
     * displayBidDialog is set, so hideRoundSummaryDialog shows it after the summary closes.
     */
    private void displayBidDialog(boolean contract) {
        Logger.info("MMM");
        Logger.info("MM displayBidDialog Start");
        mainLayout.setToolTip(null, true);
        Controller.getInstance().setShowOpponentMove(false);
        if (bidDialog != null) {
            mainLayout.hideDialog(bidDialog);
        }
        bidDialog = new BidDialog(this, new BidDialog.BidListener() {
            @Override
            public void onBid(int bidValue, boolean pas) {
                // Each listener hides the top dialog, clears the field and reports to UIController
                // before clearing bidDialogVisible.
                mainLayout.hideDialog();
                bidDialog = null;
                UIController.getInstance().onBid(bidValue, pas);
                bidDialogVisible = false;
            }

            @Override
            public void onContract(int value, boolean bomb) {
                mainLayout.hideDialog();
                bidDialog = null;
                UIController.getInstance().onContract(value, bomb);
                bidDialogVisible = false;
            }
        });
        bidDialog.setLimits(ParamsProvider.getInstance().getBidInfo());
        bidDialog.setMode(contract ? BidDialog.DialogMode.CONTRACT : BidDialog.DialogMode.BID);
        Logger.info("MM displayBidDialog");
        if (roundSummaryDialog == null) {
            Logger.info("MM displayBidDialog this.roundSummaryDialog == null");
            Logger.info("MM displayBidDialog displayDialog");
            mainLayout.displayDialog(bidDialog, GuiUtils.dipToPxl(30));
        } else {
            displayBidDialog = true;
            Logger.info("MM displayMusDialog this.displayMusDialog = true");
        }
        Logger.info("MM displayBidDialog End");
        bidDialogVisible = true;
    }

    /**
     * Builds a dialog to choose between the two mus packs. On a choice it reports the index and
     * shows that pack's cards. While a round summary is open, display is deferred through
     * displayMusDialog.
     */
    private void displayMusDialog() {
        Logger.info("MMM");
        Controller.getInstance().setShowOpponentMove(false);
        if (musDialog != null) {
            mainLayout.hideDialog(musDialog);
        }
        musDialog = new MusDialog(this, new MusDialog.MusDialogListener() {
            @Override
            public void onMusChosen(int index) {
                mainLayout.hideDialog();
                musDialog = null;
                UIController.getInstance().onChooseMus(index);
                displayMusCardsDialog(index);
            }
        });
        musDialog.setMus(ParamsProvider.getInstance().getMus()[0], ParamsProvider.getInstance().getMus()[1]);
        if (roundSummaryDialog == null) {
            Controller.getInstance().setShowOpponentMove(false);
            mainLayout.displayDialog(musDialog);
        } else {
            displayMusDialog = true;
        }
    }

    private void displayMusDistributeDialog() {
        Logger.info("MMM");
        displayMusCardsDialog(0);
    }

    /**
     * Shows the cards of mus pack index, replacing any open one. On OK it restores the tooltip for
     * the current mus phase: the return tip, or the distribute tip naming the first addressee
     * one-based.
     */
    private void displayMusCardsDialog(int index) {
        Logger.info("MMM");
        if (musCardsDialog != null) {
            mainLayout.hideDialog(musCardsDialog);
        }
        GPlayer[] players = ParamsProvider.getInstance().getPlayers();
        musCardsDialog = new ShowMusCards(this, ParamsProvider.getInstance().getMus()[index], new ShowMusCards.DialogListener() {
            @Override
            public void onOK() {
                hideMusCardsDialog();
                if (musikReturn) {
                    mainLayout.getTableView().displayToolTipOnTheScreen();
                    mainLayout.setToolTip(getResources().getString(R.string.mus_distribute_tip2players), true);
                    Controller.getInstance().setShowOpponentMove(false);
                }
                if (musikDistribute) {
                    mainLayout.getTableView().displayToolTipOnTheScreen();
                    Controller.getInstance().setShowOpponentMove(false);
                    mainLayout.setToolTip(getResources().getString(R.string.mus_distribute_tip, (ParamsProvider.getInstance().getMusAddressee()[0] + 1)), true);

                }
            }
        });
        mainLayout.displayDialog(musCardsDialog, GuiUtils.dipToPxl(30));
    }

    private void displayEscapedDialog() {
        Logger.info("MMM");
        if (escapedDialog != null) {
            mainLayout.hideDialog(escapedDialog);
        }
        escapedDialog = new EscapedDialog(this);
        int[] players = ParamsProvider.getInstance().getEscapers();
        escapedDialog.setEscapers(players);
        mainLayout.displayDialog(escapedDialog);
    }

    /**
     * Hides the top dialog and clears roundSummaryDialog so later bid and mus dialogs show
     * directly. Then any deferred bid dialog is shown, followed by any deferred mus dialog, each
     * flag being reset.
     */
    private void hideRoundSummaryDialog() {
        Logger.info("MMM");
        Logger.info("MM hideRoundSummaryDialog() Start");

        mainLayout.hideDialog();
        roundSummaryDialog = null;

        if (displayBidDialog) {
            Logger.info("MM hideRoundSummaryDialog()  this.mainLayout.displayDialog(this.musDialog)");

            mainLayout.displayDialog(bidDialog, GuiUtils.dipToPxl(30));
            displayBidDialog = false;
        }
        if (displayMusDialog) {

            Controller.getInstance().setShowOpponentMove(false);
            mainLayout.displayDialog(musDialog);
            displayMusDialog = false;
        }
        Logger.info("MM hideRoundSummaryDialog() End");

    }

    /**
     * hideDialog() without an argument hides whatever dialog the table has on top, so this should
     * follow the mus cards dialog's own OK.
     */
    private void hideMusCardsDialog() {
        Logger.info("MMM");
        musCardsDialog = null;
        mainLayout.hideDialog();
    }

    private void hideEscapedDialog() {
        Logger.info("MMM");
        escapedDialog = null;
        mainLayout.hideDialog();
    }

    /**
     * Shows the final ranking of all players. Its OK quits with exit code 0, as gameEnd was
     * already set by MSG_DISPLAY_RANK.
     */
    private void displayEndDialog() {

        Logger.info("MMM");

        GPlayer[] players = ParamsProvider.getInstance().getPlayers();

        Controller.getInstance().displayShowEscapedDialog(this);

        EndDialog dialog = new EndDialog(this, players, new EndDialog.DialogListener() {
            @Override
            public void onOK() {
                quit(0);
            }
        });
        mainLayout.displayDialog(dialog, GuiUtils.dipToPxl(30));
    }

    private void displayRoundSummaryDialog() {
        Logger.info("MMM");
        Logger.info("MM displayRoundSummaryDialog() Start");
        Logger.info("mInterstitial.isLoaded()=" + mInterstitial.isLoaded());
        Logger.info("Controller.getInstance().getShowAd()=" + Controller.getInstance().getShowAd());
        // The interstitial needs a loaded ad and ads enabled; the round score is reset only in
        // that case. Unless addClicked is set, nextInt(5) returns 0 to 4 and the ad shows only on
        // 1, about one summary in five.
        if (mInterstitial.isLoaded() && Controller.getInstance().getShowAd()) {
            int x;
            Logger.info("MM Show mInterstitial");

            Controller.getInstance().resetRoundScore();
            if (!addClicked) {
                Random generator = new Random(System.currentTimeMillis());
                x = generator.nextInt(5);
                if (x == 1) {
                    mInterstitial.show();
                }
            }

        }

        if (roundSummaryDialog != null) {
            mainLayout.hideDialog(roundSummaryDialog);
        }
        GPlayer[] players = ParamsProvider.getInstance().getPlayers();
        mainLayout.setToolTip(null, true);
        Controller.getInstance().setShowOpponentMove(false);
        // On OK the summary closes and deferred dialogs appear. Opponent moves stay hidden if a
        // bid dialog is pending, and a new interstitial loads only while setLoadNewAdd has not
        // been turned off.
        roundSummaryDialog = new RoundSummaryDialog(this, players, new RoundSummaryDialog.DialogListener() {
            @Override
            public void onOK() {
                hideRoundSummaryDialog();
                Logger.trace();
                if (bidDialogVisible) {
                    Controller.getInstance().setShowOpponentMove(false);
                } else {
                    Controller.getInstance().setShowOpponentMove(true);
                }
                if (Controller.getInstance().getLoadNewAdd()) {
                    mInterstitial.loadAd(new AdRequest.Builder().build());
                }

            }
        });
        mainLayout.displayDialog(roundSummaryDialog, GuiUtils.dipToPxl(40));
        Logger.info("MM displayRoundSummaryDialog() this.mainLayout.displayDialog(this.roundSummaryDialog)");
        Logger.info("MM displayRoundSummaryDialog() End");
    }


    /**
     * Builds one label provider for each of the four chairs 0 to 3 by matching getSit. For
     * example, players at seats 0 and 2 give player providers at those indices and chair-only
     * providers at 1 and 3. The table listener is registered last, which enables the card
     * callbacks.
     */
    private void setPlayers() {
        Logger.info("MMM");
        GPlayer thisPlayer = ParamsProvider.getInstance().getThisPlayer();
        GPlayer[] gps = ParamsProvider.getInstance().getPlayers();
        TableView.ChairInfoProvider[] providers = new TableView.ChairInfoProvider[4];
        for (int i = 0; i < 4; i++) {
            GPlayer gp = null;
            for (int j = 0; j < gps.length; j++) {
                if (gps[j].getSit() == i) {
                    gp = gps[j];
                    break;
                }
            }
            if (gp != null) {
                providers[i] = new LabelProvider(gp);
            } else {
                providers[i] = new LabelProvider(i);
            }
        }
        mainLayout.setPlayers(thisPlayer, gps);
        mainLayout.setOpponentsViews(providers);
        mainLayout.setTableListener(this);
    }

    private void setMus() {
        Logger.info("MMM");
    }

    @Override
    public void cardThrown(IUICard card) {
        // The mus branch needs both a live list and one of the two mus flags; any other drop falls
        // through to the normal-play check.
        if (thrownCards != null && (musikReturn || musikDistribute)) {

            // The card is taken from the player's own pack while holding the pack's monitor, then
            // recorded and shown on the tricks view as a mus card.
            CardPack cards = ParamsProvider.getInstance().getThisPlayer().getCards();
            synchronized (cards) {
                cards.removeCard((UICard) card);
            }
            thrownCards.add((UICard) card);
            if (musikReturn) {
                tricksView.addMusThrownCard((UICard) card);

                // After the second returned card, both cards go to UIController and the list is
                // cleared; after the first, throwing is enabled again for one more drop.
                if (thrownCards.size() == 2) {
                    musikReturn = false;
                    UIController.getInstance().onCardsReturn(thrownCards.get(0), thrownCards.get(1));
                    thrownCards = null;
                } else {

                    mainLayout.enableCardsThrowing(true);

                }
            } else if (musikDistribute) {
                tricksView.addMusThrownCard((UICard) card);

                if (thrownCards.size() == 2) {
                    musikDistribute = false;
                    UIController.getInstance().onCardsDistribute(thrownCards.get(0), thrownCards.get(1));
                    thrownCards = null;
                } else if (thrownCards.size() == 1) {

                    mainLayout.getTableView().displayToolTipOnTheScreen();
                    Controller.getInstance().setShowOpponentMove(false);
                    mainLayout.setToolTip(getResources().getString(R.string.mus_distribute_tip, (ParamsProvider.getInstance().getMusAddressee()[1] + 1)), true);
                    mainLayout.enableCardsThrowing(true);
                }

            }

            // Once neither mus phase is active, meaning both cards were sent, the mus cards shown
            // on the tricks view are cleared.
            if (!musikDistribute && !musikReturn) {
                tricksView.clearMusThrownCard();

            }

        } else if (cardsThrowing) {

            mainLayout.getTableView().removeToolTipFromTheScreen();


            Controller.getInstance().setShowOpponentMove(true);
            UIController.getInstance().onCardThrown((UICard) card);
        }
    }

    @Override
    public void cardsThrown(IUICard[] cards) {
        Logger.info("MMM");
    }

    @Override
    public boolean canDrop(PointF dropPoint) {
        Logger.info("MMM");
        // Whether a card may be dropped at a point is decided entirely by the table layout.
        return mainLayout.canDropCard(dropPoint);
    }

    @Override
    public void onMenu() {
        Logger.info("MMM");
        // The menu key on the table opens the options menu, which runs onPrepareOptionsMenu and so
        // applies the current mode mask.
        openOptionsMenu();
    }

    /**
     * Inner class so getInfo can read the activity's bidsVisible. It works in one of two modes: a
     * seated player, or an empty chair holding only its number.
     */
    public class LabelProvider implements TableView.ChairInfoProvider {

        private GPlayer player;
        private int chair = -1;

        public LabelProvider(int sit) {
            this.chair = sit;
        }

        public LabelProvider(GPlayer p) {
            this.player = p;
        }

        /**
         * Builds label lines from the sit argument, not from the player's own seat. For seat 1
         * with 7 cards and a visible bid of 120 it returns {"#2 / 7", "120"}; BID_PAS gives "pas",
         * and BID_NONE or hidden bids give one line. Empty chairs return null.
         */
        public String[] getInfo(int sit) {
            String[] text = null;
            if (this.player != null) {
                String line1 = "#" + (sit + 1);
                String line2 = null;
                if (this.player.getCards() != null) {
                    line1 += " / " + this.player.getCards().size();
                }
                if (bidsVisible) {
                    if (this.player.getBid() == Constants.BID_PAS) {
                        line2 = "pas";
                    } else if (this.player.getBid() != Constants.BID_NONE) {
                        line2 = "" + this.player.getBid();
                    }
                }
                if (line2 != null) {
                    text = new String[]{line1, line2};
                } else {
                    text = new String[]{line1};
                }
            }
            return text;
        }

        public boolean isSelected() {
            // True only for a seated player whose seat equals the current player; an empty chair
            // is never selected.
            return this.player != null && this.player.getSit() == ParamsProvider.getInstance().getCurrentPlayer();
        }

        public int getChairNumber() {
            // A seated player's chair is always read from the player, so it follows seat changes;
            // an empty chair keeps the number it was built with.
            return this.player != null ? this.player.getSit() : this.chair;
        }

    }


}
