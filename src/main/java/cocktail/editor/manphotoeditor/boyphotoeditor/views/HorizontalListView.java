/*
 * Lays out every item the adapter offers as a square whose side is the strip's height, in a row
 * starting at x 0, and scrolls that row with horizontal drags clamped between 0 and the row's
 * overhang. Touch handling tells a drag from a tap with the system touch slop: a drag moves the
 * scroll, and a tap turns its x plus the scroll into an item position for performItemClick. Any
 * adapter change simply requests a new layout, which rebuilds all children.
 */
package cocktail.editor.manphotoeditor.boyphotoeditor.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A strip that lays its adapter's item views side by side, each a square as high as the strip.
 * A drag scrolls it sideways; a tap on an item calls the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Pixels the finger must travel from downX before a gesture counts as a drag.
     */
    private final int touchSlop;
    private ListAdapter adapter;
    private float downX, lastX;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null, because it is registered at once.
        adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout throws all children away and asks the adapter for new ones, passing no view
        // to reuse.
        removeAllViewsInLayout();
        int size = bottom - top;
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, -1, new LayoutParams(size, size), true);
            child.measure(spec, spec);
            child.layout(i * size, 0, (i + 1) * size, size);
        }
        scrollTo(Math.min(getScrollX(), maxScroll()), 0);
    }

    private int maxScroll() {
        // Row width minus view width, never below 0: five items in a 100-high, 300-wide strip give
        // 5 * 100 - 300 = 200.
        return Math.max(0, getChildCount() * getHeight() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging stays true until the next ACTION_DOWN, so a finger that
                // returns near its start still scrolls.
                dragging |= Math.abs(event.getX() - downX) > touchSlop;
                if (dragging) {
                    int x = getScrollX() + Math.round(lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Item side equals height, so a tap at x 150 with scroll 100 in a 100-high strip
                // hits position 2; a tap that ends a drag never clicks.
                int position = (int) ((event.getX() + getScrollX()) / getHeight());
                if (!dragging && position < getChildCount()) {
                    performItemClick(getChildAt(position), position, adapter.getItemId(position));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
