// Stand-in for the share SDKs of WeChat, QQ, Facebook and Twitter (not rebuilt: none of those apps
// or their servers can be had here). A share is handed on to Android's share sheet, titled with the
// platform's name, so it reaches whichever app on the phone takes it.
package com.quavenia.sharestub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareStandIn {

    /** Shares a text (a page) and/or a file: picture, video or any other by its name. */
    public static void share(Context context, String platform, String text, Uri file) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (file != null) {
            String path = String.valueOf(file.getPath()).toLowerCase();
            send.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
            send.putExtra(Intent.EXTRA_STREAM, file);
        } else {
            send.setType("text/plain");
        }
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent chooser = Intent.createChooser(send, platform);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
