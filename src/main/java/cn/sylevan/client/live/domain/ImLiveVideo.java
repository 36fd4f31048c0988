/*
 * Binds one live channel from JSON: the category number and name, channel name, logo url and
 * stream url. Unknown keys are ignored. There is no NON_NULL setting here, so null fields are
 * written as nulls. VideoListAdapter shows channelName and iconURL, and LayoutVideoView plays
 * stream.
 */
package cn.sylevan.client.live.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 直播频道：所属分类、频道名、台标和直播流地址
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ImLiveVideo implements Serializable {
    private int category;
    private String categoryName;
    private String channelName;
    private String iconURL;
    private String stream;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
