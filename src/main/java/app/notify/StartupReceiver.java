/*
 * Passes every broadcast it receives, with its context and intent unchanged, to
 * ActionDispatcher.handleAction.
 */
package app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.icons.ActionDispatcher;

public class StartupReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ActionDispatcher.handleAction(context, intent);
	}
}
