/*
 * Converts four dp margins to pixels once, using the context's display metrics, and returns the
 * same offsets for every item.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.ui

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given margins, in dp, around every grid item.
 */
class themes_GridMargindecoration(context: Context, left: Int, right: Int, top: Int, bottom: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * For example, 8 dp at density 2.0 gives 16 px; toInt truncates any fraction.
     */
    private val margins = intArrayOf(left, right, top, bottom).map {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.toFloat(), context.resources.displayMetrics).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rect.set takes left, top, right, bottom, while margins keeps the constructor order left,
        // right, top, bottom, hence indices 0, 2, 1, 3.
        outRect.set(margins[0], margins[2], margins[1], margins[3])
    }
}
