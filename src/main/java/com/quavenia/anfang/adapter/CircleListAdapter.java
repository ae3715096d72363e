/*
 * Renders a single community-style post in a one-row list: a header with avatar, name, relative
 * time and text; like, comment and share counters; an inline reply list; and a media area that is
 * a single photo, a video player or a grid of up to six photos. getItemViewType picks the row
 * layout from the image list given to the constructor, getView fills it from the shared
 * circleBean, and formatRelativeTime turns the creation time into a relative label. Every tap is
 * forwarded to the OnCircleActionListener, which must be set with setOnCircleActionListener before
 * any tap reaches it.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.CircleListBean;
import com.quavenia.anfang.bean.CircleListBean.Images;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.ui.ScalingImageTarget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter whose only row is rebuilt from circleBean on every getView call; the image loads into
 * the photo slots are sized from pixel values computed once in the constructor.
 */
public class CircleListAdapter extends BaseAdapter {
    /**
     * The post being shown. setCircleBean replaces it, and every click handler built in getView
     * reads this field.
     */
    CircleListBean circleBean;
    /**
     * Used only by getItemViewType to choose the layout, so replacing circleBean later does not
     * change which layout the row uses.
     */
    List<Images> images;
    private final DisplayMetrics displayMetrics;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Swaps in a new post and calls notifyDataSetChanged so the list calls getView again. The
     * layout type is still taken from the constructor's images list.
     */
    public void setCircleBean(CircleListBean circleBean){
        this.circleBean=circleBean;
        notifyDataSetChanged();
    }

    /**
     * Computes every square image size from the screen width here, so the sizes are fixed for the
     * life of the adapter.
     */
    public CircleListAdapter(Context context, CircleListBean circleBean, List<Images> images) {
        this.context = context;
        this.circleBean=circleBean;
        this.images = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayMetrics = context.getResources().getDisplayMetrics();
        // Scales the avatar to 180 pixels per 1080 pixels of screen width. A 1080-wide screen
        // gives 180, and a 720-wide screen gives 720*180/1080 = 120.
        avatarSize = displayMetrics.widthPixels * 180 / 1080;
        // Quarter of the screen width, used when the post has one, two or four photos; on a
        // 1080-wide screen this is 270.
        eightPhotoSize = displayMetrics.widthPixels / 4;
        // One sixth of the screen width (halved, then divided by three with integer division),
        // used for the grid cases; 1080 gives 180.
        gridPhotoSize = displayMetrics.widthPixels / 2 / 3;
    }

