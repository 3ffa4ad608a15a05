/*
 * Builds one photo page for each URL in the list and gives the pager the zoomable view of
 * whichever page is current. The pager calls instantiateItem to create and attach a page,
 * setPrimaryItem when a page becomes current, and destroyItem to detach it. Each page view is its
 * own key object, and isViewFromObject matches it by identity.
 */
package com.fenrilin.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of photos loaded from their URLs, one UrlTouchImageView2 a page.
 */
public class UrlPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * The constructor keeps the caller's list reference, so getCount and instantiateItem see later
     * edits to it. The pager still needs notifyDataSetChanged after such edits.
     */
    private final List<String> resources;

    public UrlPagerAdapter(Context context, List<String> resources) {
        this.context = context;
        this.resources = resources;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        UrlTouchImageView2 page = new UrlTouchImageView2(context);
        page.setUrl(resources.get(position));
        // The page fills the pager in both directions.
        collection.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // After the base call, the container is cast to GalleryViewPager and the current page's
        // image view is stored there. This adapter therefore has to be set on a GalleryViewPager,
        // or the cast throws ClassCastException.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView2) object).getImageView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
