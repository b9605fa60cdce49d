/*
 * Builds and draws a card-table screen: a green gradient background, a players strip across the
 * top, a frame, a bottom menu bar, corner icons, four seat labels around a central tricks area, a
 * one-line tip and the player's own cards. The constructor creates every sub-view and then calls
 * init, which lays them out once from the display size minus the ad and menu heights. init also
 * publishes the key offsets to the Controller singleton. doDraw paints the layers back to front
 * and reads Controller flags on every frame. Touches go first to the menu, then to the card
 * chooser while the table is unlocked. Seat labels and icons compute their positions lazily on
 * first draw and cache them.
 */
package pl.renrevio.caf.GUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.R;
import pl.renrevio.caf.utils.IPlayer;

public class TableView extends DynamicView {

    /**
     * Given in dip; the constructor converts it to pixels in playersTableHeight.
     */
    public static final int PLAYERS_TABLE_HEIGHT = 50;
    public static final int INTERVAL = 30;
    private static final int FRAME_SIZE = 0;
    /**
     * Height in dip of one seat-label text line and of the whole tip strip.
     */
    private static final int LABEL_HEIGHT = 17;
    private int width;
    /**
     * After init this is the display height minus the ad and menu-bar heights, so it is the area
     * above the menu bar.
     */
    private int height;
    private Bitmap bgImage;
    private final ToolTip toolTip;
    private int playersTableHeight;
    private List<IconPainter> icons = new LinkedList<IconPainter>();
    /**
     * Horizontal middle of the screen; vertically the middle of the area above the menu, pushed
     * down by a third of the players-strip height.
     */
    private Point center;
    private ChairLabel[] charLabels;
    private TricksView tricksView;
    private final PlayersTable playersTable;
    /**
     * One slot per seat, indexed by the player's seat number; setPlayers rebuilds it.
     */
    private IPlayer[] players = { null, null, null, null };
    private final CardsViewer cardsChooser;
    private Bitmap frameImage;
    private UITable.ITableEventsListener listener;
    private final MenuBar menu;
    /**
     * Filled lazily by drawLabels from the chair label positions; pointsPosX and pointsPosY treat
     * 0 as "not yet set" and are written only once.
     */
    private int prevTricksPosX = 0;
    private int prevTricksPosY = 0;
    private int pointsPosX = 0;
    private int pointsPosY = 0;
    private int adViewHeight = 0;
    private int toolTipY=0;
    private int toolTipHeight=0;

    /**
     * All sub-views must exist before init runs, because init assigns their rectangles. The ad
     * height is kept only when the Controller says ads are shown, so no space is reserved
     * otherwise.
     */
    public TableView(Context context, boolean autoStart, int adViewHeight) {
        super(context, autoStart);
        Logger.info("MMM");
        playersTableHeight = GuiUtils.dipToPxl(PLAYERS_TABLE_HEIGHT);
        this.playersTable = new PlayersTable();
        cardsChooser = new CardsViewer(context);
        this.menu = new MenuBar(context);
        charLabels = new ChairLabel[] { new ChairLabel(0, null),
                new ChairLabel(1, null), new ChairLabel(2, null),
                new ChairLabel(3, null) };
        this.tricksView = new TricksView();
        this.toolTip = new ToolTip();
        if (Controller.getInstance().getShowAd()) {
            this.adViewHeight = adViewHeight;
        } else {
            this.adViewHeight = 0;
        }
        init();
    }

    /**
     * Same as the three-argument constructor with autoStart set to true.
     */
    public TableView(Context context, int adViewHeight) {
        this(context, true, adViewHeight);
        Logger.info("MMM");
    }

    public void setSelectCardEnable(Boolean enable) {
        this.cardsChooser.setSelectedEnable(enable);
    }