    /**
     * The adapter always shows exactly one row, the post held in circleBean, so position is 0
     * whenever the list asks for a view.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int avatarSize;
    private int eightPhotoSize;
    private int gridPhotoSize;

    /**
     * Inflates or reuses the row, fills the shared header and counters, wires the listener
     * callbacks, shows or hides the replies, then fills the media area according to the view type.
     * Listeners are set again on every call, so a reused view always acts on the current
     * circleBean.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        int type = getItemViewType(position);
        Log.i("ASAS", type + "--------------" + position);

        // Layout choice: type 1 gets the six-slot photo layout, type 2 the video layout, and type
        // 0 or any other value, including the -1 returned when there are no images, the
        // single-photo layout.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                view = inflater.inflate(R.layout.item_circle_detail_one_photo, null);
            } else if (type == 2) {
                view = inflater.inflate(R.layout.item_circle_detail_one_video, null);
            } else if (type == 1) {
                view = inflater.inflate(R.layout.item_circle_detail_eight_photo, null);
            } else
                view = inflater.inflate(R.layout.item_circle_detail_one_photo, null);

            holder.avatar = (ImageView) view.findViewById(R.id.iv_touxiang);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.zan = (TextView) view.findViewById(R.id.tv_zan);
            holder.comment = (TextView) view.findViewById(R.id.tv_comment);
            holder.share = (TextView) view.findViewById(R.id.tv_tranf);
            holder.replyList = (ListView) view.findViewById(R.id.lv_comment);
            holder.spanLayout = (LinearLayout) view.findViewById(R.id.ll_span);
            holder.delete= (TextView) view.findViewById(R.id.tv_delete);
            // Only the views that exist in the chosen layout are looked up; for other types
            // playButton, videoView and the photo fields stay null, and the matching switch cases
            // below are the only code that uses them.
            if (type == 2) {

                holder.videoView = (VideoView) view.findViewById(R.id.video_view);
                holder.playButton = (ImageButton) view.findViewById(R.id.ibtn_play);
            } else if (type == 1) {

                holder.photo1 = (ImageView) view.findViewById(R.id.iv_1);
                holder.photo2 = (ImageView) view.findViewById(R.id.iv_2);
                holder.photo3 = (ImageView) view.findViewById(R.id.iv_3);
                holder.photo4 = (ImageView) view.findViewById(R.id.iv_4);
                holder.photo5 = (ImageView) view.findViewById(R.id.iv_5);
                holder.photo6 = (ImageView) view.findViewById(R.id.iv_6);

                // Slot order matters: index 0 to 5 in photoViews is iv_1 to iv_6, and the loading
                // and click code below addresses photos by these indexes.
                holder.photoViews.add(holder.photo1);
                holder.photoViews.add(holder.photo2);
                holder.photoViews.add(holder.photo3);
                holder.photoViews.add(holder.photo4);
                holder.photoViews.add(holder.photo5);
                holder.photoViews.add(holder.photo6);
            }
            // The holder is stored on the view so a reused convertView skips the findViewById
            // lookups.
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Avatar URL is built from the creator's id with a .jpg suffix. The bitmap is
        // centre-cropped, cached on disk in every form, decoded at avatarSize square, and a
        // placeholder shows while it loads.
        BitmapRequestBuilder<String, Bitmap> requestBuilder = Glide.with(context).
                load( "http://user.vendor.example/devMan/" + circleBean.getCreatePerson()+".jpg").
                asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.override(avatarSize, avatarSize).
                placeholder( R.mipmap.navigation_view_default_icon).into( new ScalingImageTarget(holder.avatar));

        String time = formatRelativeTime(circleBean.getCreateTm());
        holder.date.setText(time);
        holder.name.setText(circleBean.getCreatePersonName());
        holder.content.setText(circleBean.getTopicContent());

        // A zero count shows as empty text instead of "0", for example 0 gives "" and 12 gives
        // "12". The comment and share counters below follow the same rule.
        holder.zan.setText(String.valueOf(circleBean.getZanCnt()).equals("0") ? "" : String.valueOf(circleBean.getZanCnt()));
        // The comment count is the size of the reply list, so getReplys must not return null here
        // or in the reply section below.
        holder.comment.setText(String.valueOf(circleBean.getReplys().size()).equals("0") ? "" : String.valueOf(circleBean.getReplys().size()));

        holder.share.setText(String.valueOf(circleBean.getShareCnt()).equals("0") ? "" : String.valueOf(circleBean.getShareCnt()));
        // Shows the delete button when the creator id equals AppUtils.deviceId read as an int.
        // deviceId must hold a decimal integer string, or parseInt throws and getView fails.
        if (Integer.parseInt(AppUtils.deviceId)==circleBean.getCreatePerson()){
            holder.delete.setVisibility(View.VISIBLE);
        }
        // Every callback below goes through the listener field, so tapping any of these views
        // before setOnCircleActionListener is called throws a NullPointerException.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment button passes the row position and 0 as the third argument; a tap on a
                // reply item passes 1 instead.
                listener.onReplyAction(position,circleBean,0);
            }
        });
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onZanAction(circleBean);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteAction(circleBean);
            }
        });
        holder.spanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.hideSoftKey(v);
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarAction(circleBean);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShareAction(circleBean);
            }
        });
        // The reply list is shown only when there are replies. A new ReplyAdapter is created on
        // every bind, so it always holds the current post's replies.
        if (circleBean.getReplys().size()==0){
            holder.replyList.setVisibility(View.GONE);
        }else {
            holder.replyList.setVisibility(View.VISIBLE);
            List<CircleListBean.Replys> replays= circleBean.getReplys();
            final ReplyAdapter replyAdapter = new ReplyAdapter(context, replays);
            holder.replyList.setAdapter(replyAdapter);

            // Here i is the tapped reply's index within the reply list, not the row position.
            holder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    listener.onReplyAction(i,circleBean,1);
                }
            });
        }
        // Photos for the grid come from the current circleBean, not from the constructor's images
        // list, and the click handlers capture this list.
        final List<Images> datas = circleBean.getImgs();
        switch (type) {
            case 0: {
                break;
            }
            // Video: the play button starts playback and hides itself, and the completion callback
            // shows it again so the clip can be replayed.
            case 2: {
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.videoView.start();
                        holder.playButton.setVisibility(View.GONE);
                    }
                });
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        holder.playButton.setVisibility(View.VISIBLE);
                    }
                });
                break;
            }
            case 1: {
                BitmapRequestBuilder<String, Bitmap> request;
                // Walks the six slots and, for each one, handles the photo count. A count of 1 or
                // 2 uses the quarter-width size, a count of 4 has its own layout, and every other
                // count uses the grid size with one photo per slot in order.
                for (int i = 0; i < holder.photoViews.size(); i++) {
                    switch (datas.size()) {
                        // One photo: slot 0 is shown and loaded and slots 1 to 5 are hidden.
                        // Unlike the other cases this request does not call dontAnimate.
                        case 1: {
                            if (i < datas.size()) {
                                holder.photoViews.get(i).setVisibility(View.VISIBLE);
                                Log.e("LifeCircleAdapter", "case 1 图片路径：" + "http://bbs.forum.example/" + datas.get(i));
                                Glide.with(context).
                                        load("http://bbs.forum.example/" + datas.get(i).getImgUrl()).asBitmap().centerCrop().
                                        diskCacheStrategy(DiskCacheStrategy.ALL).
                                        override(eightPhotoSize, eightPhotoSize).placeholder(R.drawable.lift_circle_eight_photo).into(new ScalingImageTarget(holder.photoViews.get(i)));
                            } else {
                                holder.photoViews.get(i).setVisibility(View.GONE);
                            }
                            break;
                        }
                        // Two photos: slots 0 and 1 are loaded at the quarter-width size and slots
                        // 2 to 5 are hidden.
                        case 2: {
                            if (i < datas.size()) {
                                holder.photoViews.get(i).setVisibility(View.VISIBLE);
                                request = Glide.with(context).
                                        load( "http://bbs.forum.example/" + datas.get(i).getImgUrl()).
                                        asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
                                request.override(eightPhotoSize, eightPhotoSize).
                                        placeholder( R.drawable.lift_circle_eight_photo).into( new ScalingImageTarget(holder.photoViews.get(i)));
                            } else {
                                holder.photoViews.get(i).setVisibility(View.GONE);
                            }
                            break;
                        }
                        case 4: {
                            // four images fill a 2x2 grid using slots 0, 1, 3 and 4
                            request = Glide.with(context).
                                    load( "http://bbs.forum.example/" + datas.get(0).getImgUrl()).
                                    asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
                            request.override(eightPhotoSize, eightPhotoSize).
                                    placeholder( R.drawable.lift_circle_eight_photo).into( new ScalingImageTarget(holder.photoViews.get(0)));
                            request = Glide.with(context).
                                    load( "http://bbs.forum.example/" + datas.get(1).getImgUrl()).
                                    asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
                            request.override(eightPhotoSize, eightPhotoSize).
                                    placeholder( R.drawable.lift_circle_eight_photo).into( new ScalingImageTarget(holder.photoViews.get(1)));
                            request = Glide.with(context).
                                    load( "http://bbs.forum.example/" + datas.get(2).getImgUrl()).
                                    asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
                            request.override(eightPhotoSize, eightPhotoSize).
                                    placeholder( R.drawable.lift_circle_eight_photo).into( new ScalingImageTarget(holder.photoViews.get(3)));
                            request = Glide.with(context).
                                    load( "http://bbs.forum.example/" + datas.get(3).getImgUrl()).
                                    asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
                            request.override(eightPhotoSize, eightPhotoSize).
                                    placeholder( R.drawable.lift_circle_eight_photo).into( new ScalingImageTarget(holder.photoViews.get(4)));

                            // Slots 2 and 5 are hidden so the four visible slots, 0, 1, 3 and 4,
                            // form two rows of two. This case does not depend on i, so the loop
                            // index plays no part in it.
                            holder.photoViews.get(2).setVisibility(View.GONE);
                            holder.photoViews.get(5).setVisibility(View.GONE);
                            holder.photoViews.get(0).setVisibility(View.VISIBLE);
                            holder.photoViews.get(1).setVisibility(View.VISIBLE);
                            holder.photoViews.get(3).setVisibility(View.VISIBLE);
                            holder.photoViews.get(4).setVisibility(View.VISIBLE);

                            break;
                        }
                        // Grid case for counts 3, 5 and higher: slot i shows photo i when one
                        // exists and is hidden otherwise. With three photos, slots 0 to 2 are
                        // shown and 3 to 5 hidden.
                        default: {
                            if (i < datas.size()) {
                                holder.photoViews.get(i).setVisibility(View.VISIBLE);
                                request = Glide.with(context).
                                        load( "http://bbs.forum.example/" + datas.get(i).getImgUrl()).
                                        asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                                request.override(gridPhotoSize, gridPhotoSize).
                                        placeholder( R.drawable.lift_circle_eight_photo).into( new ScalingImageTarget(holder.photoViews.get(i)));

                            } else {
                                holder.photoViews.get(i).setVisibility(View.GONE);
                            }
                            break;
                        }
                    }

                }
                // Click handlers are set per photo count. Each passes the row position, the post,
                // the full image list and the id of the photo under the tapped slot, so the
                // receiver can open the whole set at that photo.
                if (datas.size() == 1) {

                    holder.photoViews.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(0).getId());
                        }
                    });
                } else if (datas.size() == 2) {
                    holder.photoViews.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(0).getId());
                        }
                    });
                    holder.photoViews.get(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(1).getId());

                        }
                    });
                } else if (datas.size() == 3) {
                    holder.photoViews.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(0).getId());
                        }
                    });
                    holder.photoViews.get(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(1).getId());

                        }
                    });
                    holder.photoViews.get(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(2).getId());

                        }
                    });
                } else if (datas.size() == 4) {
                    holder.photoViews.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(0).getId());
                        }
                    });
                    holder.photoViews.get(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(1).getId());

                        }
                    });
                    // In the four-photo layout slot 3 shows the third photo (index 2) and slot 4
                    // shows the fourth (index 3), matching the loads above.
                    holder.photoViews.get(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(2).getId());

                        }
                    });
                    holder.photoViews.get(4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(3).getId());

                        }
                    });
                } else if (datas.size() == 5) {
                    holder.photoViews.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(0).getId());
                        }
                    });
                    holder.photoViews.get(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(1).getId());

                        }
                    });
                    holder.photoViews.get(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(2).getId());

                        }
                    });
                    holder.photoViews.get(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(3).getId());

                        }
                    });
                    holder.photoViews.get(4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(4).getId());

                        }
                    });
                } else if (datas.size() >= 6) {
                    // This branch covers every count of six or more and wires only the six slots
                    // that photoViews holds, photos 0 to 5.
                    holder.photoViews.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(0).getId());
                        }
                    });
                    holder.photoViews.get(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(1).getId());

                        }
                    });
                    holder.photoViews.get(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(2).getId());

                        }
                    });
                    holder.photoViews.get(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(3).getId());

                        }
                    });
                    holder.photoViews.get(4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(4).getId());

                        }
                    });
                    holder.photoViews.get(5).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(5).getId());

                        }
                    });
                } else if (datas.size() == 7) {
                    holder.photoViews.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(0).getId());
                        }
                    });
                    holder.photoViews.get(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(1).getId());

                        }
                    });
                    holder.photoViews.get(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(2).getId());

                        }
                    });
                    holder.photoViews.get(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(3).getId());

                        }
                    });
                    holder.photoViews.get(4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(4).getId());

                        }
                    });
                    holder.photoViews.get(5).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(5).getId());

                        }
                    });
                    holder.photoViews.get(6).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(6).getId());

                        }
                    });
                } else if (datas.size() == 8) {
                    holder.photoViews.get(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(0).getId());
                        }
                    });
                    holder.photoViews.get(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(1).getId());

                        }
                    });
                    holder.photoViews.get(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(2).getId());

                        }
                    });
                    holder.photoViews.get(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(3).getId());

                        }
                    });
                    holder.photoViews.get(4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(4).getId());

                        }
                    });
                    holder.photoViews.get(5).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(5).getId());

                        }
                    });
                    holder.photoViews.get(6).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(6).getId());

                        }
                    });
                    holder.photoViews.get(7).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onImageAction(position,circleBean,datas,datas.get(7).getId());

                        }
                    });
                }
                break;
            }
        }
        // The returned view is the same one the holder was tagged on, so the list can pass it back
        // as convertView.
        return view;
    }


    // Describes how long ago a yyyy-MM-dd HH:mm:ss time was, in days, hours or minutes, or "刚刚" under a minute.
    public String formatRelativeTime(String date){
        // A new formatter is created on each call. The input must match this pattern exactly, or
        // parse throws and the method returns an empty string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //预防data不符合格式所以控制下
        StringBuffer result = null;
        // Any failure, such as a null or badly formatted date, is caught here. result then stays
        // null and the method returns "".
        try {
            //算数部分
            Date nowTime = formatter.parse(formatter.format(new Date()));
            // Formatting and parsing both times again cuts them to whole seconds, so both are
            // compared at the same precision.
            Date oldTime = formatter.parse(formatter.format(formatter.parse(date)));
            // The steps below split the gap in milliseconds into whole days, leftover hours and
            // leftover minutes. A gap of 3,725,000 ms gives day 0, hours 3725000/3600000 = 1, and
            // min 3725000/60000 - 60 = 2.
            long currentTime = nowTime.getTime();
            long oldTime1 = oldTime.getTime();
            //相差天数
            long day = (currentTime - oldTime1)/(1000*60*60*24l);
            //相差小时数
            long hours = (currentTime - oldTime1)/(1000*60*60l)-day*24;
            //相差分钟数
            long min = (currentTime - oldTime1)/(1000*60l)-day*24*60-hours*60;
            //相差秒数
            long s = (currentTime - oldTime1)/1000l;
            result = new StringBuffer();
            // Only the largest non-zero unit is used, so the example above gives "1" with the
            // hours suffix. A time in the future makes all three values zero or negative and falls
            // through to the last branch.
            if(day>0){
                result.append(""+day+"天前");
            }else if(hours>0){
                result.append(""+hours+"小时前");
            }else if(min>0){
                result.append(""+min+"分钟前");
            }else{
                result.append("刚刚");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers always get a non-null string, empty when parsing failed.
        return result == null ? "" : result.toString();
    }

    /**
     * Three layout types, numbered 0, 1 and 2, match the branches in getView.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Returns 1 when the first image's content type is the string "1" and 0 for any other type. It
     * returns -1 when the constructor's list is null or empty; getView then inflates the
     * single-photo layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (images != null && images.size() > 0) {
            String type = images.get(0).getContentType( );
            if ("1".equals(type)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return -1;
        }
    }

    /**
     * Callbacks through which the row hands every user action to its host. The adapter only
     * forwards taps and changes no data itself.
     */
    public interface  OnCircleActionListener{
        void onReplyAction(int position,CircleListBean bean,int replyPosition);
        void onImageAction(int position,CircleListBean bean,List<Images> imgs,String id);
        void onZanAction(CircleListBean bean);
        void onShareAction(CircleListBean bean);
        void onAvatarAction(CircleListBean bean);
        void onDeleteAction(CircleListBean bean);
        void hideSoftKey(View view);
    }
    /**
     * Used unchecked by every click handler built in getView.
     */
    public OnCircleActionListener listener;

    /**
     * Must be called before the user can tap anything in the row.
     */
    public void setOnCircleActionListener(OnCircleActionListener listener){
        this.listener=listener;
    }

    /**
     * Caches the views of one inflated row. photoViews is filled only for the six-slot layout, and
     * the video fields only for the video layout.
     */
    class ViewHolder {
        ImageView avatar;
        TextView date;
        TextView name;
        TextView content;
        TextView zan;
        TextView comment;
        TextView share;
        TextView delete;
        ListView replyList;
        LinearLayout spanLayout;
        ImageButton playButton;
        VideoView videoView;
        ImageView photo1, photo2, photo3, photo4, photo5, photo6;
        List<ImageView> photoViews = new ArrayList<>();
    }
}
