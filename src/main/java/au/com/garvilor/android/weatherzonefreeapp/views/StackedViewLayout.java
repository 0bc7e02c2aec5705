package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An inner helper view that draws stacked views one below another,
 * with an optional divider between them.
 */
class StackedViewLayout extends View {

    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;
    private List<View> children;

    public StackedViewLayout(Context context) {
        super(context);
        children = new ArrayList<>();
    }

    /**
     * Adds a drawable that should be placed between views
     * in this stack
     * @param divider a drawable
     * @param dividerWidth the divider width in px
     * @param dividerHeight the divider height in px
     */
    public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {

        this.divider = divider;
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        if (divider != null) {
            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }
    }

    public void addChild(View child) {
        // Before this view's first layout, getWidth and getHeight are 0, so onLayout lays every
        // child out again later.
        child.layout(0, 0, getWidth(), getHeight());
        children.add(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0, n = children.size(); i < n; i++) {
            View child = children.get(i);
            child.layout(left, top, right, bottom);
        }
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // save and restore undo the translations that accumulate in the loop.
        canvas.save();
        if (divider != null) {
            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }

        for (int i = 0, n = children.size(); i < n; i++) {
            View child = children.get(i);

            child.draw(canvas);
            // Stacking uses the measured height, so each child must be measured before drawing. An
            // unmeasured child reports 0 and the next child overlaps it.
            canvas.translate(0, child.getMeasuredHeight());

            if (divider != null) {
                divider.draw(canvas);
            }
            // The gap is added even when no divider is set.
            canvas.translate(0, dividerHeight);
        }
        canvas.restore();

    }
}
