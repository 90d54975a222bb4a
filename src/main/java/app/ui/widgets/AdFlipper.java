package app.ui.widgets;

import android.content.Context;
import android.widget.ViewFlipper;

import app.icons.ImageResources;
import app.notify.NotificationHelper;

import java.util.List;

/**
 * The home screen's banner carousel, one banner a page, with its page indicator.
 */
public final class AdFlipper extends ViewFlipper {

    public AdFlipper(Context context) {
        super(context);
    }

    /** Gives the indicator one dot an ad. */
    public void bind(List ads, PageIndicator indicator) {
        // The two images are the same ones the tabs use for their unselected and selected looks.
        indicator.setDotDrawables(NotificationHelper.loadDrawable(ImageResources.pngDataFourth),
                NotificationHelper.loadDrawable(ImageResources.selectedTabImage));
        // An empty list gives no dots.
        indicator.setDotCount(ads.size());
        // This marks the page shown now, so binding after a flip keeps the dots and the pages in
        // step.
        indicator.selectDot(getDisplayedChild());
    }
}
