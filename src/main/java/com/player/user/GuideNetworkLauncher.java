/*
 * Click handler that starts the GuideNetwork activity, using the held GuideTvOn activity as both
 * the Intent context and the launcher.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;

class GuideNetworkLauncher implements View.OnClickListener
{
    final GuideTvOn guideTvOn;
    
    GuideNetworkLauncher(GuideTvOn guideTvOn)
    {
        this.guideTvOn = guideTvOn;
    }

    public void onClick(View v)
    {
        Intent intent=new Intent(guideTvOn,GuideNetwork.class);
        guideTvOn.startActivity(intent);
    }
}
