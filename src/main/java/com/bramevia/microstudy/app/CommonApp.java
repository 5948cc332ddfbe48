/*
 * Shared constants and toast helpers. Key holds string identifiers that all use a common dotted
 * prefix, except Exam_Time. The two showToast overloads show the same long-duration toast, one
 * from text and one from a string resource.
 */
package com.bramevia.microstudy.app;

import android.content.Context;
import android.widget.Toast;

public class CommonApp {
    public static final class Key {
        public static final String PAGE = "com.bramevia.key.PAGE";
        public static final String DATA = "com.bramevia.key.DATA";
        public static final String KEY_FINISH_EXAM = "com.bramevia.key.FINISH_EXAM";
        public static final String KEY_FINISH_FIRST_EXAM = "com.bramevia.key.FINISH_FIRST_EXAM";
        public static final String KEY_ACTION_NOTICE_CLICK = "com.bramevia.key.KEY_ACTION_NOTICE_CLICK";
        public static final String KEY_ACTION_APP_STATE = "com.bramevia.key.KEY_ACTION_APP_STATE";
        public static final String STATUS = "com.bramevia.key.STATUS";
        public static final String TITLE = "com.bramevia.key.TITLE";
        public static final String IS_TEST = "com.bramevia.key.IS_TEST";
        public static final String IS_COLLECT = "com.bramevia.key.IS_COLLECT";
        public static final String ID = "com.bramevia.key.ID";
        public static final String COURSE_ID = "com.bramevia.key.COURSE_ID";
        public static final String DATA_TYPE = "com.bramevia.key.DATATYPE";
        public static final String POSITION = "com.bramevia.key.POSITION";
        public static final String ISEMIGRATED = "com.bramevia.key.ISEMIGRATED";
        /**
         * Unlike every other key here, this value has no dotted namespace prefix.
         */
        public static final String Exam_Time = "new_exam_time";

    }
    public static final int ALERT_MESSAGE_SHOWTIME = 2000;
    public static final int PAGECOUNT  = 10;

    /**
     * Both overloads use Toast.LENGTH_LONG and ignore ALERT_MESSAGE_SHOWTIME. Toasts must be
     * created on a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, CharSequence text){

        Toast.makeText(context,text,Toast.LENGTH_LONG).show();
    }
    /**
     * resId must be a string resource. Toast.makeText throws if the resource cannot be found.
     */
    public static void showToast(Context context, int resId){

        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

}
