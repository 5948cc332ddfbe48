package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * A page of the course list filtered by system/department (data.results). Each row is the full
 * course record, whose is_recommend is text.
 */
public class ClassifyEntity {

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

        public static class ResultsBean extends CourseDetailEntity.DataBean.MemberCourseBean.CourseBean {
        }
    }
}
