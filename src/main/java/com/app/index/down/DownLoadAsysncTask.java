/*
 * Downloads one file over HTTP into a "wanpan" folder on external storage on an AsyncTask
 * background thread, resuming from the bytes already saved there. doInBackground first asks the
 * server for the full length with a separate request, then asks for the rest with a Range header
 * and appends it to the file through a RandomAccessFile, publishing percent progress as it goes.
 * The result code (SUCCESS, FAILED, PAUSED or CANCELED) reaches onPostExecute on the UI thread,
 * which calls the matching inControllerDownLoad callback. pausedDownLoad and cancelDownLoad only
 * set volatile flags that the copy loop checks after each read, so they take effect between
 * chunks.
 */
package com.app.index.down;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadAsysncTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Written from the caller's thread and read on the background thread, hence volatile;
     * onPostExecute clears it after a cancel.
     */
    private volatile boolean isCancled = false;
    private volatile boolean isPaused = false;
    /**
     * Highest percent forwarded so far; onProgressUpdate passes on only values above it.
     */
    private int lastProgress;
    private String downloadUrl;
    private String fileName;
    private final inControllerDownLoad inController;
    private File file;
    private RandomAccessFile savedFile;
    private final Context context;
    private String save_name = "";
    private String file_name = "";
    private String ext = "";
    private String pid = "";
    private String size = "";
    private String id="";
    /**
     * Total length from getContentLength; onProgress receives it as the total size.
     */
    private Long countsize = (long) 0;


    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int PAUSED = 2;
    public static final int CANCELED = 3;

    public DownLoadAsysncTask(inControllerDownLoad inController, Context context) {
        this.context = context;

        this.inController = inController;
    }


    @Override
    protected Integer doInBackground(String... params) {
        InputStream is = null;
        // params must hold at least six values: [0] URL (also returned as save_name), [1] file
        // name without extension, [2] extension, [3] pid, [4] size, [5] id.
        save_name = params[0];
        file_name = params[1];
        ext = params[2];
        pid = params[3];
        size = params[4];
        id = params[5];
        downloadUrl = params[0];
        File saveFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wanpan/");
        fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wanpan/" + params[1] + "." + ext;
         Log.i("我是下载路径", file_name);
        File target = new File(fileName);
        // Canonical paths are compared, so a name containing "../" that resolves outside the
        // wanpan folder fails before anything is requested.
        if (!isInsideFolder(target, saveFolder)) {
            return FAILED;
        }
        file = target;
        long downloadedLength = 0;
        if (file != null) {
            // File.length() is 0 when the file does not exist yet, so a fresh download starts from
            // byte 0.
            downloadedLength = file.length();
        }
        try {
            // OkHttp reports -1 when the server sends no length; that case still downloads, skips
            // the length stop below, and publishes no positive progress.
            countsize = getContentLength(downloadUrl);
            long contentLength = countsize;
            // A local file already at the full length counts as done, and no body is requested; a
            // length of 0 means the length request failed.
            if (contentLength != 0 && downloadedLength==contentLength) {
                return SUCCESS;
            } else if (contentLength == 0) {
                return FAILED;
            } else {
                OkHttpClient client = new OkHttpClient();
                // Resume from the bytes already saved locally
                Request request = new Request.Builder()
                        .addHeader("Referer", "http://www.filehost.example")
                        .addHeader("RANGE", "bytes="+file.length()+"-")
                        .url(downloadUrl).build();
                // Sent with file.length() as the start, e.g. "bytes=500-" when 500 bytes are
                // already on disk.
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    // 416: the saved bytes already reach the end of the file
                    return response.code() == 416 ? SUCCESS : FAILED;
                }
                if (response.body() != null) {
                    is = response.body().byteStream();
                    savedFile = new RandomAccessFile(file, "rw");
                    // A server that ignores the Range header sends the whole file, which replaces
                    // the saved bytes.
                    if (response.code() != 206) {
                        savedFile.setLength(0);
                    }
                    // Appends after the saved bytes, e.g. seek(500) for a 206 reply starting at
                    // byte 500; after setLength(0) this is 0.
                    savedFile.seek(file.length());
                    byte[] b = new byte[1024];
                    int len = 0;
                    while ((len = is.read(b)) != -1) {
                        if (isCancled) {
                            return CANCELED;
                        } else if (isPaused) {
                            return PAUSED;
                        } else if(contentLength > 0 && file.length()>=contentLength){
                            break;
                        }else {
                            savedFile.write(b, 0, len);
                            // Percent of the total on disk, e.g. 512 of 2048 bytes gives 25.
                            publishProgress((int) ((file.length() * 100) / contentLength));
                        }

                    }
                    response.body().close();
                    return SUCCESS;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
                // A cancelled download leaves no partial file; onPostExecute deletes it again as
                // well.
                if(isCancled&&file!=null){
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Also reached when the response has no body.
        return FAILED;
    }

    /**
     * The separator is appended to the base so that a sibling such as "/wanpan2/x" is not taken as
     * inside "/wanpan".
     */
    private static boolean isInsideFolder(File target, File folder) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Issues a full GET only to read the length and closes the body unread; returns 0 for a
     * non-2xx reply or no body, which doInBackground treats as failure.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Referer", "http://www.filehost.example")
                .url(downloadUrl).build();
        Response response = client.newCall(request).execute();
        if (response.body() != null && response.isSuccessful()) {
            long contentLength = response.body().contentLength();
            response.body().close();
            return contentLength;
        }
        response.close();
        return 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        switch (integer) {
            case SUCCESS:
                inController.onSuccess(save_name, file_name, ext, pid, size);
                break;
            case FAILED:
                inController.onFailed();
                break;
            case PAUSED:
                inController.onPaused();
                break;
            case CANCELED:
                inController.onCancle();
                if (file != null) {
                    file.delete();
                }
                isCancled =false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Progress is forwarded only when it rises, so repeated or lower values are dropped.
        if (progress > lastProgress) {
            inController.onProgress(progress, id,countsize);
            lastProgress = progress;
        }
    }

    /**
     * Unpausing does not restart this task; it clears the flag and starts DownLoadService with
     * status "begin".
     */
    public void pausedDownLoad(boolean paused) {
        isPaused = paused;
        if (!paused) {
            Intent intent = new Intent(context, DownLoadService.class);
            intent.putExtra("status", "begin");
            context.startService(intent);
        }
    }

    /**
     * The copy loop returns CANCELED after its next read.
     */
    public void cancelDownLoad() {
        isCancled = true;

    }
}
