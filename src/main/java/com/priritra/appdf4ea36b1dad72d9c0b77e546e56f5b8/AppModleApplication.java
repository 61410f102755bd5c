/*
 * Sets up process-wide state when the app starts: it reads a user ID from an asset plist into
 * Constants.appUserID, starts LBSLocation, and configures the shared Universal Image Loader
 * instance. onCreate runs these steps in that order, so the ID is in place before any activity
 * starts. Activities register in a static list so that exitProcess can finish them all before
 * ending the process. displayImage works only after initImageLoader has run, because that is the
 * only place mImageLoader is set.
 */
package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Xml;
import android.widget.ImageView;

import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.more.LBSLocation;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils.Constants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppModleApplication extends Application {

	public static Bitmap logoBitmap = null;
	/**
	 * Activities in the order they were added; duplicates are allowed and remove drops only the
	 * first match.
	 */
	private static LinkedList<Activity> activitys = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activitys.remove(activity);
		// Removing an activity also finishes it, so callers do not need to call finish themselves.
		activity.finish();
	}

	public static synchronized void exitProcess() {
		// Finished activities are gathered in a copy and removed after the loop, so the list is
		// not changed while it is being iterated.
		List<Activity> temp = new ArrayList<Activity>();
		for (Activity activity : activitys) {
			temp.add(activity);
			activity.finish();
		}
		activitys.removeAll(temp);
		System.exit(0);
	}

	/**
	 * 从assets中的.plist文件读取AppUserID
	 */
	public String getAppUserID(Context context, String fileName) {
		// Each matching start tag overwrites this value, so the text of the last string element
		// wins: for string a followed by string b the result is b. The result stays null when
		// there is no such tag or when reading or parsing fails.
		String appUserId = null;
		InputStream input = null;
		try {
			input = context.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(input, "utf-8");// 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The tag name match ignores case, so a tag written String also matches.
					if (parser.getName().equalsIgnoreCase("string")) {
						appUserId = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return appUserId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Constants.appUserID = getAppUserID(this, "appUserId.plist");
		LBSLocation.getInstance(this).startLocation();
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		// One drawable is shown while loading, for an empty URI and on failure. ARGB_4444 uses two
		// bytes per pixel, and IN_SAMPLE_INT scales images down by whole-number sample factors.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.showStubImage(R.drawable.default_center)
				.showImageForEmptyUri(R.drawable.default_center)
				.showImageOnFail(R.drawable.default_center).build();
		// Two download threads run two steps below normal priority. Disc cache file names are MD5
		// hashes of the URI, and memory keeps only one size of each image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(2).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(options).writeDebugLogs().build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		mImageLoader = ImageLoader.getInstance();

	}

	public static ImageLoader mImageLoader;

	public static void displayImage(String uri, ImageView imageView,
			ImageLoadingListener imageLoadingListener,
			DisplayImageOptions displayImageOptions) {
		// The library call takes the options before the listener, the reverse of this method's
		// parameter order.
		mImageLoader.displayImage(uri, imageView, displayImageOptions,
				imageLoadingListener);
	}
}
