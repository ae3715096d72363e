/*
 * Shows the camera list for one client, each row giving the decoded name, the decoded DID or IP
 * text, a connection state label and a play or pause icon. Taps do no work here: every handler
 * forwards the camera id and clientId to a MessageCallback, so the owning screen decides what
 * play, settings and delete mean. playingId picks the row whose id matches for the pause icon.
 * setCameras updates that id together with the list, so one refresh moves both.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.callback.MessageCallback;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.util.ToastUtil.CameraInfo;

import java.util.List;

public class CameraListAdapter extends BaseAdapter {

    private List<CameraInfo> cameras;
    private Context context;
    private LayoutInflater inflater;
    private String clientId;

    /**
     * Id of the camera whose row shows the pause icon instead of play. It is set by the
     * constructor and by setCameras.
     */
    private int playingId;

    public void setListener(MessageCallback listener) {
        this.listener = listener;
    }

    /**
     * Optional. While it is null every tap in a row does nothing, since each handler checks it
     * first. It can be set after the rows exist because handlers read the field at click time.
     */
    private MessageCallback listener;

    public CameraListAdapter(Context context, List<CameraInfo> cameras, String clientId, int id) {
        this.cameras = cameras;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clientId = clientId;
        this.playingId = id;
    }

    public void setCameras(List<CameraInfo> cameras, int id) {
        this.cameras = cameras;
        this.playingId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup root) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.real_live_list_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.tv_cam_name);
            holder.stateText = (TextView) view.findViewById(R.id.tv_cam_state);
            holder.settingButton = (ImageButton) view.findViewById(R.id.ibtn_cam_setting);
            holder.playButton = (ImageButton) view.findViewById(R.id.ibtn_play);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.ibtn_cam_delete);
            holder.didIpText = (TextView) view.findViewById(R.id.tv_cam_did_ip);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_real_live_cam_list_item);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder) view.getTag();
        }
        
        final CameraInfo camera = cameras.get(position);
        // A null entry still returns the view but skips all binding and listener setup.
        if(camera != null){
            final String name = ToastUtil.bytesToString(camera.name);
            holder.nameText.setText(name);
            holder.didIpText.setText(ToastUtil.bytesToString(camera.camId));
            // Only states 0, 2 and 3 have a label here; any other state clears it.
            switch(camera.status){
            case 0:
                holder.stateText.setText(context.getText(R.string.connstus_disconnect));
                break;
            case 2:
                holder.stateText.setText(context.getText(R.string.connstus_connected));
                break;
            case 3:
                holder.stateText.setText(context.getText(R.string.connstus_wrong_password));
                break;
            default:
                holder.stateText.setText("");
                break;
            }
            
            // Compared on every bind, so after setCameras with a new id the refresh moves the
            // pause icon to the matching row.
            if(camera.channel == playingId){
                holder.playButton.setImageResource(R.mipmap.real_live_camlist_pause);
            }else{
                holder.playButton.setImageResource(R.mipmap.real_live_camlist_play);
            }
            
            // The row and the play button both report onMessageDetail with id, clientId, state and
            // name, so a tap anywhere on the row acts like the play button. The name is decoded
            // again at click time.
            holder.itemLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(listener != null){
                        listener.onMessageDetail(camera.channel, clientId, camera.status, ToastUtil.bytesToString(camera.name));
                    }
                }               
            });
            
            holder.playButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(listener != null){
                        listener.onMessageDetail(camera.channel, clientId, camera.status, ToastUtil.bytesToString(camera.name));
                    }
                }               
            });
            
            // Delete passes only the id and clientId to onMessage.
            holder.deleteButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(listener != null){
                        listener.onMessage(camera.channel, clientId);
                    }
                }               
            });
            
            // Settings passes id, clientId and decoded name to onMessageExtra, but not the
            // connection state.
            holder.settingButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(listener != null){
                        listener.onMessageExtra(camera.channel, clientId, ToastUtil.bytesToString(camera.name));
                    }           
                }               
            });
        }
        return view;
    }

    public final class ViewHolder {
        public TextView nameText;
        public TextView stateText;
        public TextView didIpText;
        public ImageButton playButton;
        public ImageButton settingButton;
        public ImageButton deleteButton;
        public RelativeLayout itemLayout;
    }

}
