package common;

import android.content.Context;

import app.ads.AdIdFetcher;

/**
 * Start-up work that ProbeApplication runs on PingExecutor: fetches the advertising id into
 * DeviceInfo.advertisingId.
 */
public class InitTask implements Runnable {

    public final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The fetch runs inline on whichever thread executes this task.
        new AdIdFetcher(context).run();
    }
}
