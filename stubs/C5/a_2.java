// The audio focus listener: hands each focus change to the PluginHandler it was made for.
package C5;

import android.media.AudioManager;
import app.plugins.PluginHandler;

public class a_2 implements AudioManager.OnAudioFocusChangeListener {
    public final Object a;
    public final int b;

    public a_2(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onAudioFocusChange(int change) {
        ((PluginHandler) a).onDialogButton(change);
    }
}
