/*
 * Grid layout manager that always reports a left-to-right layout, turns off predictive item
 * animations, and prints rather than rethrows exceptions raised while laying out children.
 */
package org.cyvoza.mediamanager.ui.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LTRGridLayoutManager extends GridLayoutManager {
    public LTRGridLayoutManager(Context context, int span) {
        super(context, span);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An exception from the layout pass is printed and dropped instead of reaching
        // RecyclerView; both catch branches do the same thing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isLayoutRTL() {
        return false;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
