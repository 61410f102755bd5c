/*
 * Drives the app end to end under Robolectric against whatever service Constants.appIndex names.
 * It launches the launcher activity and advances real and looper time together in 100 ms steps,
 * for up to 30 s, until that activity starts another. It prints the latest toast and the menu
 * names, then starts the next activity. It waits up to 10 s for the ad images and prints the title
 * and how many images finished.
 */
package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app from its launcher activity and prints what it shows: `bash stubs/start`, or
 * `mvn -q test -Dtest=RunApp` against an index service that is already running.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The package's launch intent resolves to the launcher activity declared in the manifest.
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent next = null;
		// At most 300 steps of 100 ms, about 30 s.
		for (int i = 0; i < 300 && next == null; i++) {
			wait(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("menu: " + Constants.newsName + " | " + Constants.productName + " | "
				+ Constants.companyName + " | " + Constants.sellName + " | " + Constants.moreName);
		if (next == null) {
			System.out.println("the splash screen opened nothing");
			return;
		}
		// Whichever activity the splash chose is built from the intent's component class, with the
		// intent itself.
		Activity news = start(next);
		ViewGroup ads = (ViewGroup) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
		int loaded = 0;
		// loaded is recounted from zero each round, so the loop stops as soon as every view has
		// its image.
		for (int i = 0; i < 100 && loaded < ads.getChildCount(); i++) {
			wait(100);
			loaded = 0;
			for (int j = 0; j < ads.getChildCount(); j++) {
				// the image loader forgets a view's URL once that image is on it
				if (ImageLoader.getInstance().getLoadingUriForView((ImageView) ads.getChildAt(j)) == null) {
					loaded++;
				}
			}
		}
		System.out.println(news.getClass().getSimpleName() + " title: " + news.getTitle());
		System.out.println(news.getClass().getSimpleName() + " ad images: " + ads.getChildCount()
				+ ", loaded from their URLs: " + loaded);
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Real sleep lets network and loader threads progress; the looper then advances by the same
	 * span so delayed messages come due.
	 */
	private static void wait(int millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
