/*
 * Static helpers and process-wide state shared by the app's screens. Category menus are read from
 * JSON kept in the default SharedPreferences and parsed with JsonMapper into JsMenuList. Saved
 * category ids are stored there as a "|"-separated string. treatSearch and isReady route to
 * RecommendActivity. Sharing goes through ShareSDK: setSharePopur shows a bottom popup whose
 * buttons each build platform-specific ShareParams and call setNotify before sharing, so status
 * messages reach the user through sendNotify. readBitMap decodes a raw resource into a compact
 * bitmap.
 */
package cn.sylevan.client.android.domain;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.RecommendActivity;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EnvData {

	/**
	 * Created by the first getInstance call and then kept for the rest of the process.
	 */
	private static EnvData env = null;

	public static int DEVICE_TYPE = 3;
	
	/**
	 * treatSearch sets this to true and isShowLoad to false; no method in this class resets either
	 * one.
	 */
	public static boolean  isBackSearch =false;
	
	public static boolean isShowLoad = true;
	
	public static int localTabsLoaded = 0;
	
	public static Bundle bundle;
	
	public static int localPlayCreateCount = 0;
	/**
	 * Lazy singleton: only the first call builds the instance, and later calls return it and
	 * ignore their context argument.
	 */
	public static EnvData getInstance(Context appContext) {
		if (env == null) {
			env = new EnvData(appContext);
		}
		return env;

	}

	public EnvData(Context appContext) {
		
	}
	
	public void setTile() {
		
	}
	
	/**
	 * 跳转搜索和显示并加载
	 */
	public static void treatSearch(Activity act){
		// Both flags are set before startActivity, so they already hold their new values by the
		// time the activity is launched.
		isShowLoad =false;
		isBackSearch = true;
		Intent intent = new Intent(act, RecommendActivity.class);
		// With CLEAR_TOP, an existing RecommendActivity in the task is brought forward and every
		// activity above it is finished. NEW_TASK allows the call from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
	
	/**
	 * 类目读取
	 */
	public static List<JsMenu> getCategoryMenuList(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context); //获取到本地的Config
		String categoryMenu = sp.getString("categoryMenu", null);
		// No "categoryMenu" preference stored yet: no menus.
		if (categoryMenu == null) {
			return new ArrayList<JsMenu>();
		}
		// The stored JSON must be an object whose "result" array holds the menus. The parsed list
		// is returned as is.
		JsMenuList jsMenuList = new JsonMapper().readValue(categoryMenu, JsMenuList.class);
		return  jsMenuList.getResult();
	}
	
	/**
	 * 类目读取
	 */
	public static List<ImCategory> getCategoryMenuCategoryList(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context); //获取到本地的Config
		String categoryMenu = sp.getString("categoryMenu", null);
		// Reads the same "categoryMenu" preference as getCategoryMenuList; none stored yet gives
		// no categories.
		if (categoryMenu == null) {
			return new ArrayList<ImCategory>();
		}
		JsMenuList jsMenuList = new JsonMapper().readValue(categoryMenu, JsMenuList.class);
		List<JsMenu> menuList = jsMenuList.getResult();
		// Flattens every menu's categories into one list in menu order. For example, menus holding
		// [A, B] and [C] give [A, B, C].
		List<ImCategory> categoryList = new ArrayList<ImCategory>();
		
			for(int a = 0;a<menuList.size();a++){
				List<ImCategory> jcList = menuList.get(a).getCategory();
				for(int b =0;b<jcList.size();b++){
					categoryList.add(jcList.get(b));
				}
			}
			
		
		return  categoryList;
	}
	
	/**
	 * Stays null until setSubscriptionsCategoryList is called. The setter stores the caller's list
	 * reference.
	 */
	public static List<JsMenu> SubscriptionsCategoryList;
	
	public static List<JsMenu> getSubscriptionsCategoryList(){
		return SubscriptionsCategoryList;
	}
	public static void setSubscriptionsCategoryList(List<JsMenu> subscriptionsCategoryList){
		SubscriptionsCategoryList = subscriptionsCategoryList;
	}
	
	/**
	 * Returns the categories whose ids appear in the "categoryBase64" preference, in stored order.
	 * For example, "7|3" with a category list holding ids 3 and 7 gives [category 7, category 3].
	 */
	public static List<ImCategory> readCategory(List<ImCategory> category,Context context){
		List<ImCategory> categoryBase64 = new ArrayList<ImCategory>();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String typeBase64  = sp.getString("categoryBase64", ""); //获取缓存
		String[] typeBase64Array = typeBase64.split("\\|");
		if(typeBase64Array.length>0){
			for(int a=0;a<typeBase64Array.length;a++){
				try{
					// An entry that is not an integer is logged and skipped, so a missing
					// preference yields an empty list rather than an exception.
					int id = Integer.parseInt(typeBase64Array[a]);
					for (ImCategory cate : category) {
						if(id == cate.getId()){
							categoryBase64.add(cate);
							// Stops at the first category with a matching id. A stored id that
							// appears twice is added twice.
							break;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
			}
		}
		
		return categoryBase64;
	}

	/**
	 * Parses the same "|"-separated preference into ids, keeping their order. If nothing is
	 * stored, it returns an empty list.
	 */
	public static List<Integer> readCategoryId(Context context){
		List<Integer> category = new ArrayList<Integer>();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String typeBase64  = sp.getString("categoryBase64", null); //获取缓存
		if (typeBase64!=null) {
			String[] typeBase64Array = typeBase64.split("\\|");
			if(typeBase64Array.length>0){
				for(int a=0;a<typeBase64Array.length;a++){
					int id = Integer.parseInt(typeBase64Array[a]);
					category.add(id);
				}
			}
		}
		
		return category;
	}
	
	/**
	 * Holds whatever JSONObject was last passed to setPlayerStatus, not a copy of it.
	 */
	private static JSONObject playerStatus;

	public static boolean isPausePlay() {
		return isPausePlay;
	}

	public static void setPausePlay(boolean isPausePlay) {
		EnvData.isPausePlay = isPausePlay;
	}

	private static boolean isPausePlay = false;
			 
	public static JSONObject getPlayerStatus() {
		return playerStatus;
	}

	public static void setPlayerStatus(JSONObject playerStatus) {
		EnvData.playerStatus = playerStatus;
	}
	
	public static String  splashActivityIn;
	/**
	 * On the first call in a process, it marks splashActivityIn, opens RecommendActivity, finishes
	 * the calling activity and returns false. Every later call returns true without navigating.
	 */
	public static boolean isReady(Activity act){
		boolean isReady = true;
	
		if(splashActivityIn==null){
			splashActivityIn = "in";
			Intent intent = new Intent(act, RecommendActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
			act.finish();
			isReady = false;
		}
		
		return isReady;
	}
	
	
	
	public static void showShareImove(View v,Context context, boolean silent, String platform) {
		// Shares the app itself with fixed title, text, link and banner image through the bottom
		// popup.
		setSharePopur(v,context,silent,platform,context.getResources().getString(R.string.share_name),
		"http://www.vendor.example/appdownload/download.html",
		"互联网海量影视尽在爱猫手机棒，下载链接http://www.vendor.example/appdownload/download.html",
		"http://www.vendor.example/appdownload/images/banner.png",
		"http://www.vendor.example/appdownload/download.html");

		
	}
	
	public static void showShareVideo(boolean silent, String platform,Context context,String title,String imageUrl,String shareUrl) {
		// The video title is passed as both the share title and the share text.
		showShare(silent, platform,context, title, "short.example/pal", title, imageUrl, shareUrl);
	}
	
	
	public static void showShare(boolean silent, String platform,Context context,String title,String titleUrl,String text,String imageUrl,String shareUrl) {
		 // Uses ShareSDK's OnekeyShare dialog. The silent flag decides whether it shares at once
		 // instead of showing the platform chooser.
		 OnekeyShare oks = new OnekeyShare();
		 oks.setNotification(R.drawable.ic_notification, context.getResources().getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(titleUrl);
		oks.setAddress("");
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setSite(context.getResources().getString(R.string.app_name));
		oks.setUrl(shareUrl);
		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		 
		 oks.show(context);
		 
		
	}
	
	
	public static void readBitMap(ImageView view, Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving memory for
		// images that have no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream in = context.getResources().openRawResource(resId);
		view.setImageBitmap(BitmapFactory.decodeStream(in, null, opt));
		// The stream is closed after decoding. A failure to close is only logged.
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inflates the share popup and wires five platform buttons plus a dismiss button. Each
	 * platform handler closes the popup, fetches the platform from ShareSDK by name, fills that
	 * platform's ShareParams and then shares. The silent and platform arguments are not read here.
	 */
	public static void setSharePopur(View v,final Context context,boolean silent, String platform,final String title,final String titleUrl,final String text,final String imageUrl,final String shareUrl){
		final View popupView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
		final PopupWindow window = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		View imvShareEmail = popupView.findViewById(R.id.imvShareEmail);
		View imvShareMessage = popupView.findViewById(R.id.imvShareMessage);
		View imvShareWechatMoments = popupView.findViewById(R.id.imvShareWechatMoments);
		View imvShareWechat = popupView.findViewById(R.id.imvShareWechat);
		View imvShareSin = popupView.findViewById(R.id.imvShareSin);
		View btnShareDismiss = popupView.findViewById(R.id.btnShareDismiss);
		
		//邮件分享
		imvShareEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				Platform platform = ShareSDK.getPlatform(context, "Email");
		    	Email.ShareParams sp = new Email.ShareParams();
		    	sp.title = title;
		    
		    	sp.text = text;
		    	sp.address="";
		    	// The listener is registered before share() is called, so the result callbacks
		    	// reach setNotify's listener.
		    	setNotify(platform,context);
		    	platform.share(sp);
			}
		});
		
		//短信分享
		imvShareMessage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				Platform platform = ShareSDK.getPlatform(context, "ShortMessage");
		    	ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		    	sp.title = title;
		    	sp.text = text;
		    	sp.address="";
		    	setNotify(platform,context);
		    	platform.share(sp);
			}
		});
		
		//微信朋友圈分享
		imvShareWechatMoments.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				Platform platform = ShareSDK.getPlatform(context, "WechatMoments");
		    	WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		    	sp.title = title;
		    	sp.text = text;
		    	sp.url=shareUrl;
		    	sp.imageUrl = imageUrl;
		    	sp.shareType = 1;
		    	setNotify(platform,context);
		    	platform.share(sp);
			}
		});
		
		//微信分享
		imvShareWechat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				Platform platform = ShareSDK.getPlatform(context, "Wechat");
		    	Wechat.ShareParams sp = new Wechat.ShareParams();
		    	sp.title = title;
		    	sp.text = text;
		    	sp.url=shareUrl;
		    	sp.imageUrl = imageUrl;
		    	sp.shareType = 1;
		    	setNotify(platform,context);
		    	platform.share(sp);
			}
		});
	
		//新浪微博
		imvShareSin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				Platform platform = ShareSDK.getPlatform(context, "SinaWeibo");
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.text = text;
				sp.imageUrl = imageUrl;
		    	setNotify(platform,context);
		    	// Clears the stored Sina Weibo authorization before sharing.
		    	platform.removeAccount();
				platform.share(sp);
			}
		});
		
		
		
		
		btnShareDismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				
			}
		});
		
		
	
		window.setAnimationStyle(R.style.popup_anim);
		window.setFocusable(true);
		// A background drawable is set so that, with focusable true, touches outside the popup and
		// the back key dismiss it on older Android versions.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		window.update();
		
	}
	
	
    /**
     * Posts a "sharing" notice at once, then reports the outcome. Completion shows
     * share_completed, while both error and cancel show share_failed.
     */
    static void setNotify(Platform platform,final Context context) {
    	sendNotify(context.getResources().getString(R.string.sharing),context);
		platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				sendNotify(context.getResources().getString(R.string.share_failed),context);
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				sendNotify(context.getResources().getString(R.string.share_completed),context);
				
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				

				sendNotify(context.getResources().getString(R.string.share_failed),context);
				
			}
		});
	}
	
    
    /**
     * Every message uses notification id 0, so each one replaces the one before. The notification
     * is cancelled again right after it is posted.
     */
    static void sendNotify(String body,Context context) {
    	NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.ic_notification, body, System.currentTimeMillis());
		nm.cancel(0);
		nm.notify(0, n);
		nm.cancel(0);
    }
}
