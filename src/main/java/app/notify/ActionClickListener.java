/*
 * Handles a click for one app entry according to an action code fixed at construction: 1 starts a
 * download, 2 opens the app if its package is listed in AppConfig.items and downloads it
 * otherwise, 3 closes the activity's detail popup, 4 reopens AppListActivity; any other code does
 * nothing.
 */
package app.notify;

import android.content.Intent;
import android.view.View;

import app.icons.AppConfig;
import app.core.model.AppItem;

final class ActionClickListener implements View.OnClickListener
{
	final AppListActivity activity;
	
	private AppItem app;
	private int action;
	
	public ActionClickListener(AppListActivity activity,AppItem app,int action){
		
		this.activity=activity;
		this.app=app;
		this.action=action;
	}

	@Override
	public final void onClick(View view)
	{
		if(action==1){
			NotificationHelper.handleDownload(activity.hostActivity, app, 16);
		}else if(action==2){
			if(AppConfig.items.contains(app.getPackageName())){
				NotificationHelper.launchApp(activity.hostActivity,app.getPackageName());
			}else{
				NotificationHelper.handleDownload(activity.hostActivity, app, 15);
			}
		}else if(action==3){
			// The null check covers a popup that was never created, and dismiss runs only while
			// the popup is showing.
			if(activity.detailPopup!=null){
				if(activity.detailPopup.isShowing()){
					activity.detailPopup.dismiss();
				}
			}
			
		}else if(action==4){
			Intent intent = new Intent(activity.getApplicationContext(),
					app.notify.AppListActivity.class);
			intent.setAction("instview");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		
	}

}
