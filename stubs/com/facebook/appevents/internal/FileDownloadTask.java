// Stand-in for the Facebook SDK's file download: the callback that gets the downloaded file.
package com.facebook.appevents.internal;

import java.io.File;

public class FileDownloadTask {
    public interface Callback {
        void onComplete(File file);
    }
}
