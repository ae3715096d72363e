/*
 * Keeps a list of IpCamStream channels, one per device ID, and routes each app call to the channel
 * with that ID. The shape of the ID decides whether a channel is a CameraStreamer or a
 * P2pStreamClient, and many setters act only on one of the two types. Channels, the LAN search
 * threads and the network-loss path report back by posting Messages to one Handler, which forwards
 * them to the StatusListener. Network status changes either tear down every channel or trigger
 * NetOkListener. Set the context and buffer size before getOrCreateChannel, because both are
 * copied into a channel only when it is created.
 */
package com.ixrelor.ipcam.lib.stream;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixrelor.ipcam.lib.intface.DownloadListener;
import com.ixrelor.ipcam.lib.intface.PlaybackCallback;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;

public class P2pManager 
{
	/**
	 * Created lazily by getInstance; the constructor is public too, so other instances can exist,
	 * but only this one goes through library initialization.
	 */
	private static P2pManager instance;
	
	private final int maxChannels = 17;
	
	public static P2pManager getInstance()
	{		
		if (instance == null)
		{
			instance = new P2pManager();	
			
			// The P2P library is initialized only on the call that creates the shared instance.
			// The key string gets a NUL appended before its bytes are taken, and the return code
			// is only logged.
			Log.i("aaaaa", "PPCS_Initialize:" + PPCS_APIs.PPCS_Initialize(String.format("EEGDFHBOKCIGGGJLEHHNFAEKGCNAHFMDHEFOANDNAEJKKKKCDCADDFPFGIKGIALLBDNGKMDEPINEAM" + '\0').getBytes()));	
		}
	
		return instance;
	}
	
	/**
	 * Set by startPlayback for P2P channels; while it is true, setChannelAudio changes relayMode
	 * but leaves the channel's audio playback alone.
	 */
	private boolean streaming = false;
	private Context context;
	private ArrayList<IpCamStream> channels = new ArrayList<IpCamStream>();
	private StatusListener callback = null;
	private NetworkChangeListener networkListener = null;
	private NetOkListener netOkListener = null;
	private static boolean initialized = false;
	/**
	 * Measured in kilobytes; getOrCreateChannel multiplies it by 1024, so a new value reaches only
	 * channels created after it is set.
	 */
	private int bufferSize = 512;
	private Marker monitor = null;	
	/**
	 * -1 means no status has been seen yet; 3 is the no-network status tested in onNetworkChanged.
	 */
	private int lastNetwork = -1;
	public static boolean flagB = false;
	public static boolean flagC = false;
	/**
	 * Static, so it is shared by all channels; written by setChannelAudio and read by
	 * startPlayback, which skips setAudioPlayback while it is true.
	 */
	public static boolean relayMode = false;
	
	public P2pManager()
	{
	}
	
	public void setCallback(StatusListener cb)
	{
		callback = cb;
	}
	
	public void setContext(Context c)
	{
		context = c;
	}
	
	/**
	 * Delays above 500 give 512, above 300 give 300, and anything else gives 128. For example, a
	 * delay of 400 gives 300 KB, which a later channel receives as 307200 bytes.
	 */
	public void setBufferForDelay(Context c, long delay)
	{
		if ( delay > 500  )
		{
			bufferSize = 512;
		}
		else if ( delay > 300  )
		{
			bufferSize = 300;
		}
		else
		{
			bufferSize = 128;
		}
	}
	
