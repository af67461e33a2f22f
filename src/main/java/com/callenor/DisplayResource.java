/*
 * Holds one media item's fields as strings, set through the constructor or setters. The derived
 * methods treat an item as an image when video_url is null or empty and as a video otherwise;
 * DisplayResourceAdapter shows getDetail, DBHelper.InsertHistory stores the fields, and
 * DownloadFile fetches from getDownloadUrl.
 */
package com.callenor;

import android.text.TextUtils;

public class DisplayResource {
    String src;
    String config_width;
    String config_height;
    String __typename;
    String video_url;
    String display_url;
    String is_private;

    public DisplayResource(){

    }
    public DisplayResource(String src, String config_width, String config_height, String __typename, String video_url, String display_url, String is_private) {
        this.src = src;
        this.config_width = config_width;
        this.config_height = config_height;
        this.__typename = __typename;
        this.video_url = video_url;
        this.display_url = display_url;
        this.is_private = is_private;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getConfig_width() {
        return config_width;
    }

    public void setConfig_width(String config_width) {
        this.config_width = config_width;
    }

    public String getConfig_height() {
        return config_height;
    }

    public void setConfig_height(String config_height) {
        this.config_height = config_height;
    }

    public String get__typename() {
        return __typename;
    }

    public void set__typename(String __typename) {
        this.__typename = __typename;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDisplay_url() {
        return display_url;
    }

    public void setDisplay_url(String display_url) {
        this.display_url = display_url;
    }

    public String getIs_private() {
        return is_private;
    }

    public void setIs_private(String is_private) {
        this.is_private = is_private;
    }

    /**
     * Example: __typename GraphImage, 1080 by 1350 and no video_url give "Type: Image\nResolution:
     * 1080X1350"; videos omit the resolution line. __typename must be non-null, since replace is
     * called on it.
     */
    public String getDetail(){
        if(TextUtils.isEmpty(video_url))
            return "Type: " + get__typename().replace("Graph", "") + "\nResolution: " + getConfig_width() + "X" + getConfig_height();
        else
            return "Type: " + get__typename().replace("Graph", "");
    }

    /**
     * Images download from src, videos from video_url.
     */
    public String getDownloadUrl(){
        if(TextUtils.isEmpty(video_url))
            return getSrc();
        else
            return getVideo_url();
    }

    /**
     * Tab-separated source and size, e.g. the src, a tab, then 1080X1350.
     */
    public String toString(){
        return src + "\t" + config_width + "X" + config_height;
    }
}
