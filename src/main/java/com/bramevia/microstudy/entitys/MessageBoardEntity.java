/*
 * Models a board reply whose data.results is a list of posts, each of which nests its replies as
 * the same ResultsBean type, so one class describes every level of a thread. Only code, reason and
 * data have getters; msg is parsed but never exposed.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * Message board posts (the board, or one course's comments). A post holds its replies in
 * thread_posts, each shaped like a post. reason is the error text when code is -1.
 */
public class MessageBoardEntity {

    private int code;
    private String msg;
    private String reason;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {
            private int id;
            private String member_name;
            private String parent_member_name;//被回复者
            private String portrait;
            private String created_at;
            private String contents;
            /**
             * Same type as the enclosing post, so a reply may carry its own thread_posts in turn
             * and a reader descends as deep as the reply goes. No default is set, so the list is
             * null unless the reply gives one.
             */
            private List<ResultsBean> thread_posts;

            public int getId() {
                return id;
            }

            public String getMember_name() {
                return member_name;
            }

            public String getParent_member_name() {
                return parent_member_name;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getContents() {
                return contents;
            }

            public List<ResultsBean> getThread_posts() {
                return thread_posts;
            }
        }
    }
}
