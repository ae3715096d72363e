/*
 * Downloads one URL to a file on its own thread and reports through a Handler. Before each chunk
 * is written it posts a progress message (what = progressWhat, arg1 = percent). When the download
 * finishes it posts a completion message (what = completeWhat, obj = the File). The target file is
 * deleted first, so each download starts from an empty file, and interrupt() stops a blocked read
 * by disconnecting.
 */
package com.quavenia.anfang.net;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private File file;
    private int completeWhat;
    private int progressWhat;
    private int downloadedSize;
    private int totalSize;
    public String filePath;
    private int progress;
    private String url;
    private HttpURLConnection connection;
    private Handler handler;

    public DownloadThread(String url, String path, Handler handler, int progressWhat, int completeWhat) {
        this.filePath = path;
        this.handler = handler;
        this.completeWhat = completeWhat;
        this.progressWhat = progressWhat;
        this.url = url;
    }

    @Override
    public void run() {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            this.file = new File(this.filePath);
            if (this.file.exists()) {
                this.file.delete();
                this.file = new File(this.filePath);
            }
            this.connection = (HttpURLConnection) new URL(HttpPostTask.toServer(url)).openConnection();
            this.connection.connect();
            // This is -1 when the server sends no Content-Length; progress then stays 0, and
            // completion is sent only at end of stream.
            this.totalSize = this.connection.getContentLength();
            fileOutputStream = new FileOutputStream(this.file);
            inputStream = this.connection.getInputStream();
            this.downloadedSize = 0;
            byte[] bytes = new byte[1024];
            while (true) {
                int readSize = inputStream.read(bytes);
                if (readSize == -1) {
                    // With a known size, reaching end of stream before that size breaks out
                    // without a completion message.
                    if (this.totalSize <= 0) {
                        sendComplete();
                    }
                    break;
                }
                this.downloadedSize += readSize;
                if (this.totalSize > 0) {
                    // Uses float division and then truncates, so 512 of 2048 bytes gives 25 and
                    // 2047 of 2048 gives 99.
                    this.progress = (int) ((((float) this.downloadedSize) / ((float) this.totalSize)) * 100.0f);
                }
                Message progressMsg = Message.obtain();
                progressMsg.what = this.progressWhat;
                progressMsg.arg1 = this.progress;
                this.handler.sendMessage(progressMsg);
                fileOutputStream.write(bytes, 0, readSize);
                // Completion is sent after the last chunk is written, so the file holds every byte
                // when the handler gets the message. Bytes past the declared size are never read.
                if (this.downloadedSize == this.totalSize) {
                    sendComplete();
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and the handler then gets no completion message.
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Tells the handler that the file is downloaded. */
    private void sendComplete() {
        Message finishMsg = Message.obtain();
        finishMsg.what = this.completeWhat;
        finishMsg.obj = this.file;
        this.handler.sendMessage(finishMsg);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Thread.interrupt alone does not unblock a read on the connection's stream.
                // Disconnecting does, and run's read then throws into its catch. The disconnect
                // runs on a separate thread so the caller does not wait for it.
                DownloadThread.this.connection.disconnect();
            }
        }.start();
    }
}