    /**
     * Computes the whole layout from display metrics, top to bottom. Example with an 800 px
     * display, no ad and a 60 px menu bar: the menu gets y 740..800, height becomes 740, and with
     * a 75 px players strip center.y is 370 + 25 = 395. The background and frame bitmaps are sized
     * to this reduced height.
     */
    private void init() {
        Logger.info("MMM");
        this.width = getResources().getDisplayMetrics().widthPixels;
        this.height = getResources().getDisplayMetrics().heightPixels;
        Logger.info("MMM init() width=" + width + " height=" + height);

        // Reserve the ad area first so every later rectangle sits above it.
        height -= adViewHeight;
        int greenHeight = height;
        Logger.info("MMM init() width=" + width + " height=" + height);
        int menuBarHeight = GuiUtils.dipToPxl(40);
        Rect rect = new Rect(0, this.height - menuBarHeight, this.width,
                this.height);
        menu.setRect(rect);
        Logger.info("Dolny Pasek z przyciskiem Menu menu.getRect x1="
                + menu.getRect().left + " y1=" + menu.getRect().top + " x2="
                + menu.getRect().right + " y2=" + menu.getRect().bottom);
        // From here on height excludes the menu bar, which is drawn separately at the bottom.
        this.height -= menuBarHeight;
        greenHeight = height;

        center = new Point(width / 2, height / 2 + playersTableHeight / 3);

        bgImage = makeRadGrad(width, height);
        frameImage = makeTableFrame(width, height);

        // The players strip spans the full width at the very top of the view.
        rect = new Rect(0, 0, this.width, 0);
        rect.bottom = rect.top + playersTableHeight;
        playersTable.setRect(rect);
        Controller.getInstance().setPlayersTableBottom(
                playersTable.getRect().bottom);
        Logger.info("Grony Pasek z lista graczy i ich czasami playersTable.getRect x1="
                + playersTable.getRect().left
                + " y1="
                + playersTable.getRect().top
                + " x2="
                + playersTable.getRect().right
                + " y2="
                + playersTable.getRect().bottom);
        // Tip strip: starts 2 dip below the players strip and is one LABEL_HEIGHT tall; only top
        // and bottom are used here.
        rect = new Rect(0, playersTable.getRect().bottom + GuiUtils.dipToPxl(2), 0,
                0);

        rect.bottom = rect.top + toolTip.getHeight();

       
        // This paint matches the one drawToolTip uses, so the baseline computed here matches where
        // the tip text is drawn.
        TextPaint txtPaint=new TextPaint();
        txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txtPaint.setDither(true);
        txtPaint.setAntiAlias(true);
        txtPaint.setTextSize(GuiUtils.dipToPxl(14));
        txtPaint.setColor(Color.WHITE);
        Rect rect1 = new Rect();
        txtPaint.getTextBounds("#4", 0, 2, rect1);   
        // Baseline that centres a "#4" glyph vertically in the tip strip. Example: strip 78..104
        // and glyph height 15 give 104 - (26 - 15) / 2 = 99.
        toolTipY=rect.bottom-(rect.bottom-rect.top-(rect1.bottom-rect1.top))/2;
        toolTipHeight=rect1.bottom-rect1.top;
        Logger.info("ToolTip2 toolTipY="+toolTipY);
        // The card row is narrower than the screen by half the frame sprite width and sits one
        // frame thickness above the menu bar; its height comes from the card chooser for that
        // width.
        int ccWidth = width - ResourceManager.tableFrameSprite.getWidth() / 2;
       int ccHeight = cardsChooser.measureHeight(ccWidth);
        int frameSize = ResourceManager.tableFrameSprite.getHeight() / 2;

        Logger.info("ccWidth=" + ccWidth + " ccHeight=" + ccHeight
               + " frameSize=" + frameSize);
        // The rectangle is built from its bottom edge upward: bottom is fixed first, then top is
        // bottom minus the measured height.
        rect = new Rect((width - ccWidth) / 2, 0, 0, menu.getRect().top
               - frameSize);
        rect.right = rect.left + ccWidth;
        rect.top = rect.bottom - ccHeight;

        cardsChooser.setRect(rect);
        Logger.info("Dolne pole z kartami gracza: cardChooser cardsChooser.getRect x1="
              + cardsChooser.getRect().left + " y1="
              + cardsChooser.getRect().top + " x2="
              + cardsChooser.getRect().right + " y2="
              + cardsChooser.getRect().bottom);

        // Free vertical space between the tip baseline and the top of the player's cards; the
        // tricks table is centred in it.
        int tmpHeight=(cardsChooser.getRect().top-toolTipY);
        Controller.getInstance().setCanvasFreeHeight(tmpHeight);
        Controller.getInstance().setToolTipBottom(toolTipY);
        // The tricks area is five cards wide and one and a half cards tall.
        int tableWidth = CardsSprite.cardWidth * 5;
        int tableHeight = (int) (CardsSprite.cardHeight * 1.5f);
        Logger.info("lvWidth=" + tableWidth + " lvHeight=" + tableHeight);

        double dbTmp = (double) (playersTable.getRect().bottom + cardsChooser
                .getRect().top);
        dbTmp = tableHeight;
       // Integer division happens before the result is stored in the double, so any fraction is
       // already dropped.
       dbTmp = (tmpHeight - tableHeight)/2;

        // Centres the table in the free space, then shifts it down by two glyph heights. Example:
        // toolTipY 99, cards top 600 (free 501), tableHeight 150: 99 + 175 + 30 = 304.
        int tablePosY = toolTipY+(int)dbTmp+(2*toolTipHeight);
        Controller.getInstance().setTablePosY(tablePosY);
        // Horizontally centred on center.x; the seat labels are placed later relative to this
        // rectangle.
        rect = new Rect(center.x - tableWidth / 2,tablePosY , 0, 0);
        rect.right = rect.left + tableWidth;
        rect.bottom = rect.top + tableHeight;

        tricksView.setRect(rect);
        Logger.info("Położenie stołu na którym gracza rzucaja karty tricksView.getRect x1="
                + tricksView.getRect().left
                + " y1="
                + tricksView.getRect().top
                + " x2="
                + tricksView.getRect().right
                + " y2="
                + tricksView.getRect().bottom);



    }

