/*
 * Robolectric tests of application start, the splash screen and the news screen, run against a
 * local HTTP server on a free port. Before each test the server starts: /index records the posted
 * form and answers with the reply field, /stubs/ serves files, and Constants.appIndex points at
 * it. After each test the shared static state is reset, so the next test builds it fresh.
 * idleUntil polls the main looper for results that arrive from background threads.
 */
package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.entity.AdEntity;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.info.NewsTabActivity;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.more.LBSLocation;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils.Common;
import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private HttpServer server;
	private String reply;
	private String posted;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/index", exchange -> {
			posted = new String(exchange.getRequestBody().readAllBytes());
			// Each test that starts the splash sets reply first; the handler reads it when the
			// post arrives.
			respond(exchange, reply.getBytes(StandardCharsets.UTF_8));
		});
		// Dropping the leading slash turns /stubs/news1.png into stubs/news1.png, read relative to
		// the working directory.
		server.createContext("/stubs/", exchange -> respond(exchange,
				Files.readAllBytes(Path.of(exchange.getRequestURI().getPath().substring(1)))));
		server.start();
		// Set before any splash is created, so its post reaches this server.
		Constants.appIndex = url("/index");
	}

	@After
	public void reset() throws Exception {
		server.stop(0);
		// These lists are static and outlive each test, so the counts asserted by later tests
		// would otherwise grow.
		Constants.infoArrayList.clear();
		Constants.companyArrayList.clear();
		Constants.productArrayList.clear();
		// Destroying the loader lets the next application start initialise it again, which the
		// first test checks with isInited.
		ImageLoader.getInstance().destroy();
		// Clearing the private singleton makes the next getInstance build a new listener for the
		// next test's LocationManager.
		Field instance = LBSLocation.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void startReadsAppUserIdStartsLocationAndImageLoader() {
		AppModleApplication app = (AppModleApplication) RuntimeEnvironment.getApplication();
		assertEquals("df4ea36b1dad72d9c0b77e546e56f5b8", Constants.appUserID);
		// An asset name that does not exist yields null rather than an exception.
		assertNull(app.getAppUserID(app, "missing.plist"));
		assertTrue(ImageLoader.getInstance().isInited());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2);
		// The shadow delivers the fix only to registered listeners, so the poll below passes only
		// if startLocation already ran when the application started.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idleUntil(() -> LBSLocation.getInstance(app).getLocation() != null);
		assertEquals(31.2, LBSLocation.getInstance(app).getLocation().getLatitude(), 0);
	}

	@Test
	public void splashFillsMenusAndAdListsThenOpensNewsAfterThreeSeconds() throws IOException {
		// The stub's empty SellAdList becomes null, so the splash must cope with a null list; the
		// expected sell count of 0 shows that it does.
		reply = "{\"status\":\"0\",\"data\":" + Files.readString(Path.of("stubs/df4ea36b1dad72d9c0b77e546e56f5b8.json"))
				.replace("\"SellAdList\": []", "\"SellAdList\": null") + "}";
		FlashActivity splash = startSplash();

		// posted doubles as the failure message, so a mismatch prints the whole form body.
		assertTrue(posted, posted.contains("AppUserID=" + Constants.appUserID) && posted.contains("type=1"));
		assertEquals("资讯中心 品牌产品 企业信息 会员商铺 更多", Constants.newsName + " " + Constants.productName + " "
				+ Constants.companyName + " " + Constants.sellName + " " + Constants.moreName);
		// These URLs come from the stub JSON as written, not rewritten to this server's port.
		assertEquals("http://localhost:8080/stubs/news1.png", Common.indexPath);
		assertEquals("http://localhost:8080/stubs/news2.png", Constants.infoArrayList.get(1).getImageAdd());
		// Sizes in order: news, company, product and sell lists.
		assertEquals("2 1 1 0", Constants.infoArrayList.size() + " " + Constants.companyArrayList.size() + " "
				+ Constants.productArrayList.size() + " " + Constants.sellArrayList.size());

		// After 2999 ms nothing has started. assertOpensNews then advances 3 s more, crossing the
		// 3000 ms mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertOpensNews(splash);
	}

	@Test
	public void splashErrorsShowToastAndStillOpenNews() {
		// A status of "1" is an error reply; its message becomes the toast.
		reply = "{\"status\":\"1\",\"message\":\"unknown AppUserID\"}";
		assertOpensNews(startSplash());
		assertEquals("unknown AppUserID", ShadowToast.getTextOfLatestToast());

		// A success reply with an empty menu and no ads must still lead on to the news screen.
		reply = "{\"status\":\"0\",\"data\":{\"menu\":[]}}";
		assertOpensNews(startSplash());

		// With the server gone the post fails, and the splash shows its fixed failure text.
		server.stop(0);
		assertOpensNews(startSplash());
		assertEquals("获取首页信息失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsScreenShowsTitleAndFetchesAdImages() {
		Constants.newsName = "资讯";
		for (String image : new String[] {"/stubs/news1.png", "/stubs/news2.png"}) {
			AdEntity adEntity = new AdEntity();
			adEntity.setImageAdd(url(image));
			Constants.infoArrayList.add(adEntity);
		}
		// setup() runs create, start and resume, so onCreate has built the ad layout.
		NewsTabActivity news = Robolectric.buildActivity(NewsTabActivity.class).setup().get();
		assertEquals("资讯", news.getTitle());

		// The content frame holds what setContentView set; its first child is the vertical ad
		// layout.
		ViewGroup ads = (ViewGroup) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, ads.getChildCount());
		for (int i = 0; i < 2; i++) {
			ImageView image = (ImageView) ads.getChildAt(i);
			// the stand-in's ads are 160 pixels wide, the placeholder 64
			idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);
		}

		// As the assertion shows, removeActivity finishes the activity it is given.
		AppModleApplication.removeActivity(news);
		assertTrue(news.isFinishing());
	}

	/**
	 * Returns once message 1 is pending on the splash's handler; assertOpensNews shows its
	 * delivery opens the news screen.
	 */
	private FlashActivity startSplash() {
		// create() alone keeps the clock still, so the 3 s count from the reply
		FlashActivity splash = Robolectric.buildActivity(FlashActivity.class).create().get();
		idleUntil(() -> splash.mHandler.hasMessages(1));
		return splash;
	}

	/**
	 * The splash must still be alive. Advancing 3 s then has to start NewsTabActivity and finish
	 * the splash.
	 */
	private static void assertOpensNews(FlashActivity splash) {
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(NewsTabActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/**
	 * Polls up to 500 times, 20 ms apart, running due main-looper tasks each round, and fails with
	 * "timed out" if done never holds.
	 */
	private static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			System.gc(); // what the HTTP client holds only weakly must outlive its reply
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	/**
	 * Sends status 200 with the exact body length, then closes to end the exchange.
	 */
	private static void respond(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
