/*
 * Holds one file part for MultipartUploader: the form field name, the file's base name, a content
 * type that defaults to image/jpeg, and the file's bytes, read whole into memory when the object
 * is built.
 */
package com.quavenia.anfang.net;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadFile {
    private String fieldName;   //请求参数名称
    private String fileName;   //上传文件名称,
    private String contentType = "image/jpeg";     //内容类型
    private byte[] data;    //文件内容

    public UploadFile(String filePath, String formname, String contentType) {
        // Takes the text after the last separator, so "/sdcard/pic/a.jpg" gives "a.jpg". A path
        // with no separator is used whole, because pos + 1 is then 0.
        int pos = filePath.lastIndexOf(System.getProperty("file.separator"));
        if(pos < 0){
        	pos = filePath.lastIndexOf("/");
        }
        this.fileName = filePath.substring(pos + 1, filePath.length());
        this.fieldName = formname;
        // A null content type keeps the image/jpeg default.
        if(contentType != null) this.contentType = contentType;
        if(data==null){
            try {
                data = readFileBytes(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable file goes as an empty part, as no file at all does.
                data = new byte[0];
            }
        }
    }


    public UploadFile(String filePath, String formname) {
        this(filePath, formname, null);
    }


    /**
     * The buffer is sized by available() and filled by a single read. If that read returns fewer
     * bytes the method throws, and the constructor then falls back to an empty array. The stream
     * is closed either way.
     */
    public static byte[] readFileBytes(String filePath) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(filePath));
        try {
            byte[] fileBytes = new byte[in.available()];
            int readSize = in.read(fileBytes, 0, fileBytes.length);
            if(readSize != fileBytes.length) throw new IOException("读取文件失败！");
            return fileBytes;
        } finally {
            in.close();
        }
    }


    public byte[] getData() {
        return data;
    }


    public String getFileName() {
        return fileName;
    }


    public String getFieldName() {
        return fieldName;
    }


    public String getContentType() {
        return contentType;
    }
}
