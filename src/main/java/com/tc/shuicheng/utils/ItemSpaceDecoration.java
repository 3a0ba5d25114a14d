/*
 * Puts the same margin on all four sides of every cell.
 */
package com.tc.shuicheng.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around each cell of a grid.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemSpaceDecoration(Context context) {
        // Four density-independent pixels, truncated to whole pixels: density 2.75 gives 11.
        // Neighbouring cells sit twice that apart.
        space = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
