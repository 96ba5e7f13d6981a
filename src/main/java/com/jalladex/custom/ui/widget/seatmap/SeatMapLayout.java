/*
 * Draws a zoomable, draggable seat grid and turns taps into seat selections. bindSeatMap must run
 * first: it stores the shared SeatMapState, builds the seat bitmaps and row labels, sets the
 * starting zoom and offsets, and starts a countdown thread. onTouchEvent changes offsetX, offsetY
 * and scale, limits them through clampOffset, scrolls the state's scrollContainer to match, and
 * calls refresh, which shows and redraws the thumbnail. onDraw then paints each seat at the offset
 * plus its grid position, inside a canvas scaled by scale. ThumbnailImageView reads the public
 * offsets, scale, seatPitch and fits flags to draw its viewport frame.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import res.R;
import app.toolkit.ScreenUtil;
import app.util.StringUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Seat;

import java.util.ArrayList;

public class SeatMapLayout extends View {
    private String tag = "SeatMapLayout";
    protected Context context;
    /**
     * Family name passed to Typeface.create for the bold row-label font in onDraw.
     */
    private String fontFamily = "宋体";
    private static final int MODE_IDLE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * Value that refresh and resetHideCountdown write back into hideCountdown, which is 20.
     */
    public static final int HIDE_COUNTDOWN_TICKS = 5 * 4;

    /**
     * Shared state set by bindSeatMap; onDraw and onTouchEvent dereference it, so the view must
     * not be drawn or touched before binding.
     */
    SeatMapState seatMapData;

    private Paint paint = null;

    private int touchMode;
    private int lastX;
    private int lastY;

    private int pointerTwoX;
    private int pointerTwoY;
    private float pivotX;
    private float pivotY;
    private int pinchStartDx;
    private int pinchStartDy;
    private float pinchStartScale;

    /**
     * Distance in pixels between neighbouring seat origins, in unscaled map units; it is used both
     * for drawing and for hit testing.
     */
    public float seatPitch;
    /**
     * Margin that centres each 41dp seat bitmap inside its 50dp cell, (50 - 41) / 2 = 4.5dp.
     */
    public float seatInset;

    /**
     * Map origin in map units, before the canvas scale: screen x = (offsetX + mapX) * scale.
     * Values are zero or negative once clampOffset has run on a map larger than the view.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Zoom factor, kept between minScale (0.5) and maxScale (1.0) by the pinch code.
     */
    public float scale;
    private float cellSize;
    private float smallCellSize;
    private float mapWidth;
    private float mapHeight;
    private float maxScale;
    private float minScale;
    /**
     * Set by clampOffset when the whole grid fits the view on that axis; dragging then leaves that
     * axis alone, and the thumbnail draws its frame across the full width or height.
     */
    public boolean fitsWidth;
    public boolean fitsHeight;

    /**
     * One label per label row, with an empty string for rows that have no label, so that index i
     * lines up with seat row i in onDraw.
     */
    public ArrayList<String> rowLabels;
    private int textSize;
    private float labelPadding;
    private float singleLabelOffset;
    private float multiLabelOffset;

    private Bitmap bmpAvailable = null;
    private Bitmap bmpSelected = null;
    private Bitmap bmpUnavailable = null;
    private Bitmap bmpLoveSelected = null;
    private Bitmap bmpLove = null;
    private Bitmap bmpShakeSelected = null;
    private Bitmap bmpShake = null;
    private Bitmap bmpBest = null;

    private Bitmap bmpHeaderBackground = null;
    private Bitmap bmpSpare = null;

    /**
     * Ticks left before the thumbnail hides; refresh and resetHideCountdown restore it to the full
     * value.
     */
    public int hideCountdown = HIDE_COUNTDOWN_TICKS;

    /**
     * Cleared when the view is detached from its window.
     */
    boolean interactive = true;

    /**
     * Stays true only for a single-finger press that has not moved more than 5 pixels on either
     * axis; only then does ACTION_UP count as a tap.
     */
    private boolean tapCandidate = true;
    /**
     * True until the first tap or pinch. The first tap zooms straight to maxScale around the
     * finger instead of selecting a seat.
     */
    private boolean autoFitPending = true;

    /**
     * Action codes sent through notifyListener. Within this class only ACTION_LOGIN_REQUIRED and
     * ACTION_SEAT_UNAVAILABLE are sent.
     */
    public interface OnSeatMapChangeListener {
        int ACTION_SEATS_CHANGED = 0;
        int ACTION_SEAT_UNAVAILABLE = 1;
        int ACTION_SEAT_LIMIT = 2;
        int ACTION_SEAT_FULL = 3;
        int ACTION_LOGIN_REQUIRED = 4;

        void onSeatAction(int action);
    }

    private OnSeatMapChangeListener listener = null;

    public Handler handler = new SeatMapHandler(this);

    public SeatMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SeatMapLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Seat size and label sizes come from dp values through ScreenUtil.dipToPx. At the start,
     * scale = minScale = 25dp / 50dp = 0.5. Every call starts a new HideCountdownTask thread.
     */
    public void bindSeatMap(final SeatMapState seatData) {
        seatMapData = seatData;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        seatPitch = ScreenUtil.dipToPx(context, 50.0f);
        cellSize = ScreenUtil.dipToPx(context, 50.0f);
        smallCellSize = ScreenUtil.dipToPx(context, 25.0f);
        maxScale = 1.0f;
        minScale = (smallCellSize / seatPitch);
        scale = minScale;

        float scaledWidth = ScreenUtil.dipToPx(context, 41.0f);
        seatInset = (seatPitch - scaledWidth) / 2.0f;

        // The matrix is built from the available-seat bitmap's size and is reused for every other
        // seat image. Each image comes out 41dp square only if its source has the same pixel size.
        Bitmap srcBmp = BitmapFactory.decodeResource(this.getResources(),
                Seat.SeatTypeImage_CanSelect);
        Matrix matrix = new Matrix();
        matrix.postScale(scaledWidth / srcBmp.getWidth(), scaledWidth / srcBmp.getHeight());
        bmpAvailable = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(),
                matrix, true);


        srcBmp = BitmapFactory.decodeResource(this.getResources(), Seat.SeatTypeImage_Select);
        bmpSelected = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(),
                matrix, true);

        srcBmp = BitmapFactory.decodeResource(this.getResources(), Seat.SeatTypeImage_UnSelect);
        bmpUnavailable = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(),
                matrix, true);

        srcBmp = BitmapFactory.decodeResource(this.getResources(), Seat.SeatTypeImage_Love);
        bmpLove = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix,
                true);

        srcBmp = BitmapFactory.decodeResource(this.getResources(), Seat.SeatTypeImage_Love_Select);
        bmpLoveSelected = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(),
                matrix, true);

        srcBmp = BitmapFactory.decodeResource(this.getResources(), Seat.SeatTypeImage_Shake);
        bmpShake = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix,
                true);

        srcBmp = BitmapFactory.decodeResource(this.getResources(), Seat.SeatTypeImage_Shake_Select);
        bmpShakeSelected = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(),
                matrix, true);
        
        srcBmp = BitmapFactory.decodeResource(this.getResources(), Seat.SeatTypeImage_Best);
        bmpBest = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix,
                true);

        // Row-label metrics: single-character labels sit 5dp past the padding and longer labels
        // only 1dp past it, so that wider text still fits the 16dp header strip.
        textSize = ScreenUtil.dipToPx(context, 13.0f);
        labelPadding = ScreenUtil.dipToPx(context, 8.0f);
        singleLabelOffset = labelPadding + ScreenUtil.dipToPx(context, 5.0f);
        multiLabelOffset = labelPadding + ScreenUtil.dipToPx(context, 1.0f);
        // Centres the grid horizontally at the starting scale. For example, viewWidth 1080,
        // seatPitch 150 and 20 columns at scale 0.5 give (1080 - 1500) / 1 = -420.
        offsetX = ((float) seatData.viewWidth - seatPitch * (float) seatData.columns * scale)
                / (2.0f * scale);

        offsetY = 0.0f;
        // mapWidth and mapHeight use cellSize, which equals seatPitch here, so the grid bounds
        // used by clampOffset and the drawn cells agree.
        mapWidth = (float) seatData.columns * cellSize;
        mapHeight = (float) seatData.rows * cellSize;
        buildRowLabels();
        pivotX = seatData.viewWidth / 2;

        Runnable hideThumbnail = new HideCountdownTask(this);
        Thread thread = new Thread(hideThumbnail);
        thread.start();
    }

    /**
     * Draws in three passes. First come the centre cross lines and the seats in a canvas scaled by
     * scale. Next comes the header strip, unscaled at the left edge. Last come the row labels,
     * scaled again but with their size and x position divided by scale, so they keep a fixed
     * on-screen size and column while still scrolling vertically with the rows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);

        // The two lines cross at the middle of the grid and mark its horizontal and vertical
        // centre.
        paint.setColor(ThemeColors.getColor(0));
        paint.setStrokeWidth(6.0f);
        canvas.drawLine(offsetX, offsetY + mapHeight / 2, offsetX + mapWidth, offsetY + mapHeight
                / 2, paint);
        canvas.drawLine(offsetX + mapWidth / 2.0f, offsetY, offsetX + mapWidth / 2.0f, offsetY
                + mapHeight, paint);
        canvas.restore();

        // The paint is reset so that the stroke width and colour do not carry over into the bitmap
        // draws.
        paint.reset();

        canvas.save();
        canvas.scale(scale, scale);
        
        // Seats are stored row-major, so the seat at (row, col) is at index col + row * columns.
        for (int row = 0; row < seatMapData.rows; row++) {
            for (int col = 0; col < seatMapData.columns; col++) {
                int index = col + row * seatMapData.columns;
                Seat seat = seatMapData.seats[index];

                float cellOffsetX = offsetX + ((float) col) * seatPitch + seatInset;
                float cellOffsetY = offsetY + ((float) row) * seatPitch + seatInset;

                // Status 0 is available, 10 is selected, 11 gets the best-seat image, and -1 is an
                // empty cell that draws nothing. Any other status is drawn as unavailable. For
                // statuses 0 and 10, seat type 3 and type 4 swap in their own images.
                switch (StringUtils.toInt(seat.getStatus())) {
                    case 0:// 可选
                        int type = StringUtils.toInt(seat.getType());
                        if (type == 3) {
                            // LOVE 需要单独处理的图片
                            canvas.drawBitmap(bmpLove, cellOffsetX, cellOffsetY, paint);
                            break;
                        } else if (type == 4) {
                            // SHAKE 需要单独处理的图片
                            canvas.drawBitmap(bmpShake, cellOffsetX, cellOffsetY, paint);
                            break;
                        } else {
                            canvas.drawBitmap(bmpAvailable, cellOffsetX, cellOffsetY, paint);
                            break;
                        }
                    case 10:// 已选
                        type = StringUtils.toInt(seat.getType());
                        if (type == 3) {
                            // LOVE 需要单独处理的图片
                            canvas.drawBitmap(bmpLoveSelected, cellOffsetX, cellOffsetY, paint);
                            break;
                        } else if (type == 4) {
                            // SHAKE 需要单独处理的图片
                            canvas.drawBitmap(bmpShakeSelected, cellOffsetX, cellOffsetY, paint);
                            break;
                        } else {
                            canvas.drawBitmap(bmpSelected, cellOffsetX, cellOffsetY, paint);
                            break;
                        }
                    case 11:
                        canvas.drawBitmap(bmpBest, cellOffsetX, cellOffsetY, paint);
                        break;
                    case -1:
                        break;
                    default:
                        canvas.drawBitmap(bmpUnavailable, cellOffsetX, cellOffsetY, paint);
                }
            }
        }
        canvas.restore();
        // Gives the pinch zoom its pivot: the centre of the view, refreshed on every draw.
        pivotX = this.getWidth() / 2;
        pivotY = this.getHeight() / 2;
        // The header strip is built once, on the first draw: 16dp wide and stretched to the view
        // height at that moment, then drawn at labelPadding without scaling.
        if (bmpHeaderBackground == null) {

            float scaledWidth = ScreenUtil.dipToPx(context, 16.0f);
            Bitmap srcBmp = BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.zuowei_zuoce_bantoumingtiao);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postScale(scaledWidth / srcBmp.getWidth(), (float) getHeight() / srcBmp.getHeight());
            bmpHeaderBackground = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
                    srcBmp.getHeight(), matrix, true);
            canvas.drawBitmap(bmpHeaderBackground, labelPadding, 0, paint);
        } else {
            canvas.drawBitmap(bmpHeaderBackground, labelPadding, 0, paint);
        }        
        canvas.save();
        canvas.scale(scale, scale);
        
        Typeface font = Typeface.create(fontFamily,Typeface.BOLD);
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setTypeface(font);
        // Dividing by scale cancels the canvas scale, so the text stays at 0.9 × textSize on
        // screen at any zoom.
        paint.setTextSize(textSize / scale*0.9f);
        
        if(rowLabels!=null){
        int labelRows = rowLabels.size();
        float   labelY;
        for(int index=0;index<labelRows;index++){
            // The label sits half a pitch below the top of its row, in the same map units as the
            // seats, so it moves with offsetY.
            labelY = offsetY + ((float)index)*seatPitch + seatPitch*0.5f;
            String rowLabel = rowLabels.get(index);
            if(rowLabel.length()>1){
                canvas.drawText(rowLabel, multiLabelOffset/scale, labelY, paint);
            }else{
                canvas.drawText(rowLabel, singleLabelOffset/scale, labelY, paint);
            }
        }
        }
        canvas.restore();
    }

    /**
     * Always returns true, so the view receives every event of a gesture. A tap selects a seat,
     * one finger drags, two fingers pinch-zoom, and the first tap only zooms in.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int touchCount = event.getPointerCount();
        switch (action & MotionEvent.ACTION_MASK) {
            // A new press is treated as a drag and as a possible tap until it moves or a second
            // finger arrives.
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                touchMode = MODE_DRAG;
                tapCandidate = true;
                break;
            // Lifting one of several fingers ends the gesture; what is left of it cannot become a
            // tap.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_IDLE;
                tapCandidate = false;
                break;
            // Records the pointer spacing on each axis and the scale at the start of the pinch;
            // ACTION_MOVE measures zoom against these values.
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = MODE_ZOOM;
                lastX = (int) event.getX(0);
                lastY = (int) event.getY(0);
                pointerTwoX = (int) event.getX(1);
                pointerTwoY = (int) event.getY(1);
                pinchStartDx = Math.abs(pointerTwoX - lastX);
                pinchStartDy = Math.abs(pointerTwoY - lastY);
                pinchStartScale = scale;
                tapCandidate = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_IDLE;
                // ACTION_CANCEL ends the gesture but never selects anything.
                if (tapCandidate && (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Happens once only: it jumps to maxScale with the tap point as pivot, then
                    // clamps and syncs the scroll container, and does not select a seat.
                    if (autoFitPending) {
                        float prevScale = scale;
                        scale = maxScale;
                        autoFitPending = false;
                        pivotX = x;
                        pivotY = y;
                        float zoomed = 1 / scale - 1 / prevScale; // keeps the point under the finger
                        offsetX = offsetX + pivotX*zoomed;
                        offsetY = offsetY + pivotY*zoomed;
                        clampOffset();
                        // Screen x of the map centre, minus half of viewWidth. The container is
                        // scrolled by the negative of this value so that it moves with the map.
                        int targetX = (int)((offsetX + mapWidth / 2) * scale - seatMapData.viewWidth / 2);
                        seatMapData.scrollContainer.scrollTo(-targetX,
                                0);
                        refresh();
                        resetHideCountdown();                        
                        break;
                    }
                    // Turns the screen tap into map units and then into grid cells. For example, x
                    // = 300 at scale 0.5 with offsetX -420 gives mapX 1020, which is column 1020 /
                    // 150 = 6.
                    float mapX = ((float) x / scale) - offsetX;
                    float mapY = ((float) y / scale) - offsetY;
                    int index = (int) (mapX / seatPitch);
                    int row = (int) (mapY / seatPitch);
                    // Taps outside the grid are ignored. The index is then turned into the
                    // row-major seat index.
                    if (index >= 0 && row >= 0 && index < seatMapData.columns
                            && row < seatMapData.rows) {
                        index = index + row * seatMapData.columns;
                        Seat seat = seatMapData.seats[index];
                        // Selected (10) and best (11) seats go straight to the selector. An
                        // available seat needs a non-empty session id, or the listener gets
                        // ACTION_LOGIN_REQUIRED. Empty cells (-1) do nothing, and any other status
                        // reports ACTION_SEAT_UNAVAILABLE.
                        switch (StringUtils.toInt(seat.getStatus())) {
                            case 11:
                            case 10:
                                seatMapData.selectionController.selectSeat(seat);
                                break;
                            case 0:
                                if (StringUtils.isEmpty(AppContext.getInstance().appInfo.getSessionId())) {
                                    this.notifyListener(OnSeatMapChangeListener.ACTION_LOGIN_REQUIRED);
                                } else {
                                    seatMapData.selectionController.selectSeat(seat);
                                }
                                break;
                            case -1:
                                break;
                            default:
                                this.notifyListener(OnSeatMapChangeListener.ACTION_SEAT_UNAVAILABLE);
                        }
                        refresh();
                    }
                }
                resetHideCountdown();
                break;
            // refresh at the end runs for every move event, even one below the drag threshold, so
            // moving a finger keeps the thumbnail visible.
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    int curX = (int) event.getX();
                    int curY = (int) event.getY();

                    int dx = curX - lastX;
                    int dy = curY - lastY;

                    // lastX and lastY are only updated once the 5-pixel threshold is crossed, so
                    // slow movement adds up until it passes the threshold.
                    if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                        tapCandidate = false;
                        // Screen pixels are divided by scale to get map units; an axis where the
                        // grid already fits stays centred.
                        if (!fitsWidth) {
                            offsetX += ((float) dx / scale);
                        }
                        if (!fitsHeight) {
                            offsetY += ((float) dy / scale);
                        }

                        lastX = (int) event.getX();
                        lastY = (int) event.getY();
                        clampOffset();
                        int targetX = (int) ((offsetX + mapWidth / 2) * scale
                                - seatMapData.viewWidth / 2);
                        seatMapData.scrollContainer.scrollTo(-targetX,
                                0);
                        
                    }
                } else if (touchMode == MODE_ZOOM) {
                    tapCandidate = false;
                    // Each axis ratio compares the current pointer spacing with the spacing at the
                    // start of the pinch. For example, a start of 200×100 at scale 0.5 and a
                    // current 300×110 give ratios 1.5 and 1.1; the zoom-in branch takes 1.5, so
                    // scale becomes 0.75.
                    if (touchCount == 2) {
                        autoFitPending = false;
                        lastX = (int) event.getX(0);
                        lastY = (int) event.getY(0);
                        pointerTwoX = (int) event.getX(1);
                        pointerTwoY = (int) event.getY(1);

                        int dx = Math.abs(pointerTwoX - lastX);
                        int dy = Math.abs(pointerTwoY - lastY);
                        float actionScaleX = ((float) dx / (float) pinchStartDx);
                        float actionScaleY = ((float) dy / (float) pinchStartDy);

                        float prevScale = scale;
                        // If either axis grew, the larger ratio is used and the result is capped
                        // at maxScale. Otherwise the smaller ratio is used and floored at
                        // minScale.
                        if (actionScaleX > 1 || actionScaleY > 1) {
                            if (actionScaleX > actionScaleY) {
                                scale = (actionScaleX ) * pinchStartScale;
                                if (scale > maxScale) {
                                    scale = maxScale;
                                }
                            } else {
                                scale = (actionScaleY) * pinchStartScale;
                                if (scale > maxScale) {
                                    scale = maxScale;
                                }
                            }
                        } else {
                            if (actionScaleX < actionScaleY) {
                                scale = (actionScaleX ) * pinchStartScale;
                                if (scale < minScale) {
                                    scale = minScale;
                                }
                            }else{
                                scale = (actionScaleY) * pinchStartScale;
                                if (scale < minScale) {
                                    scale = minScale;
                                }
                            }
                        }
                        // The pivot is the view centre stored by onDraw. o1 = o0 + p(1/s1 - 1/s0)
                        // keeps the map point under screen position p fixed while the scale
                        // changes.
                        float zoomed = 1 / scale - 1 / prevScale; // keeps the point under the finger
                        offsetX = offsetX + pivotX*zoomed;
                        offsetY = offsetY + pivotY*zoomed;
                        clampOffset();
                        int targetX = (int)(( offsetX + mapWidth / 2)
                                * scale - seatMapData.viewWidth / 2);
                        seatMapData.scrollContainer.scrollTo(-targetX,
                                0);

                    }
                }
                this.refresh();
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
                touchMode = MODE_IDLE;
                tapCandidate = false;
                break;
        }
        return true;
    }

    /**
     * When the grid at the current scale fits the view width, it is centred horizontally.
     * Otherwise offsetX is kept in [width/scale - mapWidth, 0], so no gap appears at either edge;
     * for example, width 1080, scale 0.5 and mapWidth 3000 give a range of [-840, 0]. The vertical
     * axis follows the same rule, except that a fitting grid is pinned to the top.
     */
    private void clampOffset() {
        // 如果地图比视图小，就将其居中
        if (cellSize * seatMapData.columns * scale <= this.getWidth()) {
            fitsWidth = true;
        } else {
            fitsWidth = false;
        }

        if (cellSize * seatMapData.rows * scale <= this.getHeight()) {
            fitsHeight = true;
        } else {
            fitsHeight = false;
        }

        if (fitsWidth) {
            offsetX = (float)this.getWidth() / (2 * scale) - mapWidth / 2 ;
        } else {
            if (offsetX > 0) {
                offsetX = 0;
            } else {
                float offsetMaxX = (float) this.getWidth() / scale - mapWidth ;
                if (offsetX < offsetMaxX) {
                    offsetX = offsetMaxX;
                }
            }
        }
        if (fitsHeight) {
            offsetY = 0;
        } else {
            if (offsetY > 0) {
                offsetY = 0;
            } else {
                float offsetMaxY = (float) this.getHeight() / scale - mapHeight ;
                if (offsetY < offsetMaxY) {
                    offsetY = offsetMaxY;
                }
            }
        }
    }

    /**
     * Shows the thumbnail and restarts its hide countdown, then asks this view, the scroll
     * container and the thumbnail to redraw.
     */
    public void refresh() {
        seatMapData.thumbnailView.setVisibility(View.VISIBLE); // show thumnail
        hideCountdown = HIDE_COUNTDOWN_TICKS;
        invalidate();
        seatMapData.scrollContainer.invalidate();
        seatMapData.thumbnailView.invalidate();
    }

    private void resetHideCountdown() {
        hideCountdown = HIDE_COUNTDOWN_TICKS;
    }

    /**
     * Reuses the existing list so that the reference held in rowLabels stays the same; it produces
     * exactly labelRows entries.
     */
    public void buildRowLabels() {
        if (rowLabels == null) {
            rowLabels = new ArrayList<String>();
        } else {
            rowLabels.clear();
        }
        int labelIndex = 1;
        for (int row = 0; row < seatMapData.labelRows; row++) {
            String label = getRowLabel(row);
            if (StringUtils.isNotEmpty(label)) {
                rowLabels.add(label + "");
                labelIndex++;
            } else {
                rowLabels.add("");
            }
        }
    }

    /**
     * Scans the row using labelColumns as the row width. It returns the row text of the first
     * non-empty seat that has a row value, with the character 排 removed, or null when there is
     * none.
     */
    private String getRowLabel(int row) {
        String result = null;
        for (int col = 0; col < seatMapData.labelColumns; col++) {
            Seat seat = seatMapData.seats[col + (row * seatMapData.labelColumns)];
            if (StringUtils.toInt(seat.getStatus()) >= 0) {
                if (StringUtils.isNotEmpty(seat.getSitPai())) {

                    result = seat.getSitPai().replace("排", "");
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        interactive = false; // 结束缩略图倒计时线程
    }

    public void setOnSeatMapChangeListener(OnSeatMapChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyListener(int action) {
        if (listener != null) {
            listener.onSeatAction(action);
        }
    }
}
