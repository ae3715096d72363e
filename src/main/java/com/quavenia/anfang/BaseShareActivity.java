package com.quavenia.anfang;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavenia.sharestub.ShareStandIn;

import java.io.File;

/**
 * Base of the screens with a share menu: the share popup, whose buttons go to the screen's own
 * onClick, and the helpers that hand a picture or a page to WeChat, QQ, Facebook or Twitter.
 */
public class BaseShareActivity extends AppCompatActivity {

    private static final int[] SHARE_BUTTONS = {R.id.tv_weixin_share, R.id.tv_weixin_friends,
            R.id.tv_qq_share, R.id.tv_facebook_share, R.id.tv_twitter_share, R.id.tv_save_photo};

    protected ShareHelper facebookShareHelper = new ShareHelper(this, "Facebook");
    protected ShareHelper intentShareHelper = new ShareHelper(this, null);
    private PopupWindow sharePopup;

    /**
     * Shows the share buttons at the bottom over the mask, or hides them when they show. image:
     * a picture is shared, so Twitter and saving to the album are offered too.
     */
    public void showSharePopup(final View mask, boolean image) {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_share, null);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseShareActivity.this instanceof View.OnClickListener) {
                    ((View.OnClickListener) BaseShareActivity.this).onClick(v);
                }
                if (sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
            }
        };
        for (int id : SHARE_BUTTONS) {
            view.findViewById(id).setOnClickListener(click);
        }
        view.findViewById(R.id.tv_cancle).setOnClickListener(click);
        view.findViewById(R.id.tv_twitter_share).setVisibility(image ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_save_photo).setVisibility(image ? View.VISIBLE : View.GONE);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(0));
        sharePopup.setAnimationStyle(R.style.PopupAnimation);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mask != null) {
                    mask.setVisibility(View.GONE);
                }
            }
        });
        if (mask != null) {
            mask.setVisibility(View.VISIBLE);
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** scene 0: a WeChat chat, 1: WeChat Moments. */
    public void shareToWeixin(int scene, Bitmap bitmap) {
        new ShareHelper(this, weixin(scene)).shareBitmap(bitmap);
    }

    /** Shares the page of what the screen shows (a product, a service) by its number. */
    public void shareToWeixin(int scene, int id) {
        ShareStandIn.share(this, weixin(scene), pageText(id), null);
    }

    public void shareToQQ(String path) {
        intentShareHelper.shareImage("QQ", Uri.fromFile(new File(path)));
    }

    public void shareToQQ(int id) {
        ShareStandIn.share(this, "QQ", pageText(id), null);
    }

    public void shareToFacebook(int id) {
        ShareStandIn.share(this, "Facebook", pageText(id), null);
    }

    private String weixin(int scene) {
        return getString(scene == 1 ? R.string.share_wechat_moments : R.string.share_wechat);
    }

    private String pageText(int id) {
        TextView title = findViewById(R.id.tv_title);
        return getString(R.string.share_page, title != null ? title.getText() : getTitle(), id);
    }
}
