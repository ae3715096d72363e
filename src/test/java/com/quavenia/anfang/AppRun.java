package com.quavenia.anfang;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: runs the app in its host (see README, "Run the app"), against the server and device
 * stand-ins. mvn -q test -Dtest=AppRun [-Dsteps="type:et_login_name=a@b.c;click:btn_login;back"]
 * Steps: type:ID=TEXT, click:ID, tap:TEXT (the view showing TEXT), item:ID=ROW, back, relaunch (close all and open the app again),
 * pull:ID (pull to refresh), pick:FILE (answer the app's picker), pickqr:TEXT (pick a picture of a QR code of TEXT),
 * allow (the permissions asked for), later:SECONDS (that time passes on the app's clock at once),
 * click:ID#N (the Nth view shown with that id), picture:PATH (a picture on the phone, under the app's
 * pictures folder), token:TOKEN and push:KEY=VALUE,KEY=VALUE (the push service hands the app a token /
 * a message), notification (tap the latest).
 * release:VERSION has the server stand-in offer a newer app (64 KiB of zeros).
 * touch:ID (a finger's tap on a view that reads touches), longclick:ID, rotate (portrait <-> landscape), wait:MS lets the app run that long (live video); bind:DID=TYPE has the server bind a device of
 * that model ("A1" alarm host, "C1" doorbell ...) to the signed-in account (then pull:custom_view).
 * TEXT "code:ACCOUNT" types the last verify code that the server stand-in logged for ACCOUNT.
 * -Dqualifiers=+zh runs it in another configuration (here: a Chinese locale).
 * wait:MS lets the app run that long.
 * Each screen is printed; screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    @Test
    public void run() throws Exception {
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        AppHost host = new AppHost();
        new java.io.File("target/screens").mkdirs();
        int n = 0;
        try {
            host.launch();
            show(host, n++);
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("> " + step);
                String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
                String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
                String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
                String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
                if (verb.equals("type")) {
                    host.type(id, value.startsWith("code:") ? host.code(value.substring(5)) : value);
                } else if (verb.equals("click")) {
                    host.click(id);
                } else if (verb.equals("tap")) {
                    host.tap(arg);
                } else if (verb.equals("pull")) {
                    host.pull(arg);
                } else if (verb.equals("pick")) {
                    host.pick(arg);
                } else if (verb.equals("pickqr")) {
                    host.pickQr(arg);
                } else if (verb.equals("wait")) {
                    host.idle(Long.parseLong(arg));
                } else if (verb.equals("later")) {
                    host.later(Integer.parseInt(arg));
                } else if (verb.equals("allow")) {
                    host.allow();
                } else if (verb.equals("item")) {
                    host.item(id, Integer.parseInt(value));
                } else if (verb.equals("picture")) {
                    host.putPicture(arg, 0xff3366cc);
                } else if (verb.equals("token")) {
                    host.pushToken(arg);
                } else if (verb.equals("push")) {
                    java.util.Map<String, String> data = new java.util.LinkedHashMap<>();
                    for (String pair : arg.split(",")) {
                        data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                    host.push(data);
                } else if (verb.equals("notification")) {
                    host.tapNotification();
                } else if (verb.equals("back")) {
                    host.back();
                } else if (verb.equals("touch")) {
                    host.touch(arg);
                } else if (verb.equals("longclick")) {
                    host.longClick(arg);
                } else if (verb.equals("rotate")) {
                    host.rotate();
                } else if (verb.equals("wait")) {
                    host.idle(Long.parseLong(arg));
                } else if (verb.equals("bind")) {
                    host.bindDevice(id, id, value);
                } else if (verb.equals("release")) {
                    host.server.releaseApp(arg, "Version " + arg, new byte[64 * 1024]);
                } else if (verb.equals("relaunch")) {
                    host.closeAll();
                    host.launch();
                } else {
                    throw new IllegalArgumentException("unknown step " + step);
                }
                show(host, n++);
            }
        } finally {
            host.stop();
        }
    }

    private static void show(AppHost host, int n) throws Exception {
        Activity a = host.current();
        if (a == null) {
            System.out.println("== (no screen: the app closed)");
            return;
        }
        host.dump();
        System.out.println("screenshot: " + host.shot("target/screens/" + n + "-" + a.getClass().getSimpleName() + ".png"));
    }
}
