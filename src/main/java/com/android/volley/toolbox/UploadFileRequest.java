/*
 * Sends text fields and local files as one multipart/form-data POST through Volley, and reports
 * upload progress, the text answer or the error to a single listener. getBody builds the whole
 * body in memory: one part per text field, then one part per file copied in 8 KB chunks, then the
 * closing boundary. Each chunk is reported by posting onUploadProcess to the main thread. The
 * request is never cached and is tried only once. With a null listener, nothing is reported at
 * all.
 */
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * multipart/form-data POST of text fields and files (part name to local path; either map may
 * be null). The session cookie goes with it like with every request of VolleyHelper.
 * The body is answered as text read as ISO-8859-1, Volley's default charset.
 */
public class UploadFileRequest extends Request<String> {

    /**
     * Separates the parts, so it must not occur inside any field value or file content.
     * getBodyContentType announces the same value.
     */
    private static final String BOUNDARY = "----WisdomFormBoundary7MA4YWxkTrZu0gW";
    /**
     * Multipart framing uses CRLF line ends.
     */
    private static final String LINE_END = "\r\n";

    private final Map<String, String> mParams;
    private final Map<String, String> mFiles;
    private final UploadFileResponseListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UploadFileRequest(String url, Map<String, String> params, Map<String, String> files,
            UploadFileResponseListener listener) {
        // The base error listener is null, so errors reach mListener through the deliverError
        // override below.
        super(Method.POST, url, null);
        mParams = params;
        mFiles = files;
        mListener = listener;
        setShouldCache(false);
        // A 60000 ms timeout, 0 retries and a backoff multiplier of 1 mean a failed upload is not
        // sent again.
        setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /** Builds the body; reading the files is reported through onUploadProcess. */
    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    write(body, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            if (mFiles != null) {
                // Sums all file sizes before any file is read, so the percent refers to the whole
                // upload. File.length() gives 0 for a missing file, and opening that file then
                // fails below.
                long total = 0;
                for (String path : mFiles.values()) {
                    total += new File(path).length();
                }
                long sent = 0;
                byte[] buf = new byte[8192];
                for (Map.Entry<String, String> entry : mFiles.entrySet()) {
                    File file = new File(entry.getValue());
                    write(body, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                    InputStream in = new FileInputStream(file);
                    try {
                        int n;
                        // Two files of 10000 and 6000 bytes give total 16000. After the first
                        // 8192-byte chunk the listener gets 8192, 16000, 51; after the last chunk
                        // it gets 16000, 16000, 100.
                        while ((n = in.read(buf)) != -1) {
                            body.write(buf, 0, n);
                            sent += n;
                            postProcess(sent, total);
                        }
                    } finally {
                        // Closes the file even when a read fails.
                        in.close();
                    }
                    // CRLF that ends the file content before the next boundary.
                    write(body, LINE_END);
                }
            }
            // The boundary followed by "--" is the closing delimiter that ends the body.
            write(body, "--" + BOUNDARY + "--" + LINE_END);
            return body.toByteArray();
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so any read failure surfaces as one, with
            // the IOException kept as its cause.
            throw new AuthFailureError("cannot read the upload", e);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        // Part headers and field values are encoded as UTF-8, which matches the charset declared
        // for text parts.
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    private void postProcess(final long sent, final long total) {
        if (mListener == null) {
            return;
        }
        // getBody runs on a Volley network thread, so progress is posted to the main looper
        // instead of being called directly.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The percent is sent*100/total, or 100 when all files are empty. sent and total
                // are cast to int.
                mListener.onUploadProcess((int) sent, (int) total, total == 0 ? 100 : (int) (sent * 100 / total));
            }
        });
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The answer bytes are decoded as ISO-8859-1. The null cache entry means nothing is
            // stored.
            return Response.success(new String(response.data, "ISO-8859-1"), null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mListener != null) {
            // A server answer gives its body, decoded with the platform default charset, and its
            // status code. Otherwise the exception message is used (the text "null" when there is
            // none), with -1 as the status.
            NetworkResponse response = error.networkResponse;
            String message = response != null && response.data != null
                    ? new String(response.data) : String.valueOf(error.getMessage());
            mListener.onErrorResponse(response != null ? response.statusCode : -1, message);
        }
    }

    public interface UploadFileResponseListener {
        void onUploadProcess(int sent, int total, int percent);

        void onResponse(String body);

        void onErrorResponse(int statusCode, String message);
    }
}
