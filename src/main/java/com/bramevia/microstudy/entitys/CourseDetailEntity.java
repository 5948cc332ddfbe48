/*
 * Models a course detail response as nested beans and moves it through Android Parcels. Writing
 * starts at CourseDetailEntity, which writes code, msg and then its DataBean. DataBean writes its
 * course, its member course record and its lesson list. Each nested bean writes its ints and
 * strings in a fixed order that its Parcel constructor reads back in the same order. Each
 * Parcelable type's static CREATOR rebuilds instances on the reading side.
 * MemberCourseBean.CourseBean is a plain holder with no Parcel code.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response wrapper for a course detail request: a text msg, an int code and the data payload.
 * All three go through a Parcel.
 */
public class CourseDetailEntity implements Parcelable {
    /**
     * May be null; writeString and readString carry a null through as null.
     */
    private String msg;
    /**
     * Stays 0 until set; it is the first value in the parcel.
     */
    private int code;
    /**
     * Written with writeParcelable, which records the class name before the contents; a null data
     * reads back as null.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Parcel reading code finds this public static final field by its name CREATOR, so it must
     * keep that name and modifiers.
     */
    public static final Creator<CourseDetailEntity> CREATOR = new Creator<CourseDetailEntity>() {
        @Override
        public CourseDetailEntity createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which reads the values back in write
            // order.
            return new CourseDetailEntity(source);
        }

