/*
 * Lets the user pick pictures from two sources: the app's own PNG snapshots found in each host's
 * image folder, and the device albums returned by AlbumLoader. The picks are kept in public static
 * lists. photoSource tells which list the grid shows (2 for app pictures, 1 for local ones) and is
 * set to 0 before the preview opens. The grid adapter reports checks through AlbumActionListener,
 * which keeps selectedAlbums and the done label in step. Done returns RESULT_OK and leaves
 * selectedAlbums filled.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.adapter.AlbumGridAdapter;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AlbumLoader;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends AppCompatActivity implements View.OnClickListener, AlbumGridAdapter.AlbumActionListener {
    private GridView gv_image;
    /**
     * The menu toggles between 2 and 1, the preview sets 0, and onDestroy sets 2 again.
     */
    public static int photoSource=2;
    /**
     * Last count reported by the adapter; onResume shows it on the done label.
     */
    public static int selectedCount=0;
    private AlbumGridAdapter adapter;
    private TextView tv_done;
    private TextView tv_perview;

    public static List<AlbumBean> appAlbums =new ArrayList<>();
    private String currentPath;
    public static List<AlbumBean> localAlbums=new ArrayList<>();
    public static List<AlbumBean> selectedAlbums;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        initViews();
        // appAlbums is static, so pictures from an earlier visit are cleared before the folders
        // are scanned again.
        if(appAlbums.size()>0){
            appAlbums.clear();
        }
        // There is one image folder per host in the host list, and all their pictures go into the
        // single appAlbums list.
        for(HostDevBean bean:HostListFragment.hostDevices){
            currentPath = AppUtils.getImageDir(SelectPhotoActivity.this, bean.did);
            loadAppPhotos(currentPath);
        }
        if(selectedAlbums!=null){
            selectedAlbums.clear();

        }
        if(appAlbums.size()<=0){
            ToastUtil.show(SelectPhotoActivity.this,getString(R.string.select_photo_no_photo));
        }
        selectedAlbums = new ArrayList<>();
        adapter = new AlbumGridAdapter(this,appAlbums);
        adapter.setListener(SelectPhotoActivity.this);
        gv_image.setAdapter(adapter);

        // Local albums arrive through a callback; until it runs, localAlbums holds the earlier
        // list, which the callback empties in place before replacing the reference.
        AlbumLoader.loadAlbums(SelectPhotoActivity.this, new Bundle(), new AlbumLoader.AlbumsCallback() {
            @Override
            public void onAlbumsLoaded(List<AlbumBean> albums) {
                if(localAlbums.size()>0){
                    localAlbums.clear();
                }
                localAlbums = albums;
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.album_phtot);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotoActivity.this.finish();
            }
        });
        gv_image = (GridView)findViewById(R.id.gv_image);
        tv_done= (TextView)findViewById(R.id.tv_done);
        tv_perview= (TextView)findViewById(R.id.tv_perview);

        tv_perview.setOnClickListener(this);
        tv_done.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on return, such as from the preview.
        adapter.notifyDataSetChanged();
        if(selectedCount>0){
            tv_done.setText("("+selectedCount +"/"+AppUtils.defaultQuality+")  "+getString(R.string.done));
            tv_done.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }
    }

    /**
     * Adds to appAlbums without clearing it; if the path is not a readable folder, listFiles
     * returns null and nothing is added.
     */
    public void loadAppPhotos(String filePath) {
        //根据文件路径获得文件
        File file = new File(filePath);
        // 获取目录中文件为一个文件数组
        File[] files=file.listFiles();
        if(files==null) {
            return;
        }
        // 遍历,目录下的所有文件
        for (int i = 0; i <files.length; i++) {
            File f = files[i];
            if (f.isFile()) {
                int idx = f.getPath().lastIndexOf(".");
                // idx <= 0 skips paths with no dot, or with a dot only at the start.
                if (idx <= 0) {
                    continue;
                }
                String suffix = f.getPath().substring(idx);
                // Any case counts, so "A.PNG" is kept.
                if(suffix.toLowerCase().equals(".png")){
                    // The file name is expected as "<prefix>_<millis>.png"; the part between the
                    // last "_" (a camera's name may hold one) and ".png" is parsed as the time; a
                    // name whose time is no number is no picture of the app's and is left out.
                    String temp = f.getName().substring(f.getName().lastIndexOf("_") + 1, f.getName().lastIndexOf("."));
                    AlbumBean albumBean=new AlbumBean();
                    albumBean.setName(f.getName());
                    albumBean.setPath(f.getPath());
                    // "a_b_123.png" gives "123" and time 123; "a_b.png" gives "b", which fails to
                    // parse and is skipped.
                    try {
                        albumBean.setTime(Long.valueOf(temp));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    albumBean.setIsCheckOrVisi(2);
                    appAlbums.add(albumBean);
                }
            }
        }
    }

    @Override
    public void onItemChecked(int sum,AlbumBean albumBean) {
        // A sum of 0 changes nothing, and the item is not added to selectedAlbums.
        if(sum!=0){
            // With 3 checked the label reads "(3/", then defaultQuality, then ")  " and the done
            // text.
            tv_done.setText("("+sum +"/"+AppUtils.defaultQuality+")  "+getString(R.string.done));
            selectedCount=sum;
            tv_done.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            selectedAlbums.add(albumBean);

        }
    }

    @Override
    public void onItemUnchecked(int sum,AlbumBean albumBean) {
        selectedCount=sum;
        selectedAlbums.remove(albumBean);
        // Unchecking the last item gives a sum of 0: the label goes back to its plain look.
        if(sum!=0){
            tv_done.setText("("+sum +"/"+AppUtils.defaultQuality+")  "+getString(R.string.done));
            tv_done.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }else{
            tv_done.setText(R.string.done);
            tv_done.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onItemPreview(int position,AlbumBean albumBean) {
        Intent intent = new Intent(SelectPhotoActivity.this, BigImageActivity.class);
        intent.putExtra("gv_postion", position);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_life_circle_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each toggle builds a new adapter over the other list, and the menu title names the list
        // now shown; while photoSource is 0 the toggle does nothing.
        if (id == R.id.action_photo) {
            if(photoSource==2){
                adapter = new AlbumGridAdapter(this,localAlbums);
                adapter.setListener(SelectPhotoActivity.this);
                gv_image.setAdapter(adapter);
                item.setTitle(R.string.select_photo_local_photo);
                photoSource=1;
            }else  if(photoSource==1){
                adapter = new AlbumGridAdapter(this,appAlbums);
                adapter.setListener(SelectPhotoActivity.this);
                gv_image.setAdapter(adapter);
                item.setTitle(R.string.select_photo_app_photo);
                photoSource=2;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_perview:
                   if(selectedAlbums.size()>0){
                       // The preview opens at position 0 with type 1 after photoSource is set to
                       // 0.
                       photoSource=0;
                       Intent intent = new Intent(SelectPhotoActivity.this, BigImageActivity.class);
                       intent.putExtra("gv_postion", 0);
                       intent.putExtra("type", 1);
                       startActivityForResult(intent,1);
                   }else{
                       ToastUtil.show(this, getString(R.string.album_no_select_photo));
                   }

                    break;
                case R.id.tv_done:
                    // The result carries no extras; the picks stay in the static selectedAlbums.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The next opening starts on the app pictures.
        photoSource=2;
    }
}
