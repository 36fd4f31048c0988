/*
 * Jackson data holder wrapping one list of ImChannelVideo items under the key recommendVideos;
 * unknown keys are ignored on read, and a null list is left out on write.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsRelatedRecommend implements Serializable
{

    private List<ImChannelVideo> recommendVideos;

    public List<ImChannelVideo> getRecommendVideos()
    {
        return recommendVideos;
    }

    public void setRecommendVideos(List<ImChannelVideo> recommendVideos)
    {
        this.recommendVideos = recommendVideos;
    }

}
