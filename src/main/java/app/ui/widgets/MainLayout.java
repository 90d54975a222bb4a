/*
 * Builds the home screen in code as a vertical column. The tab bar, loading bar and retry text
 * take their natural heights, and a content area takes the rest. The content is a FrameLayout that
 * stacks the home page's ScrollView over a category ListView that starts GONE, so only the home
 * page shows until the list's visibility changes. The home page holds the 120dp banner area and,
 * built from the SECTIONS and TITLES tables, four titled grids whose column count comes from the
 * constructor argument.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.notify.NotificationHelper;

/**
 * The store's home screen: the tab bar (24532004), a loading bar (141972500 holding 141972503), the
 * retry text (141972504), then either the home page (74863651: the banner carousel and four sections
 * of a title and a grid) or one category's list (141972499).
 */
public final class MainLayout extends LinearLayout {

    /** Per section: header, its title, grid; titles are the tabs' names (TabBarView). */
    private static final int[][] SECTIONS = { { 74863668, 74863670, 74863681 }, { 74863682, 74863684, 74863686 },
            { 74863687, 74863698, 74863700 }, { 74863650, 74863702, 74863718 } };
    /**
     * TITLES runs parallel to SECTIONS. The loop indexes it with the section index, so a TITLES
     * array shorter than SECTIONS throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] TITLES = { "应用", "单机", "网游", "必备" };

    public MainLayout(Context context, int columns) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TabBarView tabBar = new TabBarView(context);
        tabBar.setId(24532004);
        addView(tabBar);

        LinearLayout loading = new LinearLayout(context);
        loading.setId(141972500);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context);
        progress.setId(141972503);
        loading.addView(progress);
        addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView refresh = new TextView(context);
        refresh.setId(141972504);
        refresh.setGravity(Gravity.CENTER);
        refresh.setTextSize(16F);
        refresh.setTextColor(Color.GRAY);
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(context);
        // A height of 0 with weight 1 gives the content area all the height that the bars above
        // leave free.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F));
        ScrollView scroll = new ScrollView(context);
        scroll.setId(74863651);
        content.addView(scroll);
        ListView list = new ListView(context);
        list.setId(141972499);
        list.setVisibility(GONE);
        content.addView(list);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(VERTICAL);
        scroll.addView(page);
        RelativeLayout ads = new RelativeLayout(context);
        ads.setId(74863652);
        AdFlipper flipper = new AdFlipper(context);
        flipper.setId(74863653);
        ads.addView(flipper, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The indicator is added after the flipper, so it is drawn over the flipper's bottom edge,
        // centred and 12dp tall.
        PageIndicator indicator = new PageIndicator(context);
        indicator.setId(74863719);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                NotificationHelper.dpToPx(context, 12F));
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ads.addView(indicator, indicatorParams);
        page.addView(ads, new LayoutParams(LayoutParams.MATCH_PARENT, NotificationHelper.dpToPx(context, 120F)));

        for (int i = 0; i < SECTIONS.length; i++) {
            RelativeLayout header = new RelativeLayout(context);
            header.setId(SECTIONS[i][0]);
            TextView title = new TextView(context);
            title.setId(SECTIONS[i][1]);
            title.setText(TITLES[i]);
            title.setTextSize(16F);
            title.setTextColor(Color.parseColor("#0b63e2"));
            int padd = NotificationHelper.dpToPx(context, 8F);
            title.setPadding(padd, padd, padd, padd);
            header.addView(title);
            page.addView(header);
            GridView grid = new GridView(context);
            grid.setId(SECTIONS[i][2]);
            // Each grid shows columns cells per row, and with the 280dp height each of the two
            // rows gets 140dp.
            grid.setNumColumns(columns);
            // at most four cells: two rows of ListItemView
            page.addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, NotificationHelper.dpToPx(context, 280F)));
            View line = new View(context);
            // The tags run from line1View to line4View, one per section, so each divider can be
            // found with findViewWithTag.
            line.setTag("line" + (i + 1) + "View");
            line.setBackgroundColor(Color.parseColor("#c6c6c8"));
            page.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, NotificationHelper.dpToPx(context, 1F)));
        }
    }
}
