/*
 * Builds the news screen in code: registers the activity with the application and titles it with
 * the shared news menu name. It then stacks one image view per entry of the shared news ad list,
 * handing each view and its image URL to the application's display call.
 */
package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.info;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.AppModleApplication;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.entity.AdEntity;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils.Constants;

/**
 * News screen opened by the splash: titled with the news menu name, showing the news ad bar.
 */
public class NewsTabActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppModleApplication.addActivity(this);
		setTitle(Constants.newsName);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The list is read only here, so an empty list leaves the screen blank and ads added after
		// creation never appear.
		for (AdEntity adEntity : Constants.infoArrayList) {
			ImageView imageView = new ImageView(this);
			ll.addView(imageView);
			AppModleApplication.displayImage(adEntity.getImageAdd(),
					imageView, null, null);
		}
		setContentView(ll);
	}
}
