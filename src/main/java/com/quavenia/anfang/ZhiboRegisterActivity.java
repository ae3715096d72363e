/*
 * Hosts a screen with a titled toolbar whose content area swaps between fragments, starting with
 * an album fragment. The back arrow finishes the screen, and switchFragment moves to another
 * fragment with a slide animation.
 */
package com.quavenia.anfang;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavenia.anfang.wizard.AlbumFragment;
import com.quavenia.anfang.wizard.AlbumPreviewFragment;
import com.quavenia.anfang.wizard.ZhiboRegisterFragment;

public class ZhiboRegisterActivity extends BaseShareActivity implements View.OnClickListener {

    private TextView titleView;
    /**
     * The fragment that switchFragment compares against; it is updated before each transaction.
     */
    public Fragment currentFragment;
    public ZhiboRegisterFragment pickerFragment;
    public AlbumPreviewFragment previewFragment;
    private AlbumFragment albumFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_regsiter);
        initToolbar();
        initFragment(savedInstanceState);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我要当主播");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhiboRegisterActivity.this.finish();
            }
        });
    }

    public void initFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the earlier fragments itself, so a new album
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            if (albumFragment == null) {
                albumFragment = new AlbumFragment(this);
            }
            currentFragment = albumFragment;
            fm.replace(R.id.album_fragment_content, currentFragment).commit();
        }
    }

    /**
     * Does nothing when the target is already current. Otherwise it hides the passed-in fragment,
     * which can differ from the field, then adds the target on first use or shows it again later,
     * so hidden fragments keep their state.
     */
    public void switchFragment(Fragment currentFragment, Fragment targetFragment) {
        if (this.currentFragment != targetFragment) {
            this.currentFragment = targetFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.anim_right_to_left_in, R.anim.anim_right_to_left_out);
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.album_fragment_content, targetFragment).commit();
            } else {
                transaction.hide(currentFragment).show(targetFragment).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

}
