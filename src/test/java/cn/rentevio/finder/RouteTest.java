/*
 * Checks the route map, the road page with its audio and fading bar, and web navigation, using the
 * nearby tests' helpers for maps, markers and bitmaps. The route and road screens need a session:
 * each such test first registers a user, and a later test shows that without one both screens send
 * the user to login. The route map is checked through its five overlays, four stop markers in
 * order and a dotted line through their positions, and through the navigation intent its button
 * fires. Where navigation goes depends on whether an activity can open the map app's link scheme,
 * which the last test sets up in the package manager.
 */
package cn.rentevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentevio.finder.activity.CurrentLocationActivity;
import cn.rentevio.finder.activity.LoginActivity;
import cn.rentevio.finder.activity.MyRoadActivity;
import cn.rentevio.finder.activity.NavigateActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The route map, my road and web navigation, and the paths they rest on. */
public class RouteTest extends AppTestCase {

	@Test
	public void routeMap() throws Exception {
		// Registering gives this test a session; without one the screen goes to login.
		register("13830000101", "secret1");
		Activity screen = start(CurrentLocationActivity.class);
		BaiduMap map = NearbyTest.map(screen);
		fix(NearbyTest.LAT, NearbyTest.LNG);
		// Four stop markers plus one line make five overlays.
		waitFor(() -> map.getOverlays().size() == 5);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals("行程一共3.2公里,预计驾车时间5分钟", text(screen, R.id.tv_distance));

		List<String> names = new ArrayList<String>();
		List<LatLng> points = new ArrayList<LatLng>();
		// The first four overlays are the stops in route order; the fifth is the line.
		for (Overlay o : map.getOverlays().subList(0, 4)) {
			names.add(((Marker) o).getTitle());
			points.add(((Marker) o).getPosition());
		}
		assertEquals(Arrays.asList("二七纪念塔", "郑州城隍庙", "紫荆山公园", "河南博物院"), names);
		// The first stop gets the start icon, the last the end icon and stops between the pass
		// icon.
		int[] icons = { R.drawable.start_icon, R.drawable.pass_icon, R.drawable.pass_icon, R.drawable.end_icon };
		for (int i = 0; i < 4; i++) {
			assertTrue(((Marker) map.getOverlays().get(i)).getIcon().getBitmap().sameAs(NearbyTest.bitmap(icons[i])));
		}
		Polyline line = (Polyline) map.getOverlays().get(4);
		assertTrue(line.isDottedLine());
		// Comparing the point lists as strings checks the line passes through the stops in the
		// same order.
		assertEquals(points.toString(), line.getPoints().toString());

		map.performMarkerClick((Marker) map.getOverlays().get(3));
		// The card's distance is measured from the current location, 1.6 km to the museum.
		assertEquals(Arrays.asList("河南博物院", "￥45起", "1.6 km", "详情"), texts(map.getInfoWindow().getView()));

		screen.findViewById(R.id.tv_daohang).performClick();
		Intent nav = next(screen);
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		String url = nav.getDataString();
		// The origin is the location printed as doubles, so 34.7660 and 113.6780 appear as 34.766
		// and 113.678; with no map app able to open its scheme, the link is a web address.
		assertTrue(url, url.startsWith("http://api.map.baidu.com/direction?origin=latlng:34.766,113.678|"));
		// The destination is the last stop's position, followed by its name parameter
		// percent-encoded.
		assertTrue(url, url.contains("&destination=latlng:34.7788,113.6865|name:%E6%B2%B3%E5%8D%97%E5%8D%9A%E7%89%A9%E9%99%A2&"));
	}

	@Test
	public void myRoad() throws Exception {
		register("13830000102", "secret1");
		// Kept as a controller so the screen can be taken through pause, stop and destroy at the
		// end.
		ActivityController<MyRoadActivity> c = Robolectric.buildActivity(MyRoadActivity.class).setup();
		Activity road = c.get();
		waitFor(() -> text(road, R.id.tv_name).length() > 0);
		assertEquals(Arrays.asList("郑州市区经典一日游", "上午", "08:30 二七广场集合，参观二七纪念塔；10:00 步行至郑州城隍庙。", "中午",
				"12:00 在合记烩面馆品尝羊肉烩面。", "下午", "14:00 游览紫荆山公园；15:30 参观河南博物院，17:30 散团。"),
				texts(road.findViewById(R.id.layout)));
		ImageView picture = (ImageView) road.findViewById(R.id.imageview);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64); // the served picture

		String audio = "http://mapi-test.service.example/files/route1.mp3";
		// Media info for the audio address lets the shadow player accept it as a source, with a
		// duration of 90000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(90000, 0));
		// The screen's own player is read by reflection so its playing state can be checked.
		MediaPlayer player = ReflectionHelpers.getField(road, "mediaPlayer");
		TextView voice = (TextView) road.findViewById(R.id.tv_voice);
		voice.performClick();
		waitFor(() -> player.isPlaying());
		voice.performClick();
		assertFalse(player.isPlaying());

