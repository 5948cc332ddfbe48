/*
 * Models a featured-resource page whose data.results is a list. Each ResultsBean is itself a
 * ResourceBean, so its title, URL and image getters come from that class, and it adds the linked
 * course and package as separate fields.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * A page of featured resources (精彩专区, data.results). Each is a SplendidEntity record plus the
 * course (view_type 1) or course package (view_type 2) it opens.
 */
public class CourseResourceEntity {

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

        /**
         * Extending ResourceBean rather than wrapping it keeps the resource fields at the same
         * level as course and project_package. HomeDataEntity's ResourceListBean instead nests
         * them under resource.
         */
        public static class ResultsBean extends HomeDataEntity.DataBean.ResourceListBean.ResourceBean {
            private CourseBean course;
            private ProjectPackageBean project_package;

            public CourseBean getCourse() {
                return course;
            }

            public ProjectPackageBean getProject_package() {
                return project_package;
            }

            public static class CourseBean extends CourseDetailEntity.DataBean.MemberCourseBean.CourseBean {
            }

            /**
             * Adds only getId over ProjectPackageEntity's id field. HomeDataEntity reuses this
             * type for its own project_package.
             */
            public static class ProjectPackageBean extends ProjectPackageEntity {

                public int getId() {
                    return id;
                }
            }
        }
    }
}
