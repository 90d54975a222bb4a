/*
 * Builds one horizontal row for an AppItem, laid out left to right in add order: an icon, a
 * fixed-width column with title, size and brief, and a cell holding an install button. The icon
 * comes from an ImageCache created for this row. A usable bitmap returned at once is shown
 * directly; otherwise ImageLoadTarget sets it later. The Context and AppItem are kept in
 * package-private fields. ImageLoadTarget reads them when an image arrives, and
 * InstallClickListener reads them when the button is clicked.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.notify.NotificationHelper;
import app.core.model.AppItem;
import app.download.ImageCache;
import app.icons.ImageResources;

public final class AppListItem extends LinearLayout {

    public AppListItem(Context context, AppItem appItem) {
        super(context);
        // Both fields are set before anything else, because ImageLoadTarget and
        // InstallClickListener, created further down, read them.
        this.appInfo = appItem;
        this.context = context;
        // Each row builds its own ImageCache; this class shares none between rows.
        this.imageLoader = new ImageCache(context);
        setLayoutParams(
            new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(this.context);
        icon.setId(17825793);
        // loadAsync may hand back a bitmap at once. If it returns null or a recycled bitmap, the
        // icon stays empty until ImageLoadTarget receives the image for this item's icon URL.
        Bitmap bitmap = this.imageLoader.loadAsync(this.appInfo.getIconUrl(),new ImageLoadTarget(this, icon));
        if (bitmap != null && !bitmap.isRecycled())
            icon.setImageBitmap(bitmap);
        icon.setLayoutParams(
            new android.widget.LinearLayout.LayoutParams(NotificationHelper.dpToPx(this.context, 65F), NotificationHelper.dpToPx(this.context, 65F)));
        addView(icon);
        android.widget.LinearLayout textColumn = new android.widget.LinearLayout(this.context);
        // The column is 150 wide and fills the row's height. The title has no single-line limit,
        // so a long title wraps within this width; only the brief is cut to one line with an
        // ellipsis.
        android.widget.LinearLayout.LayoutParams textColumnParams = new android.widget.LinearLayout.LayoutParams(
                        NotificationHelper.dpToPx(this.context, 150F), android.view.ViewGroup.LayoutParams.FILL_PARENT);
        textColumn.setPadding(NotificationHelper.dpToPx(this.context, 8F), NotificationHelper.dpToPx(this.context, 2F), NotificationHelper.dpToPx(this.context, 10F), NotificationHelper.dpToPx(this.context, 4F));
        textColumn.setLayoutParams(textColumnParams);
        // The three texts stack in the order they are added below.
        textColumn.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this.context);
        titleText.setId(17825794);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setText(this.appInfo.getTitle());
        titleText.setLayoutParams(titleParams);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(16.0F);
        TextView sizeText = new TextView(this.context);
        sizeText.setId(17825795);
        // The size line is a fixed prefix followed by whatever getSize() yields, joined with a
        // StringBuilder.
        sizeText.setText((new StringBuilder("\u5927\u5C0F\uFF1A")).append(this.appInfo.getSize()).toString());
        sizeText.setTextSize(13F);
        sizeText.setTextColor(Color.GRAY);
        TextView briefText = new TextView(this.context);
        briefText.setId(17825796);
        briefText.setText(this.appInfo.getBrief());
        briefText.setTextSize(13F);
        briefText.setTextColor(Color.GRAY);
        briefText.setSingleLine();
        briefText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        textColumn.addView(titleText);
        textColumn.addView(sizeText);
        textColumn.addView(briefText);
        RelativeLayout buttonCell = new RelativeLayout(this.context);
        // A FILL_PARENT width lets this cell take the space the 65 icon and the 150 column leave,
        // so the right-aligned button ends up at the row's right edge.
        buttonCell.setLayoutParams(
            new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        Button installButton = new Button(this.context);
        installButton.setId(17825797);
        installButton.setText("\u5b89\u88c5");
        installButton.setTextColor(Color.WHITE);
        installButton.setGravity(Gravity.CENTER);
        installButton.setTextSize(14F);
        installButton.setPadding(1, 0, 1, 1);
        RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(
            NotificationHelper.dpToPx(this.context, 59F),
            NotificationHelper.dpToPx(this.context, 25F));
        installButton.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.secondImage2));
        // The right margin is 5 here, against 6 for the same 59 by 25 button in AppCardView.
        installParams.rightMargin = NotificationHelper.dpToPx(this.context, 5F);
        installParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        installParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonCell.addView(installButton, installParams);
        // The listener keeps a reference to this row, so each click reads the context and appInfo
        // the row holds at that moment.
        installButton.setOnClickListener(new InstallClickListener(this));
        addView(textColumn);
        addView(buttonCell);
    }
    /**
     * Package-private so that ImageLoadTarget and InstallClickListener, in the same package, can
     * read them.
     */
    Context context;
    AppItem appInfo;
    private ImageCache imageLoader;

}
