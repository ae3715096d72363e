package com.ixrelor.ipcam.lib.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Connecting to the simulated devices through P2pManager, as the screens do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2pManagerTest {

	/** The password a device holds until the app changes it (the one the app stores on adding). */
	private static final String DEVICE_PASSWORD = "YOUR_DEVICE_PASSWORD";

	private final List<Integer> states = new ArrayList<>();
	private final List<IpcamMessage> replies = new ArrayList<>();
	private final P2pManager manager = P2pManager.getInstance();

	private final StatusListener listener = new StatusListener() {
		public void onDisconnected(IpcamMessage message) {
			replies.add(message);
		}

		public void onDeviceList(ArrayList<DeviceInfo> list) {
		}

		public void onStatus(IpcamMessage message) {
			states.add(message.status);
		}

		public void onConnected(IpcamMessage message) {
		}

		public void onError(IpcamMessage message) {
		}
	};

	@After
	public void tearDown() {
		manager.stopAllChannels();
	}

	private void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void iotcPasswordDecidesTheState() throws Exception {
		manager.setCallback(listener);
		manager.getOrCreateChannel("QVTEST00000000000001");
		manager.setChannelPassword("QVTEST00000000000001", DEVICE_PASSWORD);
		manager.getOrCreateChannel("QVTEST00000000000002");
		manager.setChannelPassword("QVTEST00000000000002", "wrong");
		await(() -> states.contains(2) && states.contains(3));
		assertEquals(2, manager.findChannel("QVTEST00000000000001").getState());
		assertEquals(3, manager.findChannel("QVTEST00000000000002").getState());
	}

	@Test
	public void ppcsLoginReplyReachesTheListener() throws Exception {
		manager.setCallback(listener);
		String did = "QVSIM-123456-ABCDE";
		assertTrue(manager.getOrCreateChannel(did) instanceof P2pStreamClient);
		manager.setChannelPassword(did, DEVICE_PASSWORD);
		await(() -> states.contains(2));
		manager.sendCommand(new StreamCommand(did, 0, 16, DEVICE_PASSWORD.getBytes()));
		await(() -> !replies.isEmpty());
		IpcamMessage reply = replies.get(0);
		assertEquals(did, reply.did);
		assertEquals(16, reply.response.values[0]);
		assertEquals(0, reply.response.data[0]);
	}

	/** Sends a command and waits for its reply code: the reply's data. */
	private byte[] ask(String did, int ioctrl, byte[] data, int reply) throws Exception {
		replies.clear();
		manager.sendCommand(new StreamCommand(did, 0, ioctrl, data));
		await(() -> !replies.isEmpty() && replies.get(replies.size() - 1).response.values[0] == reply);
		return replies.get(replies.size() - 1).response.data;
	}

	@Test
	public void aSettingIsReadBackWithMinusOneKeepingAValue() throws Exception {
		manager.setCallback(listener);
		String did = "QVTEST00000000000003";
		manager.getOrCreateChannel(did);
		manager.setChannelPassword(did, DEVICE_PASSWORD);
		await(() -> states.contains(2));
		ask(did, 33026, AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(40, 60, -1, -1), 33027);
		ask(did, 33026, AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1, 70, -1, -1), 33027);
		byte[] leds = ask(did, 33024, AVIOCTRLDEFs.SMsgAVIoctrlGetHLledReq.parseContent(0), 33025);
		assertEquals(40, ByteUtils.readInt(leds, 4));
		assertEquals(70, ByteUtils.readInt(leds, 8));
	}

	@Test
	public void anAlarmHostListsACameraAddedWithItsPassword() throws Exception {
		manager.setCallback(listener);
		String host = "HQSIM-123456-ABCDE";
		manager.getOrCreateChannel(host);
		manager.setChannelPassword(host, DEVICE_PASSWORD);
		await(() -> states.contains(2));
		byte[] add = new byte[64];
		System.arraycopy("QVCAM-123456-ABCDE".getBytes(), 0, add, 0, 18);
		System.arraycopy("wrong".getBytes(), 0, add, 32, 5);
		assertEquals(1, ByteUtils.readInt(ask(host, 0x510, add, 0x511), 0));
		System.arraycopy(Arrays.copyOf(DEVICE_PASSWORD.getBytes(), 32), 0, add, 32, 32);
		assertEquals(0, ByteUtils.readInt(ask(host, 0x510, add, 0x511), 0));
		byte[] list = ask(host, 0x447, ToastUtil.PayloadBuilder.build(0), 1096);
		assertEquals(1, ByteUtils.readInt(list, 0));
		assertEquals("QVCAM-123456-ABCDE", ToastUtil.bytesToString(new ToastUtil.CameraInfo(Arrays.copyOfRange(list, 4, 96)).camId));
	}
}
