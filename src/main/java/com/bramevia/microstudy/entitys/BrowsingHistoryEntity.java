/*
 * Models one browsing-history response: data.results is a list of entries, and each entry wraps
 * the course that was viewed. The classes declare getters only, with no setter or constructor that
 * fills the fields.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * A page of my browsing history (data.results), each entry holding the course browsed.
 */
public class BrowsingHistoryEntity {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {
            private CourseBean course;

            public CourseBean getCourse() {
                return course;
            }

            /**
             * Like the full course record, but star is a float here (the adapter hands it to
             * RatingBar.setRating as is).
             */
            public static class CourseBean {
                private int id;
                private String view_img;
                /**
                 * is_recommend is a String here, while CourseEntity's CourseBean holds it as an
                 * int, so a numeric test such as == 1 cannot be applied to this value directly.
                 */
                private String is_recommend;
                private String title;
                private String describe;
                private String view_type;
                private int score;
                private int study_num;
                /**
                 * star is a float, unlike the double in CourseEntity's CourseBean, so it can be
                 * passed to RatingBar.setRating, which takes a float, without a cast.
                 */
                private float star;

                public int getId() {
                    return id;
                }

                public String getView_img() {
                    return view_img;
                }

                public String getIs_recommend() {
                    return is_recommend;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getView_type() {
                    return view_type;
                }

                public int getScore() {
                    return score;
                }

                public int getStudy_num() {
                    return study_num;
                }

                public float getStar() {
                    return star;
                }
            }
        }
    }
}
