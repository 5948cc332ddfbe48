package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * A page of live items of one category: the same file list as StudyCategoryEntity.
 */
public class LiveBroadcastEntity {

    private int code;
    private String msg;
    private List<FilePageListBean> filePageList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<FilePageListBean> getFilePageList() {
        return filePageList;
    }

    public static class FilePageListBean extends StudyCategoryEntity.FilePageListBean {
    }
}
