/*
 * Checks the nearby place list, the map of nearby places and a place's detail screen against
 * served data of 12 places around a fixed point, plus the adapter's distance text on its own. List
 * and detail screens are started with intents built by nearby and place, which carry the point,
 * the type tab and the page, or the place's id, name and position. Map tests feed a location and
 * wait for markers; each marker carries its place under the extra key "info", which info and
 * marker read back to compare names, types, icons and card texts. rows renders list rows as "name
 * distance", a format nearestFirst splits again to check order.
 */
package cn.rentevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.rentevio.finder.activity.ScenicDetailActivity;
import cn.rentevio.finder.activity.ScenicListActivity;
import cn.rentevio.finder.activity.ScenicMapMarkActivity;
import cn.rentevio.finder.adapter.ScenicAdapter;
import cn.rentevio.finder.datas.NearbyEntity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.Overlay;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The nearby list, the nearby map and a place's detail, and the rules they rest on. */
public class NearbyTest extends AppTestCase {
	/** Next to 二七广场: all 12 places of the data lie within the 5 km range. */
	static final double LAT = 34.7660, LNG = 113.6780;

	@Test
	public void nearbyList() throws Exception {
		// Type 0 asks for every type; with all 12 places in range the first page holds 10, nearest
		// first.
		Activity list = start(ScenicListActivity.class, nearby(ScenicListActivity.class, LAT, LNG, 0));
		waitFor(() -> rows(list).size() == 10);
		// Distances under 1 km show whole metres, e.g. 14 m for the visitor centre.
		assertEquals(Arrays.asList("二七广场游客服务中心 14 m", "二七纪念塔 115 m", "中原大酒店 211 m"), rows(list).subList(0, 3));

		// A visible footer content means a next page exists.
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		((View) footer.getParent()).performClick();
		// Page 2 brings the last 2 places, the farthest at 1.9 km.
		waitFor(() -> rows(list).size() == 12);
		assertEquals("绿城快捷酒店 1.9 km", rows(list).get(11));
		assertEquals(View.GONE, footer.getVisibility()); // the last page

		// The hotel tab leaves only the 3 hotels in range, still nearest first.
		list.findViewById(R.id.rb_jiudian).performClick();
		waitFor(() -> rows(list).size() == 3);
		assertEquals(Arrays.asList("中原大酒店 211 m", "金水河宾馆 726 m", "绿城快捷酒店 1.9 km"), rows(list));

		((ListView) list.findViewById(R.id.lv_scenic)).performItemClick(null, 2, 0); // row 1 under the header
		// Position 2 of the click above is index 1 of the hotel rows, 金水河宾馆; the intent carries
		// its id, name and position for the detail screen.
		Intent detail = next(list);
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("id"));
		assertEquals("金水河宾馆", detail.getStringExtra("name"));
		assertEquals(34.7725, detail.getDoubleExtra("lat", 0), 1e-9);

