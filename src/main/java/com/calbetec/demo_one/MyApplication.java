/*
 * Sets up process-wide services once at startup: a crash reporter, one shared image loader whose
 * disk cache sits under the app's own cache directory, and the RongIM chat kit with a listener for
 * conversation clicks. Static fields hold user data that other screens read and write through the
 * accessors. Tapping a user's portrait in a conversation opens ShowInfoActivity for that user;
 * other click events are only logged.
 */
package com.calbetec.demo_one;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.Map;

public class MyApplication extends Application {


	public static String cid;
	/**
	 * Private and assigned only in setUserInfo, so it is null until that is first called; the
	 * caller's map is stored by reference, not copied.
	 */
	private static Map<String, String> userInfo;
	@Override
	public void onCreate() {
		super.onCreate();

		// The image loader's disk cache below is rooted in this directory, and cached file names
		// are MD5 hashes of the image URIs.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "liec/Cache");
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
		// 使用ImageLoader之前 初始化
		// imageloader本身是项目公用的，所以要初始化
		// 根据自己的需求配置属性
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2) // 线程优先级
				.denyCacheImageMultipleSizesInMemory() // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.diskCache(new UnlimitedDiskCache(cacheDir)) // 不限制硬盘缓存的最大大小
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())// 设置硬盘缓存的标识
				.diskCacheSize(100 * 1024 * 1024) // 100M
				.diskCacheFileCount(300) // 缓存的file最大个数
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();// 开始构建
		// 全局初始化ImageLoader
		ImageLoader.getInstance().init(configuration);
		// The listener field is initialised when the Application object is constructed, before
		// onCreate runs, so it is already non-null here.
		RongIM.init(this);
		RongIM.setConversationBehaviorListener(listener);
	}


	public static Map<String, String> getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(Map<String, String> userInfo) {
		MyApplication.userInfo = userInfo;
		Log.d("hy","setuserinfo");
	}

	RongIM.ConversationBehaviorListener listener= new RongIM.ConversationBehaviorListener() {

		@Override
		public boolean onUserPortraitLongClick(Context arg0,
				Conversation.ConversationType arg1, UserInfo arg2) {
			Log.d("hy", "onUserPortraitLongClick");
			return false;
		}

		@Override
		public boolean onUserPortraitClick(Context arg0,
				Conversation.ConversationType arg1, UserInfo user) {
			Log.d("hy", "onUserPortraitClick");
			Intent intent = new Intent(MyApplication.this,ShowInfoActivity.class);
			// The chat user id must be a decimal integer string, otherwise parseInt throws
			// NumberFormatException inside the click callback.
			intent.putExtra("uid",Integer.parseInt(user.getUserId()));
			// NEW_TASK is needed because the activity is started from the Application context
			// rather than from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.this.startActivity(intent);
			return false;
		}

		@Override
		public boolean onMessageLongClick(Context arg0, View arg1, Message arg2) {
			Log.d("hy", "onMessageLongClick");
			return false;
		}

		@Override
		public boolean onMessageLinkClick(Context arg0, String arg1) {
			Log.d("hy", "onMessageLinkClick");
			return false;
		}

		@Override
		public boolean onMessageClick(Context arg0, View arg1, Message arg2) {
			Log.d("hy", "onMessageClick");
			return false;
		}
	};

}
