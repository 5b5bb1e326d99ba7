/*
 * Schedules or cancels one repeating alarm per site, using each site's id, URL and minutes. Both
 * methods first fill Repo's shared list from Common.generateWebList when it is still null.
 */
package utils;

import android.content.Context;

import classes.Repo;
import classes.WebSite;

import java.util.ArrayList;

import callavan.suba.afki.Common;

public class AlarmManagerWebsites {
	SampleAlarmReceiver alarm=new SampleAlarmReceiver();
	Context mContext;
	
    public AlarmManagerWebsites(Context context) {
		this.mContext=context;
	}
	    
	public void setAllAlarms(){
		if (Repo.getSiteArrayList()==null){
			Repo.setSiteArrayList(new Common(mContext).generateWebList());
		}		
		ArrayList<WebSite> wsl = Repo.getSiteArrayList();
	    // Each setAlarmWebsite call uses the site id as its request code, so running this again
	    // replaces a site's alarm instead of adding a second one.
	    for (int i=0; i<Repo.getSiteArrayList().size(); i++){
	    	WebSite ws=wsl.get(i);
	    	alarm.setAlarmWebsite(mContext, ws.getUrlName(), ws.getWebs_id(), ws.getMinutes());
	   	}
	}
	
	public void cancelAllAlarms(){
		if (Repo.getSiteArrayList()==null){
			Repo.setSiteArrayList(new Common(mContext).generateWebList());
		}		
		ArrayList<WebSite> wsl = Repo.getSiteArrayList();
	    for (int i=0; i<Repo.getSiteArrayList().size(); i++){
	    	WebSite ws=wsl.get(i);
	    	alarm.cancelAlarmWebsite(mContext, ws.getWebs_id());
	   	}
		
	}
}
