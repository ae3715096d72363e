/*
 * Sends a multipart/form-data POST built by hand and returns the server's reply as text. upload
 * writes the file parts first, then one part per text field, then the closing boundary, all using
 * the one fixed boundary string. On HTTP 200 it reads the whole body; otherwise it returns "error
 * code=N". IOExceptions are printed rather than thrown, so a failed request returns empty text or
 * whatever had been read so far.
 */
package com.quavenia.anfang.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class MultipartUploader {

    String formType = "multipart/form-data"; //表单形式
    String dashes = "--";
    /**
     * This string must not appear inside any field value or file content, or the server will split
     * the body at that point.
     */
    String boundary = "----WebKitFormBoundaryBFCZqkk0VAiCp71G";
    String lineEnd = "\r\n";

    private void writeFiles(UploadFile[] uploadfiles, DataOutputStream dos) {
        // With no files, one empty part named "image", with filename "image" and type image/jpeg,
        // is still sent, so the request always carries that part.
        if (uploadfiles == null || uploadfiles.length == 0) {
            try {
                // 上传的图片:
                StringBuilder sb = new StringBuilder();
                sb.append(dashes + boundary + lineEnd);
                sb.append("Content-Disposition: form-data; name=\"" + "image" + "\"; filename=\"" + "image" + "\"" + lineEnd);
                sb.append("Content-Type: image/jpeg" + lineEnd);
                sb.append(lineEnd);
                // writeBytes keeps only the low byte of each char, which is enough for this
                // ASCII-only header.
                dos.writeBytes(sb.toString());
                dos.write("".getBytes());
                dos.writeBytes(lineEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (UploadFile uploadFile : uploadfiles) {
                StringBuilder sb = new StringBuilder();
                //第一行
                sb.append(dashes + boundary + lineEnd);
                //第二行
                sb.append("Content-Disposition: form-data; name=\"" + uploadFile.getFieldName() + "\"; filename=\"" + uploadFile.getFileName() + "\"" + lineEnd);
                //第三行
                sb.append("Content-Type: " + uploadFile.getContentType() + lineEnd);
                //第四行回车
                sb.append(lineEnd);
                try {
                    // Headers are encoded as UTF-8 here so that non-ASCII field and file names
                    // survive.
                    dos.write(sb.toString().getBytes("UTF-8"));
                    dos.write(uploadFile.getData(), 0, uploadFile.getData().length);
                    dos.writeBytes(lineEnd);
                    Log.e("UploadImage", "file.getData().length的值:" + uploadFile.getData().length + "," +
                            ",,,file.getData()的值:" + uploadFile.getData());
                } catch (IOException e) {
                    // A failed write is printed, and the loop goes on to the next file.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Each entry becomes a part made of a boundary line, its name, a blank line and the value. Key
     * "uid" with value 7 gives the boundary, then Content-Disposition: form-data; name="uid", an
     * empty line, then 7, each line ending in CRLF. A null value is written as the text "null".
     * All parts are buffered and written at once.
     */
    private void writeFields(Set<Map.Entry<Object, Object>> set, DataOutputStream dos) {
        StringBuilder formData = new StringBuilder();
        for (Map.Entry<Object, Object> entry : set) {
            formData.append(dashes + boundary + lineEnd);
            formData.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
            formData.append(lineEnd);
            formData.append(entry.getValue() + lineEnd);
        }
        try {
            dos.write(formData.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public String upload(String url, Set<Map.Entry<Object, Object>> fields, UploadFile[] uploadfiles) {
        StringBuilder sb = new StringBuilder("");
        HttpURLConnection httpUrlConnection = null;
        DataOutputStream dos = null;
        BufferedReader reader = null;
        try {
            URL urlObj = new URL(HttpPostTask.toServer(url));
            httpUrlConnection = (HttpURLConnection) urlObj.openConnection();
            // Only the connect timeout is set here; reads use the connection's default.
            httpUrlConnection.setConnectTimeout(120 * 1000);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Connection", "keep-alive");//长连接
            httpUrlConnection.setRequestProperty("Content-Type", formType + "; boundary=" + boundary);
            httpUrlConnection.connect();
            dos = new DataOutputStream(httpUrlConnection.getOutputStream());
            writeFiles(uploadfiles, dos);
            writeFields(fields, dos);
            //请求结束标志
            String endTarget = dashes + boundary + dashes + lineEnd;
            dos.writeBytes(endTarget);
            dos.flush();
            //获取服务器的响应
            int res = httpUrlConnection.getResponseCode();
            if (res == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets CRLF added back, so a non-empty reply always ends with one.
                    sb.append(line + lineEnd);
                }
            } else {
                // This gives text such as "error code=500", and the error body itself is not read.
                sb.append("error code=" + res);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null)
                    dos.close();
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpUrlConnection != null)
                httpUrlConnection.disconnect();
        }
        return sb.toString();
    }

}
