package com.talmedor.bduck.camera;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void opensEditor() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		assertNotNull(edit.photoView);
	}
}
