package com.bramevia.microstudy.entitys;

/**
 * Reply of add_member_course / start_study / complete_study: data.id is the member-course id and
 * data.have_exam is 1 when its exam is already done.
 */
public class MemberCourseEntity {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int have_exam;

        public int getId() {
            return id;
        }

        public int getHave_exam() {
            return have_exam;
        }
    }
}
