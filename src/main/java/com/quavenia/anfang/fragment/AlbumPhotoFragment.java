package com.quavenia.anfang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.AlbumPhotoAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumPhotoFragment extends Fragment {

    private ListView listView;

    /**
     * Static so other screens can read albums by position through getAlbum; it is shared by every
     * instance and replaced by each load (by the handler).
     */
    public static List<Map<String, List<AlbumBean>>> albums = new ArrayList<>();
    public AlbumPhotoAdapter photoAdapter;

    private String mediaPath;
    private LoadingDialog loadingDialog = null;
    private Context context;

    public AlbumPhotoFragment() {
    }

    /**
     * Arguments passed this way are lost if the system recreates the fragment, which then uses the
     * empty constructor; onCreate then takes mediaPath from the activity's intent.
     */
    public AlbumPhotoFragment(Context mcontext, String mediaPath) {
        this.mediaPath = mediaPath;
        this.context = mcontext;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system made again has only the empty constructor's fields: the
        // device is the one the activity was started for.
        if (mediaPath == null) {
            mediaPath = getActivity().getIntent().getStringExtra("_did");
        }
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.dialog_loading), false);
        loadingDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_photo, container, false);
        listView = (ListView) view.findViewById(R.id.lv_album);
        // Scanning and sorting run off the main thread; the result reaches the UI only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Map<String, List<AlbumBean>>> found = loadPhotos();
                if (found != null && found.size() > 0) {
                    handler.obtainMessage(0, found).sendToTarget();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
        return view;
    }

    /**
     * Message 0 means at least one day group was found, 1 means none or the directory could not be
     * listed; both close the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 0) {
                // The scan's groups replace the shared list here, on the main thread that reads it.
                albums = (List<Map<String, List<AlbumBean>>>) msg.obj;
                photoAdapter = new AlbumPhotoAdapter(getActivity(), albums);
                listView.setAdapter(photoAdapter);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } else if (msg.what == 1) {
                albums.clear();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtil.show(getActivity(), getString(R.string.no_data));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取本地存储的图片并按日期分类
     */
    private List<Map<String, List<AlbumBean>>> loadPhotos() {
        String path = AppUtils.getImageDir(getActivity(), mediaPath);
        if (path == null) {
            // Called from the worker thread, not the main thread.
            ToastUtil.show(getActivity(), getText(R.string.insert_sdcare).toString());
            return null;
        }
        List<AlbumBean> photos = scanPhotos(path);
        if (photos != null) {
            // Sorted newest first before grouping, so day groups are appended in descending date
            // order and each group's list stays newest first.
            Collections.sort(photos, new PhotoTimeComparator());
            List<Map<String, List<AlbumBean>>> found = new ArrayList<>();
            for (AlbumBean item : photos) {
                String time = LanguageUtil.formatDate(new Date(item.getTime()));
                Map<String, List<AlbumBean>> photoMap = null;
                // Linear search over existing groups; because input is sorted, only the last group
                // can match, but all are checked.
                for (Map<String, List<AlbumBean>> mapItem : found) {
                    if (mapItem.containsKey(time)) {
                        photoMap = mapItem;
                        break;
                    }
                }
                if (photoMap != null) {
                    photoMap.get(time).add(item);
                } else {
                    photoMap = new HashMap<String, List<AlbumBean>>();
                    List<AlbumBean> photo = new ArrayList<AlbumBean>();
                    photo.add(item);
                    photoMap.put(time, photo);
                    found.add(photoMap);
                }
            }

            return found;
        } else {
            // An unreadable directory gives null, which makes the caller post message 1 (albums
            // is emptied there).
            return null;
        }
    }

    /**
     * 按图片抓拍时间排序，降序
     */
    public class PhotoTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            AlbumBean p1 = (AlbumBean) lhs;
            AlbumBean p2 = (AlbumBean) rhs;
            if (p1.getTime() > p2.getTime()) {
                return -1;
            } else if (p1.getTime() == p2.getTime()) {
                return 0;
            } else {
                return 1;

            }
        }

    }

    /**
     * Returns null only when the directory cannot be listed; an existing directory with no
     * matching files gives an empty list.
     */
    public List<AlbumBean> scanPhotos(final String path) {
        final List<AlbumBean> albumList = new ArrayList<AlbumBean>();
        File file = new File(path);
        File[] subFiles = file.listFiles();
        if (subFiles == null) {
            return null;
        }
        for (File item : subFiles) {
            // Accepts .png and .jpg files except those ending in snapshot.png or snapshot.jpg.
            if ((item.isFile() && item.getPath().endsWith(".png") && (!item.getPath().endsWith("snapshot.png"))) || (item.isFile() && item.getPath().endsWith(".jpg") && (!item.getPath().endsWith("snapshot.jpg")))) {
                String time = "";
                // A 15-character .jpg name is taken as one leading character plus a seconds
                // timestamp plus ".jpg", e.g. "a1600000000.jpg" gives 1600000000 * 1000 ms. A name
                // whose time part is no number is no picture of the app's and is left out.
                try {
                    if (item.getName().length() == 15 && item.getName().endsWith(".jpg")) {
                        time = item.getName().substring(1, item.getName().indexOf(".jpg"));
                        AlbumBean photoItem = new AlbumBean();
                        photoItem.setName(item.getName());
                        photoItem.setPath(item.getPath());
                        photoItem.setTime(Long.valueOf(time) * 1000);
                        photoItem.setIsCheckOrVisi(-1);
                        albumList.add(photoItem);
                    } else {
                        // Other names take the text between the last "_" (a camera's name may hold
                        // one) and the extension as milliseconds.
                        time = item.getName().substring(item.getName().lastIndexOf("_") + 1, item.getName().lastIndexOf("."));
                        AlbumBean photoItem = new AlbumBean();
                        photoItem.setName(item.getName());
                        photoItem.setPath(item.getPath());
                        photoItem.setTime(Long.valueOf(time));
                        photoItem.setIsCheckOrVisi(-1);
                        albumList.add(photoItem);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return albumList;
    }

    public void removeItem(int position) {
        if (photoAdapter != null && albums != null && albums.size() > 0) {
            photoAdapter.setAllCheckState(position);
        }
    }
    public void refreshAdapter() {
        if (photoAdapter != null ) {
            photoAdapter.refreshGrids();
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No bounds check; an out-of-range position throws.
     */
    public static Map<String, List<AlbumBean>> getAlbum(int position) {
        return albums.get(position);
    }


}
