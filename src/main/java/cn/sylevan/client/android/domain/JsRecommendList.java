/*
 * Jackson data holder for a recommendation page: the banner videos shown in rotation and the
 * JsRecommend groups below them. Unknown keys are ignored on read and null lists are omitted on
 * write, so either list is null after parsing when the server leaves it out.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsRecommendList implements Serializable
{
    /**
     * 轮播的图片列表
     */
    private List<ImChannelVideo> banner;
    /**
     * 推荐的数据列表
     */
    private List<JsRecommend> recommend;

    public List<ImChannelVideo> getBanner()
    {
        return banner;
    }

    public void setBanner(List<ImChannelVideo> banner)
    {
        this.banner = banner;
    }

    public List<JsRecommend> getRecommend()
    {
        return recommend;
    }

    public void setRecommend(List<JsRecommend> recommend)
    {
        this.recommend = recommend;
    }

}
