// AndroidX FileProvider: a content Uri for a file under the app's cache.
package p0;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.IOException;

public class c_2 {
    public static Uri d(Context context, String authority, File file) {
        try {
            String root = context.getCacheDir().getCanonicalPath() + "/";
            String path = file.getCanonicalPath();
            if (!path.startsWith(root)) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            return new Uri.Builder().scheme("content").authority(authority)
                    .appendPath("cache").appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }
}
