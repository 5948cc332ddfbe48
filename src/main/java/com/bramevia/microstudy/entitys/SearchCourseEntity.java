/*
 * Wraps the course search reply. Each result subclasses CourseEntity's course row and adds
 * nothing, so any change to that row's fields changes search results too.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * Course search results (data.results), each a course row like CourseEntity's.
 */
public class SearchCourseEntity {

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

        public static class ResultsBean extends CourseEntity.DataBean.CourseBean {
        }
    }
}
