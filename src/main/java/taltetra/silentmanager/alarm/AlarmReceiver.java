/*
 * Broadcast receiver whose onReceive is empty, so each delivered broadcast is ignored.
 */
package taltetra.silentmanager.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }

}
