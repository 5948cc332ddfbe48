/*
 * Holds a member's profile as a nested DataBean together with an integer code, and lets both
 * classes travel between Android components as Parcelables. DataBean keeps the profile as plain
 * fields with getters and setters. It writes them to a Parcel and reads them back in one fixed
 * sequence, so its writeToParcel and its Parcel constructor must stay in lockstep. Each class
 * declares only a constructor that takes a Parcel, and a public static CREATOR calls it when
 * Android rebuilds an instance.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outer Parcelable. Its Parcel layout is defined by writeToParcel and the protected constructor,
 * which must read back what writeToParcel wrote, in the same order and with the same types.
 */
public class MemberEntity implements Parcelable{

    /**
     * Profile payload. getData returns the reference that setData stored, so changes made through
     * it are seen by every holder of this MemberEntity.
     */
    private DataBean data;

    /**
     * Integer code carried next to the payload. The shown code only stores it, returns it and
     * parcels it, so its meaning comes from whoever sets it.
     */
    private int code;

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
     * Flat profile record. Time values such as createAt, updatedAt, upLoginTime and beginWorkTime
     * are kept as raw Strings and never parsed here, so any date format reaches callers unchanged.
     */
    public static class DataBean implements Parcelable {


        private String education;
        private int gender;//性别
        private String signature;//个性签名
        private int departmentId;//所属部门id
        private int groupId;//分组
        private double workAge;//工作时间
        private String createAt;//注册时间
        private int avgScore;//平均分
        private String nickname;//昵称
        private int alltimeNum;//累计登录天数
        private int studyScore;//学分总值
        private int id;//用户id
        private int scoreNum;//排名
        private String updatedAt;//更新时间
        private String area;//位置
        private int systemId;//子公司/部门
        private int studyRecommendNum;//参与本周推荐数
        private String upLoginTime;//上次登录时间
        private String album;//个人相册
        private String mobile;//电话
        private int studyBannerNum;//学习礼物
        private String portrait;//头像
        private Object medalNum;//勋章数
        private int studyCourseNum;//学习完成数
        private String beginWorkTime;//参与工作时间
        private int signNum;//连续签到天数
        private String job;//职位
        private String jobNumber;//工号
        private int age;//年龄
        private String username;//姓名
        private int status;//状态

        /**
         * Rebuilds a profile by reading the Parcel in exactly the sequence that writeToParcel
         * uses. A Parcel stores values without field names, so each read must match the type and
         * position of its write. For example, writeToParcel writes education (a String) and then
         * gender (an int), so readString must come before readInt here. Otherwise gender would be
         * taken from the string's bytes and every later field would shift.
         */
        protected DataBean(Parcel in) {
            education = in.readString();
            gender = in.readInt();
            signature = in.readString();
            departmentId = in.readInt();
            groupId = in.readInt();
            // workAge is the only floating-point field. writeDouble and readDouble each use 8
            // bytes, so replacing either call with an int call would misalign every field after
            // it.
            workAge = in.readDouble();
            createAt = in.readString();
            avgScore = in.readInt();
            nickname = in.readString();
            alltimeNum = in.readInt();
            studyScore = in.readInt();
            id = in.readInt();
            scoreNum = in.readInt();
            updatedAt = in.readString();
            area = in.readString();
            systemId = in.readInt();
            studyRecommendNum = in.readInt();
            upLoginTime = in.readString();
            album = in.readString();
            mobile = in.readString();
            studyBannerNum = in.readInt();
            portrait = in.readString();
            studyCourseNum = in.readInt();
            beginWorkTime = in.readString();
            signNum = in.readInt();
            job = in.readString();
            jobNumber = in.readString();
            age = in.readInt();
            username = in.readString();
            status = in.readInt();
        }

