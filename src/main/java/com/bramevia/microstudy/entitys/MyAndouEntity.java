/*
 * Holds the points reply as three separate sources under data: course points with a per-subject
 * breakdown, exam points under banner, and sign-in points under sign. Each source is its own
 * nested object, so each can be null on its own when the reply omits it.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * My 安豆 points: earned by courses (with a per-subject detail), by exams (banner) and by signing
 * in (sign.course).
 */
public class MyAndouEntity {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CourseBean course;
        private BannerBean banner;
        private SignBean sign;

        public CourseBean getCourse() {
            return course;
        }

        public BannerBean getBanner() {
            return banner;
        }

        public SignBean getSign() {
            return sign;
        }

        public static class CourseBean {
            private int score;
            /**
             * Each DetailBean pairs a subject's short_name with its points. Nothing in this file
             * ties the sum of the details to the course score above.
             */
            private List<DetailBean> detail;

            public int getScore() {
                return score;
            }

            public List<DetailBean> getDetail() {
                return detail;
            }

            public static class DetailBean {
                private String short_name;
                private int score;

                public String getShort_name() {
                    return short_name;
                }

                public int getScore() {
                    return score;
                }
            }
        }

        public static class BannerBean {
            private int score;

            public int getScore() {
                return score;
            }
        }

        public static class SignBean {
            /**
             * The sign-in value is read through getCourse, not through a score getter like the
             * other two sources.
             */
            private int course;

            public int getCourse() {
                return course;
            }
        }
    }
}
