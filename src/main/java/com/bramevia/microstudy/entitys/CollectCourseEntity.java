package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * A page of my collections (top-level collectList): recommended-item records whose collectType
 * says "0" courseware or "1" course.
 */
public class CollectCourseEntity {

    private int code;
    private String msg;
    private List<CollectListBean> collectList;

    public List<CollectListBean> getCollectList() {
        return collectList;
    }

    public static class CollectListBean extends HotRecommendMoreEntity.RecommendBean<HotRecommendMoreEntity.FileAttachedListBean> {
        private String collectType;//收藏类型（0课件；1课程）

        public String getCollectType() {
            return collectType;
        }
    }
}
