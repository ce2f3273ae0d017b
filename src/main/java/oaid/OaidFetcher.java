package oaid;

import android.content.Context;
import android.provider.Settings;

import embedding.PlatformBridge;

/** Reads the device's advertising id and hands it to the OAID cache. */
public class OaidFetcher implements Runnable {
    private final Context context;

    public OaidFetcher(Context context, boolean ignored) {
        this.context = context;
    }

    @Override
    public void run() {
        String oaid = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        new PlatformBridge(0, context).onOaidReceived(oaid);
    }
}
