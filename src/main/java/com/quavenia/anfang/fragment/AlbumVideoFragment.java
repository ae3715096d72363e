/*
 * Shows a device's .mp4 recordings as a list, newest first. onCreate settles the media path and
 * shows a loading dialog. onCreateView looks up the device and starts a thread that runs
 * loadVideos and scanVideos, which post message 0 with the found list or 1 on failure. The
 * handler, on the thread that built the fragment, stores the result in the static videos list,
 * sorts it, binds the adapter and closes the dialog. getVideo, refreshAdapter and removeItem later
 * work on that shared list.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.AlbumVideoAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumVideoFragment extends Fragment {
    private ListView listView;

    /**
     * Static and replaced wholesale when a scan ends (by the handler), so it can be null after a
     * failed scan; getVideo and refreshAdapter check for that.
     */
    public static List<AlbumBean> videos = new ArrayList<>();
    private AlbumVideoAdapter videoAdapter;

    private HostDevBean hostDevice;
    private String mediaPath;
    private LoadingDialog loadingDialog = null;
    private Context context;


    public AlbumVideoFragment() {
    }

    public AlbumVideoFragment(Context mcontext, String mediaPath) {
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
        View view = inflater.inflate(R.layout.fragment_album_video, container, false);
        listView = (ListView) view.findViewById(R.id.lv_album);
        // Must run before the scan thread starts, because scanVideos reads the device's name for
        // every file.
        hostDevice = HostListFragment.findHostByDid(getActivity(), mediaPath);
        new Thread() {
            public void run() {
                super.run();
                loadVideos();
            }
        }.start();
        return view;
    }

    /**
     * Created without a looper argument, so it handles messages on the thread that constructs the
     * fragment, which lets it touch views the scan thread cannot.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A scan that ends after the fragment has left its activity is dropped here, leaving
            // videos as it was.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 0) {
                videos = (List<AlbumBean>) msg.obj;
                VideoTimeComparator vtc = new VideoTimeComparator();
                Collections.sort(videos, vtc);
                videoAdapter = new AlbumVideoAdapter(getActivity(), videos, mediaPath);
                listView.setAdapter(videoAdapter);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } else if (msg.what == 1) {
                // Null rather than empty marks a failed scan; getVideo, refreshAdapter and
                // removeItem all check for it.
                videos = null;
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
     * Orders by time, newest first: 2000 against 1000 gives -1, so 2000 comes first. Comparing
     * instead of subtracting keeps the sign right for any two long values.
     */
    public class VideoTimeComparator implements Comparator {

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

    public static AlbumBean getVideo(int position) {
        // Out-of-range positions give null instead of throwing, e.g. position 3 with three videos.
        if (videos == null || position < 0 || position >= videos.size()) {
            return null;
        }
        return videos.get(position);
    }


    public void refreshAdapter() {
        if (videoAdapter != null) {
            // A non-empty list is handed back to the adapter; otherwise the adapter is only told
            // to redraw.
            if (videos != null && videos.size() > 0) {
                videoAdapter.setAlbums(videos);
            } else {
                videoAdapter.notifyDataSetChanged();
            }
        }

    }

    public void removeItem(int position) {
        if (videos != null && videos.size() > 0) {
            // Builds the adapter on demand, so a call before the first scan result still works
            // once videos has items.
            if (videoAdapter == null) {
                videoAdapter = new AlbumVideoAdapter(getActivity(), videos, mediaPath);
            }
            videoAdapter.setAllCheckState(position);
            videoAdapter.notifyDataSetChanged();
        }
    }


    private void loadVideos() {
        String path = AppUtils.createVideoDir(getActivity(), mediaPath);
        if (path == null) {
            // A null path ends the scan at once with message 1, so the dialog closes and the
            // no-data toast shows.
            ToastUtil.show(getActivity(), getText(R.string.insert_sdcare).toString());
            handler.sendEmptyMessage(1);
            return;
        }
        // The scan's list replaces the shared one on the main thread (message 0), where it is read.
        List<AlbumBean> found = scanVideos(path);
        if (found != null) {
            handler.obtainMessage(0, found).sendToTarget();
        } else
            handler.sendEmptyMessage(1);
    }

    public List<AlbumBean> scanVideos(final String path) {
        List<AlbumBean> albumList = new ArrayList<>();
        File file = new File(path);
        File[] subFiles = file.listFiles();
        // listFiles gives null when the path is not a readable directory, and loadVideos turns
        // that into message 1.
        if (subFiles == null) {
            return null;
        }
        for (File item : subFiles) {
            if (item.isFile() && item.getPath().endsWith(".mp4")) {
                // The time is the text between the last "_" and ".mp4", e.g. "cam_1600000000.mp4"
                // gives "1600000000"; with no "_" the whole base name is used.
                String time = item.getName().substring(item.getName().lastIndexOf("_") + 1, item.getName().indexOf(".mp4"));
                AlbumBean videoItem = new AlbumBean();
                // Each item takes the device's name, not the file's, so all rows share one name.
                videoItem.setName(hostDevice.name);
                videoItem.setPath(item.getPath());
                // A frame is decoded for every file here, on the scan thread rather than the main
                // one.
                Bitmap bitmap = AppUtils.getVideoFrame(item.getPath());
                videoItem.setBitmap(bitmap);
                // Ten characters are read as seconds, e.g. 1600000000 becomes 1600000000000 ms.
                // Eleven characters drop the first character before the same step, and any other
                // length is taken as milliseconds.
                if (time.length() == 10) {
                    videoItem.setTime(Long.valueOf(time) * 1000);
                } else if (time.length() == 11) {
                    videoItem.setTime(Long.valueOf(time.substring(1, time.length())) * 1000);
                } else {
                    videoItem.setTime(Long.valueOf(time));
                }
                videoItem.setIsCheckOrVisi(-1);
                albumList.add(videoItem);
            }
        }
        return albumList;
    }
}
