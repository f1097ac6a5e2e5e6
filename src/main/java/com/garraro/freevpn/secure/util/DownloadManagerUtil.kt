/*
 * Downloads a file over HTTP into filesDir. A blocking OkHttp call runs in a GlobalScope IO
 * coroutine and the result is reported on the main thread. startDownload also publishes progress
 * percentages and a status through LiveData, while silentDownload reports only a path. Both go
 * through fetch, which writes the body in 8192-byte chunks over any file of the same name.
 */
package com.garraro.freevpn.secure.util

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads files into the app's files folder over HTTP. */
class DownloadManagerUtil(private val context: Context) {

    /**
     * The states startDownload writes: Running on entry, then either Success with the uri or Error
     * with the exception message, which is empty when the exception has none.
     */
    sealed class DownloadStatus {
        object Running : DownloadStatus()
        data class Success(val uri: Uri) : DownloadStatus()
        data class Error(val message: String) : DownloadStatus()
        object Canceled : DownloadStatus()
    }

    private val _downloadProgress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> = _downloadProgress
    private val _downloadStatus = MutableLiveData<DownloadStatus>()
    val downloadStatus: LiveData<DownloadStatus> = _downloadStatus

    /**
     * Blocks until the whole body is written, so it must run off the main thread. A non-2xx answer
     * throws, for example HTTP 404, before any file is created.
     */
    private fun fetch(url: String, fileName: String, progress: ((Int) -> Unit)?): File {
        val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
        response.use {
            if (!it.isSuccessful) throw Exception("HTTP ${it.code}")
            val body = it.body!!
            val file = File(context.filesDir, fileName)
            val total = body.contentLength()
            var done = 0L
            file.outputStream().use { out ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    out.write(buffer, 0, read)
                    done += read
                    // Progress is sent only when the length is known; contentLength() is -1
                    // otherwise. Multiplying before dividing, in Long, keeps the percentage exact:
                    // for example, 8192 of 20000 bytes gives 819200 / 20000 = 40.
                    if (total > 0) progress?.invoke((done * 100 / total).toInt())
                    read = input.read(buffer)
                }
            }
            return file
        }
    }

    /**
     * Downloads with no progress shown; onSuccess gets the saved file's path on the main thread. A
     * failed download hands on the same path, where the file is then missing or incomplete.
     */
    fun silentDownload(url: String, fileName: String, onSuccess: (String) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val path = try {
                fetch(url, fileName, null).path
            } catch (e: Exception) {
                Log.d("DownloadManagerUtil", "download failed: ${e.message}")
                File(context.filesDir, fileName).path
            }
            withContext(Dispatchers.Main) { onSuccess(path) }
        }
    }

    /**
     * Downloads with progress and status; onDone gets the file's uri, a FileProvider uri that an
     * installer can read when forInstall is set.
     */
    fun startDownload(url: String, fileName: String?, forInstall: Boolean, onDone: (Uri) -> Unit) {
        // Uses setValue, so this method must be called on the main thread. Progress from the IO
        // thread goes through postValue instead.
        _downloadStatus.value = DownloadStatus.Running
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Without a fileName, the last url segment names the file; for example, a url
                // ending in /app.apk saves app.apk.
                val file = fetch(url, fileName ?: url.substringAfterLast('/'), _downloadProgress::postValue)
                val uri = if (forInstall) {
                    // If no provider with this authority covers filesDir, this throws, and the
                    // catch below reports Error.
                    FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                } else {
                    Uri.fromFile(file)
                }
                withContext(Dispatchers.Main) {
                    _downloadStatus.value = DownloadStatus.Success(uri)
                    onDone(uri)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { _downloadStatus.value = DownloadStatus.Error(e.message ?: "") }
            }
        }
    }
}
