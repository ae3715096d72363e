/*
 * Lists socket beans as rows showing a name and an on/off switch. User toggles become onProgress
 * requests on a ProgressCallback, carrying the decoded device id, the requested state as 1 or 0,
 * and the socket's type. getView reuses rows through a ViewHolder tag and attaches a fresh
 * SocketCheckedListener for the socket at each position.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.callback.ProgressCallback;
import com.quavenia.anfang.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class SocketListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<ToastUtil.SocketBean> sockets;
	private Context context;
	private ProgressCallback listener;
	private String name;

	public void setListener(ProgressCallback listener) {
		this.listener = listener;
	}

	public SocketListAdapter(Context context,List<ToastUtil.SocketBean> sockets, String name){
		this.sockets = sockets;
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.name = name;
	}
	@Override
	public int getCount() {
		return this.sockets.size();
	}

	@Override
	public Object getItem(int position) {
		return this.sockets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.real_live_socket_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_socket_name);
			holder.switchButton = (SwitchButton)convertView.findViewById(R.id.swbtn_socket);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ToastUtil.SocketBean socket = this.sockets.get(position);
		if (socket != null) {
			holder.nameView.setText(ToastUtil.bytesToString(socket.szDevName));
			// The listener is removed before setChecked so that restoring the stored state on a
			// recycled row does not send a request for the previous socket.
			holder.switchButton.setOnCheckedChangeListener(null);
			// Only a SensorSwitch of 1 shows as on; any other value shows as off.
			if (socket.SensorSwitch == 1) {
				holder.switchButton.setChecked(true);
			} else {
				holder.switchButton.setChecked(false);
			}
			holder.switchButton.setOnCheckedChangeListener(new SocketCheckedListener(socket));
		}
		return convertView;
	}

	public final class ViewHolder{
		public TextView nameView;
		public SwitchButton switchButton;
	}

	/**
	 * Captures the socket that was bound when this listener was attached, so the toggle reports
	 * that socket's id and type.
	 */
	class SocketCheckedListener implements SwitchButton.OnCheckedChangeListener {
		private ToastUtil.SocketBean socket;

		public SocketCheckedListener(ToastUtil.SocketBean socket) {
			this.socket = socket;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Toggles are ignored while no listener is set.
			if (listener != null) {
				// Requests the switch's new isChecked value as the target state.
				listener.onProgress(ToastUtil.bytesToString(socket.szDevID), isChecked ? 1:0, socket.getType());
			}
		}
	}
}
