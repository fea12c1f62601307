package com.brivafen.mobile.giftbag;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivafen.mobile.giftbag.entity.User;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import standin.State;
import standin.StandInServer;

/** A fresh stand-in server per test, reached through the JVM proxy setting as the app's hosts are. */
public class StandInRule extends ExternalResource {
	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = StandInServer.start(0);
		server.useAsProxy();
	}

	@Override
	protected void after() {
		server.stop();
		App.setUser(null);
		App.userFlag = false;
	}

	public State state() {
		return server.state();
	}

	/** Idles the main looper while background requests answer, until the condition holds. */
	public void waitFor(Callable<Boolean> condition) throws Exception {
		long until = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > until) {
				fail("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Logs a seeded user in on the server and in the app, as LoginActivity does. */
	public User login(String name) {
		User user = new User();
		user.setStatus(1);
		user.setU_nick(name);
		user.setSid(server.state().newSession(name));
		App.setUser(user);
		return user;
	}
}
