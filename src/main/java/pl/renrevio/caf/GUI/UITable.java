/*
 * Hosts a card-table screen as a FrameLayout that shows either a full-screen preloader or the
 * table layout. The table layout holds the TableView, sized to the display minus the ad height,
 * and, when ads are enabled, an ad docked at the bottom. The preloader is attached first, and
 * displayPreloader and hidePreloader swap the two. setPlayers builds the seat-to-position mapping
 * that TricksView and the opponent label providers use. Dialogs are kept on a stack of which only
 * the top one is attached, while static lock flags record whether a dialog or the UI blocks the
 * table.
 */
package pl.renrevio.caf.GUI;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.Stack;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.utils.IPlayer;

public class UITable extends FrameLayout {

    /**
     * Names the two arrangements of trick cards: a joined row, or cards spread out near each
     * player.
     */
    public enum TricksLayout {
        SOLID,        // widok wygodny (karty obok siebie po³¹czone)
        DISTRACTED,    // widok przejrzysty (karty w odleg³oœci, przy przeciwnikach)
    }

    public interface ITableEventsListener extends CardsViewer.IChooserListener {
        public void onMenu();
    }

    /**
     * Static, so the flag is shared by every UITable instance and can be read by isTableLocked
     * without an instance; it starts true.
     */
    private static boolean locked = true;

    /**
     * Also static and starting true; both flags must be false for isTableLocked to report the
     * table as free.
     */
    private static boolean uiLocked = true;
    private int[] playersOrder;                // pewna permutacja 1234; uwzglêdniane najpierw kolejnoœæ graczy ¿eby policzyæ jej permutacjê,
    // a potem jeszcze skoryguj¹c to, ¿e nasza pozycja dopeniania zera
    private TableView tableView;
    private FrameLayout tableLayout;    // zawiera tableView oraz reklamê
    private PreloaderView preloader;    // miernik postêpu i komunikat
    private AdView adView;                // widok reklamy
    private Stack<DialogInfo> dialogStack = new Stack<DialogInfo>();    // stos okienek dialogowych
    private int adViewHeight;            // wysokoœæ reklamy