    /**
     * The same listener drives both card selection and the menu button, whose press calls
     * listener.onMenu; a menu button is created on every call.
     */
    public void setListener(final UITable.ITableEventsListener listener) {
        Logger.info("MMM");
        this.listener = listener;
        this.cardsChooser.setListener(listener);
        this.menu.setMenuButton(new MenuButton(getResources().getString(
                R.string.menu_btn), new MenuButton.Listener() {
            public void onMenuButton() {
                listener.onMenu();
            }

        }, getContext()));
    }

    public void addMenuButton(MenuButton btn) {
        Logger.info("MMM");
        menu.addButton(btn);
    }

    /**
     * Menu touches win over everything. When the table is locked the event is reported as not
     * consumed; in every other case it is reported as consumed, whether or not the card chooser
     * handled it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        if (menu.handleTouchEvent(event)) {
            /* nothing */
        } else {
            if (UITable.isTableLocked()) {
                consumed = false;
            } else {
                if (cardsChooser.handleTouchEvent(event)) {

                }
            }
        }
        return consumed;
    }

    /**
     * Only the card chooser reacts to size changes; the layout from init, based on display
     * metrics, is not rebuilt.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.info("MMM");

        if (cardsChooser != null) {
            cardsChooser.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * The background is a green radial gradient centred on the area, with radius equal to the
     * width and clamped beyond it. The circle's radius is the height, so it covers the whole
     * bitmap. This method returns null if allocation fails, and doDraw then skips the background.
     */
    private Bitmap makeRadGrad(int width, int height) {

        // Both colours come from Constants; the gradient blends from start at the centre to stop
        // at the radius.
        int color1 = Constants.BG_COLOR_START;
        int color2 = Constants.BG_COLOR_STOP;
        RadialGradient grad1 = new RadialGradient(width / 2, height / 2, width,
                color1, color2, Shader.TileMode.CLAMP);

        Paint p = new Paint();
        p.setDither(true);
        p.setAntiAlias(true);

        p.setShader(grad1);
        Bitmap bitmap = null;
        try {

            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Logger.info("wyjatek exception:" + e.toString());
            return null;
        } catch (OutOfMemoryError e) {
            Logger.info("wyjatek exception:" + e.toString());
            return null;

        }

        Logger.trace();
        Logger.info("Create New Canvas");
        Canvas c = new Canvas(bitmap);
        c.drawCircle(width / 2, height / 2, height, p);
        return bitmap;
    }

    /**
     * Builds a frame overlay the size of the table area from an eight-tile sprite, with a
     * transparent centre so the background shows through. Allocation is retried with 200 ms
     * sleeps; after more than 15 null results, or on OutOfMemoryError, it sets the Controller
     * out-of-memory flag and returns null, and doDraw then skips the frame.
     */
    private Bitmap makeTableFrame(int width, int height) {
        Logger.info("MMM");
        Bitmap bitmap = null;

        // The sprite is a 4 x 2 grid: the top row holds the four corners and the bottom row the
        // four edges. For a 200 x 100 sprite each tile is 50 x 50.
        int fstepW = ResourceManager.tableFrameSprite.getWidth() / 4;
        int fstepH = ResourceManager.tableFrameSprite.getHeight() / 2;
        boolean noMemory = false;
        // Loop counter: 0 means a bitmap was obtained; each failed attempt increases it.
        int fg = 1;
        do {
            try {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    fg = 0;
                } else {
                    fg++;
                }

                if (fg > 0) {
                    Logger.trace();
                    Thread.sleep(200);
                }
                if (fg > 15) {
                    noMemory = true;
                    // This exception is caught by the catch below, which sees noMemory set and
                    // gives up instead of retrying.
                    throw new RuntimeException("Out Of Memory");
                }
            } catch (OutOfMemoryError OME) {
                Logger.info("exception wyjatek OutOfMemoryError Brak pamieci");
                Controller.getInstance().setOutOfMemory(true);
                return null;

            } catch (Exception e) {
                if (noMemory) {
                    Controller.getInstance().setOutOfMemory(true);
                    return null;
                }
                Logger.info("exception wyjatek Brak pamieci");
                fg++;

            }
        } while (fg != 0);

        Logger.trace();
        Logger.info("Create New Canvas");
        Canvas canvas = new Canvas(bitmap);

        // Edges are stretched along the side between the corners: the bottom-row tiles in column
        // 1, 3, 0 and 2 become the left, right, top and bottom edges.
        canvas.drawBitmap(ResourceManager.tableFrameSprite, new Rect(fstepW,
                fstepH, fstepW * 2, fstepH * 2),
                new Rect(0, fstepH, fstepW, height - fstepH), null);
        canvas.drawBitmap(ResourceManager.tableFrameSprite, new Rect(
                fstepW * 3, fstepH, fstepW * 4, fstepH * 2), new Rect(
                width - fstepW, fstepH, width, height - fstepH), null);
        canvas.drawBitmap(ResourceManager.tableFrameSprite, new Rect(0, fstepH,
                fstepW, fstepH * 2), new Rect(fstepW, 0, width - fstepW,
                fstepH), null);
        canvas.drawBitmap(ResourceManager.tableFrameSprite, new Rect(fstepW * 2,
                fstepH, fstepW * 3, fstepH * 2), new Rect(fstepW, height
                - fstepH, width - fstepW, height), null);
        // Corners are copied unscaled: top-row columns 0 to 3 go to top-left, top-right,
        // bottom-left and bottom-right.
        canvas.drawBitmap(ResourceManager.tableFrameSprite, new Rect(0, 0,
                fstepW, fstepH), new Rect(0, 0, fstepW, fstepH), null);
        canvas.drawBitmap(ResourceManager.tableFrameSprite, new Rect(fstepW, 0,
                fstepW * 2, fstepH), new Rect(width - fstepW, 0, width,
                fstepH), null);
        canvas.drawBitmap(ResourceManager.tableFrameSprite, new Rect(
                fstepW * 2, 0, fstepW * 3, fstepH), new Rect(0, height
                - fstepH, fstepW, height), null);
        canvas.drawBitmap(ResourceManager.tableFrameSprite, new Rect(
                fstepW * 3, 0, fstepW * 4, fstepH), new Rect(width - fstepW,
                height - fstepH, width, height), null);
        return bitmap;
    }

    /**
     * Layers are painted back to front: background, players strip, frame, menu, icons, seat
     * labels, tip, then the tricks area and cards so the cards end on top.
     */
    @Override
    protected void doDraw(Canvas c) {
        // Skip drawing until the view has been measured.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);


        if (bgImage != null) {
            c.drawBitmap(bgImage, 0, 0, bgPaint);
        }

        playersTable.draw(c);

        if (frameImage != null) {
            c.drawBitmap(frameImage, 0, 0, bgPaint);
        }
        menu.doDraw(c);
        drawIcons(c);
        drawLabels(c);
        drawToolTip(c);
        drawViews(c);

    }

    /**
     * Each icon's position is computed on its first draw from its corner and cached in its rect.
     * Offsets keep it inside the frame, whose thickness is half the sprite height. Example: view
     * height 1000, icon height 40, frame 20 gives DOWN_LEFT y = 1000 - (40 + 0 + 20) = 940.
     */
    private void drawIcons(Canvas c) {
        for (IconPainter ip : icons) {
            if (ip.getRect() == null) {
                int xd = GuiUtils.dipToPxl(3);
                int tmpTopbottom = ResourceManager.tableFrameSprite
                        .getHeight() / 2;
                int x = 0;
                int y = 0;

                switch (ip.getCorner()) {
                case DOWN_LEFT:
                    x = xd + tmpTopbottom;
                    // xd - dipToPxl(3) is zero, so the icon sits flush with the inner frame edge
                    // vertically.
                    y = getHeight() - (ip.getHeight() + (xd - GuiUtils.dipToPxl(3)) + tmpTopbottom);
                    break;
                case DOWN_RIGHT:
                    y = getHeight()
                            - (ip.getHeight() + (xd - GuiUtils.dipToPxl(3)) + tmpTopbottom);
                    x = getWidth() - (ip.getWidth() + xd + tmpTopbottom);
                    break;
                case UP_LEFT:
                    // Top icons sit just below the players strip rather than the frame.
                    y = xd + playersTableHeight;
                    x = xd - GuiUtils.dipToPxl(3) + tmpTopbottom;
                    break;
                case UP_RIGHT:
                    y = xd + playersTableHeight;
                    x = getWidth()
                            - (ip.getWidth() + (xd - GuiUtils.dipToPxl(3)) + tmpTopbottom);
                    break;
                // An unknown corner places the icon at 0,0.
                default:
                    break;
                }
                ip.setRect(new Rect(x, y, (x + ip.getWidth()),
                        (y + ip.getHeight())));
            }
            // Icons draw in their own coordinates, so the canvas is moved to the icon's top-left
            // and restored afterwards.
            c.save();
            c.translate(ip.getRect().left, ip.getRect().top);
            ip.draw(c);
            c.restore();
        }
    }

    /**
     * The previous tricks and the points are drawn at positions that drawLabels fills in; points
     * only when the Controller enables them. The tricks view draws in local coordinates, but its
     * table label is drawn with absolute coordinates.
     */
    private void drawViews(Canvas c) {
        int points = Controller.getInstance().getRoundScore();
        tricksView.onDrawPreviousTricks(c, prevTricksPosX, prevTricksPosY);
        if (Controller.getInstance().getShowPoints()) {
            tricksView.drawMyPoints(c, pointsPosX, pointsPosY, points);
        }

        c.save();
        c.translate(tricksView.getRect().left, tricksView.getRect().top);
        tricksView.onDraw(c);
        c.restore();
        tricksView.drawLabelTable(c, tricksView.getRect().left,
                tricksView.getRect().top);

        cardsChooser.onDraw(c);

    }

    private void calculatePrevTricksPosition() {
    }

    /**
     * Places each of the four seat labels once, relative to the tricks rectangle, and draws it. If
     * a computed x or y is negative the rect stays null and placement is retried next frame;
     * ChairLabel.draw draws nothing without a rect. Because the labels are laid out here,
     * drawLabels must run before drawViews, which uses the positions it stores.
     */
    private void drawLabels(Canvas c) {
        for (int i = 0; i < 4; i++) {
            ChairLabel cl = charLabels[i];
            if (cl.getRect() == null) {
                int x = 0;
                int y = 0;
                int tmpTopbottom = ResourceManager.tableFrameSprite
                        .getHeight() / 2;
                switch (i) {
                case 0: // BOTTOM
                    x = (getWidth() - cl.getWidth()) / 2;
                    // The bottom label's y also fixes pointsPosY once, and fixes prevTricksPosY
                    // only on canvases at most 400 px wide.
                    y = tricksView.getRect().bottom + 5;
                    if (pointsPosY == 0)
                        pointsPosY = y;
                    if (c.getWidth() <= 400)
                        prevTricksPosY = y;
                    break;
                case 1: // LEFT
                    // Centres the label between the inner edge of the left frame and the left edge
                    // of the tricks area: its middle is (tricks.left + frame) / 2.
                    x = (tricksView.getRect().left + tmpTopbottom - cl
                            .getWidth()) / 2;
                    y = (tricksView.getRect().top + tricksView.getRect().bottom - cl
                            .getHeight()) / 2;
                    if (pointsPosX == 0)
                        pointsPosX = x;
                    break;
                case 2: // TOP
                    x = (getWidth() - cl.getWidth()) / 2;
                    y = tricksView.getRect().top - cl.getHeight() - 5;
                    // On canvases wider than 400 px the previous tricks line up with the top label
                    // instead of the bottom one.
                    if (c.getWidth() > 400)
                        prevTricksPosY = y;
                    break;
                case 3: // RIGHT
                    // Mirror of the left case: the label is centred between the right of the
                    // tricks area and the inner edge of the right frame.
                    x = (tricksView.getRect().right
                            + (getWidth() - tmpTopbottom) - cl.getWidth()) / 2;
                    y = (tricksView.getRect().top + tricksView.getRect().bottom - cl
                            .getHeight()) / 2;
                    break;
                }
                if (x >= 0 && y >= 0) {
                    cl.setRect(new RectF(x, y, x + cl.getWidth(), y
                            + cl.getHeight()));
                }
            }
            cl.draw(c);
        }

    }

    /**
     * Pokazuje koncówkę z tekstem tip
     * @param c
     */
    public void drawToolTip(Canvas c) {
        // Holds the same lock as setToolTip, so the text cannot change between the checks and the
        // drawing below. When the Controller asks to show the opponent's move, an empty tip gets
        // the opponent-turn text; when that flag is off, only that exact text is cleared, and
        // other tips stay.
        synchronized (toolTip) {
           if ((toolTip.getText() == null)
                    && (Controller.getInstance().getShowOpponentMove() == true)) {
                toolTip.setText(getResources().getString(R.string.oponnent_turn_tip));
            } 
            if (toolTip.getText()!=null 
                    && Controller.getInstance().getShowOpponentMove() == false) 
            {
                if(toolTip.getText().equals(getResources().getString(R.string.oponnent_turn_tip)))
                {
                    toolTip.setText(null);
                    
                } 
            }
            
            try {
              if(toolTip.getText()!=null){
                  // The text is drawn here, by this view, only while the tooltip has no rect.
                  // ToolTip.draw returns immediately without a rect, and setRect is its only
                  // setter. The text is centred horizontally on center.x, and the baseline uses
                  // the "#4" glyph height, the same as in init.
                  if (toolTip.getRect() == null) {

                    TextPaint txtPaint=new TextPaint();
                    txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    txtPaint.setDither(true);
                    txtPaint.setAntiAlias(true);
                    txtPaint.setTextSize(GuiUtils.dipToPxl(14));
                    txtPaint.setColor(Color.WHITE);
                    
                    // Exceptions from measuring, drawing or ToolTip.draw are logged and swallowed
                    // so a failed tip never stops the frame.
                    int bottom = GuiUtils.dipToPxl(0);

                    Rect rec = new Rect();

                    try {
                        txtPaint.getTextBounds(toolTip.getText(), 0, toolTip
                              .getText().length(), rec);
                    } catch (Exception e) {
                      Logger.info("Wyjatek 0:" + e.toString());
                  }

                  txtPaint.setTypeface(Typeface.DEFAULT); 
                    // The tip box is centred on center.x just below the players strip, at least
                    // one card-back wide. The text is measured with the bold paint, then the
                    // typeface is switched to the default before drawing.
                    Rect rect = new Rect(center.x - toolTip.getWidth() / 2,
                            playersTable.getRect().bottom + GuiUtils.dipToPxl(2),
                          0, 0);

                  rect.right = rect.left + toolTip.getWidth();
                  rect.bottom = rect.top + toolTip.getHeight();
                  int x1 = rect.left
                          + ((rect.right - rect.left) - (rec.right - rec.left)) / 2;
                  txtPaint.getTextBounds("#4",0,2,rec);
                  // Baseline centres a "#4" glyph in the box. Example: box 100..151, glyph height
                  // 21 gives 151 - (51 - 21) / 2 = 136.
                  int y1 = rect.bottom
                          - (((rect.bottom - rect.top) - (rec.bottom - rec.top)) / 2);

                  c.drawText(toolTip.getText(), x1, y1, txtPaint);
              }
              try {
                    
                    // Runs the tip's own expiry logic after the text is drawn.
                    toolTip.draw(c);
                    
              } catch (Exception e) {
                  Logger.info("Wyjatek 1:" + e.toString());
              }
                
              
            }
          } catch (Exception e) {
              Logger.info("Wyjatek: 2" + e.toString());
          }
          

        }
    }

    /**
     * Places each player at the index of its seat in a fresh four-slot array; nulls and seats
     * outside 0..3 are skipped, and of two players with the same seat the later one wins. Passing
     * null clears all seats.
     */
    public void setPlayers(IPlayer[] newPlayers) {
        players = new IPlayer[] { null, null, null, null };
        if (newPlayers != null) {
            for (IPlayer iPlayer : newPlayers) {
                if (iPlayer != null) {
                    if (iPlayer.getSit() >= 0
                            && iPlayer.getSit() < players.length) {
                        players[iPlayer.getSit()] = iPlayer;
                    }
                }
            }
        }
        // The players strip is updated under this view's lock.
        synchronized (this) {
            this.playersTable.setPlayers(players);
        }
    }

    public CardsViewer getCardsChooser() {
        return cardsChooser;
    }

    public void addIcon(IconPainter ip) {
        icons.add(ip);
    }

    public static interface ChairInfoProvider {
        String[] getInfo(int sit);

        boolean isSelected();

        int getChairNumber();
    }

    /**
     * label must be 0..3 (bottom, left, top, right). The label picks up the provider in
     * refreshData at the end of its next draw, so the new text shows from the frame after that.
     */
    public void setLabelProvider(int label, ChairInfoProvider provider) {
        this.charLabels[label].provider = provider;
    }

    /**
     * The new view takes over the old view's rectangle, so the layout from init is kept; the seat
     * labels keep their cached positions.
     */
    public void setTricksView(TricksView tricksView) {
        tricksView.setRect(this.tricksView.getRect());
        this.tricksView = tricksView;
    }

    public TricksView getTricksView() {
        return tricksView;
    }

    /**
     * One seat label: a rounded, shadowed box with one or more centred text lines. Its text comes
     * from the provider or defaults to "#" and the seat number. Changing text clears the rect so
     * drawLabels places it again.
     */
    private class ChairLabel {
        private int sit = -1;
        private RectF rect;
        private String[] text = new String[] { "" };
        private PointF[] textPoint;
        private boolean selected = false;
        private ChairInfoProvider provider;
        /**
         * The blur shadow is 7% of a card back's width; half of it is the blur radius.
         */
        private final float shadowSize = 0.07f
                * ResourceManager.cardReverseImage.getWidth();
        private Paint bgPaint;
        private Paint strokePaint;
        private Paint shadowPaint;
        private TextPaint txtPaint;

        public ChairLabel(int sitNumber, ChairInfoProvider provider) {
            this.sit = sitNumber;
            this.provider = provider;
            refreshData();
            shadowPaint = new Paint();
            shadowPaint.setColor(0xc8292929);
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize / 2f,
                    BlurMaskFilter.Blur.OUTER));

            bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setDither(true);
            bgPaint.setAntiAlias(true);

            strokePaint = new Paint();
            strokePaint.setColor(Constants.CHAR_LABEL_INACTIVE_STROKE_COLOR);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1f);
            strokePaint.setDither(true);
            strokePaint.setAntiAlias(true);

            txtPaint = new TextPaint();
            txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            txtPaint.setDither(true);
            txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
            txtPaint.setAntiAlias(true);
            txtPaint.setTextSize(GuiUtils.dipToPxl(12));
            txtPaint.setColor(0xff513108);
        }

        /**
         * Widest line plus room for the shadow on both sides and 2 px, but never narrower than a
         * card back. Example: text 60 px, shadow 5.6 px, card back 80 px: (int)(60 + 13.2) = 73,
         * so the result is 80.
         */
        public int getWidth() {
            int txtWidth = 0;
            for (String txt : text) {
                int tmpWidth = getTextWidth(txt);
                if (tmpWidth > txtWidth)
                    txtWidth = tmpWidth;
            }
            txtWidth += 2 * this.shadowSize + 2;
            return Math.max(txtWidth, ResourceManager.cardReverseImage
                    .getWidth());
        }

        /**
         * One LABEL_HEIGHT per text line, with no extra padding.
         */
        public int getHeight() {
            return text.length * GuiUtils.dipToPxl(LABEL_HEIGHT);
        }

        public void setRect(RectF rect) {
            this.rect = rect;
        }

        public RectF getRect() {
            return rect;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Replaces the text only when the line count or any line differs. Then rect and textPoint
         * are cleared, which forces both repositioning in drawLabels and a new text layout in
         * draw. The selection state and seat number are read from the provider on every call;
         * without a provider the label is unselected and keeps its seat.
         */
        private void refreshData() {
            String[] newTxt = constructString();
            boolean isChanged = newTxt.length != text.length;
            if (!isChanged)
                for (int i = 0; i < newTxt.length; i++) {
                    if (!newTxt[i].equals(text[i])) {
                        isChanged = true;
                        break;
                    }
                }
            if (isChanged) {
                this.rect = null;
                this.textPoint = null;
                text = newTxt;
            }
            selected = provider != null ? provider.isSelected() : false;
            sit = provider != null ? provider.getChairNumber() : sit;
        }

        /**
         * Uses the provider's lines when they are non-null and non-empty; otherwise a one-based
         * seat tag, for example seat 2 gives "#3", and seat -1 gives an empty string.
         */
        private String[] constructString() {
            String[] infoArr = (provider != null
                    && provider.getInfo(sit) != null && provider.getInfo(sit).length > 0) ? provider
                    .getInfo(sit) : new String[] { sit != -1 ? ("#" + (sit + 1))
                    : "" };
            return infoArr;
        }

        private int getTextWidth(String txt) {
            Rect txtBounds = new Rect();
            txtPaint.getTextBounds(txt, 0, txt.length(), txtBounds);
            return GuiUtils.getRectWidth(txtBounds);
        }

        /**
         * Paints the shadow, fill and outline in that order, then the text. The fill colour
         * depends on selected, so it is set each frame. refreshData runs after painting, so
         * provider changes appear on the following frame.
         */
        public void draw(Canvas canvas) {
            float round = 0;
            if (this.rect != null) {
                round = GuiUtils.dipToPxl(3);
                bgPaint.setColor(selected ? Constants.CHAR_LABEL_ACTIVE_BG_COLOR : Constants.CHAR_LABEL_INACTIVE_BG_COLOR);
                canvas.drawRoundRect(rect, round, round, shadowPaint);
                canvas.drawRoundRect(rect, round, round, bgPaint);
                canvas.drawRoundRect(rect, round, round, strokePaint);
                // Text positions are computed once per text change. The block of lines, each as
                // tall as a "0" glyph with 2 dip between them, is centred vertically. Example: box
                // 34 px, two lines of 9 px, gap 2 px: start = top + (34 - 18 - 2) / 2 = top + 7,
                // so baselines are at top + 16 and top + 27.
                if (textPoint == null) {
                    textPoint = new PointF[text.length];
                    Rect txtBounds = new Rect();
                    txtPaint.getTextBounds("0", 0, 1, txtBounds);
                    int txtHeight = GuiUtils.getRectHeight(txtBounds);
                    int txtY = (int) (this.rect.top + (GuiUtils
                            .getRectHeight(this.rect)
                            - text.length
                            * txtHeight - (text.length - 1)
                            * +GuiUtils.dipToPxl(2)) / 2f);
                    for (int i = 0; i < text.length; i++) {
                        // txtY is moved down by a line height before use, because text is drawn
                        // from its baseline.
                        txtY += txtHeight;
                        txtPaint.getTextBounds(text[i], 0, text[i].length(),
                                txtBounds);
                        textPoint[i] = new PointF();
                        textPoint[i].x = rect.left
                                + (GuiUtils.getRectWidth(rect) - GuiUtils
                                        .getRectWidth(txtBounds)) / 2f;
                        txtPaint.getTextBounds("#4",0,2,txtBounds);
                        textPoint[i].y = txtY;
                        txtY += GuiUtils.dipToPxl(2);
                    }
                }
                for (int i = 0; i < text.length; i++) {
                    canvas.drawText(text[i], textPoint[i].x, textPoint[i].y,
                            txtPaint);
                }

                refreshData();
            }
        }
    }

    /**
     * State of the one-line tip: its text, an optional box, and an expiry timer. The timer starts
     * when the text position is first computed in draw. After SHOW_TIMEOUT ms the text is cleared,
     * unless displayToolTipOnTheScreen set the timeout to 0, which keeps it until removed.
     */
    private class ToolTip {
        private static final int SHOW_TIMEOUT = 3000;
        private int displayTipTimeOut = SHOW_TIMEOUT;
        private RectF rect;
        private String text = null;
        private PointF textPoint;
        private long started = 0;
        private Paint bgPaint;
        private TextPaint txtPaint;

        public ToolTip() {
            txtPaint = new TextPaint();
            txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            txtPaint.setDither(true);
            txtPaint.setAntiAlias(true);
            txtPaint.setTextSize(GuiUtils.dipToPxl(14));
            txtPaint.setColor(Color.WHITE);

            bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setDither(true);
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(0x7f383838);
        }

        public String getText() {
            return text;
        }

        /**
         * Text width plus 8 dip, but at least one card-back wide; a null text counts as zero
         * width.
         */
        public int getWidth() {
            int txtWidth = getTextWidth(text) + GuiUtils.dipToPxl(8);
            return Math.max(txtWidth, ResourceManager.cardReverseImage
                    .getWidth());
        }

        public int getHeight() {
            return GuiUtils.dipToPxl(LABEL_HEIGHT);
        }

        private int getTextWidth(String txt) {
            if (txt != null) {
                Rect txtBounds = new Rect();
                txtPaint.getTextBounds(txt, 0, txt.length(), txtBounds);
                return GuiUtils.getRectWidth(txtBounds);
            }
            return 0;
        }

        public void setRect(RectF rect) {
            this.rect = rect;
        }

        public RectF getRect() {
            return rect;
        }

        public void setTextSize(int sizeInDip) {
            txtPaint.setTextSize(GuiUtils.dipToPxl(sizeInDip));
        }

        /**
         * A timeout of 0 turns off expiry in draw.
         */
        public void displayToolTipOnTheScreen() {
            displayTipTimeOut = 0;
        }

        /**
         * Restores the normal 3 s expiry for later tips and hides the current one.
         */
        public void removeToolTipFromTheScreen() {
            displayTipTimeOut = SHOW_TIMEOUT;
            text = null;
        }

        /**
         * Clears the box and the cached position, so a new text is placed again and its expiry
         * timer starts over.
         */
        public void setText(String txt) {
            Logger.info("setText ToolTip="+txt);
            text = txt;
            this.rect = null;
            this.textPoint = null;
        }

        /**
         * Does nothing without text and a box. On the first call after a new text it computes a
         * centred baseline like drawToolTip and records the start time. Each call then checks
         * whether the timeout has passed and clears the text if so.
         */
        public void draw(Canvas canvas) {
            if (text == null || this.rect == null || text == null
                    || text.length() == 0)
                return;
            float round = 0;
            if (textPoint == null) {
                textPoint = new PointF();

                Rect txtBounds = new Rect();
                txtPaint.getTextBounds(text, 0, text.length(), txtBounds);
                textPoint.x = rect.left
                        + ((rect.right - rect.left) - (txtBounds.right - txtBounds.left)) / 2f;
                Logger.info("ToolTip rec this.rect.bottom="+this.rect.bottom+" this.rect.top="+this.rect.top);
                txtPaint.getTextBounds("#4",0,2,txtBounds);
                
                textPoint.y= rect.bottom
                        - (((rect.bottom - rect.top) - (txtBounds.bottom - txtBounds.top)) / 2f);
                
                
                started = System.currentTimeMillis();
            }
            round = GuiUtils.dipToPxl(3);
            if (text != null) {
            }

            // Example: started at 10 000 ms with the default timeout, the text is cleared on the
            // first draw at or after 13 000 ms.
            if (displayTipTimeOut != 0
                    && (System.currentTimeMillis() - started) >= displayTipTimeOut) {
                text = null;
            }
        }
    }

    /**
     * Takes the same lock as drawToolTip, so a new tip is never swapped in halfway through a
     * frame.
     */
    public void setToolTip(String tip) {
        synchronized (toolTip) {
            toolTip.setText(tip);
        }
    }

    public void displayToolTipOnTheScreen() {
        toolTip.displayToolTipOnTheScreen();
    }

    public void removeToolTipFromTheScreen() {
        toolTip.removeToolTipFromTheScreen();
    }
}
