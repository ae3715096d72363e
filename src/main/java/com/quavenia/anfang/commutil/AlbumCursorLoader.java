package com.quavenia.anfang.commutil;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Queries the phone's media store for AlbumLoader: one row a picture (or, with video set, a
 * clip), with its id, bucket id, bucket name and file path, newest first.
 */
public class AlbumCursorLoader extends CursorLoader {

    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA};

    public AlbumCursorLoader(Context context, boolean video) {
        super(context, video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
