/*
 * Lists the devices in HostListFragment.hostDevices in a vertical RecyclerView through
 * DeviceAdapter and rebinds that list on every resume. Tapping an item's content area opens
 * AlbumActivity for that device.
 */
package com.quavenia.anfang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.AlbumActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.DeviceAdapter;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.callback.HostDevCallback;

public class PhotoListFragment extends Fragment implements HostDevCallback {

    private RecyclerView recyclerView;
    /**
     * The adapter is static so other classes can reach it. onDestroyView clears it only while it
     * is still attached to this fragment's own RecyclerView, so a newer instance's adapter is left
     * in place.
     */
    public static DeviceAdapter adapter;

    /**
     * Shows the device list; tapping an item opens that device's album.
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three,container,false);
        recyclerView = view.findViewById(R.id.rv_photos);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置适配器
        adapter = new DeviceAdapter(getActivity(), HostListFragment.hostDevices);
        // Item clicks come back through onDevButtonClick.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // A null item animator removes the change animations that notifyDataSetChanged would
        // otherwise play.
        recyclerView.setItemAnimator(null);
        return view;
    }

    /**
     * Reloads the device list into the adapter and refreshes it with notifyDataSetChanged
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the shared list and redraws it, so devices added on other tabs appear after a
        // tab switch.
        adapter.setDevices(HostListFragment.hostDevices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null && recyclerView.getAdapter() == adapter) {
            adapter = null;
        }
    }

    /**
     * The adapter's other two callbacks have empty bodies here.
     */
    @Override
    public void onViewPairClick(View view1, View view2, String str, int position) {

    }

    @Override
    public void onStringEvent(String str, int position) {

    }

    @Override
    public void onDevButtonClick(int id, ImageButton buttonView, HostDevBean dev) {
        // The did, name and type are passed to AlbumActivity under the keys "_did", "hostName" and
        // "dev_type".
        Bundle bundle = new Bundle();
        bundle.putString("_did", dev.did);
        bundle.putString("hostName", dev.name);
        bundle.putString("dev_type", dev.dev_type);
        Intent mainIntent = null;

        switch (id) {
            // Only the item content view opens the album. Clicks from other ids do nothing.
            case R.id.rl_index_content://相册录像
                mainIntent = new Intent(getActivity(), AlbumActivity.class);
                mainIntent.putExtras(bundle);
                startActivity(mainIntent);
                break;

        }
    }
}
