/*
 * Holds the shared seat-map data that SeatMapLayout, ThumbnailImageView and SeatSelector all read:
 * the row-major seat array, grid sizes, container views, view width and the list of selected
 * seats.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.entity.Seat;

import java.util.ArrayList;

public class SeatMapState {

    public SeatSelector selectionController;
    public static int promoSeatLimit = -1;
    public static final int DEFAULT_SPACING = 4;

    public Seat[] seats;
    public int rows;
    public int columns;
    public int labelColumns;
    public int labelRows;
    public SeatMapLayout seatMapLayout;
    public TextView titleView;
    public ThumbnailImageView thumbnailView;
    public LinearLayout scrollContainer;
    public int viewWidth;
    private Context context;

    public ArrayList<Seat> selectedSeats;

    public SeatMapState(Context context) {
        this.context = context;
        // The selector is given this state object, so it works on the same seats and selection
        // list.
        this.selectionController = new SeatSelector(this);
        this.selectedSeats = new ArrayList<Seat>();
    }
}
