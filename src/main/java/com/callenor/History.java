/*
 * Holds one DOWNLOADS row as read by DBHelper.getDownloads: the media fields of DisplayResource
 * plus the row Id, the download status and the saved file path. getDetail and getDownloadUrl pick
 * image or video by an empty video_url just as DisplayResource does. ConvertToDisplayResource
 * turns a row back into the form DownloadFile takes, so a past download can be fetched again.
 */
package com.callenor;

import android.text.TextUtils;

public class History {
    /**
     * Table primary key; DeleteHistory takes it to remove the row.
     */
    Integer Id;
    String src;
    String config_width;
    String config_height;
    String __typename;
    String video_url;
    String display_url;
    String is_private;
    /**
     * Text form of the stored status: "0" after insert and "1" once DownloadFile records
     * completion.
     */
    String DownloadStatus;
    /**
     * Empty until the download completes, then the saved file's path under the CalleNor folder.
     */
    String FilePath;

    public History() {

    }

    /**
     * FilePath stays null unless setFilePath is called.
     */
    public History(Integer id, String src, String config_width, String config_height, String __typename, String video_url, String display_url, String is_private, String DownloadStatus) {
        this.Id = id;
        this.src = src;
        this.config_width = config_width;
        this.config_height = config_height;
        this.__typename = __typename;
        this.video_url = video_url;
        this.display_url = display_url;
        this.is_private = is_private;
        this.DownloadStatus = DownloadStatus;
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

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getDownloadStatus() {
        return DownloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        DownloadStatus = downloadStatus;
    }

    /**
     * __typename must be non-null. Example: GraphVideo with a video_url gives "Type: Video" with
     * no resolution line.
     */
    public String getDetail() {
        if (TextUtils.isEmpty(video_url))
            return "Type: " + get__typename().replace("Graph", "") + "\nResolution: " + getConfig_width() + "X" + getConfig_height();
        else
            return "Type: " + get__typename().replace("Graph", "");
    }

    public String getDownloadUrl() {
        if (TextUtils.isEmpty(video_url))
            return getSrc();
        else
            return getVideo_url();
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String toString() {
        return src + "\t" + config_width + "X" + config_height;
    }

    /**
     * Copies only the seven media fields, dropping Id, status and FilePath. When passed to
     * DownloadFile, its completion update marks the rows whose DisplayUrl matches, this one
     * included.
     */
    public DisplayResource ConvertToDisplayResource(){
        DisplayResource dr = new DisplayResource();
        dr.setSrc(getSrc());
        dr.setConfig_width(getConfig_width());
        dr.setConfig_height(getConfig_height());
        dr.set__typename(get__typename());
        dr.setVideo_url(getVideo_url());
        dr.setDisplay_url(getDisplay_url());
        dr.setIs_private(getIs_private());
        return dr;
    }
}
