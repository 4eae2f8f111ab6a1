/*
 * Centres one child view in this ViewGroup: onMeasure sizes the group to the first child when that
 * child is visible, otherwise to the values a() yields, and onLayout places that same first child
 * in the middle of the assigned bounds.
 */
package com.google.android.gms.ads.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.b_2;

public final class a_2 extends ViewGroup {
    private com.google.android.gms.ads.internal.client.b a;

    protected a_2() {
        super(null);
    }

    public b_2 a() {
        // a is never assigned here, so no ad size is known yet.
        return this.a != null ? this.a.a() : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Offsets split the spare space evenly, e.g. bounds 0..320 with a 300-wide child give
            // (320 - 0 - 300) / 2 = 10, so the child spans 10..310; a child wider than the bounds
            // gets a negative offset and overflows equally on both sides.
            int childLeft = (right - left - width) / 2;
            int childTop = (bottom - top - height) / 2;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        int width = 0;
        int height = 0;
        // With no visible child, the width comes from b(context) and the height from a(context) of
        // whatever a() returns; if that is null, both stay 0 and the suggested minimums decide.
        if (child == null || child.getVisibility() == GONE) {
            b_2 adSize = a();
            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            }
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }
        // resolveSize applies the parent's spec, e.g. a wanted width of 300 under AT_MOST 250
        // becomes 250, while EXACTLY always yields the spec's own size.
        setMeasuredDimension(View.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                View.resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }
}
