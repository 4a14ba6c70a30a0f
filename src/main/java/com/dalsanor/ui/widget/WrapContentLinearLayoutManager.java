package com.dalsanor.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager for lists whose adapter data is swapped by a cursor loader while a
 * layout pass runs: a pass that meets positions the adapter no longer holds is dropped, and the
 * next pass lays out the new data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the data changed under this pass; RecyclerView requests a new layout for it
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
