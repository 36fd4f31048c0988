/*
 * Uploads one bitmap plus text fields as a multipart HTTP POST and parses the reply as JSON for
 * the JsonRequestTask base. setParams and setBitmap must be called before requestJson runs, or it
 * throws NullPointerException; setFileName supplies the image part's field name. The bitmap is
 * recycled during the upload, so each bitmap serves one request.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import cn.sylevan.http.multipart.MultipartEntity;
import cn.sylevan.http.multipart.NameValuePair;

public abstract class ImageUploadTask extends 
		JsonRequestTask {

	private NameValuePair[] params;
	private Bitmap          bitmap;
	/**
	 * Form field name of the image part; the file name inside that part is always pic.jpeg.
	 */
	private String fileName;
	
	public ImageUploadTask(Context context, int messageResId) {
		super(context, messageResId);
	}
	
	public void setParams(NameValuePair[] params) {
		this.params = params;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Uses only urls[0]. Returns the parsed body for status 200, and null for any other status or
	 * after a caught I/O, protocol, parse or JSON error, which is only printed.
	 */
	@Override
	protected JSONObject requestJson(String... urls) {
		
		JSONObject result = null;
	
		try {
			DefaultHttpClient httpClient = getHttpClient(getContext());
			
			// Other code locking the same client object cannot send through it until this request
			// finishes.
			synchronized (httpClient) {
				Log.v("imove", "Requesting " + urls[0]);
				
				setRequestUrl(urls[0]);
				
				HttpPost httpPost = new HttpPost(urls[0]);
				
				// One string part per field in array order, then a final slot for the image.
				Part[] fileParts = new Part[params.length + 1];
				int index = 0;
				
				for (NameValuePair param: params)
					fileParts[index++] = 
						new StringPart(param.getName(), param.getValue(), "UTF-8");
				
				ByteArrayOutputStream byteArrayOutputStream = 
						new ByteArrayOutputStream();
				
				// JPEG at quality 60, held fully in memory.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, 
						byteArrayOutputStream);
				
				byte[] bytes = byteArrayOutputStream.toByteArray();
				byteArrayOutputStream.close();
				ByteArrayPartSource byteArrayPartSource =
                        new ByteArrayPartSource("pic.jpeg", bytes);
                FilePart filePart = new FilePart(fileName, 
                		byteArrayPartSource, "image/jpeg", "UTF-8");
                
                filePart.setTransferEncoding("binary");
                
                fileParts[index] = filePart;
                // Freed once the compressed bytes exist; callers must not draw or reuse this
                // bitmap afterwards.
                bitmap.recycle();
               
				MultipartEntity multipartEntity = new MultipartEntity(
						fileParts, httpPost.getParams());
				
				httpPost.setEntity(multipartEntity);
				
				HttpResponse httpResponse = httpClient.execute(httpPost);
				
				if (HttpStatus.SC_OK == 
						httpResponse.getStatusLine().getStatusCode()) {
					String responseDoc = 
						EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					result = new JSONObject(responseDoc);
				}
			}
		
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
