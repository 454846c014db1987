/*
 * Takes a URL from the start intent and, on a worker thread, streams the HTTP response body into a
 * file in the Download folder of external storage. It then stops the service for that start
 * request, whether the download succeeded or failed. onStartCommand checks the extra and starts
 * the thread, and download does the blocking OkHttp call and the copy.
 */
package com.app.baselibrary.Service

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads the file at the "CONSTANTTOOL_DOWNLOADURL" extra into Download/ on external storage,
 * named by the URL's last path segment, on a background thread; then stops itself.
 */
class ApkDownload_Service : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("CONSTANTTOOL_DOWNLOADURL")
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        Thread {
            try {
                download(url)
            } catch (e: Exception) {
                Log.e("ApkDownload_Service", "download failed: $url", e)
            }
            // This runs after either outcome. stopSelf(startId) stops the service only if no later
            // start request has arrived.
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }

    private fun download(url: String) {
        val dir = File(Environment.getExternalStorageDirectory(), "Download")
        dir.mkdirs()
        // For example, a URL ending in /files/app.apk gives app.apk, and a URL with no path
        // segment falls back to update.apk. outputStream() overwrites any existing file with that
        // name.
        val name = Uri.parse(url).lastPathSegment ?: "update.apk"
        val request = Request.Builder().url(url).build()
        OkHttpClient().newCall(request).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IllegalStateException("HTTP " + response.code())
            }
            body.byteStream().use { input ->
                File(dir, name).outputStream().use { output -> input.copyTo(output) }
            }
        }
    }
}
