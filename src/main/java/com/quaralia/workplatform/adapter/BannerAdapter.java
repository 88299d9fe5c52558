/*
 * Supplies a fixed set of full-size image pages to a ViewPager, one per URL. The constructor
 * builds every ImageView up front in an array parallel to urls. instantiateItem attaches the view
 * for a position and starts loading its image, and destroyItem detaches that same view.
 * isViewFromObject works because the view itself is the page key.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.workplatform.contract3.StateListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图片适配器.
 */

public class BannerAdapter extends PagerAdapter {

    private String[] urls; // 图片url
    /**
     * Index-aligned with urls and filled once in the constructor; pages reuse these views instead
     * of creating new ones.
     */
    private ImageView[] images;
    private StateListener bannerClickListener;

    public BannerAdapter(Context context, StateListener listener, String[] urls) {
        this.urls = urls;
        this.bannerClickListener = listener;
        images = new ImageView[urls.length];

        // 初始化图片
        for (int i = 0; i < urls.length; i++) {
            ImageView item = new ImageView(context);
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            images[i] = item;
        }
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = images[position];
        // Index 0 puts the page first among the container's children; the view is then returned as
        // its own page key.
        container.addView(image, 0);

        String url = urls[position];
        ImageLoader.getInstance().displayImage(url, image);

        // Only the last page is clickable; clicking it calls onLastPageClick, so the listener must not be
        // null.
        if (position == images.length - 1) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerClickListener.onLastPageClick();
                }
            });
        }

        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the cached view, which stays in images so instantiateItem can add it
        // again.
        container.removeView(images[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
