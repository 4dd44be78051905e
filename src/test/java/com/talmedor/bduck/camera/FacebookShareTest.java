/*
 * Checks sharing an edited photo to Facebook. On a new editor, save and then the Facebook button
 * must sign in with the publish permission, post one JPEG and show the shared toast, and a later
 * share must reuse that session. The second test calls SocialManager.publishPhoto directly and
 * checks that a missing session and a refused post both reach the callback as errors. Each test
 * starts from signedOut, because the session and the posted-photo list are static and shared.
 */
package com.talmedor.bduck.camera;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
	@Before
	public void signedOut() throws Exception {
		// The sign-in stand-in keeps its active session for the process, as the SDK does.
		Field active = Session.class.getDeclaredField("activeSession");
		// The field is private and static, so reflection opens it and sets it to null with a null
		// receiver.
		active.setAccessible(true);
		active.set(null, null);
		// Clears the shared list so each test's photo counts start at zero.
		Request.postedPhotos.clear();
		// AsyncTasks then run on the calling thread, so work started by the clicks is done before
		// the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void share(PhotoEditActivity edit) {
		edit.findViewById(R.id.photoedit_button_save).performClick();
		edit.findViewById(R.id.photoedit_button_save_facebook).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void signsInAsksPublishPermissionAndPostsTheEdit() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		share(edit);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals(1, Request.postedPhotos.size());
		byte[] jpeg = Request.postedPhotos.get(0);
		// The first two bytes must form the JPEG start-of-image marker, so the posted bytes are an
		// encoded JPEG and not raw pixels.
		assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
		assertEquals(edit.getString(R.string.PHOTOEDITVIEW_FBSHARED), ShadowToast.getTextOfLatestToast());
		// The open session with its permission is reused: the next share posts at once.
		Session session = Session.getActiveSession();
		share(edit);
		assertSame(session, Session.getActiveSession());
		assertEquals(2, Request.postedPhotos.size());
	}

	@Test
	public void publishErrorsReachTheCaller() throws Exception {
		SocialManager.getInstance().release();
		final SocialError[] error = new SocialError[1];
		SocialCallback callback = new SocialCallback() {
			public void onSuccess() {
				fail();
			}

			public void onError(SocialError e) {
				error[0] = e;
			}
		};
		SocialManager.getInstance().publishPhoto(new Bundle(), callback);
		// No idling happens before this check, so the missing-session error must be reported
		// during the publishPhoto call itself.
		assertEquals(SocialError.SESSION_NOT_ACTIVE, error[0]);
		assertTrue(Request.postedPhotos.isEmpty());
		// Signed in with the publish permission, a post the server refuses is an error, not a success.
		share(TestSupport.openNewEditor());
		SocialManager.getInstance().publishPhoto(new Bundle(), callback);
		ShadowLooper.idleMainLooper();
		assertEquals(SocialError.UNKNOWN_ERROR, error[0]);
		assertEquals(1, Request.postedPhotos.size());
	}
}
