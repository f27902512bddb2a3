package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils;

import android.util.SparseIntArray;
import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Follows how far a list has scrolled, in pixels, since the tracker was made, from the tops of
 * the rows that stay visible between two calls.
 */
public class ListViewScrollTracker {
    private final StickyListHeadersListView listView;
    private SparseIntArray positions;
    private int scrollDistance;

    public ListViewScrollTracker(StickyListHeadersListView listView) {
        this.listView = listView;
    }

    public int calculateScrollDistance(int firstVisiblePosition, int visibleItemCount) {
        SparseIntArray previous = positions;
        positions = new SparseIntArray();
        for (int i = 0; i < visibleItemCount && i < listView.getListChildCount(); i++) {
            View child = listView.getListChildAt(i);
            positions.put(firstVisiblePosition + i, child.getTop());
        }
        if (previous != null) {
            // the first row seen both times tells how far the list moved
            for (int i = 0; i < previous.size(); i++) {
                int position = previous.keyAt(i);
                if (positions.indexOfKey(position) >= 0) {
                    scrollDistance += previous.valueAt(i) - positions.get(position);
                    break;
                }
            }
        }
        return scrollDistance;
    }
}
