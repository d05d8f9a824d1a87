/*
 * Serves the banner list to a ViewPager, inflating item_banner for each page and loading its image
 * with Glide. Each page view also serves as the key object that isViewFromObject compares.
 */
package com.lanrotor.callchatbot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.model.ResponseBanner;

import java.util.List;

/**
 * One page per banner, each showing the banner's image.
 */
public class BannerPagerAdapter extends PagerAdapter {
    /**
     * The list is kept as given, so changes to it need notifyDataSetChanged before the pager sees
     * them.
     */
    private final List<ResponseBanner.Banner> banners;
    private final Context context;

    public BannerPagerAdapter(List<ResponseBanner.Banner> banners, Context context) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
        ImageView imgBanner = page.findViewById(R.id.imgBanner);
        // Glide loads in the background and shows the logo drawable until the image arrives.
        Glide.with(context).load(banners.get(position).getImage_url()).placeholder(R.drawable.logo).into(imgBanner);
        // The page must be added to the container here, and destroyItem removes it again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
