/*
 * Holds one study file's reply at the top level as fileDetail: its id, title, content text and
 * attached files. Its FileAttachedListBean is a separate class from HotRecommendMoreEntity's: here
 * the ids are text, the address is fileUrl, and a fileType comes with it.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * One study file (top-level fileDetail): its text and attached files.
 */
public class StudyFileDetailEntity {

    private int code;
    private String msg;
    private FileDetailBean fileDetail;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FileDetailBean getFileDetail() {
        return fileDetail;
    }

    public static class FileDetailBean {
        private String id;
        private String title;
        private String content;
        private List<FileAttachedListBean> fileAttachedList;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<FileAttachedListBean> getFileAttachedList() {
            return fileAttachedList;
        }

        public static class FileAttachedListBean {
            private String fileId;
            private String fileName;
            private String fileUrl;
            /**
             * Kept as text; nothing in this file maps it to a kind of file.
             */
            private String fileType;

            public String getFileId() {
                return fileId;
            }

            public String getFileName() {
                return fileName;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public String getFileType() {
                return fileType;
            }
        }
    }
}
