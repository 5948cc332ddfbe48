package com.bramevia.microstudy.entitys;

/**
 * The newest app version, as CourseService.checkVersion parses it from the reply's data object.
 */
public class VersionEntity {

    private int version_code;
    private String version_name;
    private String url;
    private String describe;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescribe() {
        return describe;
    }
}
