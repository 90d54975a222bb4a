/*
 * Builds one fixed-height row for an AppItem. A square image sits at the left, with the item's
 * title and a fixed status message stacked to its right, and a clickable install label at the
 * right edge. The row's own params are AbsListView.LayoutParams, the type ListView and GridView
 * use for their children. Only the title comes from the AppItem; the other texts are constant
 * strings set here.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.notify.NotificationHelper;
import app.core.model.AppItem;
import app.icons.ImageResources;

public final class DownloadStatusView extends RelativeLayout {

    private Context context;

    /**
     * Read only by the constructor, for the title.
     */
    private AppItem appInfo;

    public DownloadStatusView(Context context, AppItem appItem) {
        super(context);
        this.context = context;
        this.appInfo = appItem;

        // Worked numbers: the row is 89 high with 11 of padding above and below, leaving 67
        // inside. The 63 image and the two 33-high text lines (66 together) both fit in that.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context, 89F)));
        setPadding(NotificationHelper.dpToPx(context, 17F), NotificationHelper.dpToPx(context, 11F), NotificationHelper.dpToPx(context, 17F),
                NotificationHelper.dpToPx(context, 11F));

        // This inner layout fills the padded area, and the RIGHT_OF and BELOW rules resolve here,
        // since they refer only to siblings in the same parent.
        RelativeLayout content = new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams contentParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        content.setLayoutParams(contentParams);
        addView(content);

        ImageView imageView = new ImageView(context);
        imageView.setId(74863682);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                NotificationHelper.dpToPx(context, 63F), NotificationHelper.dpToPx(context, 63F));

        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        content.addView(imageView, imageParams);

        TextView nameText = new TextView(context);
        // Centre gravity puts the title in the middle of its 33-high box.
        nameText.setGravity(Gravity.CENTER);
        nameText.setId(74863683);
        nameText.setText(this.appInfo.getTitle());

        RelativeLayout.LayoutParams nameParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                NotificationHelper.dpToPx(context, 33F));

        // The image id must stay equal to the one set above, or the title falls
        // back to the left edge.
        nameParams.addRule(RelativeLayout.RIGHT_OF, 74863682);

        nameText.setTextSize(15F);
        // The 8 of left padding makes the gap between the image and the text, as these params set
        // no margin.
        nameText.setPadding(NotificationHelper.dpToPx(context, 8F), 0, 0, 0);
        nameText.setTextColor(Color.BLACK);
        nameText.setLayoutParams(nameParams);
        content.addView(nameText);

        TextView stateText = new TextView(context);
        stateText.setId(74863684);
        android.widget.RelativeLayout.LayoutParams stateParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                NotificationHelper.dpToPx(context, 33F));

        stateParams.addRule(RelativeLayout.RIGHT_OF, 74863682);
        // BELOW refers to the title's id. Both ids must stay unique within
        // content.
        stateParams.addRule(RelativeLayout.BELOW, 74863683);

        stateText.setPadding(NotificationHelper.dpToPx(context, 8F),
                0, 0, 0);
        stateText.setLayoutParams(stateParams);
        // A constant status string; nothing in this class changes it later.
        stateText.setText("\u5b89\u88c5\u5305\u5df2\u4e0b\u8f7d\uFF0C\u7b49\u5f85\u5b89\u88c5");
        stateText.setTextSize(13F);
        // One line only, so the text stays a single row in the 33-high box under the title.
        stateText.setSingleLine();
        content.addView(stateText);

        TextView installLabel = new TextView(context);
        installLabel.setId(74863685);

        // A TextView styled as a button.
        installLabel.setClickable(true);
        installLabel.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams installParams = new android.widget.RelativeLayout.LayoutParams(
                NotificationHelper.dpToPx(context, 60F), NotificationHelper.dpToPx(context, 26F));
        installParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        installParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // The background drawable gives the label its button look, with white text drawn over it.
        installLabel.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.pngIcon04));
        installLabel.setTextColor(Color.WHITE);
        installLabel.setTextSize(13F);
        installLabel.setText("\u5b89\u88c5");
        // Added to this view rather than to the inner layout, so the rules align it right and
        // vertically centred within this view's own padding.
        addView(installLabel, installParams);
    }
}
