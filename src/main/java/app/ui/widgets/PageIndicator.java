package app.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.notify.NotificationHelper;

/**
 * Row of dots. dotDrawables[0] is used for unselected dots and [1] for the selected dot.
 */
public final class PageIndicator extends LinearLayout {

    public PageIndicator(Context context) {
        super(context);
        dotDrawables = new Drawable[2];

        this.context = context;
    }

    public final void setDotCount(int count) {
        dotCount = count;
    }

    /**
     * At least two drawables are needed. Fewer throws ArrayIndexOutOfBoundsException, and any
     * extra ones are ignored.
     */
    public final void setDotDrawables(Drawable... drawables) {
        dotDrawables[0] = drawables[0];
        dotDrawables[1] = drawables[1];
    }

    /**
     * Rebuilds every dot on each call. An index outside 0 to dotCount-1 shows no selected dot, and
     * a dotCount of 0 or less leaves the row empty. Calling this before setDotDrawables gives dots
     * with no image.
     */
    public final void selectDot(int index) {
        removeAllViews();
        for (int j = 0; j < dotCount; j++) {
            ImageView view = new ImageView(context);
            view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);

            // The selected dot is drawn taller than the others.
            int height = NotificationHelper.dpToPx(context, 2F);
            if (index == j) {
                height = NotificationHelper.dpToPx(context, 3F);
                view.setImageDrawable(dotDrawables[1]);
            } else {
                view.setImageDrawable(dotDrawables[0]);
            }
            // Each dot is 11dp wide and 2dp high, or 3dp for the selected one. It has a 6dp left
            // margin and is centred in the row.
            int width = NotificationHelper.dpToPx(context, 11F);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                    height);

            params.leftMargin = NotificationHelper.dpToPx(context, 6F);
            params.gravity = Gravity.CENTER;

            addView(view, params);
        }
    }

    private int dotCount;
    private Drawable dotDrawables[];
    private Context context;

}
