// AndroidX FileProvider under its obfuscated name: hands on to androidx.core's FileProvider.
package p0;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;

public class c_2 {
    public static Uri d(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