        /**
         * Android finds this public static field by its name when it unparcels a DataBean.
         * Renaming it or making it non-static stops the framework from rebuilding instances.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public int getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(int departmentId) {
            this.departmentId = departmentId;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public double getWorkAge() {
            return workAge;
        }

        public void setWorkAge(double workAge) {
            this.workAge = workAge;
        }

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public int getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(int avgScore) {
            this.avgScore = avgScore;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getAlltimeNum() {
            return alltimeNum;
        }

        public void setAlltimeNum(int alltimeNum) {
            this.alltimeNum = alltimeNum;
        }

        public int getStudyScore() {
            return studyScore;
        }

        public void setStudyScore(int studyScore) {
            this.studyScore = studyScore;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getScoreNum() {
            return scoreNum;
        }

        public void setScoreNum(int scoreNum) {
            this.scoreNum = scoreNum;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getSystemId() {
            return systemId;
        }

        public void setSystemId(int systemId) {
            this.systemId = systemId;
        }

        public int getStudyRecommendNum() {
            return studyRecommendNum;
        }

        public void setStudyRecommendNum(int studyRecommendNum) {
            this.studyRecommendNum = studyRecommendNum;
        }

        public String getUpLoginTime() {
            return upLoginTime;
        }

        public void setUpLoginTime(String upLoginTime) {
            this.upLoginTime = upLoginTime;
        }

        public String getAlbum() {
            return album;
        }

        public void setAlbum(String album) {
            this.album = album;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getStudyBannerNum() {
            return studyBannerNum;
        }

        public void setStudyBannerNum(int studyBannerNum) {
            this.studyBannerNum = studyBannerNum;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        /**
         * The value is a plain Object, so callers must check its runtime type before treating it
         * as a number.
         */
        public Object getMedalNum() {
            return medalNum;
        }

        public void setMedalNum(Object medalNum) {
            this.medalNum = medalNum;
        }

        public int getStudyCourseNum() {
            return studyCourseNum;
        }

        public void setStudyCourseNum(int studyCourseNum) {
            this.studyCourseNum = studyCourseNum;
        }

        public String getBeginWorkTime() {
            return beginWorkTime;
        }

        public void setBeginWorkTime(String beginWorkTime) {
            this.beginWorkTime = beginWorkTime;
        }

        public int getSignNum() {
            return signNum;
        }

        public void setSignNum(int signNum) {
            this.signNum = signNum;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getJobNumber() {
            return jobNumber;
        }

        public void setJobNumber(String jobNumber) {
            this.jobNumber = jobNumber;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns 0 because no field is a file descriptor, which is the only case that needs
         * CONTENTS_FILE_DESCRIPTOR.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(education);
            dest.writeInt(gender);
            dest.writeString(signature);
            dest.writeInt(departmentId);
            dest.writeInt(groupId);
            dest.writeDouble(workAge);
            dest.writeString(createAt);
            dest.writeInt(avgScore);
            dest.writeString(nickname);
            dest.writeInt(alltimeNum);
            dest.writeInt(studyScore);
            dest.writeInt(id);
            dest.writeInt(scoreNum);
            dest.writeString(updatedAt);
            dest.writeString(area);
            dest.writeInt(systemId);
            dest.writeInt(studyRecommendNum);
            dest.writeString(upLoginTime);
            dest.writeString(album);
            dest.writeString(mobile);
            dest.writeInt(studyBannerNum);
            dest.writeString(portrait);
            dest.writeInt(studyCourseNum);
            dest.writeString(beginWorkTime);
            dest.writeInt(signNum);
            dest.writeString(job);
            dest.writeString(jobNumber);
            dest.writeInt(age);
            dest.writeString(username);
            dest.writeInt(status);
        }
    }

    /**
     * Also returns 0, since the outer class holds no file descriptors either.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    /**
     * The only constructor declared for MemberEntity. CREATOR uses it, so any field written in
     * writeToParcel must be read here in the same order.
     */
    protected MemberEntity(Parcel in) {
        code = in.readInt();
    }

    /**
     * Looked up by name by the framework, like DataBean's CREATOR. createFromParcel delegates to
     * the protected constructor.
     */
    public static final Creator<MemberEntity> CREATOR = new Creator<MemberEntity>() {
        @Override
        public MemberEntity createFromParcel(Parcel in) {
            return new MemberEntity(in);
        }

        @Override
        public MemberEntity[] newArray(int size) {
            return new MemberEntity[size];
        }
    };
}
