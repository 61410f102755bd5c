/*
 * Splash screen that saves display metrics to Common, shows a loading background and posts the
 * AppUserID with type 1 to Constants.appIndex. A successful response fills Constants with five
 * menu names, and Common with the logo path, and appends four lists of ad entries to Constants. On
 * failure, on a non-zero status or after parsing, it calls notifyTo(1). After DELAY the handler
 * opens NewsTabActivity and closes the splash.
 */
package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.entity.AdEntity;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.info.NewsTabActivity;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils.Common;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils.Constants;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils.HttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashActivity extends Activity {

	/**
	 * The delay in milliseconds, counted from when the response or failure arrives, not from
	 * onCreate.
	 */
	private static final int DELAY = 3000;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// Stops the handler from starting the next screen once the splash is already
				// finishing.
				if (isFinishing()) {
					break; // the user has left with back
				}
				Intent intent = new Intent();
				intent.setClass(FlashActivity.this, NewsTabActivity.class);

				startActivity(intent);
				finish();
				break;
			}
		}
	};

	/**
	 * Any code is queued, but the handler acts only on 1.
	 */
	public void notifyTo(int what) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessageDelayed(msg, DELAY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Common.density = dm.density;
		Common.widthPixels = dm.widthPixels;
		
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setBackgroundResource(R.drawable.loading);
		setContentView(ll);

		RequestParams params = new RequestParams();
		// This is null when the asset plist had no string element.
		params.put("AppUserID", Constants.appUserID);
		params.put("type", "1");

		HttpClient.post(Constants.appIndex, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						// A network failure still moves on to the news tab after the delay, just
						// without fresh data.
						Toast.makeText(FlashActivity.this, "获取首页信息失败",
								Toast.LENGTH_SHORT).show();
						notifyTo(1);
					}

					@Override
					public void onSuccess(JSONObject jsonObject) {
						// Status 0 takes the parse path; any other status shows the server's
						// message.
						if (jsonObject.optString("status")
								.equalsIgnoreCase("0")) {

							try {
								// The data field holds JSON text that is parsed again; a missing
								// field gives an empty string, which throws JSONException and
								// skips every assignment below.
								JSONObject dataObject = new JSONObject(
										jsonObject.optString("data"));
								JSONArray menuArray = dataObject
										.getJSONArray("menu");
								// Menu names go by position: 0 news, 1 product, 2 company, 3 sell,
								// 4 more. With fewer than five entries, opt returns null and the
								// call throws, which stops the rest of the parsing.
								Constants.newsName = ((JSONObject) menuArray.opt(0))
										.optString("menuName");
								Constants.productName = ((JSONObject) menuArray
										.opt(1)).optString("menuName");
								Constants.companyName = ((JSONObject) menuArray
										.opt(2)).optString("menuName");
								Constants.sellName = ((JSONObject) menuArray
										.opt(3)).optString("menuName");
								Constants.moreName = ((JSONObject) menuArray
										.opt(4)).optString("menuName");

								Common.indexPath = dataObject
										.optString("companyLogo");

								// 解析资讯中心的广告条的数据
								if (!dataObject.isNull("NewsAdList")) {
									JSONArray newsAdList = dataObject
											.getJSONArray("NewsAdList");
									if (newsAdList != null
											&& !TextUtils.isEmpty(newsAdList
													.toString())) {
										for (int i = 0; i < newsAdList.length(); i++) {
											// An element that is not a JSONObject throws
											// ClassCastException, which is caught below.
											JSONObject adObject = (JSONObject) newsAdList
													.opt(i);
											AdEntity mAdEntity = new AdEntity();
											// Missing keys give empty strings rather than null.
											mAdEntity.setImageAdd(adObject
													.optString("imageAdd"));
											mAdEntity.setLinkAdd(adObject
													.optString("linkAdd"));
											// Entries are appended; nothing here clears the list
											// first.
											Constants.infoArrayList
													.add(mAdEntity);
										}
									}
								}
								// 解析企业信息中的广告条的数据
								if (!dataObject.isNull("CompanyAdList")) {
									JSONArray companyAdList = dataObject
											.getJSONArray("CompanyAdList");
									if (companyAdList != null
											&& !TextUtils.isEmpty(companyAdList
													.toString())) {
										for (int i = 0; i < companyAdList.length(); i++) {
											JSONObject adObject = (JSONObject) companyAdList
													.opt(i);
											AdEntity mAdEntity = new AdEntity();
											mAdEntity.setImageAdd(adObject
													.optString("imageAdd"));
											mAdEntity.setLinkAdd(adObject
													.optString("linkAdd"));
											Constants.companyArrayList
													.add(mAdEntity);
										}
									}
								}
								// 解析品牌产品中的广告条的数据
								if (!dataObject.isNull("ProductAdList")) {
									JSONArray productAdList = dataObject
											.getJSONArray("ProductAdList");
									if (productAdList != null
											&& !TextUtils.isEmpty(productAdList
													.toString())) {
										for (int i = 0; i < productAdList.length(); i++) {
											JSONObject adObject = (JSONObject) productAdList
													.opt(i);
											AdEntity mAdEntity = new AdEntity();
											mAdEntity.setImageAdd(adObject
													.optString("imageAdd"));
											mAdEntity.setLinkAdd(adObject
													.optString("linkAdd"));
											Constants.productArrayList
													.add(mAdEntity);
										}
									}
								}
								// 解析会员商铺中的广告条的数据
								if (!dataObject.isNull("SellAdList")) {
									JSONArray sellAdList = dataObject
											.getJSONArray("SellAdList");
									if (sellAdList != null
											&& !TextUtils.isEmpty(sellAdList
													.toString())) {
										for (int i = 0; i < sellAdList.length(); i++) {
											JSONObject adObject = (JSONObject) sellAdList
													.opt(i);
											AdEntity mAdEntity = new AdEntity();
											mAdEntity.setImageAdd(adObject
													.optString("imageAdd"));
											mAdEntity.setLinkAdd(adObject
													.optString("linkAdd"));
											Constants.sellArrayList
													.add(mAdEntity);
										}
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Parsed in full or not, the splash moves on after the delay.
							notifyTo(1);
						} else {
							Toast.makeText(FlashActivity.this,
									jsonObject.optString("message"),
									Toast.LENGTH_SHORT).show();

							notifyTo(1);
						}
					}
				});
	}

}
