/*
 * Manages seat selection on a grid held in a shared SeatMapState: manual taps toggle a seat and
 * its paired partner in the shared selectedSeats list, an automatic picker fills a run of adjacent
 * free seats from a priority-ordered candidate list, and a validator rejects selections that
 * strand single free seats. Seats live row-major in seatMap.seats at index x + y * columns, taken
 * from each seat's string coordinates. Status "0" marks a free seat, markSelected sets "10" and
 * markPending sets "11". Callers fill candidates with insertByPriority after resetPendingSeats,
 * then call autoSelectSeats; isSelectionValid checks whatever selectedSeats holds at the time.
 */
package com.jalladex.custom.ui.widget.seatmap;

import app.toolkit.Logs;
import app.util.StringUtils;

import com.jalladex.custom.entity.Seat;

import java.util.ArrayList;
import java.util.Iterator;

public class SeatSelector {

    public static int defaultMode;
    /**
     * The public MODE_ values equal the private ALT_MODE_ values one to one, so either set can be
     * passed to autoSelectSeats, where the value is the number of adjacent seats to pick.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR  = 4;

    private static final int ALT_MODE_ONE = 1;
    private static final int ALT_MODE_TWO = 2;
    private static final int ALT_MODE_THREE = 3;

    protected boolean autoSelect;
    private int lastRow;
    private int lastColumn;
    private int tempIndex;
    private int groupSize;
    private int maxSelectable;
    private int counter;
    /**
     * Free candidate seats kept in ascending priority order by insertByPriority and read by
     * autoSelectSeats; picks from them go into seatMap.selectedSeats, not here.
     */
    private ArrayList<Seat> pendingSeats;
    /**
     * Shared map state providing the seats array, the column count, the selectedSeats list and the
     * layout whose listener receives change actions.
     */
    private SeatMapState seatMap;
    private boolean initialized;

    /**
     * Sent after every toggle in selectSeat that changes the selection; limit failures send
     * ACTION_SEAT_FULL or ACTION_SEAT_LIMIT instead.
     */
    private void notifySeatMapChanged() {
        this.seatMap.seatMapLayout.notifyListener(SeatMapLayout.OnSeatMapChangeListener.ACTION_SEATS_CHANGED);
    }

    public SeatSelector(SeatMapState seatMap) {
        this.seatMap = seatMap;
        this.initialized = false;
        // Creates pendingSeats right away so insertByPriority and autoSelectSeats can use it
        // without a null check.
        this.resetPendingSeats();
    }

    /**
     * Clears the existing list in place instead of replacing it, so candidates from an earlier
     * round are dropped before new ones are inserted.
     */
    public void resetPendingSeats() {
        if(this.pendingSeats == null) {
            this.pendingSeats = new ArrayList();
        } else {
            this.pendingSeats.clear();
        }
    }

