package com.quavenia.anfang;

public class LanSearcher {

    public static void discoverHosts() {
        try {
            LanHostScanner lan = new LanHostScanner();
            lan.startListening();
            long begin = System.currentTimeMillis();
            // Three requests 800 ms apart block the caller about 2.4 s; closing the sockets then
            // ends the listening thread.
            for (int i = 0; i < 3; i++) {
                lan.sendRequest();
                Thread.currentThread().sleep(800);
            }
            lan.socket.close();
            lan.multicastSocket.close();
        } catch (Exception e) {
            System.out.println("*****获取本地用户信息出错*****");
        }
    }
}
