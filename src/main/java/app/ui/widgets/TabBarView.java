package app.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.notify.NotificationHelper;
import app.icons.ImageResources;

/**
 * Vertical bar: a 45dp blue header with a title at the left and a logo at the right, then a 42dp
 * strip of tabCount equal-width tabs. The strip also has a grey bottom line and a blue indicator
 * under the first tab.
 */
public final class TabBarView extends LinearLayout {

    public TabBarView(Context context) {
        super(context);

        myAppsText = "\u6211\u7684\u5E94\u7528";
        homeText = "\u9996\u9875";
        appsText = "\u5E94\u7528";
        gamesText = "\u7F51\u6E38";
        singleText = "\u5355\u673A";
        essentialText = "\u5FC5\u5907";
        // Must match the number of tabs added to ly below. It divides screenWidth to size each tab
        // and the indicator.
        tabCount = 5;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displaymetrics);
        float f = displaymetrics.density;
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // Small reported widths are scaled by the display density.
        if (screenWidth <= 320) {
            // For example, a reported width of 320 at density 1.5 becomes 480.
            screenWidth = (int) Math.ceil((float) screenWidth * f);
            screenHeight = (int) Math.ceil((float) screenHeight * f);
        }
        setOrientation(LinearLayout.VERTICAL);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setId(141972515);
        android.widget.RelativeLayout.LayoutParams rllp = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context, 45F));

        rl.setBackgroundColor(Color.parseColor("#0b63e2"));
        rl.setLayoutParams(rllp);
        ImageView logo = new ImageView(context);
        logo.setId(141972512);
        logo.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.pngDataSixth));
        android.widget.RelativeLayout.LayoutParams rllp2 = new android.widget.RelativeLayout.LayoutParams(
                NotificationHelper.dpToPx(context, 21F),
                NotificationHelper.dpToPx(context, 21F));
        rllp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rllp2.addRule(RelativeLayout.CENTER_VERTICAL);
        rllp2.rightMargin = NotificationHelper.dpToPx(context, 11F);
        TextView tv = new TextView(context);
        tv.setText(myAppsText);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20F);

        android.widget.RelativeLayout.LayoutParams rllp3 = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        rllp3.leftMargin = NotificationHelper.dpToPx(context, 11F);
        rllp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rllp3.addRule(RelativeLayout.CENTER_VERTICAL);

        rl.addView(tv, rllp3);
        rl.addView(logo, rllp2);
        addView(rl);

        RelativeLayout rl2 = new RelativeLayout(context);

        rl2.setId(141972514);

        LinearLayout ly = new LinearLayout(context);

        ly.setOrientation(LinearLayout.HORIZONTAL);
        ly.setGravity(Gravity.CENTER);
        ly.setBackgroundColor(Color.WHITE);

        int p1 = Color.parseColor("#0b63e2");
        int p2 = Color.parseColor("#0b63e2");
        int p3 = Color.parseColor("#0b63e2");
        int p4 = Color.BLACK;

        // ColorStateList picks the first row whose states all match. A pressed, selected or
        // focused tab is therefore blue even though it is also enabled. The enabled row must stay
        // last, or every tab would be black.
        int colors[] = { p1, p2, p3, p4 };
        final int states[][] = {{android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_focused},
                {android.R.attr.state_enabled}};

        final ColorStateList colorStateList = new ColorStateList(states, colors);

        LinearLayout t1 = new LinearLayout(context);
        LinearLayout t2 = new LinearLayout(context);
        LinearLayout t3 = new LinearLayout(context);
        LinearLayout t4 = new LinearLayout(context);
        LinearLayout t5 = new LinearLayout(context);
        t1.setGravity(Gravity.CENTER);
        t2.setGravity(Gravity.CENTER);
        t3.setGravity(Gravity.CENTER);
        t4.setGravity(Gravity.CENTER);
        t5.setGravity(Gravity.CENTER);

        TextView text0 = new TextView(context);
        TextView text1 = new TextView(context);
        TextView text2b = new TextView(context);
        TextView text3 = new TextView(context);
        TextView text4 = new TextView(context);

        text0.setText(homeText);
        text1.setText(appsText);
        text2b.setText(gamesText);
        text3.setText(singleText);
        text4.setText(essentialText);

        text0.setTextColor(colorStateList);
        text1.setTextColor(colorStateList);
        text2b.setTextColor(colorStateList);
        text3.setTextColor(colorStateList);
        text4.setTextColor(colorStateList);

        text0.setTextSize(15F);
        text1.setTextSize(15F);
        text2b.setTextSize(15F);
        text3.setTextSize(15F);
        text4.setTextSize(15F);

        text0.setPadding(5, 0, 0, 0);
        text1.setPadding(5, 0, 0, 0);
        text2b.setPadding(5, 0, 0, 0);
        text3.setPadding(5, 0, 0, 0);
        text4.setPadding(5, 0, 0, 0);

        int hvideo = NotificationHelper.dpToPx(context, 12F);

        LinearLayout.LayoutParams video_img_para = new LinearLayout.LayoutParams(
                hvideo, hvideo);
        video_img_para.gravity = Gravity.CENTER;

        t1.addView(text0);
        t2.addView(text1);
        t3.addView(text2b);
        t4.addView(text3);
        t5.addView(text4);

        // Integer division drops the remainder. For example, 722 px / 5 gives 144 px tabs with 2
        // px left over at the right. One params object is shared by all five tabs.
        LayoutParams para_tb_img_lp = new LinearLayout.LayoutParams(
                screenWidth / tabCount,
                NotificationHelper.dpToPx(context, 35F));

        para_tb_img_lp.gravity = Gravity.CENTER;
        // setSelected on a ViewGroup also reaches its children, so text0 starts blue.
        t1.setSelected(true);
        t1.setId(141972496);
        t2.setId(141972497);
        t4.setId(141972498);
        t3.setId(24532001);
        t5.setId(24532002);

        // The strip order follows these calls, not the variable names. t4 (singleText) comes third
        // and t3 (gamesText) fourth.
        ly.addView(t1, para_tb_img_lp);
        ly.addView(t2, para_tb_img_lp);
        ly.addView(t4, para_tb_img_lp);
        ly.addView(t3, para_tb_img_lp);
        ly.addView(t5, para_tb_img_lp);
        ImageView rl3_img = new ImageView(context);

        rl3_img.setId(141972505);
        rl3_img.setBackgroundColor(Color.parseColor("#0b63e2"));
        android.widget.RelativeLayout.LayoutParams rl3_img_para = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context,40F));
        // The indicator has the width of one tab and sits at the bottom at the left edge,
        // which is under the first tab.
        android.widget.RelativeLayout.LayoutParams rl3_para = new android.widget.RelativeLayout.LayoutParams(
                screenWidth / tabCount, NotificationHelper.dpToPx(context, 4F));
        rl3_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        android.widget.RelativeLayout.LayoutParams rl4_para = new android.widget.RelativeLayout.LayoutParams(
                screenWidth, NotificationHelper.dpToPx(context, 2F));
        rl4_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ImageView rl_img = new ImageView(context);
        rl_img.setBackgroundColor(Color.parseColor("#c6c6c8"));
        rl2.addView(ly, rl3_img_para);
        rl2.addView(rl_img, rl4_para);
        // Added after the grey line so the indicator is drawn on top of it where they overlap.
        rl2.addView(rl3_img, rl3_para);
        // ly is 40dp tall in this 42dp strip, so the 2dp grey line and the lower part of the 4dp
        // indicator sit over the bottom of the tabs.
        addView(rl2, new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context, 42F)));
    }

    private int tabCount;
    private int screenWidth;
    private int screenHeight;
    private String myAppsText;
    private String homeText;
    private String appsText;
    private String gamesText;
    private String singleText;
    private String essentialText;

}
