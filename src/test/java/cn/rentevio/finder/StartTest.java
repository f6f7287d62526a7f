package cn.rentevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zhy.view.CircleMenuLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app's launch activity, prints the texts it shows and saves a screenshot to
 * target/home.png (the README's start command); then starts each launcher entry.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsTheCircleMenu() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity home = start(launcher, launch);
		waitFor(() -> true);

		View root = home.getWindow().getDecorView();
		List<String> texts = texts(root);
		for (String t : texts) {
			System.out.println(t);
		}
		CircleMenuLayout menu = (CircleMenuLayout) home.findViewById(R.id.id_menulayout);
		assertEquals(6, menu.getChildCount());
		assertTrue(texts.containsAll(java.util.Arrays.asList("公告信息", "在线客服", "点赞打赏", "我的导游", "在售产品")));

		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	@Test
	public void eachLauncherEntryStartsItsScreen() throws Exception {
		register("13830000901", "secret9"); // my road asks a member's route
		Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		List<ResolveInfo> entries = app().getPackageManager().queryIntentActivities(query, 0);
		assertEquals(5, entries.size());
		for (ResolveInfo entry : entries) {
			Intent launch = new Intent(query).setClassName(app(), entry.activityInfo.name);
			Activity screen = start(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launch);
			List<String> texts = texts(screen.getWindow().getDecorView());
			System.out.println(entry.loadLabel(app().getPackageManager()) + ": " + texts);
			assertTrue(!screen.isFinishing() && !texts.isEmpty());
		}
	}
}
