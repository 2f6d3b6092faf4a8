/*
 * Attaches to a RecyclerView as an item touch listener and passes intercepted events to a
 * GestureDetector. A detected single tap is reported from onInterceptTouchEvent, and a long press
 * is reported from the detector's own callback, each with the child under the finger and its
 * adapter position.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap or a long press on a RecyclerView item, with the item's adapter position.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the tap-up
                // event, and that return value is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The adapter position can be NO_POSITION for a child that is being removed or is
                // not yet bound, so a listener has to allow for it.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null)
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A single tap up on a child is reported here; the event still goes on to the child.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that happen over a child, so a tap or a long press must
        // start on an item.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e))
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