    /**
     * Toggles a tapped seat: a free seat is selected if the limit allows, a selected or pending
     * seat is released, and a seat with a relation_sit value takes its adjacent partner along in
     * both directions.
     */
    public void selectSeat(Seat seat) {
        int _status = StringUtils.toInt(seat.getStatus());

        boolean _canSelect = false;
        int _size = this.seatMap.selectedSeats.size();
        if(_status == 0) {
            int _maxSelectable = 0;
            // A paired seat needs room for two, so the size check adds 2 instead of 1.
            if(!seat.getRelation_sit().equals("")) {
                // A positive promoSeatLimit replaces the default cap of 4, and going over it
                // reports ACTION_SEAT_FULL and returns at once; going over the default cap falls
                // through to ACTION_SEAT_LIMIT. Example: 3 seats selected and a paired tap, 3 + 2
                // = 5, is refused with SEAT_LIMIT when there is no promo limit, but accepted when
                // promoSeatLimit is 6.
                _maxSelectable = SeatMapState.promoSeatLimit;
                if(_maxSelectable > 0) {
                    if(_size + 2 <= _maxSelectable) {
                        _canSelect = true;
                    } else {
                        this.seatMap.seatMapLayout.notifyListener(SeatMapLayout.OnSeatMapChangeListener.ACTION_SEAT_FULL);
                        return;
                    }
                } else if(_size + 2 <= 4) {
                    _canSelect = true;
                }
            } else {
                _maxSelectable = SeatMapState.promoSeatLimit;
                if(_maxSelectable > 0) {
                    if(_size + 1 <= _maxSelectable) {
                        _canSelect = true;
                    } else {
                        this.seatMap.seatMapLayout.notifyListener(SeatMapLayout.OnSeatMapChangeListener.ACTION_SEAT_FULL);
                        return;
                    }
                } else if(_size + 1 <= 4) {
                    _canSelect = true;
                }
            }

            if(_canSelect) {
                if(!seat.getRelation_sit().equals("")) {
                    this.markSelected(seat);
                    // The partner is looked up only in the neighbouring columns of the same row;
                    // if none shares the relation value, only the tapped seat is marked.
                    int _relationIndex = this.findRelatedSeatIndex(seat);
                    if(_relationIndex != -1) {
                        Seat _seat = this.seatMap.seats[_relationIndex];
                        this.markSelected(_seat);
                    }
                    this.notifySeatMapChanged();
                } else {
                    this.markSelected(seat);
                    this.notifySeatMapChanged();
                }
            } else {
                this.seatMap.seatMapLayout.notifyListener(SeatMapLayout.OnSeatMapChangeListener.ACTION_SEAT_LIMIT);
            }
        } else if(_status == 10 || _status == 11) {
            if(!seat.getRelation_sit().equals("")) {
                this.unselectSeat(seat);
                int _relationIndex = this.findRelatedSeatIndex(seat);
                if(_relationIndex != -1) {
                    Seat _seat = this.seatMap.seats[_relationIndex];
                    this.unselectSeat(_seat);
                }
                this.notifySeatMapChanged();
            } else {
                this.unselectSeat(seat);
                this.notifySeatMapChanged();
            }
        }
    }

    private void markSelected(Seat seat) {
        seat.setStatus("10");
        this.seatMap.selectedSeats.add(seat);
    }

    /**
     * Automatic picks go into the same selectedSeats list as manual ones, so they count toward the
     * limit in selectSeat and are checked by isSelectionValid. Their status of 11 also stops
     * neighbour lookups from treating them as free.
     */
    private void markPending(Seat seat) {
        seat.setStatus("11");
        this.seatMap.selectedSeats.add(seat);
    }

    /**
     * Matches on sitname and removes only the first match; the break is required because removal
     * shifts the list and _size becomes stale. The target's status is reset only when a match is
     * found.
     */
    private void unselectSeat(Seat targetSeat) {
        int _size = this.seatMap.selectedSeats.size();

        for(int i = 0; i < _size; ++i) {
            Seat _seat = this.seatMap.selectedSeats.get(i);
            if(_seat.getSitname().equals(targetSeat.getSitname())) {
                this.seatMap.selectedSeats.remove(i);
                targetSeat.setStatus("0");
                break;
            }
        }
    }

    public void clearSelection() {
        // Walks backwards so that removing index i never shifts an entry that is still to be
        // visited.
        for(int i = this.seatMap.selectedSeats.size() - 1; i >= 0; --i) {
            Seat _seat = this.seatMap.selectedSeats.get(i);
            _seat.setStatus("0");
            this.seatMap.selectedSeats.remove(i);
        }
    }

