/*
 * Picks one random stored domestic travel item and turns it into notification data, with a search
 * link built from its title. A single instance is kept and holds the context it was first created
 * with, so contexts passed to later getInstance calls are ignored.
 */
package com.lantatix.fineadscreensdk.screen.loader.domestictravel;

import android.content.Context;
import android.text.TextUtils;

import com.lantatix.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class DomesticTravelNotiManager {

    private final Context context;
    private static DomesticTravelNotiManager instance = null;

    private DomesticTravelNotiManager(Context context) {
        this.context = context;

    }

    public static DomesticTravelNotiManager getInstance(Context context) {
        if(instance == null) {
            instance = new DomesticTravelNotiManager(context);
        }
        return instance;
    }

    public DomesticTravelNotiData getDomesticTravelNotiData() {
        ArrayList<DomesticTravelItem> list = DomesticTravelDatabase.getInstance(context).getDomesticTravelData();
        if(list != null && !list.isEmpty()) {
            try {
                Random r = new Random();
                // nextInt(size) gives an index from 0 to size - 1, so a list of 3 yields 0, 1 or
                // 2.
                int num = r.nextInt(list.size());
                DomesticTravelItem item = list.get(num);

                DomesticTravelNotiData result = new DomesticTravelNotiData();
                result.setTitle(item.getTitle());
                result.setAddress(item.getAddress());
                result.setImageUrl(item.getImageUrl());

                // 링크
                String title = item.getTitle();
                // Items without a title get no link. If UTF-8 encoding throws, the link is still
                // set, as null.
                if (!TextUtils.isEmpty(title)) {
                    String linkUrl = null;
                    try {
                        linkUrl = String.format(Locale.KOREA, "https://korean.visitkorea.or.kr/search/search_list.do?keyword=%s", URLEncoder.encode(title, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.printStackTrace(e);
                    }
                    result.setLinkUrl(linkUrl);
                }

                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned for a null or empty list and for any exception while building the result.
        return null;
    }
}
