/*
 * Jackson data holder for one page of a series lookup: the ImSeries items found, paging numbers
 * (current index, result total, page total, first, next, previous and last page) and two ids. It
 * computes none of the paging values, so each one is exactly what the server sent, and any int key
 * missing from the JSON stays 0. Unknown keys are ignored on read; the int fields are primitives
 * and so are always written, while a null series list is left out.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsSeries implements Serializable
{

	/**
	 *查找的系列
	 */
    private List<ImSeries> series;

    private int pageIndex;

    private int retTotal;

    /**
     * 指定的视频Id
     */
    private int videoId;
    /**
     * 总页数
     */
    private int pageTotal;

    private int nextPage;

    private int prevPage;
    /**最后一页**/
    private int lastPage;

    private int webFirmId;

    public List<ImSeries> getSeries()
	{
		return series;
	}

	public void setSeries(List<ImSeries> series)
	{
		this.series = series;
	}

    public int getWebFirmId()
    {
        return webFirmId;
    }

    public void setWebFirmId(int webFirmId)
    {
        this.webFirmId = webFirmId;
    }

    public int getLastPage()
    {
        return lastPage;
    }

    public void setLastPage(int lastPage)
    {
        this.lastPage = lastPage;
    }

    public int getPrevPage()
    {
        return prevPage;
    }

    public void setPrevPage(int prevPage)
    {
        this.prevPage = prevPage;
    }

    public int getNextPage()
    {
        return nextPage;
    }

    public void setNextPage(int nextPage)
    {
        this.nextPage = nextPage;
    }

    public int getPageTotal()
    {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal)
    {
        this.pageTotal = pageTotal;
    }

    public int getVideoId()
    {
        return videoId;
    }

    public void setVideoId(int videoId)
    {
        this.videoId = videoId;
    }

    public int getFirstPage()
    {
        return firstPage;
    }

    public void setFirstPage(int firstPage)
    {
        this.firstPage = firstPage;
    }

    /**
     * Declared below its accessors; Jackson binds it through getFirstPage and setFirstPage like
     * the other fields.
     */
    private int firstPage;

    public int getRetTotal()
    {
        return retTotal;
    }

    public void setRetTotal(int retTotal)
    {
        this.retTotal = retTotal;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

}
