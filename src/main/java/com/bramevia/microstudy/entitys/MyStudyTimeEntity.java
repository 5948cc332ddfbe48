/*
 * Holds the study hours reply: data lists one MonthsBean per month with its study_time as an int,
 * beside my ranking and sum_num. A month is identified only by its start text, in the format its
 * field comment gives.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * My study hours: the hours per month, my ranking and the number of members ranked.
 */
public class MyStudyTimeEntity {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MonthsBean> months;
        private int sum_num;
        private int ranking;

        public List<MonthsBean> getMonths() {
            return months;
        }

        public int getSum_num() {
            return sum_num;
        }

        public int getRanking() {
            return ranking;
        }

        public static class MonthsBean {
            private String start;//月初，yyyy-MM-dd HH:mm:ss
            /**
             * A whole number, so any fraction of an hour is not carried in this field.
             */
            private int study_time;

            public String getStart() {
                return start;
            }

            public int getStudy_time() {
                return study_time;
            }
        }
    }
}
