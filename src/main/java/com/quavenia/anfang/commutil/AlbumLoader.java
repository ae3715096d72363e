package com.quavenia.anfang.commutil;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.quavenia.anfang.bean.AlbumBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumLoader {
    
    static class AlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        
        private AlbumsCallback callback;
        private WeakReference<Context> contextRef;
        
        public AlbumLoaderCallbacks(Context context, AlbumsCallback callback) {
            this.contextRef = new WeakReference<>(context);
            this.callback = callback;
        }
        
        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            return new AlbumCursorLoader(contextRef.get(), false);
        }
        
        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            if (cursor == null) {
                return;
            }
            List<AlbumBean> albumBeans = new ArrayList<>();
            // A loader hands the same cursor on again after the activity is made anew.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {

                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));

                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));

                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));

                String thumbnailUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                AlbumBean albumBean = new AlbumBean();
                albumBean.setName(displayName);
                if (albumBeans.contains(albumBean)){

                }else {
                    albumBean.setPath(thumbnailUri);
                    albumBean.setIsCheckOrVisi(2);
                    albumBeans.add(albumBean);
                }

            }
            if (callback != null) {
                callback.onAlbumsLoaded(albumBeans);
            }
        }
        
        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            
        }
    }
    
    public static void loadAlbums(FragmentActivity activity, Bundle args, AlbumsCallback callback) {
        activity.getSupportLoaderManager().initLoader(0, args, new AlbumLoaderCallbacks(activity, callback));
    }
    
    public interface AlbumsCallback {
        
        void onAlbumsLoaded(List<AlbumBean> albumBeans);
        
    }
}
