/*
 * Makes room above each group's first row equal to its header's measured height. In onDrawOver it
 * paints the headers over the rows: one at each group start on screen, plus the header of the top
 * child wherever that child falls in its group, held at y = 0 or below. The adapter creates header
 * views once per header id; they are cached, then rebound and measured again on each use.
 */
package ru.fenvalin.secr.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws each header-id group's header above its first row; the header of the top visible row
 * stays pinned to the top of the list.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    /**
     * One ViewHolder per header id, kept for the decoration's lifetime with no eviction; it is
     * rebound to the current position each time getHeader is called.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean isFirstInGroup(int position) {
        // A row starts a group if it is row 0 or its header id differs from the previous row's.
        // For example, ids 5, 5, 7 start groups at positions 0 and 2.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = adapter.createHeaderViewHolder(parent);
            headers.put(headerId, holder);
        }
        adapter.bindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        // The width is exact, matching the list minus its padding, and the height is left free.
        // Layout is at the origin because drawing translates the canvas to place the header.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows that are being removed or not yet bound report NO_POSITION and get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = getHeader(parent, position).getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The top child (i == 0) always draws a header, even in the middle of a group, which
            // is what keeps its group's header pinned. Other children draw a header only where a
            // group starts.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isFirstInGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Only the top header is clamped. For example, a child top of 20 with a header 48
                // tall gives -28, which is held at 0.
                top = Math.max(0, top);
            }
            canvas.save();
            // The header was laid out at (0, 0), so shifting the canvas by the left padding and
            // the computed top places it over the row.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
