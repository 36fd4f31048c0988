/*
 * Jackson data holder for one recommendation group: a category id and name, a list size, a small
 * image URL for phones and the ImChannelVideo items in the group. Unknown JSON keys are skipped on
 * read, and null fields are left out on write, so keys the server omits stay absent when the
 * object is written again.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsRecommend implements Serializable
{
    /**
     * 推荐列表大小
     */
    private int recommendsize;
    private int id;
    /**
     *分类Id
     */
    private int categoryId;
    private String categoryName;
    /**
     * 推荐视频列表
     */
    private List<ImChannelVideo> video;

    public String getPhoneSmallImageUrl()
    {
        return phoneSmallImageUrl;
    }

    public void setPhoneSmallImageUrl(String phoneSmallImageUrl)
    {
        this.phoneSmallImageUrl = phoneSmallImageUrl;
    }

    /**
     * Declared below its accessors; Jackson binds it through getPhoneSmallImageUrl and
     * setPhoneSmallImageUrl, so its position has no effect.
     */
    private  String phoneSmallImageUrl;


    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getRecommendsize()
    {
        return recommendsize;
    }

    public void setRecommendsize(int recommendsize)
    {
        this.recommendsize = recommendsize;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public List<ImChannelVideo> getVideo()
	{
		return video;
	}

	public void setVideo(List<ImChannelVideo> video)
	{
		this.video = video;
	}

}
