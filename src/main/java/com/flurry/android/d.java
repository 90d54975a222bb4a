/*
 * Runs FlurryAgent.access$1600 with the stored context and flag. When the agent's u_2 field is
 * false, it first calls access$1300.
 */
package com.flurry.android;

import android.content.Context;

final class d
    implements Runnable
{

    d(FlurryAgent flurryagent, Context context, boolean flag)
    {
        agent = flurryagent;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        if (!agent.u_2)
        {
            FlurryAgent.access$1300(agent, context);
        }
        FlurryAgent.access$1600(agent, context, flag);
    }

    private FlurryAgent agent;
    private Context context;
    private boolean flag;
}
