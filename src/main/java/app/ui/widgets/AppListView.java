/*
 * Builds the app detail popup's view tree in code as a vertical column: a fixed 45dp header, a
 * scroll area that takes all the remaining height, and a bottom bar with two equal buttons. The
 * views are told apart by the fixed ids set here. The icon's id is also used inside this layout to
 * place the text column. Two private helpers create the text views and buttons, so each one gets
 * its id, size and colour in one place.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.icons.ImageResources;
import app.notify.NotificationHelper;

/**
 * Content of the app detail popup: a header with the back button (36984338) and text (305419907);
 * scrolling (305419906) icon (19088737), title (305419889), version (305419890), size (305419891),
 * install button (305419904), two screenshots (305419894, 305419895) and the description
 * (305419893); at the bottom the download (305419888) and install manager (36984339) buttons.
 */
public final class AppListView extends LinearLayout {

    public AppListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // One 12dp spacing is converted to pixels once and reused for padding and margins. The
        // bottom bar uses half of it vertically.
        int padd = NotificationHelper.dpToPx(context, 12F);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(Color.parseColor("#0b63e2"));
        header.setPadding(padd, 0, padd, 0);
        Button back = new Button(context);
        back.setId(36984338);
        back.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.thirdImage2));
        // The back arrow is a fixed 10 by 17dp image.
        header.addView(back, new LayoutParams(NotificationHelper.dpToPx(context, 10F), NotificationHelper.dpToPx(context, 17F)));
        TextView backText = text(context, 305419907, 17F, Color.WHITE);
        backText.setText("返回");
        backText.setPadding(padd, padd, padd, padd);
        header.addView(backText);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, NotificationHelper.dpToPx(context, 45F)));

        ScrollView scroll = new ScrollView(context);
        scroll.setId(305419906);
        // A height of 0 with weight 1 makes the scroll area fill exactly the space left between
        // the header and the bottom bar.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F));
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(VERTICAL);
        page.setPadding(padd, padd, padd, padd);
        scroll.addView(page);

        RelativeLayout top = new RelativeLayout(context);
        ImageView icon = new ImageView(context);
        icon.setId(19088737);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        top.addView(icon, new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 63F), NotificationHelper.dpToPx(context, 63F)));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.addView(text(context, 305419889, 18F, Color.BLACK));
        column.addView(text(context, 305419890, 13F, Color.GRAY));
        column.addView(text(context, 305419891, 13F, Color.GRAY));
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF finds the icon by its id 19088737, so the icon must keep that id for the text
        // column to sit beside it, 12dp away.
        columnParams.addRule(RelativeLayout.RIGHT_OF, 19088737);
        columnParams.leftMargin = padd;
        top.addView(column, columnParams);
        Button install = button(context, 305419904, "安装", ImageResources.secondImage2);
        RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 59F),
                NotificationHelper.dpToPx(context, 25F));
        // The 59 by 25dp install button is pinned to the right edge and centred against the height
        // of the icon row.
        installParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        installParams.addRule(RelativeLayout.CENTER_VERTICAL);
        top.addView(install, installParams);
        page.addView(top);

        LinearLayout shots = new LinearLayout(context);
        shots.setPadding(0, padd, 0, padd);
        // The loop gives the two screenshot views the consecutive ids 305419894 and 305419895.
        // Each has width 0 and weight 1, so they split the row into two halves, each 200dp tall.
        for (int id = 305419894; id <= 305419895; id++) {
            ImageView shot = new ImageView(context);
            shot.setId(id);
            shots.addView(shot, new LayoutParams(0, NotificationHelper.dpToPx(context, 200F), 1F));
        }
        page.addView(shots);
        page.addView(text(context, 305419893, 14F, Color.DKGRAY));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER);
        bottom.setPadding(padd, padd / 2, padd, padd / 2);
        // One LayoutParams object is shared by both bottom buttons. Weight 1 each gives them equal
        // widths with 12dp side margins, and any change to the object moves both buttons.
        LayoutParams buttonParams = new LayoutParams(0, NotificationHelper.dpToPx(context, 42F), 1F);
        buttonParams.setMargins(padd, 0, padd, 0);
        bottom.addView(button(context, 305419888, "下载", ImageResources.firstImage2), buttonParams);
        bottom.addView(button(context, 36984339, "安装管理", ImageResources.firstImage2), buttonParams);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, int id, float size, int color) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    /**
     * background is the image key passed to NotificationHelper.loadDrawable, and every button's
     * label is white.
     */
    private static Button button(Context context, int id, String label, String background) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundDrawable(NotificationHelper.loadDrawable(background));
        return button;
    }
}