		list.findViewById(R.id.btn_right).performClick();
		Intent map = next(list);
		assertEquals(ScenicMapMarkActivity.class.getName(), map.getComponent().getClassName());
		// Type 2 is the hotel tab's type, so the map opens on the tab the list had, and the list
		// finishes as it hands over.
		assertEquals(2, map.getIntExtra("type", 0));
		// The key keeps its spelling mCurrentLantitude; sender and receiver must use the same key.
		assertEquals(LAT, map.getDoubleExtra("mCurrentLantitude", 0), 1e-9);
		assertTrue(list.isFinishing());
	}

	/**
	 * A page that fails (a reply that parses to nothing) ends the loading and is asked for again; a
	 * tab's cleared list scrolls while its request is out; the detail says the reply failed.
	 */
	@Test
	public void failedPageIsAskedForAgain() throws Exception {
		Activity list = start(ScenicListActivity.class, nearby(ScenicListActivity.class, LAT, LNG, 0));
		waitFor(() -> rows(list).size() == 10);
		View more = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		// The empty reply is set before the footer click so that the page 2 request fails.
		reply("");
		more.performClick();
		waitForToast("网络异常，获取数据失败！");
		// After the failure the footer hint returns to its idle text, so it can be clicked again.
		assertEquals("查看更多", text(more, R.id.xlistview_footer_hint_textview));
		standInReplies();
		// The second click reaches the same 12 rows with the same last place.
		more.performClick();
		waitFor(() -> rows(list).size() == 12);
		assertEquals("绿城快捷酒店 1.9 km", rows(list).get(11));

		reply("");
		// The next expected toast has the same text as the one already shown, so the recorded
		// toasts are cleared first.
		ShadowToast.reset();
		list.findViewById(R.id.rb_jiudian).performClick(); // clears the list; it scrolls before the reply
		HomeTest.scroll((ListView) list.findViewById(R.id.lv_scenic));
		waitForToast("网络异常，获取数据失败！");
		// The tab cleared the old rows before its request failed, leaving none.
		assertEquals(0, rows(list).size());

		ShadowToast.reset();
		// The detail screen's own request fails here too, with the same toast; neither screen
		// closes.
		Activity d = start(ScenicDetailActivity.class, place("1", "二七纪念塔", 34.7652, 113.6772));
		waitForToast("网络异常，获取数据失败！");
		assertFalse(d.isFinishing() || list.isFinishing());
	}

	@Test
	public void nearbyMap() throws Exception {
		// This intent carries no point or type; markers appear only after the location below is
		// fed.
		Activity screen = start(ScenicMapMarkActivity.class, new Intent(app(), ScenicMapMarkActivity.class));
		BaiduMap map = map(screen);
		fix(LAT, LNG);
		// All 12 places lie within range of the location, one marker each.
		waitFor(() -> map.getOverlays().size() == 12);
		assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9); // centred on the fix
		Map<String, Bitmap> icons = new LinkedHashMap<String, Bitmap>();
		// Keyed by type, later markers overwrite earlier ones of the same type, so one marker per
		// type is checked: 1 sight, 2 hotel, 3 food, 4 service.
		for (Overlay o : map.getOverlays()) {
			icons.put(info(o).getType(), ((Marker) o).getIcon().getBitmap());
		}
		assertTrue(icons.get("1").sameAs(bitmap(R.drawable.icon_jingdian)));
		assertTrue(icons.get("2").sameAs(bitmap(R.drawable.icon_jiudian)));
		assertTrue(icons.get("3").sameAs(bitmap(R.drawable.icon_meishi)));
		assertTrue(icons.get("4").sameAs(bitmap(R.drawable.icon_server)));

		// performMarkerClick returns true when a listener took the click; the card then shows
		// name, price, distance and a details button.
		assertTrue(map.performMarkerClick(marker(map, "二七纪念塔")));
		assertEquals(Arrays.asList("二七纪念塔", "￥30起", "115 m", "详情"), texts(map.getInfoWindow().getView()));

		// The search keeps only names holding the word; among all 12 places that is one.
		search(screen, "烩面");
		waitFor(() -> map.getOverlays().size() == 1);
		assertTrue(marker(map, "合记烩面馆") != null);

		View mode = screen.findViewById(R.id.imageview);
		// Taps go FOLLOWING, COMPASS, FOLLOWING, so the button alternates between two modes.
		mode.performClick();
		assertEquals(LocationMode.FOLLOWING, map.getMyLocationConfiguration().locationMode);
		mode.performClick();
		assertEquals(LocationMode.COMPASS, map.getMyLocationConfiguration().locationMode);
		mode.performClick();
		assertEquals(LocationMode.FOLLOWING, map.getMyLocationConfiguration().locationMode);

		// The right button opens the list at the same point and finishes the map screen.
		screen.findViewById(R.id.btn_right).performClick();
		Intent list = next(screen);
		assertEquals(ScenicListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(LNG, list.getDoubleExtra("mCurrentLongitude", 0), 1e-9);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void placeDetail() throws Exception {
		Activity d = start(ScenicDetailActivity.class, place("1", "二七纪念塔", 34.7652, 113.6772));
		waitFor(() -> text(d, R.id.tv_name).length() > 0);
		assertEquals(Arrays.asList("二七纪念塔", "开放时间:08:30-17:30", "联系电话:0371-66960001", "联系地址:郑州市二七区二七广场中心",
				"郑州的城市地标，纪念京汉铁路工人大罢工。"), texts(d.findViewById(R.id.ll_detail)).subList(1, 6));
		ImageView picture = (ImageView) d.findViewById(R.id.imageview);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64); // the served picture

		String audio = "http://mapi-test.service.example/files/place1.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(65000, 0));
		TextView voice = (TextView) d.findViewById(R.id.tv_voice);
		MediaPlayer player = ReflectionHelpers.getField(d, "mediaPlayer");
		voice.performClick();
		waitFor(() -> player.isPlaying());
		assertTrue(same(voice.getCompoundDrawables()[1], R.drawable.stop_icon));
		voice.performClick();
		assertFalse(player.isPlaying());
		assertTrue(same(voice.getCompoundDrawables()[1], R.drawable.yuyin_icon));

		Activity silent = start(ScenicDetailActivity.class, place("3", "紫荆山公园", 34.7712, 113.6893));
		waitFor(() -> text(silent, R.id.tv_name).equals("紫荆山公园"));
		TextView grey = (TextView) silent.findViewById(R.id.tv_voice);
		assertFalse(grey.isClickable());
		assertTrue(same(grey.getCompoundDrawables()[1], R.drawable.yuyin_gray_icon));
		assertEquals(app().getResources().getColor(R.color.grey2), grey.getCurrentTextColor());
	}

	@Test
	public void distanceShowsMetresUnderOneKmElseKm() {
		// Data and Info are inner classes, so each needs an instance of its outer class.
		NearbyEntity.Data data = new NearbyEntity().new Data();
		List<Object> places = new ArrayList<Object>();
		// Distances are given as text in kilometres.
		for (String km : new String[] { "0.0144", "0.2567", "0.9999", "1", "3.25", "12" }) {
			NearbyEntity.Data.Info info = data.new Info();
			info.setName("地点");
			info.setThumb("");
			info.setDistance(km);
			places.add(info);
		}
		ScenicAdapter adapter = new ScenicAdapter(app(), places);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < places.size(); i++) {
			// getView is called with no parent; only the distance field is read.
			shown.add(text(adapter.getView(i, null, null), R.id.tv_distance));
		}
		// Under 1 km the value becomes metres cut, not rounded: 0.2567 gives 256 and 0.9999 gives
		// 999; from 1 km up one decimal shows, 1 as 1.0 and 3.25 as 3.2.
		assertEquals(Arrays.asList("14 m", "256 m", "999 m", "1.0 km", "3.2 km", "12.0 km"), shown);
	}

	@Test
	public void cardPriceTextByType() throws Exception {
		Activity screen = start(ScenicMapMarkActivity.class, new Intent(app(), ScenicMapMarkActivity.class));
		BaiduMap map = map(screen);
		fix(LAT, LNG);
		waitFor(() -> map.getOverlays().size() == 12);
		Map<String, String> price = new LinkedHashMap<String, String>();
		for (Overlay o : map.getOverlays()) {
			// Each click replaces the info window, so the price is read before the next marker is
			// clicked.
			map.performMarkerClick((Marker) o);
			price.put(info(o).getName(), text(map.getInfoWindow().getView(), R.id.tv_address));
		}
		assertEquals("￥30起", price.get("二七纪念塔")); // sights: whole yuan, from
		assertEquals("￥45起", price.get("河南博物院")); // 45.5
		assertEquals("￥198起", price.get("金水河宾馆")); // hotels the same: 198.5
		assertEquals("人均:￥35.0", price.get("合记烩面馆")); // food: per head, one decimal
		assertEquals("人均:￥28.5", price.get("老蔡记蒸饺"));
		assertEquals("", price.get("二七广场游客服务中心")); // services: none
	}

	@Test
	public void typeAndSearchWordKeepPlaces() throws Exception {
		// Type 3 opens the list on the food tab: its button is checked and only the 3 food places
		// show.
		Activity food = start(ScenicListActivity.class, nearby(ScenicListActivity.class, LAT, LNG, 3));
		waitFor(() -> rows(food).size() == 3);
		assertEquals(Arrays.asList("老蔡记蒸饺 431 m", "合记烩面馆 549 m", "葛记焖饼 1.5 km"), rows(food));
		assertTrue(((RadioButton) food.findViewById(R.id.rb_meishi)).isChecked());

		// the map's tab keeps its type, and a word keeps the names holding it, together
		Activity screen = start(ScenicMapMarkActivity.class, new Intent(app(), ScenicMapMarkActivity.class));
		BaiduMap map = map(screen);
		fix(LAT, LNG);
		waitFor(() -> map.getOverlays().size() == 12);
		screen.findViewById(R.id.rb_jiudian).performClick();
		// The hotel tab keeps 3 of the 12 markers, all of type "2".
		waitFor(() -> map.getOverlays().size() == 3);
		for (Overlay o : map.getOverlays()) {
			assertEquals("2", info(o).getType());
		}
		search(screen, "酒店");
		// Inside the hotel tab the word keeps 2 of the 3 hotels; the next word matches only a food
		// place, so with the hotel tab still on no marker is left.
		waitFor(() -> map.getOverlays().size() == 2);
		assertTrue(marker(map, "中原大酒店") != null && marker(map, "绿城快捷酒店") != null);
		search(screen, "烩面");
		waitFor(() -> map.getOverlays().isEmpty());

		// nothing within 5 km: the list shows its empty view
		Activity far = start(ScenicListActivity.class, nearby(ScenicListActivity.class, 39.9087, 116.3975, 0));
		// A point far from all 12 places gives an empty first page and shows the empty view.
		waitFor(() -> far.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
		assertTrue(rows(far).isEmpty());
	}

	@Test
	public void nearestFirst() throws Exception {
		// The point lies next to 河南博物院, so that place must head the list.
		Activity list = start(ScenicListActivity.class, nearby(ScenicListActivity.class, 34.7790, 113.6860, 0));
		waitFor(() -> rows(list).size() == 10);
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// Both pages are loaded so the order check spans all 12 rows.
		waitFor(() -> rows(list).size() == 12);
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("河南博物院 "));
		double last = 0;
		for (String row : rows(list)) {
			// A row such as "绿城快捷酒店 1.9 km" splits into name, 1.9 and km, giving 1900 metres;
			// names must hold no space for this split.
			String[] d = row.split(" ");
			double metres = Double.parseDouble(d[1]) * (d[2].equals("km") ? 1000 : 1);
			// Each distance must be at least the one before, so equal distances pass.
			assertTrue(row, metres >= last);
			last = metres;
		}
	}

	@Test
	public void unknownPlaceShowsTheServersMsg() throws Exception {
		start(ScenicDetailActivity.class, place("99", "无此地点", 34.77, 113.68));
		// For an unknown id the toast shows the message from the reply.
		waitForToast("地点不存在");
	}

	/**
	 * Page 1 is put in the intent; extra names must match those the screens read.
	 */
	static Intent nearby(Class<?> screen, double lat, double lng, int type) {
		return new Intent(app(), screen).putExtra("mCurrentLantitude", lat).putExtra("mCurrentLongitude", lng)
				.putExtra("type", type).putExtra("page", 1);
	}

	static Intent place(String id, String name, double lat, double lng) {
		return new Intent(app(), ScenicDetailActivity.class).putExtra("id", id).putExtra("name", name)
				.putExtra("lat", lat).putExtra("lng", lng);
	}

	/** Types a word in the search box and presses the keyboard's search key. */
	static void search(Activity map, String word) {
		EditText keyword = (EditText) map.findViewById(R.id.et_keyword);
		keyword.setText(word);
		// onEditorAction hands the search action to the box's editor action listener, as pressing
		// the key would.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.id_bmapView)).getMap();
	}

	/** The place a marker stands for (its extra "info"). */
	static NearbyEntity.Data.Info info(Overlay marker) {
		// The marker's extra bundle holds the place under "info"; the cast fails on a marker
		// without it.
		return (NearbyEntity.Data.Info) ((Marker) marker).getExtraInfo().get("info");
	}

	/** The marker of the place with this name, or null. */
	static Marker marker(BaiduMap map, String name) {
		// Returns the first marker whose place name matches exactly.
		for (Overlay o : map.getOverlays()) {
			if (info(o).getName().equals(name)) {
				return (Marker) o;
			}
		}
		return null;
	}

	static Bitmap bitmap(int drawable) {
		return BitmapFactory.decodeResource(app().getResources(), drawable);
	}

	static boolean same(Drawable d, int drawable) {
		// Drawables loaded from one resource share a ConstantState through the resources cache, so
		// an identity compare tells whether d came from that resource.
		return d.getConstantState() == app().getResources().getDrawable(drawable).getConstantState();
	}

	/** Each row of the nearby list as "name distance". */
	static List<String> rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_scenic);
		// Header and footer views are skipped by reading the wrapped adapter.
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			View row = ad.getView(i, null, lv);
			// The single space between title and distance is what nearestFirst splits on.
			out.add(text(row, R.id.tv_title) + " " + text(row, R.id.tv_distance));
		}
		return out;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
