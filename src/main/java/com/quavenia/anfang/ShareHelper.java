package com.quavenia.anfang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quavenia.sharestub.ShareStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a picture or a video to an outside app (WeChat, QQ, Facebook, Twitter or another that the
 * phone has) through the share stand-in. BaseShareActivity holds one for each way of sharing.
 */
public class ShareHelper {

    private final Activity activity;
    private final String platform;

    public ShareHelper(Activity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
    }

    /** Shares the file at path (a picture or a video) to any app. */
    public static void shareImage(Activity activity, String path) {
        ShareStandIn.share(activity, null, null, Uri.fromFile(new File(path)));
    }

    public void shareImage(String platform, Uri uri) {
        ShareStandIn.share(activity, platform, null, uri);
    }

    /** Writes the picture to the cache folder and shares that file. */
    public void shareBitmap(Bitmap bitmap) {
        File file = new File(activity.getCacheDir(), "share.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        shareImage(platform, Uri.fromFile(file));
    }
}
