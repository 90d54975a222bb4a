/*
 * Builds one grid cell in code as a centred vertical column with 6dp padding: the icon box, the
 * name, the size line and the button. The small ids 1 to 5 are set on the children so each cell's
 * views can be found within that cell.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.icons.ImageResources;
import app.notify.NotificationHelper;

/**
 * Grid cell of the home screen: icon (id 1) with its badge (5) at the top right, name (2), size
 * (3) and the download button (4).
 */
public final class ListItemView extends LinearLayout {

    public ListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padd = NotificationHelper.dpToPx(context, 6F);
        setPadding(padd, padd, padd, padd);

        FrameLayout iconBox = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setId(1);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        iconBox.addView(icon, new FrameLayout.LayoutParams(NotificationHelper.dpToPx(context, 53F), NotificationHelper.dpToPx(context, 53F)));
        ImageView badge = new ImageView(context);
        badge.setId(5);
        // The badge is added after the icon in the FrameLayout, so the 18dp badge is drawn over
        // the top right corner of the 53dp icon.
        iconBox.addView(badge, new FrameLayout.LayoutParams(NotificationHelper.dpToPx(context, 18F), NotificationHelper.dpToPx(context, 18F),
                Gravity.TOP | Gravity.RIGHT));
        addView(iconBox);

        TextView name = new TextView(context);
        name.setId(2);
        name.setTextSize(14F);
        name.setTextColor(Color.BLACK);
        // A long name stays on one line and ends with an ellipsis, so it does not push the rest of
        // the cell down.
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        addView(name);

        TextView desc = new TextView(context);
        desc.setId(3);
        desc.setTextSize(12F);
        desc.setTextColor(Color.GRAY);
        addView(desc);

        Button button = new Button(context);
        button.setId(4);
        // The button is not focusable, so it does not take focus from the grid item and item
        // clicks still reach the grid.
        button.setFocusable(false);
        button.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.secondImage2));
        button.setTextColor(Color.WHITE);
        button.setTextSize(14F);
        // This padding is in raw pixels, not dp.
        button.setPadding(1, 0, 1, 1);
        addView(button, new LinearLayout.LayoutParams(NotificationHelper.dpToPx(context, 59F), NotificationHelper.dpToPx(context, 25F)));
    }
}
