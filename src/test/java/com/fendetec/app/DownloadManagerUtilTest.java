package com.fendetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import com.fendetec.app.util.DownloadManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerUtilTest {

    @Test
    public void onlyAFinishedDownloadGivesItsFileInTheAppsDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager.Request request =
                DownloadManagerUtil.getRequest(context, "https://files.example/words/data.db");
        File expected = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "data.db");
        assertEquals(expected, new File(shadowOf(request).getDestination().getPath()));

        long id = context.getSystemService(DownloadManager.class).enqueue(request);
        assertNull(DownloadManagerUtil.getFile(context, id));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(expected, DownloadManagerUtil.getFile(context, id));
        assertNull(DownloadManagerUtil.getFile(context, id + 1));
    }
}
