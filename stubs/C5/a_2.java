// The audio focus listener: hands each focus change to the PluginHandler it was made for.
package C5;

import android.media.AudioManager;
import app.plugins.PluginHandler;

public class a_2 implements AudioManager.OnAudioFocusChangeListener {
    public final PluginHandler a;

    public a_2(PluginHandler a, int kind) {
        this.a = a;
    }

    @Override
    public void onAudioFocusChange(int change) {
        a.onDialogButton(change);
    }
}