    /**
     * Returns the seats index of the seat in the next or previous column of the same row that
     * carries the same non-empty relation_sit, checking right before left, or -1 if neither does.
     * Example: with 10 columns, a seat at x=3, y=2 checks index 24 and then 22.
     */
    private int findRelatedSeatIndex(Seat seat) {
        int _y = StringUtils.toInt(seat.getOrdinate_vertical());
        int _x = StringUtils.toInt(seat.getOrdinate_horizontal());
        int _index = _x + _y * this.seatMap.columns;
        int _nextIndex = -1;
        Seat _nextSeat;

        // Bounds check on x keeps the lookup from wrapping into the next row; the left check below
        // guards the previous row the same way.
        if(_x + 1 < this.seatMap.columns) {
            _nextIndex = _x + 1 + _y * this.seatMap.columns;
            _nextSeat = this.seatMap.seats[_nextIndex];
            if(!_nextSeat.getRelation_sit().equals("") && _nextSeat.getRelation_sit().equals(seat.getRelation_sit())) {
                return _nextIndex;
            }

            Logs.debug("getRelation_sitIndex", "right x:" + _x + " y:" + _y);
        }

        if(_x - 1 >= 0) {
            _nextIndex = _x - 1 + _y * this.seatMap.columns;
            _nextSeat = this.seatMap.seats[_nextIndex];
            if(!_nextSeat.getRelation_sit().equals("") && _nextSeat.getRelation_sit().equals(seat.getRelation_sit())) {
                return _nextIndex;
            }

            Logs.debug("getRelation_sitIndex", "left x:" + _x + " y:" + _y);
        }

        return -1;
    }

    /**
     * Only free seats are inserted. Each goes before the first entry with a strictly greater
     * priority, so the list stays ascending and equal priorities keep arrival order. Example:
     * priorities [1, 3, 3] plus a 2 gives index 1; plus a 3 gives the end of the list.
     */
    public void insertByPriority(Seat seat) {
        int _status = StringUtils.toInt(seat.getStatus());
        if(_status == 0) {
            int i = 0;
            // The outer loop body always returns on its first pass, so it runs only once.
            while(true) {
                while(i < this.pendingSeats.size()) {
                    Seat _seat = this.pendingSeats.get(i);
                    if(seat.getPriority() < _seat.getPriority()) {
                        this.pendingSeats.add(i, seat);
                        return;
                    }
                    ++i;
                }
                this.pendingSeats.add(seat);
                return;
            }
        }
    }

