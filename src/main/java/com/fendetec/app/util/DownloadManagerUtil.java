/*
 * Builds DownloadManager requests that save into the app's external Downloads directory and maps a
 * finished download back to a local File. The caller enqueues the request from getRequest; the id
 * returned by that enqueue is what getFile takes later. getFile returns a file only for a
 * successful download.
 */
package com.fendetec.app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadManagerUtil {

    public static DownloadManager.Request getRequest(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Takes the URL from its last slash on, slash included, as the file name: a URL ending in
        // /pack.zip saves as "/pack.zip" under Downloads.
        String destinationInExternalFilesDir = url.substring(url.lastIndexOf('/'));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, destinationInExternalFilesDir);
        request.allowScanningByMediaScanner();
        return request;
    }

    /**
     * Returns null when no download has this id or its status is anything but successful, such as
     * pending, running or failed.
     */
    public static File getFile(Context context, long downloadId) {
        DownloadManager downloadManager = getDownloadManager(context);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                cursor.close();
                // Parses the stored local URI string and keeps only its path part.
                return new File(Uri.parse(path).getPath());
            }
        }
        cursor.close();
        return null;
    }

    private static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
