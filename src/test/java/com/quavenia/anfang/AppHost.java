package com.quavenia.anfang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.cloudstub.CloudServer;
import com.quavenia.devicesim.SimDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.opengles.GL10;

/**
 * The app's host under Robolectric, as a launcher and the system would be: starts the cloud
 * server stand-in and points the app at it, opens the launcher activity that the manifest names,
 * starts each activity the app asks for, returns results and finishes activities, and lets a
 * user type, click and press back on the screen shown. Used by AppRun and the job tests.
 */
public class AppHost {
    public final CloudServer server;

    /** An open activity and the request code it was started for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }
    private final Deque<Screen> stack = new ArrayDeque<>();
    /** The last request the app made of another app (a picker, a chooser), for pick(). */
    private ShadowActivity.IntentForResult picker;
    private Bitmap frame;
    private CharSequence lastToast;
    private final List<Notification> tapped = new ArrayList<>();
    /** The GL renderers that have their surface, with the size it was given (see drawGl). */
    private final Map<GLSurfaceView.Renderer, String> glSurfaces = new WeakHashMap<>();
    /** GL calls draw nothing on this host. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);

    /** A picture the host supplies: its camera's shot, and a file to pick from its gallery. */
    public final File picture;
    private final Closeable lan;

    public AppHost() throws Exception {
        server = CloudServer.startLocal();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picture = File.createTempFile("gallery", ".jpg");
        picture.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the phone's H.264 decoder: it takes whole frames (a device's buffers fit the stream) and renders to the view's surface
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        // the add screen's LAN search goes to this machine, never to the broadcast address,
        // where the simulated devices answer it
        System.setProperty("anfang.lan", "127.0.0.1");
        lan = SimDevice.answerLanSearch("127.0.0.1");
        // the phone's own id, as Android gives every device one (it answers it from both tables)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
    }

    /** Opens the app the way a launcher does: the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent, -1);
        settle();
        return current();
    }

    /** Opens a screen with this intent, as another app would. */
    public Activity start(Intent intent) throws Exception {
        open(intent, -1);
        settle();
        return current();
    }

    /** Signs up through the app's own screens, from the login screen; ends on the main screen. */
    public void signUp(String account, String password) throws Exception {
        click("tv_mesg2");
        type("et_login_name", account);
        type("et_login_pwd", password);
        click("btn_get_vfcode");
        type("et_vfcode", code(account));
        click("btn_reg");
    }

    /** Adds a device by its typed id and the default password from the Add tab, as a user does. */
    public void addById(String did, String name) throws Exception {
        tap("Add");
        click("skip");
        type("et_dev_did", did);
        type("et_add_pwd", "YOUR_DEVICE_PASSWORD");
        type("et_dev_name", name);
        click("tv_next");
    }

    /** The last verify code the server stand-in logged for this account, waiting for the app's request. */
    public String code(String account) throws Exception {
        for (int i = 0; i < 20 && server.lastCode(account) == null; i++) {
            settle();
        }
        return server.lastCode(account);
    }

    public void stop() {
        closeAll();
        server.stop();
        try {
            lan.close();
        } catch (IOException e) {
            // closed already
        }
    }

    /** Closes every open activity, as when the user leaves the app and it is gone. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            try {
                stack.pop().controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // an activity that fails to close must not stop the others
            }
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        stack.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode));
    }

    /** Runs what the app has queued (replies of the stand-ins included) and follows its activities. */
    public void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 6 && i < 400; i++) {
            boolean busy = step();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(25);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
    }

    private boolean step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        drawGl();
        // HTTP requests (HttpPostTask, HttpTask) still running count as busy
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
        Activity top = current();
        // every start is logged twice (with and without its request code): take both, open once
        ShadowActivity.IntentForResult started = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (isActivity(started.intent)) {
                open(started.intent, started.requestCode);
                busy = true;
            } else if (answerPicture(top, started.intent)) {
                busy = true;
            } else {
                picker = started;
            }
        }
        for (Screen screen : new ArrayList<>(stack)) {
            if (screen.controller.get().isFinishing() || screen.controller.get().isDestroyed()) {
                close(screen);
                busy = true;
            }
        }
        drawFrame();
        return busy;
    }

    /** A finger's tap on a view by id name (down and up at its middle), for views that read touches. */
    public void touch(String idName) throws Exception {
        View v = require(idName);
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        settle();
    }

    /** Long-presses a view by id name. */
    public void longClick(String idName) throws Exception {
        require(idName).performLongClick();
        settle();
    }

    /** Turns the phone between portrait and landscape: the screen on top gets the configuration change. */
    public void rotate() throws Exception {
        boolean portrait = current().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
        stack.peek().controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        if (!current().getWindow().getDecorView().isAttachedToWindow()) {
            stack.peek().controller.visible(); // made again: its window is shown as the first one was
        }
        settle();
    }

    /** Lets the app run, settling, until the condition holds (ms at most); says whether it holds. */
    public boolean until(long ms, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !done.call() && System.currentTimeMillis() < end; ) {
            settle();
        }
        return done.call();
    }

    /** A field of an object by name, declared in its class or one above. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Lets the app run for ms (live video, timers), following its screens as settle does. */
    public void idle(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            step();
            Thread.sleep(25);
        }
        settle();
    }

    /**
     * Android's GL thread, which this host lacks: each GL view on screen, once laid out, has its
     * renderer's surface created (and changed with the view's size), then draws a frame each step.
     */
    private void drawGl() {
        for (View root : windows()) {
            drawGl(root);
        }
    }

    private void drawGl(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof GLSurfaceView && v.getWidth() > 0 && v.getHeight() > 0) {
            GLSurfaceView.Renderer renderer;
            try {
                Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
                f.setAccessible(true);
                renderer = (GLSurfaceView.Renderer) f.get(v);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (renderer != null) {
                String size = v.getWidth() + "x" + v.getHeight();
                if (!glSurfaces.containsKey(renderer)) {
                    renderer.onSurfaceCreated(GL, null);
                }
                if (!size.equals(glSurfaces.put(renderer, size))) {
                    renderer.onSurfaceChanged(GL, v.getWidth(), v.getHeight());
                }
                renderer.onDrawFrame(GL);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                drawGl(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A frame of each window with a view animation running, as the display draws one: the animation advances with it. */
    private void drawFrame() {
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0 && animating(root)) {
                if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    private static boolean animating(View v) {
        if (v.getAnimation() != null && !v.getAnimation().hasEnded()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (animating(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The vendor binds a device of a given model to the signed-in account (as its installer or
     * another client of the cloud would): addDev2 with the app's token, the device's default
     * password, and type = the model ("A1" alarm host, "B1", "C1" doorbell ...). The app lists
     * it on its next device query (pull to refresh, or the next start).
     */
    public void bindDevice(String did, String name, String type) throws Exception {
        String token = com.quavenia.anfang.commutil.AppUtils.loadString(RuntimeEnvironment.getApplication(), "token");
        String body = "utoken=" + token + "&did=" + AesUtils.encrypt(PrefUtil.encode(did))
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&type=" + type + "&brand=iCare"
                + "&pwd=" + AesUtils.encrypt(PrefUtil.encode("YOUR_DEVICE_PASSWORD"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/devMan/device/addDev2.html").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200 || !new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"status\":\"0\"")) {
            throw new IllegalStateException("the server did not bind " + did);
        }
    }

    /**
     * The system's camera and crop screens: a shot (the host's picture) or a crop of the picture
     * given is written, at the size asked, to the file the app names in EXTRA_OUTPUT.
     */
    private boolean answerPicture(Activity top, Intent in) throws Exception {
        String action = String.valueOf(in.getAction());
        Intent result = new Intent();
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP")) {
            Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap source = BitmapFactory.decodeFile(in.getData() == null ? picture.getPath() : in.getData().getPath());
            Bitmap shot = Bitmap.createScaledBitmap(source, in.getIntExtra("outputX", source.getWidth()),
                    in.getIntExtra("outputY", source.getHeight()), true);
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.setData(output);
        } else {
            return false;
        }
        shadowOf(top).receiveResult(in, Activity.RESULT_OK, result);
        return true;
    }

    private boolean isActivity(Intent intent) {
        return intent.getComponent() != null
                && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null;
    }

    private void close(Screen screen) {
        boolean wasTop = screen == stack.peek();
        stack.remove(screen);
        ActivityController<? extends Activity> c = screen.controller;
        ShadowActivity shadow = shadowOf(c.get());
        if (!c.get().isDestroyed()) {
            c.pause().stop().destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            if (screen.requestCode >= 0) {
                shadowOf(current()).receiveResult(c.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            stack.peek().controller.restart().start().resume();
        }
    }

    /** A view by its id name, in the topmost window that holds it (dialogs and popups first). */
    public View find(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) {
            id = a.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = windows();
        for (int i = roots.size() - 1; id != 0 && i >= 0; i--) {
            // the shown one, where a hidden fragment holds a view of the same id
            List<View> shown = shown(roots.get(i), id, new ArrayList<>());
            if (!shown.isEmpty() && shown.get(0).isShown()) {
                return shown.get(0);
            }
        }
        return a.getWindow().getDecorView().findViewById(id);
    }

    /** The windows on screen: the current activity's, then dialogs and popups above it. */
    @SuppressWarnings("unchecked")
    List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>((List<View>) views.get(instance));
            for (Screen screen : stack) {
                if (screen != stack.peek()) {
                    roots.remove(screen.controller.get().getWindow().getDecorView());
                }
            }
            return roots;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types into a field as a user does: the tap gives it the focus. */
    public void type(String idName, String text) throws Exception {
        EditText field = (EditText) require(idName);
        field.requestFocus();
        shadowOf(current()).setCurrentFocus(field);
        field.setText(text);
        settle();
    }

    /**
     * Clicks a view by id name ("ID#N": the Nth one shown, from 0, as in a list's rows); an id that
     * no view holds is tried as an item of a drawer's menu (NavigationView), then of the screen's menu.
     */
    public void click(String idName) throws Exception {
        int nth = idName.contains("#") ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : -1;
        idName = nth < 0 ? idName : idName.substring(0, idName.indexOf('#'));
        View v = nth < 0 ? find(idName) : shown(current().getWindow().getDecorView(), id(idName), new ArrayList<>()).get(nth);
        if (v != null) {
            v.performClick();
        } else {
            Activity a = current();
            int id = id(idName);
            if (id == 0 || !(drawerItem(a.getWindow().getDecorView(), id) || a.onOptionsItemSelected(new RoboMenuItem(id)))) {
                throw new IllegalArgumentException("no view or menu item " + idName + " on " + a.getClass().getSimpleName());
            }
        }
        settle();
    }

    private int id(String idName) {
        return current().getResources().getIdentifier(idName, "id", current().getPackageName());
    }

    /** The views shown under v with this id (0: every view), in drawing order. */
    private static List<View> shown(View v, int id, List<View> out) {
        if (v.getVisibility() == View.VISIBLE) {
            if (id == 0 || v.getId() == id) {
                out.add(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    shown(((ViewGroup) v).getChildAt(i), id, out);
                }
            }
        }
        return out;
    }

    /** Puts a picture (a small PNG) on the phone, at this path under the app's pictures folder. */
    public void putPicture(String path, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), path);
        f.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Hands a push token to the app's messaging service, as the push service does once it has registered the app. */
    public void pushToken(String token) throws Exception {
        messagingService().onNewToken(token);
        settle();
    }

    /** Delivers a data message (key=value pairs) to the app's messaging service, as the push service does. */
    public void push(Map<String, String> data) throws Exception {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        messagingService().onMessageReceived(new RemoteMessage(bundle));
        settle();
    }

    /** The service the manifest names for the push service's messages. */
    @SuppressWarnings("unchecked")
    private FirebaseMessagingService messagingService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
        return Robolectric.buildService((Class<? extends FirebaseMessagingService>) Class.forName(name)).create().get();
    }

    /** Taps the latest notification not tapped before: its content intent is sent. */
    public void tapNotification() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification latest = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!tapped.contains(n) && (latest == null || n.when >= latest.when)) {
                latest = n;
            }
        }
        tapped.add(latest);
        latest.contentIntent.send();
        settle();
    }

    /** Clicks the shown view with this text (or the nearest parent that takes the click), e.g. a tab's label. */
    public void tap(String text) throws Exception {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), text);
            while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no view with text " + text + " on " + current().getClass().getSimpleName());
    }

    static View withText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags the view with this id name down by half its height, as a finger pulling to refresh. */
    public void pull(String idName) throws Exception {
        View v = require(idName);
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 1 + i * v.getHeight() / 20f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 1 + v.getHeight() / 2f, 0));
        settle();
    }

    /** Lets this many seconds pass on the app's clock at once (its timers of minutes run), as a user waiting. */
    public void later(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) { // a second at a time, so what each second posts runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        settle();
    }

    /** Answers the app's last request of a picker with this file, as a user picking it. */
    public void pick(String path) throws Exception {
        if (picker == null) {
            throw new IllegalStateException("the app asked for no picker");
        }
        Intent result = new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile()));
        shadowOf(current()).receiveResult(picker.intent, Activity.RESULT_OK, result);
        picker = null;
        settle();
    }

    /** Picks a picture of a QR code holding this text (a device's label, say), made with zxing. */
    public void pickQr(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(file.getPath());
    }

    /** Allows the permissions the screen asked for last, as a user tapping "allow". */
    public void allow() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        settle();
    }

    /** Picks the item of this id in a navigation drawer's menu, as a tap on it does. */
    private static boolean drawerItem(View v, int id) {
        if (v instanceof NavigationView && ((NavigationView) v).getMenu().findItem(id) != null) {
            return ((NavigationView) v).getMenu().performIdentifierAction(id, 0);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (drawerItem(((ViewGroup) v).getChildAt(i), id)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks row `position` of the list (ListView, GridView) with this id name (the row's own click listener, if the list has none). */
    public void item(String idName, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) require(idName);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position); // scrolled to, as a user does
            settle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row != null && row.hasOnClickListeners()) {
            row.performClick(); // a row that takes its own clicks
        } else {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    public void back() throws Exception {
        current().onBackPressed();
        settle();
    }

    private View require(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getSimpleName());
        }
        return v;
    }

    /** The text of the view with this id name ("ID#N": the Nth one shown, as in a list's rows). */
    public String text(String idName) {
        if (idName.contains("#")) {
            List<View> views = shown(current().getWindow().getDecorView(), id(idName.substring(0, idName.indexOf('#'))), new ArrayList<>());
            return ((TextView) views.get(Integer.parseInt(idName.substring(idName.indexOf('#') + 1)))).getText().toString();
        }
        return ((TextView) require(idName)).getText().toString();
    }

    /** Prints the screen: each window's views with an id or a text. */
    public void dump() {
        System.out.println("== " + current().getClass().getSimpleName());
        for (View root : windows()) {
            dump(root, "  ");
        }
    }

    private static void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the current activity's window into a PNG. */
    public File shot(String path) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(path);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
