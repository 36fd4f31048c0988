/*
 * Sends one-line JSON commands over TCP to a device on port 16121 and returns what its one-line
 * reply says. Each public method builds a JSONObject with a "COMMAND" key plus that command's
 * parameters and hands it to sendCommand. sendCommand opens a fresh socket for every call, so no
 * connection or other state is kept between calls. Boolean methods return the reply's "success"
 * field, and JSONObject methods return the whole parsed reply. JSON errors are printed and turned
 * into false or null, while connect, write and read failures reach the caller as IOException.
 */
package cn.sylevan.dongle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongleController {

	/**
	 * Makes one request and reads one reply over its own connection. The connect wait is fixed at
	 * 5000 ms, while timeout is the read timeout in milliseconds. The result is the first reply
	 * line without its line terminator.
	 */
	private String sendCommand(String host, JSONObject command, int timeout)
			throws IOException {
		Socket socket = new Socket();
		try {
			// This is set before the read so that it covers readLine. If no line arrives within
			// timeout ms, a SocketTimeoutException, which is an IOException, propagates out of
			// every public method.
			socket.setSoTimeout(timeout);
			socket.setSendBufferSize(20);
			socket.connect(new InetSocketAddress(host,16121),5000);
			OutputStream outputStream = socket.getOutputStream();
			// The trailing newline marks the end of the command, because the JSON text produced by
			// toString has no line breaks of its own.
			outputStream.write((command.toString()+"\n").getBytes("utf-8"));
			outputStream.flush();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// This blocks until a line terminator arrives, the peer closes the connection, or the
			// read timeout expires.
			String result = bufferedReader.readLine();
			// a dongle that closes without a reply line has not done the command
			if (result == null) {
				throw new IOException("no reply from " + host);
			}
			return result;
		} finally {
			// This runs on success and on every exception, so each call releases its socket before
			// returning or throwing.
			socket.close();
		}
	}

	/**
	 * The encryption argument is sent under the key "capabilities". The method returns true only
	 * when the reply's "success" value reads as true.
	 */
	public boolean setDongleAsStation(String deviceAddress, String ssid,
			String encryption, String password, int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "DONGLE_AS_STATION");
			command.put("ssid", ssid);
			command.put("capabilities", encryption);
			// When password is null, no password key is sent at all.
			if (password != null) {
				command.put("password", password);
			}
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");

		} catch (JSONException e) {
			// Any JSONException, including an unparsable reply or a "success" value that is
			// missing or not boolean, ends here and gives false. An IOException is not caught and
			// reaches the caller.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This sends DONGLE_AS_AP with no parameters and reports the reply's "success" value.
	 */
	public boolean setDongleAsAp(String deviceAddress, int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "DONGLE_AS_AP");
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The whole reply is returned as parsed, with no field checked, and null is returned only when
	 * the reply is not valid JSON.
	 */
	public JSONObject getCurrentAp(String deviceAddress, int timeout) throws IOException{
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "GET_DONGLE_CURRENT_AP");
			String resultString = sendCommand(deviceAddress, command, timeout);
			return new JSONObject(resultString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like getCurrentAp, this returns the raw parsed reply, or null if the reply cannot be parsed.
	 */
	public JSONObject getCurrentState(String deviceAddress,int timeout) throws IOException{
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "GET_DONGLE_CURRENT_STATE");
			String resultString = sendCommand(deviceAddress, command, timeout);
			return new JSONObject(resultString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The names, urls and smallImageUrls arrays are sent as three separate JSON arrays in the
	 * order given, and their lengths are not compared. Each array must be non-null, because
	 * toJsonArray iterates over it directly. index is sent unchanged.
	 */
	public boolean playSlide(String deviceAddress,String  names[],String  urls[],String smallImageUrls[],int index,boolean autoPlay,int timeout) throws IOException {
		JSONObject command = new JSONObject();
		try {
			command.put("COMMAND", "PLAY_SLIDE");
			command.put("type", "image");
			command.put("index", index);
			command.put("auto_play", autoPlay);
			command.put("names", toJsonArray(names));
			command.put("image_urls", toJsonArray(urls));
			command.put("small_image_urls", toJsonArray(smallImageUrls));

			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies the strings into a new JSONArray in their original order, so an empty input gives [].
	 */
	private JSONArray toJsonArray(String[] strings) {
		JSONArray result = new JSONArray();
		for(String s : strings){
			result.put(s);
		}
		return result;

	}

	/**
	 * This sends the generic PLAY command with video and web_firm ids, a start position and the
	 * imei string.
	 */
	public boolean playVideo(String deviceAddress,int videoId,int webFirmId,String name,String url,String imageUrl,int position,String imei,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "PLAY");
			command.put("video_id",videoId);
			command.put("name", name);
			command.put("url", url);
			command.put("image_url", imageUrl);
			command.put("web_firm_id", webFirmId);
			command.put("position", position);
			command.put("imei", imei);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * This uses the same PLAY command as playVideo but with a different key set: no ids, an
	 * optional image_url and a need_analyze flag.
	 */
	public boolean playMedia(String deviceAddress, String name,String url,String imageUrl,boolean needAnalyze,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "PLAY");
			command.put("name", name);
			command.put("url", url);
			// When imageUrl is null, the image_url key is left out rather than sent.
			if(imageUrl!=null){
				command.put("image_url", imageUrl);
			}
			command.put("need_analyze", needAnalyze);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The four arrays go out as parallel JSON arrays, and index is passed through unchanged. Every
	 * array must be non-null for the same reason as in playSlide.
	 */
	public boolean playAudio(String deviceAddress,String  singers[],String  names[],String  urls[],String imageUrls[],int index,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "PLAY_AUDIO");
			command.put("singers", toJsonArray(singers));
			command.put("names", toJsonArray(names));
			command.put("urls", toJsonArray(urls));
			command.put("image_urls", toJsonArray(imageUrls));
			command.put("index", index);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * This sends PLAY_SERIES2 with series metadata, a start_num and a position, all taken
	 * unchanged from the arguments.
	 */
	public boolean playSeries(String deviceAddress, String seriesName,String imageUrl,int videoId,int deviceType,int webFirmId,int startNum,int position,String imei,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "PLAY_SERIES2");
			command.put("series_name", seriesName);
			command.put("image_url", imageUrl);
			command.put("video_id", videoId);
			command.put("device_type", deviceType);
			command.put("web_firm_id", webFirmId);
			command.put("start_num", startNum);
			command.put("position", position);
			command.put("imei", imei);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The query is always scoped to the fixed component "PLAYER". The parsed reply is returned as
	 * is, or null on a JSON failure.
	 */
	public JSONObject getAppStatus(String deviceAddress, int timeout) throws IOException {

		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "GET_APP_STATUS");
			command.put("component", "PLAYER");
			String resultString = sendCommand(deviceAddress, command, timeout);
			return new JSONObject(resultString);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;


	}

	/**
	 * PAUSE carries no parameters, and the result is the reply's "success" flag.
	 */
	public boolean pause(String deviceAddress,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "PAUSE");
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The volume value is sent as given, and no range is checked here.
	 */
	public boolean setVolume(String deviceAddress,int volume,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "SET_VOLUME");
			command.put("volume", volume);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * RESUME takes no parameters and returns the reply's "success" flag.
	 */
	public boolean resume(String deviceAddress,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "RESUME");
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * STOP takes no parameters and returns the reply's "success" flag.
	 */
	public boolean stop(String deviceAddress,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "STOP");
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The seconds value is sent under the command "FF" without any sign or range check.
	 */
	public boolean fastForward(String deviceAddress,int seconds,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "FF");
			command.put("seconds", seconds);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This mirrors fastForward, but sends the command "FB" with the same "seconds" key.
	 */
	public boolean fastRewind(String deviceAddress,int seconds,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "FB");
			command.put("seconds", seconds);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * position is sent as given, with its unit left to the receiving device.
	 */
	public boolean seekTo(String deviceAddress,int position,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "SEEK_TO");
			command.put("position", position);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * PLAY_NEXT takes no parameters and returns the reply's "success" flag.
	 */
	public boolean playNext(String deviceAddress, int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "PLAY_NEXT");
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * PLAY_PREVIOUS takes no parameters and returns the reply's "success" flag.
	 */
	public boolean playPrevious(String deviceAddress, int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "PLAY_PREVIOUS");
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The username is sent under the key "account_num" and the password in plain JSON over the
	 * socket.
	 */
	public boolean login(String deviceAddress,String username,String password,int timeout) throws IOException {
		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "LOGIN");
			command.put("account_num", username);
			command.put("password", password);
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * LOGOUT takes no parameters and returns the reply's "success" flag.
	 */
	public boolean logout(String deviceAddress, int timeout) throws IOException {

		try {
			JSONObject command = new JSONObject();
			command.put("COMMAND", "LOGOUT");
			String resultString = sendCommand(deviceAddress, command, timeout);
			JSONObject result = new JSONObject(resultString);
			return result.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}





}
