package com.quavenia.anfang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.fragment.AlbumPhotoFragment;
import com.quavenia.anfang.fragment.AlbumVideoFragment;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The local album of one device ("_did"): its snapshots by day and its clips, one tab each.
 * The select item shows the check boxes; the delete bar then removes the checked files of the
 * tab shown. A photo deleted in BigImageActivity comes back as RESULT_OK.
 */
public class AlbumActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView photoTab, videoTab;
    private View deleteLayout;
    private AlbumPhotoFragment photoFragment;
    private AlbumVideoFragment videoFragment;
    private boolean showPhotos = true;
    private boolean selecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        String deviceId = getIntent().getStringExtra("_did");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("hostName"));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoTab = (TextView) findViewById(R.id.btn_tab1);
        videoTab = (TextView) findViewById(R.id.btn_tab2);
        deleteLayout = findViewById(R.id.ll_delete);
        photoTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        if (savedInstanceState == null) {
            photoFragment = new AlbumPhotoFragment(this, deviceId);
            videoFragment = new AlbumVideoFragment(this, deviceId);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_album_content, photoFragment)
                    .add(R.id.fl_album_content, videoFragment).hide(videoFragment).commit();
        } else {
            // Made again by the system: the two tabs are back in the fragment manager, in order.
            photoFragment = (AlbumPhotoFragment) getSupportFragmentManager().getFragments().get(0);
            videoFragment = (AlbumVideoFragment) getSupportFragmentManager().getFragments().get(1);
        }
        showTab(true);
    }

    private void showTab(boolean photos) {
        showPhotos = photos;
        Fragment shown = photos ? photoFragment : videoFragment;
        Fragment hidden = photos ? videoFragment : photoFragment;
        getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commit();
        (photos ? photoTab : videoTab).setTextColor(Color.RED);
        (photos ? videoTab : photoTab).setTextColor(Color.GRAY);
    }

    private void setSelecting(boolean select) {
        selecting = select;
        photoFragment.removeItem(select ? 2 : -1);
        photoFragment.refreshAdapter();
        videoFragment.removeItem(select ? 2 : -1);
        deleteLayout.setVisibility(select ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album, menu);
        menu.findItem(R.id.action_select).setTitle(selecting ? R.string.cancel : R.string.select);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            setSelecting(!selecting);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab1:
                showTab(true);
                break;
            case R.id.btn_tab2:
                showTab(false);
                break;
            case R.id.ll_delete:
                final MessageDialog dialog = new MessageDialog();
                dialog.show(this, getString(R.string.dialog_hint), getString(R.string.host_delete_dev),
                        getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                deleteChecked();
                            }
                        });
                break;
        }
    }

    /** Deletes the checked files of the tab shown and drops them (and emptied days) from its list. */
    private void deleteChecked() {
        if (showPhotos) {
            for (Map<String, List<AlbumBean>> day : AlbumPhotoFragment.albums) {
                removeChecked(day.values().iterator().next());
            }
            dropEmptyDays();
        } else if (AlbumVideoFragment.videos != null) {
            removeChecked(AlbumVideoFragment.videos);
        }
        setSelecting(false);
        photoFragment.refreshAdapter();
        videoFragment.refreshAdapter();
    }

    private void removeChecked(List<AlbumBean> beans) {
        Iterator<AlbumBean> it = beans.iterator();
        while (it.hasNext()) {
            AlbumBean bean = it.next();
            if (bean.getIsCheckOrVisi() == 1) {
                new File(bean.getPath()).delete();
                it.remove();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            dropEmptyDays();
            photoFragment.refreshAdapter();
        }
    }

    private void dropEmptyDays() {
        Iterator<Map<String, List<AlbumBean>>> days = AlbumPhotoFragment.albums.iterator();
        while (days.hasNext()) {
            if (days.next().values().iterator().next().isEmpty()) {
                days.remove();
            }
        }
    }
}
