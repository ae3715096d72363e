/*
 * Shows a scrolling image banner above four service tiles, each an image with a title and a
 * description. The tiles are filled from the shared MainActivity.moreServices list by matching
 * each entry's service type. Each tile's entry is stored as its image view's tag. onClick reads
 * that tag back and opens MoreServiceDetailsActivity with the entry's id, the tile index and the
 * service number. onCreateView must set displayMetrics and context and find every tile view before
 * bindServices runs, and clicks do something only after bindServices has tagged a tile.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.quavenia.anfang.MainActivity;
import com.quavenia.anfang.MoreServiceDetailsActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.SimpleImageBanner;
import com.quavenia.anfang.bean.BannerItem;
import com.quavenia.anfang.bean.MoreServiceBean;
import com.quavenia.anfang.commutil.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreServiceFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private ImageView photoImage;
    private ImageView smsImage;
    private ImageView recordImage;
    private ImageView ttsImage;

    private TextView photoTitle;
    private TextView smsTitle;
    private TextView recordTitle;
    private TextView ttsTitle;

    private TextView photoDesc;
    private TextView smsDesc;
    private TextView recordDesc;
    private TextView ttsDesc;

    /**
     * Stays -1 until a tile is tapped; onClick then sets it to the tile index 0 to 3, and it is
     * sent as the "poision" extra.
     */
    private int selectedPosition = -1;
    /**
     * Screen size, set in onCreateView; bindServices uses its width and height as the Glide
     * override size for every tile image.
     */
    private DisplayMetrics displayMetrics;


    public MoreServiceFragment() {
    }

    /**
     * The no-argument constructor leaves context null; onCreateView then falls back to the host
     * activity.
     */
    public MoreServiceFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_more_service, container, false);

        // Must be assigned before bindServices runs at the end of this method, which reads it for
        // image sizing.
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        // A fragment recreated through the no-argument constructor has no context, so the host
        // activity is used, since Glide.with needs a non-null context.
        if (context == null) {
            context = getActivity();
        }

        SimpleImageBanner simple_image_banner = (SimpleImageBanner) ViewUtils.findView(view, R.id.sib_simple_usage);
        // The banner gets one item per entry in bannerResIds, and scrolling starts at once.
        simple_image_banner.setSource(buildBannerItems()).startScroll();

        simple_image_banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
            }
        });


        photoImage = (ImageView) view.findViewById(R.id.rl_yun_photo);
        recordImage = (ImageView) view.findViewById(R.id.rl_yun_recode);
        smsImage = (ImageView) view.findViewById(R.id.rl_sms);
        ttsImage = (ImageView) view.findViewById(R.id.rl_tts);

        photoTitle = (TextView) view.findViewById(R.id.t_title_photo);
        recordTitle = (TextView) view.findViewById(R.id.t_title_recode);
        smsTitle = (TextView) view.findViewById(R.id.t_title_sms);
        ttsTitle = (TextView) view.findViewById(R.id.t_title_tts);

        photoDesc = (TextView) view.findViewById(R.id.t_des_photo);
        recordDesc = (TextView) view.findViewById(R.id.t_des_recode);
        smsDesc = (TextView) view.findViewById(R.id.t_des_sms);
        ttsDesc = (TextView) view.findViewById(R.id.t_des_tts);

        // All four tiles share this fragment as listener; onClick tells them apart by view id.
        photoImage.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        smsImage.setOnClickListener(this);
        ttsImage.setOnClickListener(this);
        // Runs last because it writes into the tile views found above.
        bindServices(MainActivity.moreServices);
        return view;
    }

    /**
     * Holds one resource id, so the banner currently shows a single image.
     */
    public int[] bannerResIds = new int[]{
            R.mipmap.more_service_banner,
    };

    /**
     * Wraps each resource id in a new BannerItem in array order; an empty array would give an
     * empty list.
     */
    public ArrayList<BannerItem> buildBannerItems() {
        ArrayList<BannerItem> bannerItems = new ArrayList<>();
        for (int j = 0; j < bannerResIds.length; j++) {
            BannerItem item = new BannerItem();
            item.resoureId = bannerResIds[j];
            bannerItems.add(item);
        }
        return bannerItems;
    }

    @Override
    public void onClick(View view) {
        // Remains null if the id matches no tile or the tapped tile was never tagged by
        // bindServices.
        MoreServiceBean serviceBean = null;
        switch (view.getId()) {
            case R.id.rl_yun_photo:
                selectedPosition = 0;
                serviceBean = (MoreServiceBean) photoImage.getTag();
                break;
            case R.id.rl_yun_recode:
                selectedPosition = 1;
                serviceBean = (MoreServiceBean) recordImage.getTag();
                break;
            case R.id.rl_sms:
                selectedPosition = 2;
                serviceBean = (MoreServiceBean) smsImage.getTag();
                break;
            case R.id.rl_tts:
                selectedPosition = 3;
                serviceBean = (MoreServiceBean) ttsImage.getTag();
                break;
        }

        // Opens details only when the service list is non-empty and the tapped tile has an entry;
        // a tile whose type never appeared in the list has a null tag, so the tap is ignored.
        if (MainActivity.moreServices != null && MainActivity.moreServices.size() > 0 && serviceBean != null) {
            Intent intent = new Intent(getActivity(), MoreServiceDetailsActivity.class);
            intent.putExtra("id", serviceBean.getId());
            // For example, tapping the record tile sends 1 here.
            intent.putExtra("poision", selectedPosition);
            intent.putExtra("bean_no", serviceBean.getServiceno());
            startActivity(intent);
        }

    }

    /**
     * Picks a tile by service type string: "2" photo, "3" record, "0" sms, "1" tts; any other type
     * is skipped. If two entries share a type, the later one overwrites the tile's image, texts
     * and tag. The list is iterated directly, so it must not be null.
     */
    private void bindServices(List<MoreServiceBean> list) {
        for (MoreServiceBean serviceBean : list) {
            int w = displayMetrics.widthPixels;
            int h = displayMetrics.heightPixels;
            if ("2".equals(serviceBean.getServicetype())) {
                // The image URL is a fixed base plus the entry's image path; it is center-cropped,
                // sized to the full screen, disk-cached, and shows banner_default while loading.
                Glide.with(context).load("http://user.example/devman/" + serviceBean.getImgpath()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(w, h).placeholder(R.mipmap.banner_default).into(photoImage);
                photoTitle.setText(serviceBean.getName());
                photoDesc.setText(serviceBean.getMark());
                // The tag is the link back to this entry that onClick reads.
                photoImage.setTag(serviceBean);
            } else if ("3".equals(serviceBean.getServicetype())) {
                Glide.with(context).load("http://user.example/devman/" + serviceBean.getImgpath()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(w, h).placeholder(R.mipmap.banner_default).into(recordImage);
                recordTitle.setText(serviceBean.getName());
                recordDesc.setText(serviceBean.getMark());
                recordImage.setTag(serviceBean);
            } else if ("0".equals(serviceBean.getServicetype())) {
                Glide.with(context).load("http://user.example/devman/" + serviceBean.getImgpath()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(w, h).placeholder(R.mipmap.banner_default).into(smsImage);
                smsTitle.setText(serviceBean.getName());
                smsDesc.setText(serviceBean.getMark());
                smsImage.setTag(serviceBean);
            } else if ("1".equals(serviceBean.getServicetype())) {
                Glide.with(context).load("http://user.example/devman/" + serviceBean.getImgpath()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(w, h).placeholder(R.mipmap.banner_default).into(ttsImage);
                ttsTitle.setText(serviceBean.getName());
                ttsDesc.setText(serviceBean.getMark());
                ttsImage.setTag(serviceBean);
            }
        }
    }
}
