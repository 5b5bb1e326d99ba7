package utils;

import android.app.IntentService;
import android.content.Intent;

import callavan.suba.afki.Common;

/**
 * Started by SampleAlarmReceiver when a site's alarm fires: refreshes that site's links, then
 * releases the receiver's wake lock.
 */
public class SampleSchedulingService extends IntentService {

    public SampleSchedulingService() {
        super("SampleSchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int websId = intent.getIntExtra("websId", 0);
        String websUrl = intent.getStringExtra("websUrl");
        new Common(getApplicationContext()).refreshWebLinksByWebsId(websUrl, websId);
        SampleAlarmReceiver.completeWakefulIntent(intent);
    }
}