		// the bar fades in as the header is pushed up
		View navBar = road.findViewById(R.id.nav_bar);
		// The bar's alpha grows with scroll over the header's height: half the height gives 255 ×
		// 0.5 = 127.5, checked as 127 within 1.
		int header = road.findViewById(R.id.rl_top).getHeight();
		assertEquals(0, navBar.getBackground().getAlpha());
		road.findViewById(R.id.layout).scrollTo(0, header / 2);
		assertEquals(127, navBar.getBackground().getAlpha(), 1);
		// Back at the top the bar is fully clear again.
		road.findViewById(R.id.layout).scrollTo(0, 0);
		assertEquals(0, navBar.getBackground().getAlpha());
		c.pause().stop().destroy();
	}

	/** A pause tapped while the road's audio prepares keeps it silent. */
	@Test
	public void pauseWhilePreparing() throws Exception {
		register("13830000104", "secret1");
		Activity road = start(MyRoadActivity.class);
		waitFor(() -> text(road, R.id.tv_name).length() > 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://mapi-test.service.example/files/route1.mp3"),
				new ShadowMediaPlayer.MediaInfo(90000, 0));
		TextView voice = (TextView) road.findViewById(R.id.tv_voice);
		voice.performClick();
		// This click comes before preparation ends; the seekbar turning enabled marks the end of
		// preparation, after which the player must still be silent.
		voice.performClick(); // pause, before the player is prepared
		MediaPlayer player = ReflectionHelpers.getField(road, "mediaPlayer");
		waitFor(() -> road.findViewById(R.id.seekbar).isEnabled()); // prepared
		assertFalse(player.isPlaying());
	}

	@Test
	public void webNavigation() throws Exception {
		String page = "http://mapi-test.service.example/discoverer/index.php/weixin/line_list";
		// latlngs holds "longitude,latitude" pairs separated by ";", start first, then end.
		Intent i = new Intent(app(), NavigateActivity.class).putExtra("url", page)
				.putExtra("latlngs", "113.6780,34.7660;113.6865,34.7788").putExtra("endname", "河南博物院")
				.putExtra("titleString", "导航");
		Activity nav = start(NavigateActivity.class, i);
		WebView web = (WebView) nav.findViewById(R.id.webview);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// Returning true means the web view does not load the map app's link itself; the screen
		// loads a web navigation page instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"baidumap://map/direction?origin=latlng:34.7660,113.6780&destination=latlng:34.7788,113.6865"));
		waitFor(() -> !shadowOf(web).getLastLoadedUrl().equals(page));
		// The end name comes from the endname extra, and the start name is fixed text.
		assertEquals("http://daohang.baidu.com/mobile/#navi/naving/sy=0&endp=12655523.288308,4133861.429954"
				+ "&start=12654577.072636,4132126.772297&startwd=我的位置&endwd=河南博物院&fromprod=ziyou/vt=map&state=simu",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void routeAndRoadAskForLoginWithoutASession() throws Exception {
		// No user is registered here, so the screen has no session.
		Activity screen = start(CurrentLocationActivity.class);
		fix(NearbyTest.LAT, NearbyTest.LNG);
		// The route screen says the login has expired, opens login and closes.
		waitForToast("登录已过期");
		assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());

		Activity road = start(MyRoadActivity.class);
		// The road screen needs no location to find the session missing; it closes and opens
		// login.
		waitFor(() -> road.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(road).getComponent().getClassName());
	}

	@Test
	public void navigationOpensTheMapAppWhenOneCan() throws Exception {
		// Adding the component with a matching filter is enough for the package manager to resolve
		// the scheme; no such app has to exist.
		ComponentName baidu = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.NaviActivity");
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addActivityIfNotPresent(baidu);
		IntentFilter direction = new IntentFilter(Intent.ACTION_VIEW);
		// The default category is needed because implicit intents passed to startActivity only
		// resolve to filters that declare it.
		direction.addCategory(Intent.CATEGORY_DEFAULT);
		direction.addDataScheme("baidumap");
		pm.addIntentFilterForActivity(baidu, direction);

		register("13830000103", "secret1");
		Activity screen = start(CurrentLocationActivity.class);
		fix(NearbyTest.LAT, NearbyTest.LNG);
		waitFor(() -> NearbyTest.map(screen).getOverlays().size() == 5);
		screen.findViewById(R.id.tv_daohang).performClick();
		String url = next(screen).getDataString();
		// With an activity able to open the scheme, the button fires the map app's link instead of
		// the web one, with the same origin and destination.
		assertTrue(url, url.startsWith("baidumap://map/direction?origin=latlng:34.766,113.678|"));
		assertTrue(url, url.contains("&destination=latlng:34.7788,113.6865|"));
	}
}
