package app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.icons.ActionDispatcher;

/**
 * Forwards every received intent unchanged to ActionDispatcher.
 */
public class StartupReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		new ActionDispatcher();
		
		
		// handleAction is a static call, so it does not depend on the instance above.
		ActionDispatcher.handleAction(context, intent);
	}
}
