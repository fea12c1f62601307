/*
 * Runs one app launch end to end inside a single Robolectric test method. It picks the activity,
 * logs a seeded user in, copies extras into the intent, and then keeps idling the main looper,
 * bringing forward any activity the app starts. At the end it prints the front screen's texts and
 * saves a snapshot. The finally block clears App's user and stops the server even if the launch
 * throws.
 */
package com.brivafen.mobile.giftbag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Not a test: starts the app. Runs the stand-in server, points the app's hosts at it through the
 * JVM proxy setting, launches the manifest's launcher (or -Dstart.activity=<class>) under
 * Robolectric with each -Dstart.extra.NAME=value as a string extra (and the seeded user
 * -Dstart.user=NAME logged in), runs the main looper for a few seconds, prints the texts on
 * screen and writes target/start.png. Run: mvn -q test -Dtest=StartApp [-Dstart.seconds=5]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0);
		server.useAsProxy();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			String name = System.getProperty("start.activity");
			if (name != null && name.length() > 0) {
				// A name without a dot is taken as a simple class name in the package's activity
				// subpackage, so LoginActivity becomes the package name plus
				// .activity.LoginActivity; a full name is used as given.
				intent = new Intent().setClassName(context, name.indexOf('.') < 0 ? context.getPackageName() + ".activity." + name : name);
			}
			// The login happens before the activity starts, so the activity finds App's user
			// already set.
			if (System.getProperty("start.user") != null) {
				StandInRule.login(server, System.getProperty("start.user"));
			}
			for (String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith("start.extra.")) {
					// The prefix is stripped, so -Dstart.extra.sign=hi adds the string extra sign
					// with the value hi.
					intent.putExtra(key.substring("start.extra.".length()), System.getProperty(key));
				}
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			System.out.println("start: " + cls.getName() + " (stand-in server on port " + server.getPort() + ")");
			Activity front = Robolectric.buildActivity(cls, intent).setup().get();
			// start.seconds defaults to 5; a value of 3, for example, gives 3000 ms of rounds.
			long until = System.currentTimeMillis() + Long.getLong("start.seconds", 5) * 1000;
			while (System.currentTimeMillis() < until) {
				// Each round runs 100 ms of looper time and then sleeps 100 ms of real time so
				// background requests can answer.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
				// an activity the app starts comes to the front, as it would on a device
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					System.out.println("started: " + next.getComponent().getClassName());
					@SuppressWarnings("unchecked")
					Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					// The earlier front activity is neither finished nor destroyed; only the
					// newest one is printed.
					front = Robolectric.buildActivity(nextClass, next).setup().get();
				}
			}
			View root = front.getWindow().getDecorView();
			print(root);
		} finally {
			App.setUser(null);
			server.stop();
		}
	}

	private static void print(View root) throws Exception {
		for (String text : ViewTexts.onScreen(root)) {
			System.out.println("text: " + text);
		}
		// The bitmap takes the decor view's laid-out size, set by the @Config qualifiers; a zero
		// width or height makes createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is resolved against the working directory, and the target directory must
		// already exist or FileOutputStream throws.
		File png = new File("target/start.png").getAbsoluteFile();
		OutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closing in finally releases the file even when compress throws.
			out.close();
		}
		System.out.println("screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
