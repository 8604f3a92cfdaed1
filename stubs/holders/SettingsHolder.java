// Stand-in for a holder of capture settings.
package holders;

import capture.CaptureSettings;

public class SettingsHolder {
    public final CaptureSettings settings;

    public SettingsHolder(CaptureSettings settings) {
        this.settings = settings;
    }
}
