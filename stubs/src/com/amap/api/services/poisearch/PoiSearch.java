// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceService;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 兴趣点搜索：向搜索服务（PlaceService）按关键字、城市和分页查询，在主线程回调监听器；
 * 连不上服务时以 null 和非成功的返回码回调。
 */
public class PoiSearch {

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        // Only the keyword, city and paging go into the request here; the query's category is
        // never sent. The AMap SDK also filters the search by that category.
        PlaceService.ask("v3/place/text", new PlaceService.Answer() {
            @Override
            public void answer(JSONObject reply) {
                if (target == null) {
                    return;
                }
                if (reply == null) {
                    target.onPoiSearched(null, PlaceService.CODE_NO_SERVICE);
                } else {
                    // In this stub the suggested-city list is always empty. The AMap SDK fills it
                    // when the keyword finds nothing in the given city.
                    target.onPoiSearched(new PoiResult(query, PlaceService.pois(reply.optJSONArray("pois")),
                            new ArrayList<SuggestionCity>()), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        }, "keywords", query.getQueryString(), "city", query.getCity(), "offset", String.valueOf(query.getPageSize()),
                "page", String.valueOf(query.getPageNum()));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * 搜索条件：关键字、类别、城市（空字符串为全国）和分页。
     */
    public static class Query {

        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }
}
