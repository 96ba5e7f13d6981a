/*
 * Draws a small copy of the seat grid on a translucent background, using the same status-to-image
 * rules as SeatMapLayout, and outlines the part of the main map that is currently visible.
 * attachTo must run before the first draw: it sizes each seat so the whole grid takes about a
 * third of the view width, adds the view to a container and builds the scaled bitmaps. The outline
 * is worked out on each draw from SeatMapLayout's public offsets, scale, seatPitch and fits flags.
 * The static viewportMoved flag records whether that outline moved since the previous draw.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.toolkit.Logs;
import app.util.StringUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Seat;

public class ThumbnailImageView extends View {

    private Context context;

    private int viewWidth;
    private int thumbWidth;
    private int thumbHeight;
    private int seatsPerRow;
    private int reserved;
    private int rowCount;

    public int seatSize = 3;
    public int seatGap = 1;
    public int startX = 0;
    private Seat[] seats;

    private Bitmap bmpAvailable = null;
    private Bitmap bmpSelected = null;
    private Bitmap bmpUnavailable = null;
    private Bitmap bmpLoveSelected = null;
    private Bitmap bmpLove = null;
    private Bitmap bmpShakeSelected = null;
    private Bitmap bmpShake = null;
    private Bitmap bmpBest = null;
    private SeatMapLayout mapView;
    private int backgroundColor;
    private int frameColor;

    /**
     * Static, so it is shared by every instance; each constructor and each draw sets it again.
     */
    public static boolean viewportMoved = false;
    private int lastViewportX;
    private int lastViewportY;

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewportMoved = false;
    }
    
    public ThumbnailImageView(Context context) {
        super(context);
        this.context = context;
        viewportMoved = false;
    }

    /**
     * Uses one matrix for every image, built from the available-seat image, so the images end up
     * seatSize pixels square only when their sources share that image's size. seatSize must
     * already be set by attachTo.
     */
    private void initImages() {
        Logs.debug("initImage", "SeatWidth:" + seatSize);
        Bitmap srcBmp = BitmapFactory.decodeResource(this.getResources(),
                Seat.SeatTypeImage_CanSelect);
        Matrix matrix = new Matrix();
        matrix.postScale((float) seatSize / srcBmp.getWidth(), (float) seatSize / srcBmp.getHeight());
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

        this.backgroundColor = 0x88000000;
        this.frameColor = ThemeColors.getColor(0);
    }

    public void attachTo(FrameLayout container, SeatMapLayout mapView, SeatMapState seatMapData) {
        this.seats = seatMapData.seats;
        this.seatsPerRow = seatMapData.labelColumns;
        this.rowCount = seatMapData.labelRows;
        this.seatSize = 3;
        this.seatGap = 1;
        this.startX = 0;
        this.mapView = mapView;
        // Cell size is a third of the view width divided by the columns; 40% of it, at least 1
        // pixel, is taken as the gap. For example, 1080 / 3 = 360 and 360 / 30 = 12, which gives a
        // gap of 4 and a seat of 8, so the pitch is 12 and the thumbnail is 360 pixels wide.
        seatSize = (seatMapData.viewWidth / 3) / seatMapData.labelColumns;
        seatGap = (int) ((double)seatSize * 0.4);
        if (seatGap < 1){ 
            seatGap = 1;
        }
        seatSize = seatSize - seatGap;
        if (seatSize < 1){
            seatSize = 1;
        }
        
        int width = (seatSize + seatGap) * seatMapData.labelColumns + 2;
        int height = (seatSize + seatGap) * (seatMapData.labelRows)+2;
        viewWidth = seatMapData.viewWidth;
        thumbWidth = (seatSize + seatGap) * seatMapData.labelColumns;
        thumbHeight = (seatSize + seatGap) * (seatMapData.labelRows);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, thumbWidth, thumbHeight);
        // The images are built after sizing, because their scale depends on the final seatSize.
        container.addView(this, param);
        this.initImages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        canvas.translate(0, 0);
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, thumbWidth, thumbHeight, paint);
        int x = startX;
        int y = 0;
        // The seats are drawn 3 pixels in from the corner; the shift is undone before the viewport
        // outline is drawn.
        canvas.translate(3, 3);
        for (int row = 0; row < rowCount; row++) {
            for (int index = 0; index < seatsPerRow; index++) {
                Seat seat = seats[row * seatsPerRow + index];
                // Same mapping as the main map: status 10 is selected and 0 is available, each
                // with separate images for types 3 and 4. Status 11 gets the best-seat image, -1
                // draws nothing, and any other status is unavailable.
                switch (StringUtils.toInt(seat.getStatus())) {
                    case 10:
                        int type = StringUtils.toInt(seat.getType());
                        if (type == 3) {
                            // LOVE 需要单独处理的图片
                            canvas.drawBitmap(bmpLoveSelected, x, y, paint);
                            break;
                        } else if (type == 4) {
                            // SHAKE 需要单独处理的图片
                            canvas.drawBitmap(bmpShakeSelected, x, y, paint);
                            break;
                        } else {
                            canvas.drawBitmap(bmpSelected, x, y, paint);
                            break;
                        }
                    case 0:
                        type = StringUtils.toInt(seat.getType());
                        if (type == 3) {
                            // LOVE 需要单独处理的图片
                            canvas.drawBitmap(bmpLove, x, y, paint);
                            break;
                        } else if (type == 4) {
                            // SHAKE 需要单独处理的图片
                            canvas.drawBitmap(bmpShake, x, y, paint);
                            break;
                        } else {
                            canvas.drawBitmap(bmpAvailable, x, y, paint);
                            break;
                        }
                    case 11:
                        canvas.drawBitmap(bmpBest, x, y, paint);
                        break;
                    case -1:
                        break;
                    default:
                        canvas.drawBitmap(bmpUnavailable, x, y, paint);
                }
                x += (seatSize + seatGap);
            }
            y += (seatSize + seatGap);
            x = startX;
        }

        canvas.translate(-3, -3);
        // Ratio of the thumbnail pitch to the main map's seat pitch. For example, 12 / 150 = 0.08,
        // so offsetX -840 puts the outline's left edge at 67.
        float scale = (float)(seatSize + seatGap)/ mapView.seatPitch;

        int viewX = (int)(-mapView.offsetX * scale);
        int viewY = (int)(-mapView.offsetY * scale);

        if(mapView.fitsWidth){
            viewX = 0;
        }
       
        if(mapView.fitsHeight){
            viewY = 0;
        }
        
        int viewWidth,viewHeight;
     
        if(mapView.fitsWidth){
            viewWidth = thumbWidth -1;
        }else{
            // The visible map width in map units is getWidth() / scale; converted to thumbnail
            // pixels and capped at the thumbnail width.
            viewWidth = (int)((float)mapView.getWidth()* scale/ mapView.scale);
            if(viewWidth>thumbWidth){
                viewWidth = thumbWidth;
            }
        }
    
        if(mapView.fitsHeight){
            viewHeight = thumbHeight-1;
        }else{
            viewHeight = (int)((float)(mapView.getHeight()) * scale/ mapView.scale);
            if(viewHeight > thumbHeight){
                viewHeight = thumbHeight;
            }
        }
       

        // Compares with the position from the previous draw, so the flag shows whether the main
        // map scrolled between two redraws.
        if (lastViewportX != viewX || lastViewportY != viewY) {
            viewportMoved = true;
        } else {
            viewportMoved = false;
        }
        lastViewportX = viewX;
        lastViewportY = viewY;
        int x2 = viewX + viewWidth;
        int y2 = viewY + viewHeight;


        paint.setColor(frameColor);
        paint.setStrokeWidth(3);
        // Each line runs 2 pixels past the end of the previous one so the 3-pixel strokes close
        // the corners.
        canvas.drawLine(viewX, viewY, (x2+2), viewY, paint);
        canvas.drawLine(x2, viewY, x2, (y2+2), paint);
        canvas.drawLine(x2, y2, viewX, y2, paint);
        canvas.drawLine(viewX, (y2+2), viewX, (viewY-1), paint);
    }
}
