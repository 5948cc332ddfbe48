/*
 * Models the home-page response, which holds three lists under data: banners, resource_list and
 * recommend_course. Most nested beans extend shared entity types and add getters under snake_case
 * names, so the same records are read here without redeclaring their fields. ResourceListBean
 * pairs each featured resource with its linked course and project package.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * The home page: banners, featured resources and recommended items.
 */
public class HomeDataEntity {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannersBean> banners;
        private List<ResourceListBean> resource_list;
        private List<RecommendCourseBean> recommend_course;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<ResourceListBean> getResource_list() {
            return resource_list;
        }

        public List<RecommendCourseBean> getRecommend_course() {
            return recommend_course;
        }

        /**
         * Each getter returns an inherited BannerEntity field under another name: getView_type
         * reads viewType, getBiz_id reads bizId, and getImg_url reads thumbnail.
         */
        public static class BannersBean extends BannerEntity {

            public int getId() {
                return id;
            }

            public int getView_type() {
                return viewType;
            }

            public int getBiz_id() {
                return bizId;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getContents() {
                return contents;
            }

            public String getImg_url() {
                return thumbnail;
            }
        }

        /**
         * A featured resource with the course (view_type 1) or course package (view_type 2) it
         * opens; course may be null.
         */
        public static class ResourceListBean {
            private ResourceBean resource;
            private CourseBean course;
            /**
             * Typed with CourseResourceEntity's ProjectPackageBean, so both responses share one
             * package class and its getId.
             */
            private CourseResourceEntity.DataBean.ResultsBean.ProjectPackageBean project_package;

            public ResourceBean getResource() {
                return resource;
            }

            public CourseBean getCourse() {
                return course;
            }

            public CourseResourceEntity.DataBean.ResultsBean.ProjectPackageBean getProject_package() {
                return project_package;
            }

            /**
             * getView_type returns SplendidEntity's type field, and getResource_url and getImg_url
             * return resourceUrl and imgUrl.
             */
            public static class ResourceBean extends SplendidEntity {

                public int getView_type() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getResource_url() {
                    return resourceUrl;
                }

                public String getContents() {
                    return contents;
                }

                public String getImg_url() {
                    return imgUrl;
                }
            }

            /**
             * The full course record; here the recommend flag comes as the number isRecommend.
             */
            public static class CourseBean extends CourseDetailEntity.DataBean.MemberCourseBean.CourseBean {
                /**
                 * An int declared here in addition to the parent course record. getIsRecommend
                 * reads only this field, not any recommend value that the parent class holds.
                 */
                private int isRecommend;

                public int getIsRecommend() {
                    return isRecommend;
                }
            }
        }

        /**
         * Binds RecommendBean's type parameter to the FileAttachedListBean declared below, while
         * CollectCourseEntity binds it to HotRecommendMoreEntity's class directly.
         */
        public static class RecommendCourseBean extends HotRecommendMoreEntity.RecommendBean<FileAttachedListBean> {
        }

        /**
         * Adds nothing to HotRecommendMoreEntity.FileAttachedListBean and only gives the home
         * response its own named type.
         */
        public static class FileAttachedListBean extends HotRecommendMoreEntity.FileAttachedListBean {
        }
    }
}
