/*
 * Holds the exam results reply: data carries my overall average, my ranking and sum_num, plus one
 * MonthsBean per month whose scores give that month's max, min and average.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * My exam results: my average, ranking and the max/min/average score per month.
 */
public class MyResultEntity {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The overall average is an int, while a month's average in ScoresBean is a double, so the
         * two can differ in precision when shown side by side.
         */
        private int avg;
        private int ranking;
        private int sum_num;
        private List<MonthsBean> months;

        public int getAvg() {
            return avg;
        }

        public int getRanking() {
            return ranking;
        }

        public int getSum_num() {
            return sum_num;
        }

        public List<MonthsBean> getMonths() {
            return months;
        }

        public static class MonthsBean {
            private String start;//月初，yyyy-MM-dd HH:mm:ss
            private ScoresBean scores;

            public String getStart() {
                return start;
            }

            public ScoresBean getScores() {
                return scores;
            }

            /**
             * Holds one month's three figures; max and min are whole numbers, while avg keeps its
             * fraction.
             */
            public static class ScoresBean {
                private int max;
                private int min;
                private double avg;

                public int getMax() {
                    return max;
                }

                public int getMin() {
                    return min;
                }

                public double getAvg() {
                    return avg;
                }
            }
        }
    }
}
