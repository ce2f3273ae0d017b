/*
 * Connects device locale settings to a method channel: the constructor registers a PlatformBridge
 * as the target's handler, parseLocale turns a language tag string into a Locale, and
 * applyConfiguration sends the configuration's locale list over the channel as "setLocale".
 */
package locale;

import channel.MethodChannel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

import embedding.PlatformBridge;

public final class LocaleConfigurator {

    public final LocaleTarget target;
    public final Context context;

    public LocaleConfigurator(Context context, LocaleTarget target) {
        this.context = context;
        this.target = target;
        target.handler = new PlatformBridge(14, this);
    }

    public static Locale parseLocale(String languageCode) {
        Locale.Builder builder = new Locale.Builder();

        // Underscore and hyphen separators are both accepted; for example "zh_Hant_TW" splits into
        // zh, Hant and TW, giving language zh, script Hant and region TW, while "es-419" gives
        // region 419.
        languageCode = languageCode.replace('_', '-');

        String[] fields = languageCode.split("-");

        // The first field is always the language code
        builder.setLanguage(fields[0]);

        int startIndex = 1;
        // If the second field is a 4 letter code, it is the script tag, and optional.
        if (fields.length > 1 && fields[1].length() == 4) {
            builder.setScript(fields[1]);
            startIndex = 2;
        }

        // Find the country code while skipping over the optional Script field.
        if (fields.length > startIndex && fields[startIndex].length() >= 2 && fields[startIndex].length() <= 3) {
            builder.setRegion(fields[startIndex]);
        }

        return builder.build();
    }

    public final void applyConfiguration(Configuration config) {
        ArrayList<Locale> newLocales = new ArrayList<Locale>();
        LocaleList androidLocales = config.getLocales();
        int numLocales = androidLocales.size();
        for (int i = 0; i < numLocales; ++i) {
            Locale nextLocale = androidLocales.get(i);
            newLocales.add(nextLocale);
        }

        // Each locale becomes four consecutive strings (language, country, script, variant), empty
        // where unset, so the receiver reads the list in groups of four.
        ArrayList<String> data = new ArrayList<String>();
        for (Locale nextLocale : newLocales) {
            data.add(nextLocale.getLanguage());
            data.add(nextLocale.getCountry());
            data.add(nextLocale.getScript());
            data.add(nextLocale.getVariant());
        }

        ((MethodChannel) target.invoker).invokeMethod("setLocale", data, null);
    }

}