    /**
     * Picks `mode` adjacent free seats around the best candidate and marks them with markPending.
     * It does nothing when no candidates are queued.
     */
    public void autoSelectSeats(int mode) {
        if(this.pendingSeats != null && this.pendingSeats.size() != 0) {
            int _index = -1;

            // Mode 1 takes the lowest-priority-value candidate directly, without checking its
            // neighbours.
            if(mode == ALT_MODE_ONE){
                Seat _seat = this.pendingSeats.get(0);
                Logs.debug("getLeftSeat", "status:" + _seat.getStatus());
                this.markPending(_seat);
            } else {
                // Candidates are tried in priority order, and the first one around which a window
                // fits wins and ends the loop. If none fits, nothing is marked. Mode values
                // outside 1 to 4 pass through every check and mark nothing.
                Iterator _pendingIterator = this.pendingSeats.iterator();
                while(_pendingIterator.hasNext()) {
                    Seat _seat = (Seat)_pendingIterator.next();
                    ++_index;
                    // A neighbour is null at a row edge, or when that seat is paired or not free.
                    // Passing null back into the neighbour lookups returns null, so the second and
                    // third neighbour chains below need no extra guards.
                    Seat _leftSeat = this.getLeftNeighbor(_seat);
                    Seat _rightSeat = this.getRightNeighbor(_seat);
                    if(mode == ALT_MODE_TWO) {
                        if(_leftSeat != null) {
                            if(_rightSeat != null) {
                                // Of the two 2-seat windows, the side with the lower priority
                                // value wins; a tie goes left.
                                if(_leftSeat.getPriority() <= _rightSeat.getPriority()) {
                                    this.markPending(_leftSeat);
                                    this.markPending(_seat);
                                } else {
                                    this.markPending(_seat);
                                    this.markPending(_rightSeat);
                                }
                            } else {
                                this.markPending(_leftSeat);
                                this.markPending(_seat);
                            }
                            break;
                        } else if(_rightSeat != null) {
                            this.markPending(_seat);
                            this.markPending(_rightSeat);
                            break;
                        }

                        // no free neighbour here, try the next candidate
                        continue;
                    }

                    // For three seats, a window centred on the candidate is preferred over any
                    // one-sided window.
                    if(mode == ALT_MODE_THREE && _leftSeat != null && _rightSeat != null) {
                        this.markPending(_leftSeat);
                        this.markPending(_seat);
                        this.markPending(_rightSeat);
                        break;
                    }

                    Seat _secondLeft = this.getLeftNeighbor(_leftSeat);
                    Seat _secondRight = this.getRightNeighbor(_rightSeat);
                    if(mode == ALT_MODE_THREE) {
                        if(_leftSeat != null && _secondLeft != null) {
                            if(_rightSeat != null && _secondRight != null) {
                                // Compares the priority sums of the two one-sided windows; the
                                // lower sum wins and ties go left. If only one side has two free
                                // seats, that side is used.
                                if(_leftSeat.getPriority() + _secondLeft.getPriority() <= _rightSeat.getPriority() + _secondRight.getPriority()) {
                                    this.markPending(_secondLeft);
                                    this.markPending(_leftSeat);
                                    this.markPending(_seat);
                                } else {
                                    this.markPending(_seat);
                                    this.markPending(_rightSeat);
                                    this.markPending(_secondRight);
                                }
                            } else {
                                this.markPending(_secondLeft);
                                this.markPending(_leftSeat);
                                this.markPending(_seat);
                            }
                            break;
                        } else if(_rightSeat != null && _secondRight != null) {
                            this.markPending(_seat);
                            this.markPending(_rightSeat);
                            this.markPending(_secondRight);
                            break;
                        }
                        continue;
                    }

                    // Mode 4 first tries windows holding one seat on one side of the candidate and
                    // two on the other.
                    if(mode == MODE_FOUR) {
                        if(_leftSeat != null && _secondLeft != null && _rightSeat != null) {
                            if(_rightSeat != null && _secondRight != null && _leftSeat != null) {
                                // Both sides include left and right, so this reduces to comparing
                                // secondLeft with secondRight. When secondRight is missing, the
                                // left-heavy window is taken.
                                if(_leftSeat.getPriority() + _secondLeft.getPriority() + _rightSeat.getPriority() <= _rightSeat.getPriority() + _secondRight.getPriority() + _leftSeat.getPriority()) {
                                    this.markPending(_secondLeft);
                                    this.markPending(_leftSeat);
                                    this.markPending(_seat);
                                    this.markPending(_rightSeat);
                                } else {
                                    this.markPending(_leftSeat);
                                    this.markPending(_seat);
                                    this.markPending(_rightSeat);
                                    this.markPending(_secondRight);
                                }
                            } else {
                                this.markPending(_secondLeft);
                                this.markPending(_leftSeat);
                                this.markPending(_seat);
                                this.markPending(_rightSeat);
                            }
                            break;
                        } else if(_rightSeat != null && _secondRight != null && _leftSeat != null) {
                            this.markPending(_leftSeat);
                            this.markPending(_seat);
                            this.markPending(_rightSeat);
                            this.markPending(_secondRight);
                            break;
                        }
                    }

                    // If no mixed window fits, mode 4 tries windows of three free seats entirely
                    // on one side, comparing sums as mode 3 does.
                    Seat _thirdLeft = this.getLeftNeighbor(_secondLeft);
                    Seat _thirdRight = this.getRightNeighbor(_secondRight);
                    if(mode == MODE_FOUR) {
                        if(_leftSeat != null && _secondLeft != null && _thirdLeft != null) {
                            if(_rightSeat != null && _secondRight != null && _thirdRight != null) {
                                if(_leftSeat.getPriority() + _secondLeft.getPriority() + _thirdLeft.getPriority() <= _rightSeat.getPriority() + _secondRight.getPriority() + _thirdRight.getPriority()) {
                                    this.markPending(_thirdLeft);
                                    this.markPending(_secondLeft);
                                    this.markPending(_leftSeat);
                                    this.markPending(_seat);
                                } else {
                                    this.markPending(_seat);
                                    this.markPending(_rightSeat);
                                    this.markPending(_secondRight);
                                    this.markPending(_thirdRight);
                                }
                            } else {
                                this.markPending(_thirdLeft);
                                this.markPending(_secondLeft);
                                this.markPending(_leftSeat);
                                this.markPending(_seat);
                            }
                            break;
                        } else if(_rightSeat != null && _secondRight != null && _thirdRight != null) {
                            this.markPending(_seat);
                            this.markPending(_rightSeat);
                            this.markPending(_secondRight);
                            this.markPending(_thirdRight);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the seat one column to the left only if it is free and unpaired, otherwise null; a
     * null argument gives null.
     */
    private Seat getLeftNeighbor(Seat seat) {
        Seat _seat = null;

        if(seat != null) {
            int _y = StringUtils.toInt(seat.getOrdinate_vertical());
            int _x = StringUtils.toInt(seat.getOrdinate_horizontal());
            int _index = _x + _y * this.seatMap.columns - 1;

            // _index already points one seat back, so this guard stops column 0 from reading the
            // last seat of the previous row.
            if(_x - 1 >= 0) {
                Seat _neighbor = this.seatMap.seats[_index];
                // A neighbour qualifies only with an empty relation_sit and status 0, so paired
                // seats and selected or pending seats never count as free.
                if(!StringUtils.isNotEmpty(_neighbor.getRelation_sit()) && StringUtils.toInt(_neighbor.getStatus()) == 0) {
                    _seat = _neighbor;
                }
            }
        }

        return _seat;
    }

    /**
     * Mirror of getLeftNeighbor for the next column, with the guard stopping the last column from
     * reading the next row's first seat.
     */
    private Seat getRightNeighbor(Seat seat) {
        Seat _seat = null;

        if(seat != null) {
            int _y = StringUtils.toInt(seat.getOrdinate_vertical());
            int _x = StringUtils.toInt(seat.getOrdinate_horizontal());
            int _index = _x + _y * this.seatMap.columns + 1;

            if(_x + 1 < this.seatMap.columns) {
                Seat _neighbor = this.seatMap.seats[_index];
                if(!StringUtils.isNotEmpty(_neighbor.getRelation_sit()) && StringUtils.toInt(_neighbor.getStatus()) == 0) {
                    _seat = _neighbor;
                }
            }
        }

        return _seat;
    }

    /**
     * Returns true when nothing is selected or every row group passes isGroupValid, and stops at
     * the first group that fails.
     */
    public boolean isSelectionValid() {
        Iterator _groupIterator = this.groupSeatsByRow().iterator();

        ArrayList _seatsInRow;
        do {
            if(!_groupIterator.hasNext()) {
                return true;
            }

            _seatsInRow = (ArrayList)_groupIterator.next();
        } while(this.isGroupValid(_seatsInRow));

        return false;
    }

    /**
     * Builds one list per row in the order rows first appear among the selected seats; each list
     * is kept sorted by column by insertion.
     */
    private ArrayList<ArrayList<Seat>> groupSeatsByRow() {

        ArrayList<ArrayList<Seat>> result = new ArrayList<ArrayList<Seat>>();

        Iterator<Seat> selectedIterator = this.seatMap.selectedSeats.iterator();
        // traverse selected seats
        while(selectedIterator.hasNext()) {
            Seat seat = selectedIterator.next();
            int y =StringUtils.toInt(seat.getOrdinate_vertical());
            int x = StringUtils.toInt(seat.getOrdinate_horizontal());

            boolean matched = false;
            // traverse the row groups built so far
            for (ArrayList<Seat> group : result) {
                Seat _selectedSeat = group.get(0);
                int row = StringUtils.toInt(_selectedSeat.getOrdinate_vertical());

                if(y == row) {
                    // keep the row's seats in column order
                    int at = 0;
                    while(at < group.size() && StringUtils.toInt(group.get(at).getOrdinate_horizontal()) < x) {
                        at++;
                    }
                    group.add(at, seat);
                    matched = true;
                    break;
                }
            }

            if(!matched) {
                ArrayList<Seat> row = new ArrayList<Seat>();
                row.add(seat);
                result.add(row);
            }
        }

        return result;
    }

    /**
     * Splits a column-sorted row into runs of consecutive columns and checks each run's edges with
     * checkEdgeGap. It also fails when exactly one free, unpaired seat sits between two runs.
     * Example: selected columns 2, 3 and 5 with column 4 free; the run 2 to 3 ends, 5 equals 3 +
     * 2, and column 4 is a free right neighbour, so the result is false.
     */
    private boolean isGroupValid(ArrayList<Seat> group) {
        boolean _valid = true;

        if(group.size() == 1) {
            // group has only one seat
            Seat _seat = group.get(0);
            _valid = this.checkEdgeGap(_seat, _seat);
        } else {

            ArrayList<Seat> _tmpGroup = new ArrayList();
            // group has more than one seat
            Seat _firstSeat = group.get(0);
            _tmpGroup.add(_firstSeat);
            int _firstSeatY = StringUtils.toInt(_firstSeat.getOrdinate_vertical());
            int _xIndex = StringUtils.toInt(_firstSeat.getOrdinate_horizontal());

            for(int i = 1; i < group.size(); ++i) {
                Seat _tmpSeat = group.get(i);
                int _tmpXIndex = StringUtils.toInt(_tmpSeat.getOrdinate_horizontal());

                if(_tmpXIndex == _xIndex + 1) {
                    // _tmpSeat is _xIndex's right neighbor
                    _xIndex = _tmpXIndex;
                    _tmpGroup.add(_tmpSeat);
                } else {
                    // the run of adjacent seats ended
                    _valid = this.checkEdgeGap(_tmpGroup.get(0), _tmpGroup.get(_tmpGroup.size() - 1));
                    if(!_valid) {
                        return _valid;
                    }

                    // A gap of exactly one column is refused only when the seat in it is free; a
                    // gap taken by a selected or paired seat passes this check.
                    if(_tmpXIndex == _xIndex + 2) {
                        if(this.getRightNeighbor(_tmpGroup.get(_tmpGroup.size() - 1)) != null) {
                            return false;
                        }
                    }

                    _tmpGroup.clear();
                    _xIndex = _tmpXIndex;
                    _tmpGroup.add(_tmpSeat);
                }
            }

            // The final run is closed here because the loop checks a run only when a later seat
            // breaks it.
            _valid = this.checkEdgeGap(_tmpGroup.get(0), _tmpGroup.get(_tmpGroup.size() - 1));
            return _valid;
        }

        return _valid;
    }

    /**
     * Passes when either edge of the run already touches a row edge or a non-free seat; when both
     * sides are open it requires two free seats on each side. Example, with a free row of columns
     * 0 to 9: a run at 1 to 2 has a free column 0 but nothing beyond it and fails, a run at 0 to 1
     * passes, and a run at 2 to 3 passes.
     */
    private boolean checkEdgeGap(Seat firstSeat, Seat lastSeat) {
        Seat _leftNeighbor = this.getLeftNeighbor(firstSeat);
        if(_leftNeighbor == null) {
            return true;
        } else {
            Seat _rightNeighbor = this.getRightNeighbor(lastSeat);
            if(_rightNeighbor == null) {
                return true;
            } else {
                _leftNeighbor = this.getLeftNeighbor(_leftNeighbor);
                if(_leftNeighbor == null) {
                    return false;
                } else {
                    _rightNeighbor = this.getRightNeighbor(_rightNeighbor);
                    return _rightNeighbor == null?false:true;
                }
            }
        }
    }
}
