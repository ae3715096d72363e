package com.quavenia.anfang.net;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class FileUploader {

	private int uploadedBytes = 0;
	private Handler handler;
	private String deviceId;
	private String token;

	public FileUploader(Handler handler, String token, String deviceId) {
		this.handler = handler;
		this.token = token;
		this.deviceId = deviceId;
	}

	public void postFile(Map<String, String> param, String fileName, File file, String fileType, String targetURL) {
		InputStream in = null;
		try {
			String end_data = "\r\n------WebKitFormBoundaryBFCZqkk0VAiCp71G--\r\n";
			fileType = (fileType == null || fileType.trim().equals("")) ? file.getName() : fileType;
			StringBuilder topStr = new StringBuilder();
			if (param != null && param.size() > 0) {
				Set<String> keySet = param.keySet();
				for (String key : keySet) {
					topStr.append("------WebKitFormBoundaryBFCZqkk0VAiCp71G\r\n");
					topStr.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
					topStr.append("\r\n");
					topStr.append(param.get(key) + "\r\n");
				}
			}
			long fileLength = file.length();
			topStr.append("------WebKitFormBoundaryBFCZqkk0VAiCp71G\r\n");
			topStr.append("Content-Disposition: form-data; name=\"" + fileName + "\"; filename=\"" + fileType + "\"\r\n");
			topStr.append("\r\n");
			byte[] top_data = topStr.toString().getBytes("UTF-8");
			byte[] end_data_byte = end_data.getBytes("UTF-8");

			URL url = new URL(HttpPostTask.toServer(targetURL));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000); 
			conn.setConnectTimeout(20000); 
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryBFCZqkk0VAiCp71G");
			conn.setRequestProperty("Content-Length", String.valueOf(top_data.length + fileLength + end_data_byte.length));
			conn.setDoOutput(true); 
			conn.setDoInput(true);

			OutputStream out = conn.getOutputStream();
			in = new FileInputStream(file);
			out.write(top_data);
			byte[] buf = new byte[100 * 1024];
			int len = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				uploadedBytes += len;
				Message msg = Message.obtain();
				// upload progress in percent
				msg.what = 6;
				msg.arg1 = (int) (uploadedBytes * 100L / fileLength);
				handler.sendMessage(msg);
			}

			out.write(end_data_byte);

			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream inStream = conn.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len2 = 0;
				while ((len2 = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len2);
				}
				inStream.close();
				outStream.close();
				String result = new String(outStream.toByteArray());
				// upload succeeded
				handler.sendEmptyMessage(5);
			} else {
				// upload failed
				handler.sendEmptyMessage(4);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
