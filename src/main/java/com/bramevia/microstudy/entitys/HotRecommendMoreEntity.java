package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * A page of the hot recommendations (top-level recommendPageList). The same record also makes the
 * home page's recommend_course and my collections (CollectCourseEntity).
 */
public class HotRecommendMoreEntity {

    private int code;
    private String msg;
    private List<RecommendPageListBean> recommendPageList;

    public List<RecommendPageListBean> getRecommendPageList() {
        return recommendPageList;
    }

    public static class RecommendPageListBean extends RecommendBean<FileAttachedListBean> {
    }

    /**
     * A recommended item: recommendType "0" is a courseware (typeName "活动直播" = a live one, played
     * from its attached files), "1" a course. F is the attached-file bean each user names.
     */
    public static class RecommendBean<F extends FileAttachedListBean> {
        private int id;
        private String recommendType;
        private String typeName;
        private String viewImg;
        private String title;
        private int is_top;
        private String describe;
        private int score;
        private int num;//学习人数
        private String star;
        private List<F> fileAttachedList;

        public int getId() {
            return id;
        }

        public String getRecommendType() {
            return recommendType;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getViewImg() {
            return viewImg;
        }

        public String getTitle() {
            return title;
        }

        public int getIs_top() {
            return is_top;
        }

        public String getDescribe() {
            return describe;
        }

        public int getScore() {
            return score;
        }

        public int getNum() {
            return num;
        }

        public String getStar() {
            return star;
        }

        public List<F> getFileAttachedList() {
            return fileAttachedList;
        }
    }

    /**
     * A video attached to a live courseware item.
     */
    public static class FileAttachedListBean {
        private int id;
        private int fileId;
        private String fileName;
        private String path;
        private String createTime;

        public int getId() {
            return id;
        }

        public int getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public String getPath() {
            return path;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
