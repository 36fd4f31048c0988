package cn.sylevan.client.android.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

/**
 * JSON <-> Java mapper
 */
public class JsonMapper {
        
    /**
     * Map JSONString to Java Object
     * 
     * @param clazz Class of result
     * @return An instance of result or null if some exception occured
     */
    public <T> T readValue(String jsonString, Class<T> clazz) {
        // A new ObjectMapper is built on every call.
        ObjectMapper objectMapper = new ObjectMapper();
        T result = null;
        try {
            result = objectMapper.readValue(jsonString, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null on any parse, mapping or IO error, so callers must check for null.
        return result;
    }
    
    /**
     * Map JSONString to a list of Java Objects
     * 
     * @param clazz Class of the list elements
     * @return An empty list if some exception occured
     */
    public <T> List<T> readList(String jsonString, Class<T> clazz) {
        ObjectMapper objectMapper = new ObjectMapper();
        List<T> result = new ArrayList<T>();
        try {
            // Building the parametric ArrayList type makes each element map to clazz instead of a
            // generic map.
            result = objectMapper.readValue(jsonString, 
                    TypeFactory.defaultInstance().constructParametricType(ArrayList.class, clazz));
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On any error the empty list from above is returned, never null.
        return result;
    }
}
