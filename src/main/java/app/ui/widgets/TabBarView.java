/*
 * Builds a vertical bar: a blue header with a title at the left and a small logo at the right,
 * then a 42-high strip. The strip holds a row of five equal-width text tabs, a grey bottom line
 * and a blue indicator. Each tab and the indicator are screenWidth / tabCount wide, with
 * screenWidth read from the default display in the constructor. All labels share one
 * ColorStateList, so a label is blue while pressed, selected or focused and black otherwise; the
 * home tab starts selected. No tab, label or indicator is kept in a field, so later changes have
 * to go through the view tree.
 */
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

public final class TabBarView extends LinearLayout {

    public TabBarView(Context context) {
        super(context);

        // myAppsText is the header title; the other five strings are the tab labels, one each.
        myAppsText = "\u6211\u7684\u5E94\u7528";
        homeText = "\u9996\u9875";
        appsText = "\u5E94\u7528";
        gamesText = "\u7F51\u6E38";
        singleText = "\u5355\u673A";
        essentialText = "\u5FC5\u5907";
        // Must match the number of tabs added to tabRow below. It divides screenWidth to size each
        // tab and the indicator.
        tabCount = 5;
        // getMetrics fills this object with the default display's size in pixels and its density.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displaymetrics);
        float density = displaymetrics.density;
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // Small reported widths are scaled by the display density.
        if (screenWidth <= 320) {
            // For example, a reported width of 320 with density 1.5 becomes ceil(320 × 1.5) = 480;
            // with density 1.0 it stays 320. Wider values are used as reported.
            screenWidth = (int) Math.ceil((float) screenWidth * density);
            screenHeight = (int) Math.ceil((float) screenHeight * density);
        }
        // Vertical orientation puts the header above the tab strip, in the order they are added.
        setOrientation(LinearLayout.VERTICAL);

        RelativeLayout header = new RelativeLayout(context);
        header.setId(141972515);
        android.widget.RelativeLayout.LayoutParams headerParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context, 45F));

        header.setBackgroundColor(Color.parseColor("#0b63e2"));
        header.setLayoutParams(headerParams);
        ImageView logo = new ImageView(context);
        logo.setId(141972512);
        logo.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.pngDataSixth));
        android.widget.RelativeLayout.LayoutParams logoParams = new android.widget.RelativeLayout.LayoutParams(
                NotificationHelper.dpToPx(context, 21F),
                NotificationHelper.dpToPx(context, 21F));
        // The logo is 21 square and pinned right with an 11 margin; the title mirrors it on the
        // left with its own 11 margin.
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoParams.rightMargin = NotificationHelper.dpToPx(context, 11F);
        TextView title = new TextView(context);
        title.setText(myAppsText);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20F);

        android.widget.RelativeLayout.LayoutParams titleParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        titleParams.leftMargin = NotificationHelper.dpToPx(context, 11F);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Neither rule refers to the other view, so the add order decides only which one is drawn
        // on top if they meet.
        header.addView(title, titleParams);
        header.addView(logo, logoParams);
        addView(header);

        RelativeLayout strip = new RelativeLayout(context);

        strip.setId(141972514);

        LinearLayout tabRow = new LinearLayout(context);

        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setGravity(Gravity.CENTER);
        tabRow.setBackgroundColor(Color.WHITE);

        // Three of the four states share one blue, the same colour as the header and the
        // indicator.
        int pressedColor = Color.parseColor("#0b63e2");
        int selectedColor = Color.parseColor("#0b63e2");
        int focusedColor = Color.parseColor("#0b63e2");
        int enabledColor = Color.BLACK;

        int colors[] = { pressedColor, selectedColor, focusedColor, enabledColor };
        // Order matters: ColorStateList uses the first entry whose states all match the view's
        // state. Pressed, selected and focused are therefore tried before the enabled entry that
        // gives black.
        final int states[][] = {{android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_focused},
                {android.R.attr.state_enabled}};

        // One list is shared by all five labels below.
        final ColorStateList colorStateList = new ColorStateList(states, colors);

        LinearLayout homeTab = new LinearLayout(context);
        LinearLayout appsTab = new LinearLayout(context);
        LinearLayout gamesTab = new LinearLayout(context);
        LinearLayout singleTab = new LinearLayout(context);
        LinearLayout essentialTab = new LinearLayout(context);
        homeTab.setGravity(Gravity.CENTER);
        appsTab.setGravity(Gravity.CENTER);
        gamesTab.setGravity(Gravity.CENTER);
        singleTab.setGravity(Gravity.CENTER);
        essentialTab.setGravity(Gravity.CENTER);

        TextView homeLabel = new TextView(context);
        TextView appsLabel = new TextView(context);
        TextView gamesLabel = new TextView(context);
        TextView singleLabel = new TextView(context);
        TextView essentialLabel = new TextView(context);

        homeLabel.setText(homeText);
        appsLabel.setText(appsText);
        gamesLabel.setText(gamesText);
        singleLabel.setText(singleText);
        essentialLabel.setText(essentialText);

        homeLabel.setTextColor(colorStateList);
        appsLabel.setTextColor(colorStateList);
        gamesLabel.setTextColor(colorStateList);
        singleLabel.setTextColor(colorStateList);
        essentialLabel.setTextColor(colorStateList);

        homeLabel.setTextSize(15F);
        appsLabel.setTextSize(15F);
        gamesLabel.setTextSize(15F);
        singleLabel.setTextSize(15F);
        essentialLabel.setTextSize(15F);

        // The left padding of 5 is in raw pixels, not dpToPx.
        homeLabel.setPadding(5, 0, 0, 0);
        appsLabel.setPadding(5, 0, 0, 0);
        gamesLabel.setPadding(5, 0, 0, 0);
        singleLabel.setPadding(5, 0, 0, 0);
        essentialLabel.setPadding(5, 0, 0, 0);

        int hvideo = NotificationHelper.dpToPx(context, 12F);

        LinearLayout.LayoutParams video_img_para = new LinearLayout.LayoutParams(
                hvideo, hvideo);
        video_img_para.gravity = Gravity.CENTER;

        homeTab.addView(homeLabel);
        appsTab.addView(appsLabel);
        gamesTab.addView(gamesLabel);
        singleTab.addView(singleLabel);
        essentialTab.addView(essentialLabel);

        // One params object serves all five tabs. Integer division drops the remainder: a
        // 1078-wide screen gives 1078 / 5 = 215 per tab, and the row's centre gravity splits the 3
        // pixels left over.
        LayoutParams tabParams = new LinearLayout.LayoutParams(
                screenWidth / tabCount,
                NotificationHelper.dpToPx(context, 35F));

        tabParams.gravity = Gravity.CENTER;
        // setSelected on a ViewGroup also reaches its children, so homeLabel starts blue.
        homeTab.setSelected(true);
        homeTab.setId(141972496);
        appsTab.setId(141972497);
        singleTab.setId(141972498);
        gamesTab.setId(24532001);
        essentialTab.setId(24532002);

        // The strip order follows these calls, not the declarations: singleTab comes third and
        // gamesTab fourth.
        tabRow.addView(homeTab, tabParams);
        tabRow.addView(appsTab, tabParams);
        tabRow.addView(singleTab, tabParams);
        tabRow.addView(gamesTab, tabParams);
        tabRow.addView(essentialTab, tabParams);
        ImageView indicator = new ImageView(context);

        indicator.setId(141972505);
        // The indicator is a plain colour block with no image; its size and position come entirely
        // from indicatorParams.
        indicator.setBackgroundColor(Color.parseColor("#0b63e2"));
        // tabRow fills the strip's width and is 40 high, 2 less than the strip.
        android.widget.RelativeLayout.LayoutParams tabRowParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context,40F));
        // The indicator has the width of one tab and sits at the bottom at the left edge,
        // which is under the first tab.
        android.widget.RelativeLayout.LayoutParams indicatorParams = new android.widget.RelativeLayout.LayoutParams(
                screenWidth / tabCount, NotificationHelper.dpToPx(context, 4F));
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The line spans the full screenWidth, is 2 high and is pinned to the strip's bottom like
        // the indicator.
        android.widget.RelativeLayout.LayoutParams lineParams = new android.widget.RelativeLayout.LayoutParams(
                screenWidth, NotificationHelper.dpToPx(context, 2F));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ImageView line = new ImageView(context);
        line.setBackgroundColor(Color.parseColor("#c6c6c8"));
        // Add order sets drawing order: tabRow first, the grey line over it, and the indicator
        // last, so it covers the line under the first tab.
        strip.addView(tabRow, tabRowParams);
        strip.addView(line, lineParams);
        strip.addView(indicator, indicatorParams);
        // tabRow is 40dp tall in this 42dp strip, so the 2dp grey line and the lower part of the
        // 4dp indicator sit over the bottom of the tabs.
        addView(strip, new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, NotificationHelper.dpToPx(context, 42F)));
    }

    /**
     * Fixed at 5 in the constructor; it is the divisor for every tab width and the indicator
     * width.
     */
    private int tabCount;
    /**
     * Screen width in pixels, after the density step for widths of 320 or less.
     */
    private int screenWidth;
    /**
     * Set together with screenWidth and scaled by the same rule.
     */
    private int screenHeight;
    private String myAppsText;
    private String homeText;
    private String appsText;
    private String gamesText;
    private String singleText;
    private String essentialText;

}
