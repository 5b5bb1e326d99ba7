package utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

/**
 * Each site alarm fires a broadcast to this receiver, which hands the work to
 * SampleSchedulingService.
 */
public class SampleAlarmReceiver extends WakefulBroadcastReceiver	{
	
	private PendingIntent alarmIntent;
	private AlarmManager alarmMgr;
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives websId 0.
		int websId = intent.getIntExtra("websId", 0);
		String websUrl=intent.getStringExtra("websUrl");
        Intent serviceIntent = new Intent(context, SampleSchedulingService.class);
        serviceIntent.putExtra("websId", websId);
        serviceIntent.putExtra("websUrl", websUrl);
        // A wake lock is held until the service completes the wakeful intent.
        startWakefulService(context, serviceIntent); 
    }
	
    
	/**
	 * Uses request code 0 and no extras. setAlarm2, and any site whose webs_id is 0, get the same
	 * PendingIntent, because extras play no part in PendingIntent matching.
	 */
	public void setAlarm(Context context) {
    	alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
    	calendar.set(Calendar.HOUR_OF_DAY, 8);
    	calendar.set(Calendar.MINUTE, 30);

     	/* Repeating on every 60 minutes interval */
    	int alarmtype=AlarmManager.ELAPSED_REALTIME;
    	// 1000*60*60 = 3,600,000 ms. ELAPSED_REALTIME does not wake the device, and the first
    	// trigger is immediate.
    	int timerinterval=1000*60*60;
    	// Setting a new alarm with an equal PendingIntent replaces the previous alarm.
    	alarmMgr.setRepeating(alarmtype, SystemClock.elapsedRealtime(), timerinterval, alarmIntent);
    	
    	
        // Enable {@code SampleBootReceiver} to automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
    
	public void setAlarmWebsite(Context context, String url, int websId, int minutes) {
    	int alarmtype=AlarmManager.ELAPSED_REALTIME;
    	// For example, 60 minutes gives 3,600,000 ms. The result is an int, so it overflows past
    	// 35791 minutes.
    	int alarmPeriodMiliseconds=1000*60*minutes;
    	
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        intent.putExtra("websUrl", url);
        intent.putExtra("websId", websId);
        // websId is the request code, which keeps sites apart. FLAG_UPDATE_CURRENT gives a
        // PendingIntent that already exists for this id the new extras.
        PendingIntent alarmIntentWebs = PendingIntent.getBroadcast(context, websId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
    	calendar.set(Calendar.HOUR_OF_DAY, 8);
    	calendar.set(Calendar.MINUTE, 30);

    	/* Repeating on every N minutes interval */
        alarmMgr.setRepeating(alarmtype, SystemClock.elapsedRealtime(), alarmPeriodMiliseconds, alarmIntentWebs);    	
        
        // Enable {@code SampleBootReceiver} to automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

	/**
	 * Reschedules every site's alarm from Repo.
	 */
	public void setAlarm3(Context context) {
    	new AlarmManagerWebsites(context).setAllAlarms();
	}
    
    public void setAlarm2(Context context) {
    	alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
    	calendar.set(Calendar.HOUR_OF_DAY, 8);
    	calendar.set(Calendar.MINUTE, 30);
    	
     	/* Repeating on every 2 minutes interval */
    	int alarmtype=AlarmManager.ELAPSED_REALTIME;
    	// 1000*60*2 = 120,000 ms. This replaces an alarm set by setAlarm, since both share request
    	// code 0.
    	int timerinterval=1000*60*2;
    	alarmMgr.setRepeating(alarmtype, SystemClock.elapsedRealtime(), timerinterval, alarmIntent);
    	
    	
        // Enable {@code SampleBootReceiver} to automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
    
    /**
     * This only cancels an alarm set through this same instance. On a fresh instance alarmMgr is
     * null and only the boot receiver is disabled.
     */
    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
        }

        // Disable {@code SampleBootReceiver} so that it doesn't automatically restart the 
        // alarm when the device is rebooted.
        ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }    
    
    public void cancelAlarmWebsite(Context context, int websId){
    	alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        // Extras are omitted because they do not affect matching, so this finds the PendingIntent
        // scheduled for websId. FLAG_UPDATE_CURRENT creates one if none exists.
        PendingIntent pendingAlarmIntentWebs = PendingIntent.getBroadcast(context, websId, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
        
        // we need to cancel pending intent and then cancel alarm
        pendingAlarmIntentWebs.cancel();
        // The boot receiver is left enabled here.
        alarmMgr.cancel(pendingAlarmIntentWebs);
    }

}