	/**
	 * Returns false when no channel has this ID, or when mode 1 is asked for below API 17. An
	 * unknown mode is set to 0 but still returns true.
	 */
	public boolean setStreamMode(String did, int mode)
	{
		boolean result = true;
		
		IpCamStream st = findChannel(did);
		
		if ( st != null )
		{
			switch(mode)
			{
			case 0:
				st.setPlayMode(0);
				break;
				
			case 2:
				st.setPlayMode(2);
				break;
				
			case 1:
				if( Build.VERSION.SDK_INT >= 17 )
				{
					st.setPlayMode(1);
				}
				else
				{
					// mode 1 needs API 17; fall back to mode 0 and report failure
					st.setPlayMode(0);
					result = false;
				}
				break;
				
			default:
				st.setPlayMode(0);
				break;
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * Returns the first channel whose did equals the argument, so repeated calls never create
	 * duplicates. Otherwise it builds, configures and appends a new one.
	 */
	public IpCamStream getOrCreateChannel(String did)
	{
		//遍历通道 
		for (int i=0;i<channels.size() ; i++)
		{
			IpCamStream ipCam = channels.get(i);
			
			if (ipCam.did.equals(did))
			{
				//返回通道
				return ipCam;
			}
		}
		
		// 0 selects CameraStreamer and 1 selects P2pStreamClient; the default branch also gives
		// CameraStreamer.
		int connectType = getChannelType(did);
		
		IpCamStream ipCam = null;
		
		switch (connectType) 
		{
		case 0:  
			ipCam = new CameraStreamer(did, mhandler);
			break;

		case 1:  
			ipCam = new P2pStreamClient(did, mhandler);
			break;
		
		default: 
			ipCam = new CameraStreamer(did, mhandler);
			break;
		}
		
		// The manager's current context and buffer size are applied before the channel is listed,
		// so findChannel never returns a half-configured channel.
		ipCam.setContext(context);
		ipCam.maxBufferSize = bufferSize * 1024;
		channels.add(ipCam);
		
		//返回新建的通道
		return ipCam;
	}	
	
	/**
	 * Disconnects every channel with this ID but keeps it in the list, so findChannel still finds
	 * it afterwards.
	 */
	public void stopChannelStream(String did)
	{
		if ( channels != null )
		{
			for (int i=0;i<channels.size() ; i++)
			{
				IpCamStream st = channels.get(i);
				
				if (st.did != null)
				{
					if (st.did.equals(did))
					{
						st.disconnect();
					}
				}
			}
		}
	}
	
	/**
	 * Removes only the first matching channel from the list and does not disconnect it.
	 */
	public void removeChannel(String did)
	{
		if ( channels != null )
		{
			for (int i=0;i<channels.size() ; i++)
			{
				IpCamStream st = channels.get(i);
				
				if (st.did != null)
				{
					if (st.did.equals(did))
					{
						channels.remove(st);
						// Returning right after the removal avoids going on through a list whose
						// indexes have just shifted.
						return;
					}
				}
			}
		}
	}
	
	/**
	 * breakConnect runs once before each channel's stopSession and disconnect, and then the list
	 * is emptied. deinitLibrary runs even when there were no channels.
	 */
	public void releaseAll()
	{
		if ( channels != null && channels.size() > 0 )
		{
			IpCamStream.breakConnect(); 
			
		    for(int i = 0; i < channels.size(); ++i)   
		    {
		    	IpCamStream ipCam = channels.get(i);
		    	Log.i("aaaa", "base_p2P_api:" + ipCam.did);
		    	ipCam.stopSession();
		    	ipCam.disconnect();
		    }
		    
		    channels.clear();
		}
		
		IpCamStream.deinitLibrary();
	}
	
	/**
	 * Does the same teardown as releaseAll but does not call deinitLibrary.
	 */
	public void stopAllChannels()
	{
		if ( channels != null && channels.size() > 0 )
		{
			IpCamStream.breakConnect();

			for(int i = 0; i < channels.size(); ++i)   
			{
				IpCamStream ipCam = channels.get(i);
				Log.i("aaaa", "base_p2P_api:" + ipCam.did);
				ipCam.stopSession();
				ipCam.disconnect();
			}
			channels.clear();
		}
	}
	
	/**
	 * Pauses the channel rather than disconnecting it, and leaves it in the list.
	 */
	public void disconnectChannel(String did)
	{
		IpCamStream ipcam = findChannel(did); 
		
		ipcam.pause();
	}
	
	public int getChannelType(String did)
	{
		// a DID made of three dash-separated parts uses the P2P client
		String[] aryRet = did.split("-");
		
		// For example, "A-B-C" splits into 3 parts and gives 1. "ABC123" gives 1 part and
		// "A-B-C-D" gives 4, so both give 0. Trailing empty parts are dropped by split, so "A-B-"
		// counts as 2.
		if (aryRet.length != 3)
			return 0;
		else	
			return 1;
	}
	
	public void setChannelUnit(String did, int unit)
	{
		IpCamStream channel = findChannel(did);
		// Stored on the channel as its retryLimit.
		channel.retryLimit = unit;
	}
	
	public void setChannelFlag(String did, int flag)
	{
		IpCamStream channel = findChannel(did);
		channel.streamMode = flag;
	}
	
	public void setChannelPassword(String did, String password)
	{
		IpCamStream channel = findChannel(did);
		// The value is written into the channel's uid before startSession is called.
		channel.uid = password;
        channel.startSession();
	}
	
	/**
	 * A channel already in state 2 returns 2 without calling getParam. Any other channel is marked
	 * state 1 and returns getParam's result for its uid and streamMode.
	 */
	public static int connectChannel(IpCamStream channel)
	{
		int result = 2;
		
		if  (channel.getState() != 2 )
		{
			channel.state = 1; 
			result = channel.getParam(channel.uid, channel.streamMode);
		}
		
		return result;
	}
	
	public static int getChannelState(IpCamStream channel)
	{
		return channel.getStatus();
	}
	
	/**
	 * Returns -1 when the ID is unknown; otherwise it returns the channel's sendStatus result for
	 * either channel type.
	 */
	public int getChannelStatus(String did)
	{
		IpCamStream channel = findChannel(did);
		int result = -1;
		
		if ( channel != null )
		{
			if( channel instanceof CameraStreamer )
			{
				result = ( (CameraStreamer) channel ).sendStatus();
			}
			else if ( channel instanceof P2pStreamClient )
			{
				result = ( (P2pStreamClient) channel ).sendStatus();
			}
		}
		
		return result;
	}
	
	/**
	 * Each path posts a type-2 IpcamMessage through mhandler with the device ID. disconnect is
	 * called only when the channel's state is not 0, and stopSession runs whenever the channel
	 * exists.
	 */
	public void stopChannel(String did)
	{
		IpCamStream channel = findChannel(did);
		
		if ( channel != null )
		{
			if (channel.getState() == 0)
			{
	            IpcamMessage msg = new IpcamMessage(2, channel.did, 0, 0, false, null, null);
	            
	            Message message = new Message();
	            message.what = msg.type;
	            message.obj = msg;
	            mhandler.sendMessage(message);
			}
			else
			{
				channel.disconnect();
				
				IpcamMessage msg = new IpcamMessage(2, channel.did, 0, 0, false, null, null);
	            
	            Message message = new Message();
	            message.what = msg.type;
	            message.obj = msg;
	            mhandler.sendMessage(message);
			}
		
			channel.stopSession();
		}
		else
		{
			IpcamMessage msg = new IpcamMessage(2, did, 0, 0, false, null, null);
			
			Message message = new Message();
			message.what = msg.type;
			message.obj = msg;
			mhandler.sendMessage(message);
		}
	}
	
	/**
	 * The listener hears every status, including the first. The first call only records the
	 * status. After that, 3→3 does nothing and x→3 tears down all channels. Any change to a status
	 * other than 3 calls onNetOk, so both 3→1 and 1→2 trigger it.
	 */
	public void onNetworkChanged(int netStat)
	{
		Log.i("aaaa","网络变化--上一次网络 = " + lastNetwork + "----当前网络 = "+ netStat);
		
		if (networkListener != null)
			networkListener.onNetworkChanged(netStat);
		
		//如果是第一次启动软件直接返回
		if (lastNetwork == -1) 
		{
			lastNetwork = netStat;
			return;
		}
		
		// 3 means no network
		if (lastNetwork != 3 || netStat != 3) 
		{
			if (netStat == 3) 
			{
				//断开所有连接
				handleNetworkLoss();
				
				Log.i("aaaa", "--断开所有连接--没有网络");
			}
			else
			{			
				Log.i("aaaa", "--连接网络:" + netStat + "m_NetOKInterFace:" + netOkListener);
				
				//重连
				if (netOkListener != null)	
					netOkListener.onNetOk();
			}
		}
			
		// Recorded on every path after the first call, so the next change is judged against this
		// status.
		lastNetwork = netStat;
	}
	
    /**
     * Calls breakConnect first. Then each channel whose state is not 3 is disconnected and
     * reported with a type-1 message, which the handler delivers as onStatus. All channels stay in
     * the list so they can reconnect.
     */
    private void handleNetworkLoss()
    {
		if (channels !=  null )
		{
	        IpCamStream.breakConnect();
	        
			//设置摄像机状态
	        for (int i = 0; i<channels.size(); ++i)
	        {
	        	IpCamStream ipCam = channels.get(i);
	        	
	        	if (ipCam.state != 3)
				{
	        		ipCam.disconnect();
	        	
					IpcamMessage msg = new IpcamMessage(1, ipCam.did, 0, 0, false, null, null);
		            Message message = new Message();
		            message.what = msg.type;
		            message.obj = msg;
		            mhandler.sendMessage(message);
				}	            
	        }
		}    
    }
    
    /**
     * Handler() with no Looper binds to the looper of the thread that builds this manager, so
     * callbacks run on that thread even when search threads post here. message.what carries the
     * IpcamMessage type.
     */
    private Handler mhandler = new Handler() 
    {
    	@Override
    	public void handleMessage(Message m) 
    	{
    		switch (m.what) 
    		{
    			// device list from a LAN search
    			case 0:
    	        	// The search threads always post a list, which is empty when nothing was
    	        	// found; the null branch covers other senders.
    	        	if (callback != null)
    	        	{
    	        		if (m.obj != null)
    	        			callback.onDeviceList((ArrayList<DeviceInfo>) m.obj);
    	        		else
    	        			callback.onDeviceList(null);
    	        	
    	        	}	        		
	                	
	        	break;
	        	
    			case 1:
    				if (callback != null)
    					callback.onStatus((IpcamMessage)m.obj);
	        	break;
	        	
    			case 3:
    				if (callback != null)
    					callback.onDisconnected((IpcamMessage)m.obj);
	        	break;
	        	
    			case 4:
	        		if (callback != null)
	        			callback.onConnected((IpcamMessage)m.obj);
	        	break;
	        	
    			case 5:
	        		if ( callback != null )
	        			callback.onError((IpcamMessage)m.obj);
	        	break;        	
		 	}
		}
    };
    
    /**
     * Runs on a new thread so the blocking search, which waits up to 2000 ms, stays off the
     * caller's thread. The result code that comes back in ret is not read. The found UIDs are
     * posted as message 0.
     */
    public void searchLanDevices()
    {
        new Thread() 
        {
            @Override
    		public void run() 
            {            	
            	CameraStreamer.initIotc();

            	st_LanSearchInfo[] searchResult;
            	int[] ret = new int[1];
            	searchResult = IOTCAPIs.IOTC_Lan_Search(ret, 2000);
            	ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
            	DeviceInfo q = null;
            	
            	if (searchResult != null) 
        		{
            		for (int i=0 ; i<searchResult.length ; i++)
        			{
            			String UID;
            			q = new DeviceInfo();
            			// trim drops the characters at or below space, including NUL padding in
            			// the fixed-size UID byte array.
            			UID = new String(searchResult[i].UID).trim();
            			q.uid = UID;
            			devices.add(q);
            		}        		
        		}   
            	
            	Message msg = new Message();
            	msg.what = 0;
            	msg.obj = devices;
            	mhandler.sendMessage(msg);	        	
        	}
        }.start();
    }

    /**
     * Identical to searchLanDevices except that it waits up to 5000 ms.
     */
    public void searchLanDevicesLong()
    {
        new Thread() 
        {
            @Override
    		public void run() 
            {            	
            	CameraStreamer.initIotc();

            	st_LanSearchInfo[] searchResult;
            	int[] ret = new int[1];
            	searchResult = IOTCAPIs.IOTC_Lan_Search(ret, 5000);
            	ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
            	DeviceInfo q = null;
            	
            	if (searchResult != null) 
        		{
            		for (int i=0 ; i<searchResult.length ; i++)
        			{
            			String UID;
            			q = new DeviceInfo();
            			UID = new String(searchResult[i].UID).trim();
            			q.uid = UID;
            			devices.add(q);
            		}        		
        		}   
            	
            	Message msg = new Message();
            	msg.what = 0;
            	msg.obj = devices;
            	mhandler.sendMessage(msg);	        	
        	}
        }.start();
    }
    
    /**
     * Linear scan that returns the first match. It returns null for a null ID or when no channel
     * matches, and most callers below check for that null.
     */
    public IpCamStream findChannel(String did)
    {
    	if (did == null)
    		return null;
    	    	
    	//遍历通道 
    	for (int i=0;i<channels.size() ; i++)
    	{
    		IpCamStream ipCam = channels.get(i);
    		    	if (ipCam.did.equals(did))
    		    	{
    		    		//找到通道
    			return ipCam;
    		}
    	}
    	
    	//没找到通道
    	return null;
    }
    
    /**
     * Returns false for a null command, an unknown ID, or when the channel's addCommand refuses
     * the command.
     */
    public boolean sendCommand(StreamCommand cmd)
    {
    	boolean result = false;
    	
    	if (cmd != null)
    	{
    		IpCamStream channel = findChannel(cmd.did);
    		
    		if (channel != null)
    			 result = channel.addCommand(cmd);
    	}
    	
    	return result;
    }
    
    /**
     * A CameraStreamer always receives zero for ptz and param; only P2P channels get the caller's
     * values.
     */
    public void setPlaying(String did,boolean playflag, byte ptz, byte param)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
		{
    		if( channel instanceof CameraStreamer )
			{
		         channel.setPlaying(playflag,mhandler,(byte)0,(byte)0);
			}
			else if ( channel instanceof P2pStreamClient )
			{
		         channel.setPlaying(playflag,mhandler,ptz,param);
			}
		}
    }
    
    public void setStreamEnabled(String did,boolean playflag)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
		{
    		channel.setAudioEnabled(playflag);
		}
    }
    
    /**
     * The channels parameter is a String passed to startRecording; it shadows the channel list
     * field. For P2P channels the streaming flag is recorded before recording starts.
     */
    public void startPlayback(String did, boolean playflag, String channels, int position, int size)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if( channel instanceof CameraStreamer )
			{
    			( (CameraStreamer) channel ).startRecording(playflag,channels,position,size);
			}
			else if ( channel instanceof P2pStreamClient )
			{
				if (!P2pManager.relayMode)
				{
					((P2pStreamClient) channel).setAudioPlayback(playflag);
				}
				
				this.streaming = playflag;
				((P2pStreamClient) channel).startRecording(playflag,channels,position,size);
			}
    	}
    }
    
    public void setChannelOption(String did, boolean flag, int option)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if( channel instanceof CameraStreamer )
			{
    			channel.setPlayingIndex(flag, option);
			}
			else if ( channel instanceof P2pStreamClient )
			{
				channel.setPlayingIndex(flag, option);
			}
    	}
    }
    
    /**
     * Only P2P channels react; any other type, or an unknown ID, does nothing.
     */
    public void setChannelMute(String did, boolean flag)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).setSkipUntilTarget(flag);
			}
    	}
    }
    
    public void setChannelRecord(String did, boolean flag, String fileName)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).startDownload(flag, fileName );
			}
    	}
    }
    
    public void setChannelSchedule(String did, String name, int fanSize, int fanSpeed, int microphoneSize, int microSpeed, int lightSize)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).setDeviceInfo(name,fanSize,fanSpeed,microphoneSize,microSpeed,lightSize);
			}
    	}
    }
    
    /**
     * Only P2P channels are configured; the DID itself is passed to setPassword after the five
     * stream settings.
     */
    public void setChannelParams(String did, int fps, int videoWidth, int videoHeight, int streamType, int quality)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).setFrameRate(fps);
				( (P2pStreamClient) channel ).setVideoWidth(videoWidth);
				( (P2pStreamClient) channel ).setVideoHeight(videoHeight);
				( (P2pStreamClient) channel ).setStreamType(streamType);
				( (P2pStreamClient) channel ).setQuality(quality);
				( (P2pStreamClient) channel ).setPassword(did);
			}
    	}
    }
    
    public String getVersion()
    {
    	return "2.2.4";
    }
    
    /**
     * No null check is needed because instanceof is false for null, so an unknown ID changes
     * nothing, not even relayMode.
     */
    public void setChannelAudio(String did, boolean keep)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel instanceof CameraStreamer)
    	{
    		( (CameraStreamer) channel ).setLocalAudioPlayback(keep);
    	}
    	else if (channel instanceof P2pStreamClient)
		{
    		P2pManager.relayMode = keep;
			if (!this.streaming)
			{
				( (P2pStreamClient) channel ).setAudioPlayback(keep);
			}	
		}
    }
    
    /**
     * Forwards keep to setAudioPlayback on a CameraStreamer, or to startAudioPlayback on a P2P
     * channel.
     */
    public void setChannelVideo(String did, boolean keep)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if( channel instanceof CameraStreamer )
			{
    			( (CameraStreamer) channel ).setAudioPlayback(keep);
			}
			else if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).startAudioPlayback(keep);
			}
    	}
    }
    
    /**
     * Forwards keep to setSpeaking on a CameraStreamer, or to setAudioRecording on a P2P channel.
     */
    public void setChannelPreview(String did, boolean keep)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if( channel instanceof CameraStreamer )
			{
    			( (CameraStreamer) channel ).setSpeaking(keep);
			}
			else if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).setAudioRecording(keep);
			}
    	}
    }
    
    /**
     * Commands 0, 1, 2, 3 and 6 each send IOCTRL 1005 on channel value 4097, with a PTZ payload
     * whose first byte is the command and whose second byte is 8. Any other value sends nothing.
     */
    public void sendPtzCommand(String did, int command)
    {
    	switch(command)
    	{
		case 0:
			sendCommand(new StreamCommand(did,
					1005,
					4097,
					AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent( (byte)0,(byte)8,(byte)0,(byte)0,(byte)0,(byte)0)));
			break;
			
		case 1:
			sendCommand(new StreamCommand(did,
					1005,
					4097,
					AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent( (byte)1,(byte)8,(byte)0,(byte)0,(byte)0,(byte)0)));
			break;
			
		case 2:
			sendCommand(new StreamCommand(did,
					1005, 
					4097,
					AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent( (byte)2,(byte)8,(byte)0,(byte)0,(byte)0,(byte)0)));
			break;
			
		case 3:
			sendCommand(new StreamCommand(did,
					1005, 
					4097,
					AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent( (byte)3,(byte)8,(byte)0,(byte)0,(byte)0,(byte)0)));			
			break;
			
		case 6:
			sendCommand(new StreamCommand(did,
					1005, 
					4097,
					AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent( (byte)6,(byte)8,(byte)0,(byte)0,(byte)0,(byte)0)));
			break;
    	}
    }
    
    /**
     * Both channel types accept the listener; an unknown ID is ignored.
     */
    public void setLiveInfoListener(String did,RealLiveInfoInterface cb)
    {    
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if( channel instanceof CameraStreamer )
			{
    			( (CameraStreamer) channel ).setLiveInfoListener(cb);
			}
			else if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).setLiveInfoListener(cb);
			}
    	}    	
    }
    
    /**
     * Only P2P channels take a download listener.
     */
    public void setStreamListener(String did, DownloadListener cb)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).setDownloadListener(cb);
			}
    	}    		
    }
    
    /**
     * Only P2P channels take a playback callback.
     */
    public void setDataListener(String did,PlaybackCallback cb)
    {
    	IpCamStream channel = findChannel(did);
    	
    	if (channel != null)
    	{
    		if ( channel instanceof P2pStreamClient )
			{
				( (P2pStreamClient) channel ).setPlaybackCallback(cb);
			}
    	}
    }
}
