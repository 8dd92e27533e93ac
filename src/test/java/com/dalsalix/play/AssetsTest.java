/*
 * Checks that the app Robolectric builds can open three assets, each yielding at least one byte,
 * and that raw/title.mp3 can also be opened as a file descriptor.
 */
package com.dalsalix.play;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource apk built from the manifest and src/main/assets reaches Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
	@Test
	public void assetsOpen() throws Exception {
		String[] names = { "text.xml", "HD/cp.png", "raw/title.mp3" };
		for (String name : names) {
			InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
			// A read of −1 would mean an empty asset.
			assertTrue(name, in.read() >= 0);
			in.close();
		}
		// AssetManager.openFd works only on an asset stored uncompressed, so this also checks how
		// the mp3 was packaged.
		RuntimeEnvironment.getApplication().getAssets().openFd("raw/title.mp3").close();
	}
}
