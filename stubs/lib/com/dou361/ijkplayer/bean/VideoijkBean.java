/*
 * Plain stand-in for jjdxm-ijkplayer's bean.VideoijkBean (com.dou361.ijkplayer): one play source.
 */
package com.dou361.ijkplayer.bean;

public class VideoijkBean {

    private int id;
    private String stream;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
