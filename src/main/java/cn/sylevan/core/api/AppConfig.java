package cn.sylevan.core.api;

/**
 * The app key and secret that sign account requests.
 */
public class AppConfig {
	/**
	 * Created eagerly; both getters return constants.
	 */
	private static AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	public String getAppKey() {
		return "imove-android";
	}

	public String getAppSecret() {
		return "imove-android-secret";
	}
}
