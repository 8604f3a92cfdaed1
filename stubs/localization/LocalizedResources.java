// Stand-in for the localization plugin's resources: the app's context and the parsing of a locale tag.
package localization;

import android.content.Context;
import java.util.Locale;

public class LocalizedResources {
    public final Context context;

    public LocalizedResources(Context context) {
        this.context = context;
    }

    /** Takes "fr", "fr-CA" or "fr_CA". */
    public static Locale parseLocale(String tag) {
        return Locale.forLanguageTag(tag.replace('_', '-'));
    }
}
