/*
 * Item click handler for the info list in ItvtopInfoActivity: each row position opens its own
 * activity, launched from that activity. Positions 0 to 8 are mapped; any other position does
 * nothing.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class InfoItemClickListener implements AdapterView.OnItemClickListener
{
    final ItvtopInfoActivity itvtopInfoActivity;

    InfoItemClickListener(ItvtopInfoActivity activity)
    {
        itvtopInfoActivity=activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Dispatch is by position alone, so the row order of the list's data must match these
        // cases.
        switch(position)
        {
            // Rows 0 and 1 share UserPrivacyActivity, and the only difference between them is the
            // position (0 or 1) passed in the keyIntentInfoType extra.
            case 0:
            case 1:
                Intent userIntent = new Intent(itvtopInfoActivity, UserPrivacyActivity.class);
                userIntent.putExtra("keyIntentInfoType",position);
                itvtopInfoActivity.startActivity(userIntent);
                break;
            // Cases 2 to 8 each start one activity with no extras.
            case 2:
                Intent entIntent = new Intent(itvtopInfoActivity, EntitlementActivity.class);
                itvtopInfoActivity.startActivity(entIntent);
                break;
            case 3:
                Intent operatorIntent = new Intent(itvtopInfoActivity, OperatorActivity.class);
                itvtopInfoActivity.startActivity(operatorIntent);
                break;
            case 4:
                Intent modifyIntent = new Intent(itvtopInfoActivity, PinModifyActivity.class);
                itvtopInfoActivity.startActivity(modifyIntent);
                break;
            case 5:
                Intent startIntent = new Intent(itvtopInfoActivity, PinStartActivity.class);
                itvtopInfoActivity.startActivity(startIntent);
                break;
            case 6:
                Intent overdueIntent = new Intent(itvtopInfoActivity, OverdueActivity.class);
                itvtopInfoActivity.startActivity(overdueIntent);
                break;
            case 7:
                Intent workingIntent = new Intent(itvtopInfoActivity, WorkingTimeActivity.class);
                itvtopInfoActivity.startActivity(workingIntent);
                break;
            case 8:
                Intent deleteIntent = new Intent(itvtopInfoActivity, ClearActivity.class);
                itvtopInfoActivity.startActivity(deleteIntent);
                break;
        }
    };
}
