/*
 * Holds one page of a category's study files at the top level, beside code and msg, rather than
 * under data. LiveBroadcastEntity's rows extend FilePageListBean, so these fields serve both
 * lists.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * A page of study files of one category (top-level filePageList).
 */
public class StudyCategoryEntity {

    private int code;
    private String msg;
    private List<FilePageListBean> filePageList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<FilePageListBean> getFilePageList() {
        return filePageList;
    }

    public static class FilePageListBean {
        /**
         * The id is text, unlike the int ids in most other replies here, and RequestNet's study
         * calls send it as a String.
         */
        private String id;
        private String title;
        private String viewImg;
        private String score;//积分，可为空串
        /**
         * A plain int, unlike score, which stays text because it may be empty.
         */
        private int readNum;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getViewImg() {
            return viewImg;
        }

        public String getScore() {
            return score;
        }

        public int getReadNum() {
            return readNum;
        }
    }
}
