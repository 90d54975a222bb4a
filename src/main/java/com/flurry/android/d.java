package com.flurry.android;

import android.content.Context;

final class d
    implements Runnable
{

    d(FlurryAgent flurryagent, Context context, boolean flag)
    {
        c = flurryagent;
        a = context;
        b = flag;
    }

    @Override
    public final void run()
    {
        // access$1300 runs only while u_2 is false, and access$1600 runs every time.
        if (!c.u_2)
        {
            FlurryAgent.access$1300(c, a);
        }
        FlurryAgent.access$1600(c, a, b);
    }

    private FlurryAgent c;
    private Context a;
    private boolean b;
}
