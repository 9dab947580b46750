/*
 * Checks the launcher's timed redirect under Robolectric by moving the main looper's clock by
 * hand: with nothing stored, no screen is started after 1400 ms but LoginActivity is by 1500 ms;
 * once UserInfo holds uid "1", a fresh LoadingActivity opens TabMainActivity within 1500 ms.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordefen.pinsen.activity.LoadingActivity;
import com.nordefen.pinsen.activity.LoginActivity;
import com.nordefen.pinsen.activity.TabMainActivity;
import com.nordefen.pinsen.data.UserInfo;

import java.time.Duration;

import org.junit.Test;

/** The launcher opens sign-in, or the main tabs when a uid is stored. */
public class StartTest extends AppTest {
	@Test
	public void loadingOpensLoginOrTabsAfterDelay() throws Exception {
		LoadingActivity loading = start(LoadingActivity.class, intent(LoadingActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(LoginActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

		// The uid is stored before the second launch, and the looper then runs 1500 ms in one
		// step, so this run checks which screen opens but not the delay.
		new UserInfo(ctx).setUid("1");
		loading = start(LoadingActivity.class, intent(LoadingActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(TabMainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}
}
