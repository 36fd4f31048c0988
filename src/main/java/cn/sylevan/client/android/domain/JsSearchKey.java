/*
 * Jackson wrapper for a JSON object whose result key holds a list of ImSearchKey entries; other
 * keys are ignored, and a null list is omitted when written.
 */
package cn.sylevan.client.android.domain;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * JSON解析对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JsSearchKey implements Serializable
{

    private List<ImSearchKey> result;

    public List<ImSearchKey> getResult()
    {
        return result;
    }

    public void setResult(List<ImSearchKey> result)
    {
        this.result = result;
    }
}
