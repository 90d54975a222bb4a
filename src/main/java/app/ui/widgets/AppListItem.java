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

/**
 * Row showing one AppItem: a 65dp icon, a fixed 150dp vertical text column (title, size, brief)
 * and a cell filling the rest that holds the right-aligned install button. appItem must be
 * non-null, since its getters are called here.
 */
public final class AppListItem extends LinearLayout {

    public AppListItem(Context context, AppItem appItem) {
        super(context);
        this.appInfo = appItem;
        this.context = context;
        this.imageLoader = new ImageCache(context);
        setLayoutParams(
            new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView img = new ImageView(this.context);
        img.setId(17825793);
        // loadAsync may hand back a bitmap at once. If it returns null or a recycled bitmap, the
        // icon stays empty until ImageLoadTarget receives the image for this item's icon URL.
        Bitmap bitmap = this.imageLoader.loadAsync(this.appInfo.getIconUrl(),new ImageLoadTarget(this, img));
        if (bitmap != null && !bitmap.isRecycled())
            img.setImageBitmap(bitmap);
        img.setLayoutParams(
            new android.widget.LinearLayout.LayoutParams(NotificationHelper.dpToPx(this.context, 65F), NotificationHelper.dpToPx(this.context, 65F)));
        addView(img);
        android.widget.LinearLayout lay = new android.widget.LinearLayout(this.context);
        android.widget.LinearLayout.LayoutParams laypara = new android.widget.LinearLayout.LayoutParams(
                        NotificationHelper.dpToPx(this.context, 150F), android.view.ViewGroup.LayoutParams.FILL_PARENT);
        // Padding in dp is left 8, top 2, right 10, bottom 4.
        lay.setPadding(NotificationHelper.dpToPx(this.context, 8F), NotificationHelper.dpToPx(this.context, 2F), NotificationHelper.dpToPx(this.context, 10F), NotificationHelper.dpToPx(this.context, 4F));
        lay.setLayoutParams(laypara);
        // The three texts stack in the order they are added below.
        lay.setOrientation(LinearLayout.VERTICAL);
        TextView text1 = new TextView(this.context);
        text1.setId(17825794);
        LinearLayout.LayoutParams t1_para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        text1.setText(this.appInfo.getTitle());
        text1.setLayoutParams(t1_para);
        text1.setTextColor(Color.BLACK);
        text1.setTextSize(16.0F);
        TextView text2 = new TextView(this.context);
        text2.setId(17825795);
        text2.setText((new StringBuilder("\u5927\u5C0F\uFF1A")).append(this.appInfo.getSize()).toString());
        text2.setTextSize(13F);
        text2.setTextColor(Color.GRAY);
        TextView text3 = new TextView(this.context);
        text3.setId(17825796);
        text3.setText(this.appInfo.getBrief());
        text3.setTextSize(13F);
        text3.setTextColor(Color.GRAY);
        // The brief is kept to one line and cut with an ellipsis at the end, so the row height
        // does not grow with long text.
        text3.setSingleLine();
        text3.setEllipsize(android.text.TextUtils.TruncateAt.END);
        lay.addView(text1);
        lay.addView(text2);
        lay.addView(text3);
        RelativeLayout setlay = new RelativeLayout(this.context);
        setlay.setLayoutParams(
            new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        Button installBT = new Button(this.context);
        installBT.setId(17825797);
        installBT.setText("\u5b89\u88c5");
        installBT.setTextColor(Color.WHITE);
        installBT.setGravity(Gravity.CENTER);
        installBT.setTextSize(14F);
        installBT.setPadding(1, 0, 1, 1);
        RelativeLayout.LayoutParams install_para = new RelativeLayout.LayoutParams(
            NotificationHelper.dpToPx(this.context, 59F),
            NotificationHelper.dpToPx(this.context, 25F));
        installBT.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.secondImage2));
        install_para.rightMargin = NotificationHelper.dpToPx(this.context, 5F);
        install_para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        install_para.addRule(RelativeLayout.CENTER_VERTICAL);
        setlay.addView(installBT, install_para);
        // The listener reads context and appInfo from this item when clicked. Both fields are set
        // at the top of this constructor.
        installBT.setOnClickListener(new InstallClickListener(this));
        // Children are added after they are built, so the left-to-right order is icon, text
        // column, button cell.
        addView(lay);
        addView(setlay);
    }
    Context context;
    AppItem appInfo;
    private ImageCache imageLoader;

}
