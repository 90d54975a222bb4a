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

/**
 * Card row: a 78dp background panel holding a 53dp icon at the left, a column of title, size and
 * brief, and a button at the right. The 6dp padding on the left, top and right, with none at the
 * bottom, spaces cards stacked one above another.
 */
public final class AppCardView extends RelativeLayout {

    public AppCardView(Context context) {
        super(context);

        int padd = NotificationHelper.dpToPx(context, 6F);
        setPadding(padd, padd, padd, 0);

        // Built now but applied only at the final addView, where it sizes the inner panel.
        LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context, 78F));

        RelativeLayout relativelayout = new RelativeLayout(context);
        relativelayout.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.pngIcon09));
        android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(
                NotificationHelper.dpToPx(context, 53F),
                NotificationHelper.dpToPx(context, 53F));

        layoutparams1.leftMargin = NotificationHelper.dpToPx(context, 8F);
        layoutparams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutparams1.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView imageview = new ImageView(context);
        imageview.setId(842290804);
        imageview.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.eighthImage));
        // FIT_XY stretches the drawable to the full 53dp square whatever its aspect ratio.
        imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        imageview.setFocusable(false);
        relativelayout.addView(imageview, layoutparams1);

        LinearLayout laybox = new LinearLayout(context);
        laybox.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(context);
        titleText.setId(842290800);

        titleText.setPadding(0, 0, 0, 3);
        // Title and size are limited to 146dp and the brief to 186dp, each on one line with an end
        // ellipsis. This keeps the column's width bounded next to the button.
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
        briefText.setMaxWidth(NotificationHelper.dpToPx(context, 186F));

        briefText.setTextSize(14F);
        briefText.setTextColor(Color.parseColor("#999999"));
        briefText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        briefText.setPadding(0, 0, 0, 3);

        laybox.addView(titleText);
        laybox.addView(sizeText);
        laybox.addView(briefText);

        // The variable is reused for new params. The icon keeps the earlier object it was added
        // with, so this reassignment does not move it.
        layoutparams1 = new android.widget.RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutparams1.leftMargin = NotificationHelper.dpToPx(context, 8F);
        // Placed RIGHT_OF the icon by its id. The id set on imageview must stay 842290804.
        layoutparams1.addRule(RelativeLayout.RIGHT_OF, 842290804);

        layoutparams1.addRule(RelativeLayout.CENTER_VERTICAL);

        relativelayout.addView(laybox, layoutparams1);

        Button btn = new Button(context);
        // Not focusable, so it does not take focus away from the card around it.
        btn.setFocusable(false);
        btn.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.secondImage2));
        btn.setTextColor(Color.WHITE);
        btn.setId(842290802);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(14F);
        btn.setPadding(1, 0, 1, 1);
        final android.widget.RelativeLayout.LayoutParams layoutparams3 = new android.widget.RelativeLayout.LayoutParams(
                NotificationHelper.dpToPx(context, 59F),
                NotificationHelper.dpToPx(context, 25F));

        layoutparams3.rightMargin = NotificationHelper.dpToPx(context, 6F);
        layoutparams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutparams3.addRule(RelativeLayout.CENTER_VERTICAL);

        relativelayout.addView(btn, layoutparams3);

        addView(relativelayout, layoutparams);
    }
}
