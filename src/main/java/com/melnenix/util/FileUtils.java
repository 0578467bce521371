/*
 * Downloads one server media file to local storage with a blocking HTTP GET, copying the response
 * body through a fixed buffer. closeQuietly lets the cleanup close each stream without a second
 * failure hiding the result.
 */
package com.melnenix.util;

import com.melnenix.entity.ImageInfoExt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Used for both the connect and the read timeout, in ms; a stalled connect or read fails with
     * an IOException after 10 s.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Saves the media that the server keeps under key (a post's imgMD5) into the file destPath,
     * reading it from image/downloadMD5/key (ImageInfoExt.getSPathURL). Missing folders are
     * created. Returns true when the whole file was written; on any failure the partial file is
     * removed and false is returned. It blocks, so it must run off the main thread.
     */
    public static boolean readAsFile(String destPath, String key) {
        if (destPath == null || key == null || key.length() == 0) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // A folder that cannot be created ends the call before any network work.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        // Marks that destPath has been opened for writing by this call, so the cleanup deletes
        // only a file this call created or truncated.
        boolean opened = false;
        try {
            conn = (HttpURLConnection) new URL(ImageInfoExt.getSPathURL(key)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            // Any status other than 200 returns before the file is opened, leaving whatever
            // already exists at destPath untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(dest);
            opened = true;
            byte[] buffer = new byte[8192];
            int len;
            long total = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
            }
            out.flush();
            // An empty body counts as failure, so a zero-byte file is deleted rather than kept.
            ok = total > 0;
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            // Streams are closed first, then a partly written file is removed; this runs after
            // every return and every exception.
            if (opened && !ok) {
                dest.delete();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
