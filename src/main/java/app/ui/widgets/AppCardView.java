/*
 * Builds a fixed card: an outer layout padded on three sides holds one fixed-height panel with a
 * drawable background. Inside the panel are a square icon at the left, a column of three
 * single-line texts to its right and a small button at the right edge, all centred vertically.
 * Everything is created in the constructor and the class keeps no fields, so after construction
 * the children can be reached only through the view tree, for example by the ids set on them.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.notify.NotificationHelper;
import app.icons.ImageResources;

public final class AppCardView extends RelativeLayout {

    public AppCardView(Context context) {
        super(context);

        // Padding goes on the left, top and right only; the bottom is 0, so the panel sits on the
        // card's bottom edge.
        int padd = NotificationHelper.dpToPx(context, 6F);
        setPadding(padd, padd, padd, 0);

        // The panel is fixed at dpToPx(78) high, so the 53-square icon and the three stacked texts
        // must fit within that height.
        LayoutParams panelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context, 78F));

        RelativeLayout panel = new RelativeLayout(context);
        panel.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.pngIcon09));
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                NotificationHelper.dpToPx(context, 53F),
                NotificationHelper.dpToPx(context, 53F));

        params.leftMargin = NotificationHelper.dpToPx(context, 8F);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setId(842290804);
        icon.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.eighthImage));
        // FIT_XY stretches the drawable to fill the 53 by 53 box exactly, without keeping its
        // aspect ratio.
        icon.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        icon.setFocusable(false);
        panel.addView(icon, params);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(context);
        titleText.setId(842290800);

        titleText.setPadding(0, 0, 0, 3);
        // With one line and END ellipsizing, a title longer than this max width is cut with an
        // ellipsis instead of widening the column.
        titleText.setMaxWidth(NotificationHelper.dpToPx(context, 146F));
        titleText.setTextSize(18F);
        titleText.setSingleLine(true);
        titleText.setTextColor(Color.BLACK);
        titleText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        TextView sizeText = new TextView(context);
        sizeText.setId(842290807);

        sizeText.setPadding(0, 0, 0, 3);
        sizeText.setMaxWidth(NotificationHelper.dpToPx(context, 146F));
        sizeText.setTextSize(14F);
        sizeText.setSingleLine(true);
        sizeText.setTextColor(Color.parseColor("#999999"));
        sizeText.setEllipsize(android.text.TextUtils.TruncateAt.END);

        TextView briefText = new TextView(context);
        briefText.setId(842290801);

        briefText.setSingleLine(true);
        // The brief line may reach 186, wider than the 146 allowed for the title and size lines.
        briefText.setMaxWidth(NotificationHelper.dpToPx(context, 186F));

        briefText.setTextSize(14F);
        briefText.setTextColor(Color.parseColor("#999999"));
        briefText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        briefText.setPadding(0, 0, 0, 3);

        textColumn.addView(titleText);
        textColumn.addView(sizeText);
        textColumn.addView(briefText);

        // Reassigning params leaves the icon unaffected, because the icon already holds the
        // earlier object and this creates a new one.
        params = new android.widget.RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        params.leftMargin = NotificationHelper.dpToPx(context, 8F);
        // Placed RIGHT_OF the icon by its id. The id set on icon must stay 842290804.
        params.addRule(RelativeLayout.RIGHT_OF, 842290804);

        params.addRule(RelativeLayout.CENTER_VERTICAL);

        panel.addView(textColumn, params);

        Button button = new Button(context);
        button.setFocusable(false);
        button.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.secondImage2));
        button.setTextColor(Color.WHITE);
        button.setId(842290802);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(14F);
        // These padding values are raw pixels, unlike the dpToPx sizes around them.
        button.setPadding(1, 0, 1, 1);
        final android.widget.RelativeLayout.LayoutParams buttonParams = new android.widget.RelativeLayout.LayoutParams(
                NotificationHelper.dpToPx(context, 59F),
                NotificationHelper.dpToPx(context, 25F));

        buttonParams.rightMargin = NotificationHelper.dpToPx(context, 6F);
        // No rule ties the text column to the button, so the max widths set above are the only
        // bound on how far the texts extend toward it.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        panel.addView(button, buttonParams);

        // The panel gets the params built at the start: full width and the fixed 78 height.
        addView(panel, panelParams);
    }
}
