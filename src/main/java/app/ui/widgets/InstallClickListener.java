/*
 * On each click, hands the AppItem of the row it was built for to
 * NotificationHelper.handleDownload.
 */
package app.ui.widgets;

import android.view.View;

import app.notify.NotificationHelper;

/**
 * Downloads the clicked item with code 14.
 */
final class InstallClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // handleDownload receives the application context, not the row's own context.
        NotificationHelper.handleDownload(this.item.context.getApplicationContext(), item.appInfo, 14);
    }

    InstallClickListener(AppListItem appListItem) {
       item= appListItem;
    }

    final AppListItem item;
}
