/*
 * Shows the host device list in a vertical RecyclerView and opens the event list for a tapped
 * device. The adapter is built over HostListFragment.hostDevices when the view is created. It is
 * given that static list again on each resume and is kept in a static field that is cleared when
 * the view is destroyed. Taps come back through the HostDevCallback methods, and only
 * onDevButtonClick acts on them.
 */
package com.quavenia.anfang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.EventList00Activity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.DeviceAdapter;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.callback.HostDevCallback;
import com.quavenia.anfang.util.ToastUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class DeviceListFragment extends Fragment implements HostDevCallback {
    /**
     * Static, so it outlives any one fragment instance; onDestroyView nulls it only while it is
     * still the adapter this instance attached.
     */
    public static DeviceAdapter deviceAdapter;
    private RecyclerView recyclerView;

    public DeviceListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_three, container, false);
        // The adapter gets HostListFragment.hostDevices as it stands now; onResume passes the
        // field again so a list assigned to it later is picked up.
        deviceAdapter = new DeviceAdapter(getActivity(), HostListFragment.hostDevices);
        recyclerView = view.findViewById(R.id.rv_photos);
        LinearLayoutManager layoutManger = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManger);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.setItemAnimator(null);
        // Registers this fragment so device taps reach onDevButtonClick.
        deviceAdapter.setListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the static list on every return to the fragment, then redraws all rows, since
        // which items changed is not tracked.
        deviceAdapter.setDevices(HostListFragment.hostDevices);
        //更新数据
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared adapter only if this instance's list still uses it, so an adapter set
        // up by a newer fragment is left in place.
        if (recyclerView != null && recyclerView.getAdapter() == deviceAdapter) {
            deviceAdapter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("aaaa", "event start");
    }

    @Override
    public void onDevButtonClick(final int id, ImageButton imageButton, final HostDevBean hostDevBean) {
        Bundle bundle = new Bundle();
        bundle.putString("_did", hostDevBean.did);
        bundle.putString("hostName", hostDevBean.name);
        bundle.putString("dev_type", hostDevBean.dev_type);
        // Only taps on the row content view are handled; other ids do nothing.
        if (id == R.id.rl_index_content) {
            // An offline device only shows a toast, and a shared device with access 1 gets an
            // informational dialog. Only the remaining case opens EventList00Activity with the
            // device id, name and type.
            if (hostDevBean.online != CameraData.DEV_CONNECTED) {
                ToastUtil.show(getContext(), getActivity().getString(R.string.connstus_disconnect));
            } else if (hostDevBean.isShareDevice && hostDevBean.access == 1) {
                final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getText(R.string.share_device_not_setting2).toString(), getText(R.string.host_setting_close).toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                Intent intent = new Intent(getActivity(), EventList00Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStringEvent(String id, int position) {

    }

    @Override
    public void onViewPairClick(View current, View another, String id, int position) {

    }

}