    public UITable(Context context, IPlayer[] players, AdView adView, int adHeight) {
        super(context);

        preloader = new PreloaderView(context);

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        this.adView = adView;
        // The ad height is counted only when ads are shown, so without ads the table gets the full
        // display height.
        if (Controller.getInstance().getShowAd())
            adViewHeight = adHeight;
        else
            adViewHeight = 0;    // nie ma reklamy

        // Must run after adViewHeight is set, because the table view and its layout height are
        // derived from it.
        prepareTable();

        // najpierw musimy pokazaæ preloader
        addView(preloader, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
    }

    ;

    public TableView getTableView() {
        return tableView;
    }

    public void release() {
        if (tableView != null)
            tableView.stop();
    }

    private void prepareTable() {
        Context context = getContext();

        tableLayout = new FrameLayout(context);
        tableView = new TableView(context, adViewHeight);
        tableView.setSelectCardEnable(Controller.getInstance().getSelectCardEnable());

        // The table takes the full display width and the display height less the ad height, e.g.
        // 1920 - 150 = 1770 px with a 150 px ad.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels - adViewHeight);
        tableLayout.addView(tableView, layoutParams);

        // reklama zawsze bêdzie na dole
        layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        if (Controller.getInstance().getShowAd())
            tableLayout.addView(adView, layoutParams);
    }

    ;

    // metody zmieniaj¹ce widok z okna preloadera na widok z danymi: i odwrotnie
    public void displayPreloader() {
        Logger.info("displayPreloader");
        // Swapping only when the preloader is absent stops a repeated call from adding it twice,
        // which Android rejects for a view that already has a parent.
        if (indexOfChild(preloader) == -1) {
            removeView(tableLayout);
            addView(preloader, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
        }
    }

    public void hidePreloader() {
        Logger.info("MMM hidePreloader() 1");
        // The table layout is attached only if the preloader was showing, which mirrors
        // displayPreloader.
        if (indexOfChild(preloader) > -1) {
            Logger.info("MMM hidePreloader() 2");
            removeView(preloader);
            addView(tableLayout);
        }
    }

    public void setPlayers(IPlayer thisPlayer, IPlayer[] players) {
        // thisPlayer - to ja, players - innyi gracze
        Logger.info("setPlayers Ustawiam karty dla gracza:" + thisPlayer.getLogin());
        // ustaw karty:
        tableView.getCardsChooser().setCardPack(thisPlayer.getUICards());
        // playersOrder turns an absolute seat into a position relative to this player: the
        // player's own seat gets 0, seat (sit + 1) % 4 gets 1, and so on. Example: sit 2 gives {2,
        // 3, 0, 1}.
        int sit = thisPlayer.getSit();
        // wyznacz tabelkê przeliczajã¹c¹ kolejnoœæ ze wzglêdu na mnie
        playersOrder = new int[4];
        playersOrder[sit] = 0;
        for (int i = 1; i < 4; i++)
            playersOrder[(sit + i) % 4] = i;
        tableView.setPlayers(players);
        // The same array is handed to TricksView, so both map owners to positions in the same way.
        tableView.getTricksView().setPlayersOrder(playersOrder);
    }

    ;

    public void setTricksView(TricksView tricksView) {
        tableView.setTricksView(tricksView);

    }

    ;

    public void setTableListener(ITableEventsListener listener) {
        tableView.setListener(listener);
    }

    ;

    public void addMenuButton(MenuButton menuButton) {
        tableView.addMenuButton(menuButton);
    }

    public void setOpponentsViews(TableView.ChairInfoProvider[] providers) {
        // dopasuj bo przekazuje graczy w standardowej kolejnoœci
        for (int i = 0; i < providers.length; i++) {
            // setPlayers must have built playersOrder before this runs, or indexing it fails; each
            // provider goes to its chair's relative position.
            tableView.setLabelProvider(playersOrder[providers[i].getChairNumber()], providers[i]);
        }
    }

    ;

    public void enableCardsThrowing(boolean enable) {
        Logger.info("MMM");
        tableView.getCardsChooser().enableCardsThrowing(enable);
    }

    ;

    public class DialogInfo {
        public View view;       // okno dialogowe
        public int topMargin;    // œrodek ekranu, mo¿na przesun¹æ w górê

        public DialogInfo(View dialog, int top) {
            view = dialog;
            topMargin = top;
        }
    }

    public void displayDialog(View dialog) {
        Logger.trace();
        displayDialog(dialog, 0);
    }

    public void displayDialog(View dialog, int topMargin) {
        DialogInfo dialInfo = new DialogInfo(dialog, topMargin);

        // The new dialog is pushed, then every stacked view is removed, so only the newest dialog
        // ends up attached while the older ones stay on the stack for later.
        dialogStack.push(dialInfo);
        // powyrzucaj widoki tych, które by³y przed
        for (DialogInfo dial : dialogStack)
            removeView(dial.view);
        // dodaj nowy
        addDialogView(dialInfo);
    }

    ;

    public void hideDialog() {
        Logger.trace();
        if (!dialogStack.empty()) {
            Logger.trace();
            // The table is unlocked after the pop, but if another dialog remains, addDialogView
            // locks it again, so the table ends unlocked only when the stack is empty.
            DialogInfo topDialog = dialogStack.pop();
            removeView(topDialog.view);
            Logger.trace();
            setLocked(false);    // odblokowujemy wxid stolika tylko w tym momencie
        }
        if (!dialogStack.empty()) {
            Logger.trace();
            addDialogView(dialogStack.peek());
        }
    }

    ;

    public void hideDialog(View dialog) {
        Logger.trace();

        if (!dialogStack.empty()) {
            DialogInfo dialogInfo = null;
            // Views are matched by identity, and Stack.remove then drops that same entry, since
            // DialogInfo does not override equals.
            for (DialogInfo di : dialogStack) {
                if (di.view == dialog) {
                    dialogInfo = di;
                    break;
                }
            }
            if (dialogInfo != null) {
                dialogStack.remove(dialogInfo);
                removeView(dialogInfo.view);
                setLocked(false);    // odblokowujemy wxid stolika tylko w tym momencie
            }
        }
        if (!dialogStack.empty()) {
            // the top dialog may still be shown when a lower one was hidden
            removeView(dialogStack.peek().view);
            addDialogView(dialogStack.peek());
        }
    }

    private void addDialogView(DialogInfo dialInfo) {
        Logger.trace();
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            int MARGIN = (Controller.getInstance().getCanvasFreeHeight() - dialInfo.view.getHeight()) / 2;
            // A larger DialogInfo.topMargin moves the dialog further up from the Controller's
            // table Y position; e.g. table Y 300 and topMargin 50 give a top margin of 250.
            layoutParams.topMargin = Controller.getInstance().getTablePosY() - dialInfo.topMargin;
            Logger.trace();
            addView(dialInfo.view, layoutParams);
            setLocked(true);
        } catch (Exception e) {
            Logger.info("wyjatek exception:" + e.toString());
        }
    }

    public void setLocked(boolean locked) {
        // Writes the static flag through an instance, so it changes the lock for every UITable
        // instance.
        this.locked = locked;
    }

    ;

    public void setUILocked(boolean locked) {
        this.uiLocked = locked;
    }

    ;

    public static boolean isTableLocked() {
        // True when either flag is set; both start true.
        return isUILocked() || locked;
    }
    ;

    public static boolean isUILocked() {
        return uiLocked;
    }
    ;

    public void addIcon(IconPainter icon) {
        tableView.addIcon(icon);
    }

    ;

    public void setToolTip(String text, boolean show) {
        // The toast appears only for non-empty text with show set, while the TableView tooltip is
        // updated on every call, even when the text is null.
        if (text != null && text.length() != 0 && show) {
            Toast toast = Toast.makeText(Controller.getInstance().getContext(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 50);
            toast.show();
        }
        tableView.setToolTip(text);
    }

    /**
     * The casts truncate the drop point to whole pixels; Rect.contains counts the left and top
     * edges but not the right and bottom, and the point must be in the same coordinates as the
     * TricksView rect.
     */
    public boolean canDropCard(PointF dropPosition) {
        // sprawdza czy dropPosition trafiæ mo¿e na obszar stolika
        return tableView.getTricksView().getRect().contains((int) dropPosition.x, (int) dropPosition.y);
    }

    ;

}
