/*
 * A RecyclerView whose one item decoration spaces the rows and may paint a drawable beneath each
 * of them. The divider sizes are kept in dp and turned into pixels on every layout and draw pass,
 * and each setter calls invalidateItemDecorations so a change shows on the next layout.
 */
package com.velretra.base.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of a list page: rows spaced by a divider width and height (dp), with an optional
 * drawable drawn in the horizontal gaps. It has no header rows.
 */
public class BaseRecyclerView extends RecyclerView {
    public float dividerWidth;
    public float dividerHeight;
    public Drawable horizontalDrawable;

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                float density = getResources().getDisplayMetrics().density;
                // Only the right and bottom edges get space; example: a dividerHeight of 8 at
                // density 2.75 gives a 22 px gap below each row, with the fraction cut off by the
                // int cast.
                outRect.set(0, 0, (int) (dividerWidth * density), (int) (dividerHeight * density));
            }

            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
                if (horizontalDrawable == null) {
                    return;
                }
                // Recomputed the same way as the bottom offset, so the drawable exactly fills the
                // gap below each row.
                int height = (int) (dividerHeight * getResources().getDisplayMetrics().density);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Drawn only over the child's width, from its bottom edge down, for the rows
                    // that are currently laid out.
                    horizontalDrawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height);
                    horizontalDrawable.draw(canvas);
                }
            }
        });
    }

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
        invalidateItemDecorations();
    }

    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
        invalidateItemDecorations();
    }

    public void setHorizontalDrawable(Drawable horizontalDrawable) {
        this.horizontalDrawable = horizontalDrawable;
        invalidateItemDecorations();
    }

    public int getHeaderCount() {
        return 0;
    }
}
