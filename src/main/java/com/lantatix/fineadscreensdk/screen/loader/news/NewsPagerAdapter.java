/*
 * Turns each news list entry into one ViewPager page on demand. instantiateItem builds the view
 * and adds it to the container, destroyItem removes it, and isViewFromObject matches the two
 * because the page view itself is the key object. The list and the pager are held by reference, so
 * the page count and the current-page test follow whatever they hold when the pager asks.
 */
package com.lantatix.fineadscreensdk.screen.loader.news;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.screen.loader.BannerAdRequest;
import com.lantatix.fineadscreensdk.screen.loader.SlideAdBannerView;
import com.lantatix.finechubsdk.data.NewsData;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The news carousel's pages: a news card (type 0: image, title, author) or an ad page (type 1,
 * SlideAdBannerView), each tagged with its position. Pages other than the pager's current one
 * start dimmed without title and author, as NewsContentsLoader shows a page scrolled away.
 */
public class NewsPagerAdapter extends PagerAdapter {
    private final Context context;
    private final BannerAdRequest request;
    private final ArrayList<NewsData> newsList;
    private final ViewPager pager;

    public NewsPagerAdapter(Context context, BannerAdRequest request, ArrayList<NewsData> newsList, ViewPager pager) {
        this.context = context;
        this.request = request;
        this.newsList = newsList;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // Ad entries count as pages too; newsList must not be null.
        return newsList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt on notifyDataSetChanged (a refreshed ad).
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NewsData news = newsList.get(position);
        // The current page is tested once, when the page is built. The pager also builds the
        // neighbours it keeps ready, and those start in the dimmed state.
        boolean current = position == pager.getCurrentItem();
        View page;
        // Only type 1 gives an ad page; every other type value, known or not, falls through to the
        // news card.
        if (news.getType() == 1) {
            SlideAdBannerView adView = new SlideAdBannerView(context, request);
            // The ad view gets the same current-page test that decides dimming for news cards.
            adView.showAdView(current);
            page = adView;
        } else {
            // The layout and view IDs are looked up by resource name at run time, so a renamed
            // resource is not caught at compile time.
            page = RManager.getLayout(context, "fassdk_view_pager_news");
            ImageView image = page.findViewById(RManager.getID(context, "iv_pager_news_image"));
            TextView title = page.findViewById(RManager.getID(context, "tv_pager_news_title"));
            TextView author = page.findViewById(RManager.getID(context, "tv_pager_news_author"));
            title.setText(news.getTitle());
            author.setText(news.getAuthor());
            // Bold is applied on top of the custom typeface for the title only; with no typeface
            // set, the layout's fonts stay.
            Typeface typeface = FineFontManager.getInstance(context).getCurrentTypface();
            if (typeface != null) {
                title.setTypeface(typeface, Typeface.BOLD);
                author.setTypeface(typeface);
            }
            // Without an image URL, the image view keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(news.getImageUrl())) {
                Glide.with(context).load(news.getImageUrl()).into(image);
            }
            // Example: with the pager on item 2, building item 3 gives it alpha 0.3 and hides its
            // title and author.
            if (!current) {
                image.setAlpha(0.3f);
                title.setVisibility(View.GONE);
                author.setVisibility(View.GONE);
            }
        }
        // The tag lets a page view be matched back to its list index.
        page.setTag(position);
        // The page must be in the container before it is returned, or the pager shows nothing for
        // it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself.
        return view == object;
    }
}
