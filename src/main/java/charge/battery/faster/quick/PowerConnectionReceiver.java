package charge.battery.faster.quick;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

public class PowerConnectionReceiver extends BroadcastReceiver
{
    SharedPreferences prefs;
    public static final int NOTIFICATION_ID=1023;
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	prefs=PreferenceManager.getDefaultSharedPreferences(context);
        if(prefs.getBoolean("isTurnedOn",false)==false)
            return;

        
		ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes =am.getRunningAppProcesses();
		for(int i=1;i<processes.size();i++)
		{
			ActivityManager.RunningAppProcessInfo info=processes.get(i);
			am.restartPackage(info.processName);
		}

        NotificationManager myNotificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence NotificationTicket = "Charge Battery Faster is running!";
        CharSequence NotificationTitle = "Charge Battery Faster is running!";
        CharSequence NotificationContent = "You charge faster than before...";
        Notification notification=new Notification(R.drawable.ok, NotificationTicket, 0);
        
        Intent notificationIntent = new Intent(context,FastInternetActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
       
        notification.setLatestEventInfo(context, NotificationTitle,NotificationContent, contentIntent);
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        myNotificationManager.notify(NOTIFICATION_ID,notification);
    }
}