        @Override
        public CourseDetailEntity[] newArray(int size) {
            return new CourseDetailEntity[size];
        }
    };
    @Override
    public int describeContents() {
        // 0 tells the framework these contents hold no file descriptors; every bean in this file
        // returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int code, then string msg, then data is the whole layout that the Parcel
        // constructor reads back.
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // Forwards the caller's flags so DataBean and its children are written in the same write
        // context.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Reads in writeToParcel's order. Any value added there must be read here at the same
     * position, or later reads shift.
     */
    protected CourseDetailEntity(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        // The class loader lets readParcelable resolve the DataBean class name recorded by
        // writeParcelable.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Holds the course, a member course record and the lesson list. Here CourseBean resolves to
     * DataBean.CourseBean, the Parcelable one, not to the holder nested in MemberCourseBean.
     */
    public static class DataBean implements Parcelable {
        private CourseBean course;
        /**
         * Its own course and deleted_at fields are not part of its parcel layout, so after a round
         * trip they are null.
         */
        private MemberCourseBean member_course;
        /**
         * writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
         * null, so null and empty stay distinct: an empty list writes count 0 and reads back as an
         * empty ArrayList.
         */
        private List<CourseLessonsBean> course_lessons;

        public MemberCourseBean getMember_course() {
            return member_course;
        }

        public void setMember_course(MemberCourseBean member_course) {
            this.member_course = member_course;
        }

        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        public List<CourseLessonsBean> getCourse_lessons() {
            return course_lessons;
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list show through
         * getCourse_lessons.
         */
        public void setCourse_lessons(List<CourseLessonsBean> course_lessons) {
            this.course_lessons = course_lessons;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order course, member_course, lessons must match DataBean(Parcel); each nested
            // writeParcelable writes a class name, or a null marker when the field is null.
            dest.writeParcelable(this.course, flags);
            dest.writeParcelable(this.member_course, flags);
            // Writes a count, then each element through its own writeToParcel without a class
            // name, so the reader must know the element type up front.
            dest.writeTypedList(this.course_lessons);
        }

        protected DataBean(Parcel in) {
            // The loader resolves DataBean.CourseBean from the class name that writeParcelable
            // recorded.
            this.course = in.readParcelable(CourseBean.class.getClassLoader());
            this.member_course = in.readParcelable(MemberCourseBean.class.getClassLoader());
            // Uses CourseLessonsBean.CREATOR directly. With 2 lessons it reads count 2, then
            // builds each lesson from its 11 values in turn.
            this.course_lessons = in.createTypedArrayList(CourseLessonsBean.CREATOR);
        }

        /**
         * Record of ids, a hidden flag, type, schedule, status and timestamps. Only its ints and
         * the two timestamp strings are parcelled.
         */
        public static class MemberCourseBean implements Parcelable {
            private int member_id;
            private int course_id;
            private int project_package_id;
            private int testpaper_member_id;
            private int is_hidden;
            private String created_at;
            private int type;
            /**
             * Typed Object so any JSON value fits. It is not written to the Parcel.
             */
            private Object deleted_at;
            private int schedule;
            private String updated_at;
            private int id;

            public int getMember_id() {
                return member_id;
            }

            public void setMember_id(int member_id) {
                this.member_id = member_id;
            }

            public int getCourse_id() {
                return course_id;
            }

            public void setCourse_id(int course_id) {
                this.course_id = course_id;
            }

            public int getProject_package_id() {
                return project_package_id;
            }

            public void setProject_package_id(int project_package_id) {
                this.project_package_id = project_package_id;
            }

            public int getTestpaper_member_id() {
                return testpaper_member_id;
            }

            public void setTestpaper_member_id(int testpaper_member_id) {
                this.testpaper_member_id = testpaper_member_id;
            }

            public int getIs_hidden() {
                return is_hidden;
            }

            public void setIs_hidden(int is_hidden) {
                this.is_hidden = is_hidden;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public int getSchedule() {
                return schedule;
            }

            public void setSchedule(int schedule) {
                this.schedule = schedule;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public CourseBean getCourse() {
                return course;
            }

            public void setCourse(CourseBean course) {
                this.course = course;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Declared below the accessors, which Java allows. It is never written, so a bean
             * rebuilt from a Parcel has course null even if the sender's was set.
             */
            private CourseBean course;
            /**
             * Written and read last in this bean's layout.
             */
            private int status;

            /**
             * Used by DataBean(Parcel) through readParcelable with MemberCourseBean's class
             * loader.
             */
            public static final Creator<MemberCourseBean> CREATOR = new Creator<MemberCourseBean>() {
                @Override
                public MemberCourseBean createFromParcel(Parcel source) {
                    return new MemberCourseBean(source);
                }

                @Override
                public MemberCourseBean[] newArray(int size) {
                    return new MemberCourseBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes 11 values: five ints, created_at, two ints, updated_at, then id and
                // status. deleted_at and course are skipped.
                dest.writeInt(this.member_id);
                dest.writeInt(this.course_id);
                dest.writeInt(this.project_package_id);
                dest.writeInt(this.testpaper_member_id);
                dest.writeInt(this.is_hidden);
                dest.writeString(this.created_at);
                dest.writeInt(this.type);
                dest.writeInt(this.schedule);
                dest.writeString(this.updated_at);
                dest.writeInt(this.id);
                dest.writeInt(this.status);
            }

            /**
             * Reads the same 11 values in the same order. Reading created_at where an int was
             * written would shift every value after it.
             */
            protected MemberCourseBean(Parcel in) {
                this.member_id = in.readInt();
                this.course_id = in.readInt();
                this.project_package_id = in.readInt();
                this.testpaper_member_id = in.readInt();
                this.is_hidden = in.readInt();
                this.created_at = in.readString();
                this.type = in.readInt();
                this.schedule = in.readInt();
                this.updated_at = in.readString();
                this.id = in.readInt();
                this.status = in.readInt();
            }

            /**
             * Plain holder, not Parcelable, reached only through MemberCourseBean.getCourse.
             * Unlike DataBean.CourseBean it has a double star, no is_collect, and Object contents
             * and deleted_at.
             */
            public static class CourseBean {
                private String auther;
                /**
                 * Object so it accepts whatever the JSON holds here, unlike the String contents in
                 * DataBean.CourseBean.
                 */
                private Object contents;
                private String created_at;
                private Object deleted_at;
                private int department_id;
                private String department_name;
                private String describe;
                private int exam_time;
                private int hot;
                private int id;
                private int is_enable;
                /**
                 * A String, while the other is_ fields in this class are ints.
                 */
                private String is_recommend;
                private int is_test;
                private int is_top;
                private int score;
                /**
                 * The only double in the file.
                 */
                private double star;
                private int study_num;
                private int study_score;
                private int study_time;
                private int system_id;
                private String system_name;
                private String tags;
                private int testpaper_id;
                private String title;
                private String updated_at;
                private String view_img;
                private String view_type;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getSystem_id() {
                    return system_id;
                }

                public void setSystem_id(int system_id) {
                    this.system_id = system_id;
                }

                public int getDepartment_id() {
                    return department_id;
                }

                public void setDepartment_id(int department_id) {
                    this.department_id = department_id;
                }

                public String getDepartment_name() {
                    return department_name;
                }

                public void setDepartment_name(String department_name) {
                    this.department_name = department_name;
                }

                public int getTestpaper_id() {
                    return testpaper_id;
                }

                public void setTestpaper_id(int testpaper_id) {
                    this.testpaper_id = testpaper_id;
                }

                public int getExam_time() {
                    return exam_time;
                }

                public void setExam_time(int exam_time) {
                    this.exam_time = exam_time;
                }

                public String getView_img() {
                    return view_img;
                }

                public void setView_img(String view_img) {
                    this.view_img = view_img;
                }

                public Object getContents() {
                    return contents;
                }

                public void setContents(Object contents) {
                    this.contents = contents;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDescribe() {
                    return describe;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public String getAuther() {
                    return auther;
                }

                public void setAuther(String auther) {
                    this.auther = auther;
                }

                public int getStudy_time() {
                    return study_time;
                }

                public void setStudy_time(int study_time) {
                    this.study_time = study_time;
                }

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public int getStudy_score() {
                    return study_score;
                }

                public void setStudy_score(int study_score) {
                    this.study_score = study_score;
                }

                public String getSystem_name() {
                    return system_name;
                }

                public void setSystem_name(String system_name) {
                    this.system_name = system_name;
                }

                public String getTags() {
                    return tags;
                }

                public void setTags(String tags) {
                    this.tags = tags;
                }

                public int getIs_top() {
                    return is_top;
                }

                public void setIs_top(int is_top) {
                    this.is_top = is_top;
                }

                public int getHot() {
                    return hot;
                }

                public void setHot(int hot) {
                    this.hot = hot;
                }

                public String getView_type() {
                    return view_type;
                }

                public void setView_type(String view_type) {
                    this.view_type = view_type;
                }

                public int getStudy_num() {
                    return study_num;
                }

                public void setStudy_num(int study_num) {
                    this.study_num = study_num;
                }

                public int getIs_enable() {
                    return is_enable;
                }

                public void setIs_enable(int is_enable) {
                    this.is_enable = is_enable;
                }

                public int getIs_test() {
                    return is_test;
                }

                public void setIs_test(int is_test) {
                    this.is_test = is_test;
                }

                public double getStar() {
                    return star;
                }

                public void setStar(double star) {
                    this.star = star;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public String getUpdated_at() {
                    return updated_at;
                }

                public void setUpdated_at(String updated_at) {
                    this.updated_at = updated_at;
                }

                public Object getDeleted_at() {
                    return deleted_at;
                }

                public void setDeleted_at(Object deleted_at) {
                    this.deleted_at = deleted_at;
                }

                public String getIs_recommend() {
                    return is_recommend;
                }

                public void setIs_recommend(String is_recommend) {
                    this.is_recommend = is_recommend;
                }
            }
        }

        /**
         * One lesson as a flat record; DataBean keeps these in a typed list and reads them with
         * this CREATOR.
         */
        public static class CourseLessonsBean implements Parcelable {

            private int course_id;
            private String path;
            private String updated_at;
            private String contents;
            private String view_img;
            private String view_type;
            private String created_at;
            private int id;
            private String title;
            /**
             * A String here, where MemberCourseBean types its deleted_at as Object.
             */
            private String deleted_at;

            /**
             * Camel-case accessor pair for the snake-case field learn_status.
             */
            public int getLearnStatus() {
                return learn_status;
            }

            public void setLearnStatus(int learn_status) {
                this.learn_status = learn_status;
            }

            /**
             * Declared below its accessors; it is the last value in the parcel layout.
             */
            private int learn_status;

            public int getCourse_id() {
                return course_id;
            }

            public void setCourse_id(int course_id) {
                this.course_id = course_id;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public String getContents() {
                return contents;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }

            public String getView_img() {
                return view_img;
            }

            public void setView_img(String view_img) {
                this.view_img = view_img;
            }

            public String getView_type() {
                return view_type;
            }

            public void setView_type(String view_type) {
                this.view_type = view_type;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(String deleted_at) {
                this.deleted_at = deleted_at;
            }

            /**
             * createTypedArrayList in DataBean(Parcel) calls this CREATOR once per element.
             */
            public static final Creator<CourseLessonsBean> CREATOR = new Creator<CourseLessonsBean>() {
                @Override
                public CourseLessonsBean createFromParcel(Parcel source) {
                    return new CourseLessonsBean(source);
                }

                @Override
                public CourseLessonsBean[] newArray(int size) {
                    return new CourseLessonsBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes 11 values: course_id, six strings, id, title and deleted_at, then
                // learn_status.
                dest.writeInt(this.course_id);
                dest.writeString(this.path);
                dest.writeString(this.updated_at);
                dest.writeString(this.contents);
                dest.writeString(this.view_img);
                dest.writeString(this.view_type);
                dest.writeString(this.created_at);
                dest.writeInt(this.id);
                dest.writeString(this.title);
                dest.writeString(this.deleted_at);
                dest.writeInt(this.learn_status);
            }

            /**
             * Leaves every field at 0 or null, so an instance can be built and filled through
             * setters without a Parcel.
             */
            public CourseLessonsBean() {
            }

            /**
             * Public, unlike the protected Parcel constructors of the other beans. It reads the 11
             * values in writeToParcel's order.
             */
            public CourseLessonsBean(Parcel in) {
                this.course_id = in.readInt();
                this.path = in.readString();
                this.updated_at = in.readString();
                this.contents = in.readString();
                this.view_img = in.readString();
                this.view_type = in.readString();
                this.created_at = in.readString();
                this.id = in.readInt();
                this.title = in.readString();
                this.deleted_at = in.readString();
                this.learn_status = in.readInt();
            }
        }

        /**
         * The Parcelable course bean that DataBean holds. It differs from
         * MemberCourseBean.CourseBean by is_collect and by String contents and deleted_at.
         */
        public static class CourseBean implements Parcelable {
            private int is_enable;
            private int study_time;
            private String created_at;
            private String title;
            /**
             * Declared fifth, but written and read near the end of the layout, just before
             * exam_time.
             */
            private int is_test;
            private int exam_time;
            private int hot;
            private int score;
            /**
             * Only this course bean has is_collect.
             */
            private int is_collect;
            private String updated_at;
            private int id;
            private int testpaper_id;
            private int department_id;
            private String view_img;
            private int system_id;
            private String system_name;
            private String department_name;
            private int study_num;
            private String view_type;
            private int study_score;
            private String deleted_at;
            private int is_top;
            private String tags;
            private String contents;
            private String is_recommend;
            private String auther;
            private String describe;

            public int getIs_enable() {
                return is_enable;
            }

            public void setIs_enable(int is_enable) {
                this.is_enable = is_enable;
            }

            public int getStudy_time() {
                return study_time;
            }

            public void setStudy_time(int study_time) {
                this.study_time = study_time;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getIs_test() {
                return is_test;
            }

            public void setIs_test(int is_test) {
                this.is_test = is_test;
            }

            public int getExam_time() {
                return exam_time;
            }

            public void setExam_time(int exam_time) {
                this.exam_time = exam_time;
            }

            public int getHot() {
                return hot;
            }

            public void setHot(int hot) {
                this.hot = hot;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getIs_collect() {
                return is_collect;
            }

            public void setIs_collect(int is_collect) {
                this.is_collect = is_collect;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getTestpaper_id() {
                return testpaper_id;
            }

            public void setTestpaper_id(int testpaper_id) {
                this.testpaper_id = testpaper_id;
            }

            public int getDepartment_id() {
                return department_id;
            }

            public void setDepartment_id(int department_id) {
                this.department_id = department_id;
            }

            public String getView_img() {
                return view_img;
            }

            public void setView_img(String view_img) {
                this.view_img = view_img;
            }

            public int getSystem_id() {
                return system_id;
            }

            public void setSystem_id(int system_id) {
                this.system_id = system_id;
            }

            public String getSystem_name() {
                return system_name;
            }

            public void setSystem_name(String system_name) {
                this.system_name = system_name;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public void setDepartment_name(String department_name) {
                this.department_name = department_name;
            }

            public int getStudy_num() {
                return study_num;
            }

            public void setStudy_num(int study_num) {
                this.study_num = study_num;
            }

            public String getView_type() {
                return view_type;
            }

            public void setView_type(String view_type) {
                this.view_type = view_type;
            }

            public int getStudy_score() {
                return study_score;
            }

            public void setStudy_score(int study_score) {
                this.study_score = study_score;
            }

            public String getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(String deleted_at) {
                this.deleted_at = deleted_at;
            }

            public int getIs_top() {
                return is_top;
            }

            public void setIs_top(int is_top) {
                this.is_top = is_top;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public String getContents() {
                return contents;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }

            public String getIs_recommend() {
                return is_recommend;
            }

            public void setIs_recommend(String is_recommend) {
                this.is_recommend = is_recommend;
            }

            public String getAuther() {
                return auther;
            }

            public void setAuther(String auther) {
                this.auther = auther;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public static final Creator<CourseBean> CREATOR = new Creator<CourseBean>() {
                @Override
                public CourseBean createFromParcel(Parcel source) {
                    return new CourseBean(source);
                }

                @Override
                public CourseBean[] newArray(int size) {
                    return new CourseBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes all 27 fields, 14 ints and 13 strings. Their order is not declaration
                // order, and the Parcel constructor must keep this exact order.
                dest.writeInt(this.is_enable);
                dest.writeInt(this.study_time);
                dest.writeString(this.created_at);
                dest.writeString(this.title);
                dest.writeInt(this.hot);
                dest.writeInt(this.score);
                dest.writeInt(this.is_collect);
                dest.writeString(this.updated_at);
                dest.writeInt(this.id);
                dest.writeInt(this.testpaper_id);
                dest.writeInt(this.department_id);
                dest.writeString(this.view_img);
                dest.writeInt(this.system_id);
                dest.writeString(this.system_name);
                dest.writeString(this.department_name);
                dest.writeInt(this.study_num);
                dest.writeString(this.view_type);
                dest.writeInt(this.study_score);
                dest.writeString(this.deleted_at);
                dest.writeInt(this.is_top);
                dest.writeString(this.tags);
                dest.writeString(this.contents);
                dest.writeString(this.is_recommend);
                dest.writeString(this.auther);
                dest.writeString(this.describe);
                // is_test and exam_time come after describe. Any new field must go into both
                // methods at the same position.
                dest.writeInt(this.is_test);
                dest.writeInt(this.exam_time);
            }

            /**
             * Reads in writeToParcel's order, so hot comes third after created_at and title, not
             * in declaration order.
             */
            protected CourseBean(Parcel in) {
                this.is_enable = in.readInt();
                this.study_time = in.readInt();
                this.created_at = in.readString();
                this.title = in.readString();
                this.hot = in.readInt();
                this.score = in.readInt();
                this.is_collect = in.readInt();
                this.updated_at = in.readString();
                this.id = in.readInt();
                this.testpaper_id = in.readInt();
                this.department_id = in.readInt();
                this.view_img = in.readString();
                this.system_id = in.readInt();
                this.system_name = in.readString();
                this.department_name = in.readString();
                this.study_num = in.readInt();
                this.view_type = in.readString();
                this.study_score = in.readInt();
                this.deleted_at = in.readString();
                this.is_top = in.readInt();
                this.tags = in.readString();
                this.contents = in.readString();
                this.is_recommend = in.readString();
                this.auther = in.readString();
                this.describe = in.readString();
                // The last two reads match the last two writes, is_test then exam_time.
                this.is_test = in.readInt();
                this.exam_time = in.readInt();
            }
        }
    }
}
