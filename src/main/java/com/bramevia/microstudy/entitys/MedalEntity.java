/*
 * Holds the medals reply, where data is a list of entries and each entry nests a medal object. The
 * only value read from a medal is its img_url, so a reader walks getData, then getMedal, then
 * getImg_url.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * My medals: data is a list of {medal:{img_url}}.
 */
public class MedalEntity {

    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private MedalBean medal;

        public MedalBean getMedal() {
            return medal;
        }

        public static class MedalBean {
            /**
             * Nothing in this file sets a default, so img_url, and the medal above it, stay null
             * unless the reply supplies them.
             */
            private String img_url;

            public String getImg_url() {
                return img_url;
            }
        }
    }
}
