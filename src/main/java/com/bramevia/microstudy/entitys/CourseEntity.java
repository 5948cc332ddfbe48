/*
 * Describes a course-package response whose data.course is a list of course rows. Every class down
 * to CourseBean implements Serializable, because Java serialization throws
 * NotSerializableException at the first object in the graph that does not.
 */
package com.bramevia.microstudy.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * The courses of a course package (data.course). Serializable because ProjectPackageEntity writes
 * its CourseEntity list into a Parcel.
 */
public class CourseEntity implements Serializable {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean must stay Serializable along with CourseEntity. Without it, serializing a
     * CourseEntity that holds data fails.
     */
    public static class DataBean implements Serializable {
        private List<CourseBean> course;

        public List<CourseBean> getCourse() {
            return course;
        }

        /**
         * A course in a list row. is_recommend is a number here (1 = recommended).
         */
        public static class CourseBean implements Serializable {
            private int id;
            private String view_img;
            /**
             * An int here, whereas BrowsingHistoryEntity's CourseBean carries is_recommend as a
             * String.
             */
            private int is_recommend;
            private String title;
            private String describe;
            private String view_type;
            private int score;
            private int study_num;
            /**
             * A double, while RatingBar.setRating takes a float, so a caller must narrow it with a
             * cast.
             */
            private double star;

            public int getId() {
                return id;
            }

            public String getView_img() {
                return view_img;
            }

            public int getIs_recommend() {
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

            public double getStar() {
                return star;
            }
        }
    }
}
