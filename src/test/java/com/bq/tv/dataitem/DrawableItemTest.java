/*
 * Checks that DrawableItem renders its drawable resource into a bitmap of exactly the asked width
 * and height, keeping the drawable's colour. It also checks that the item keeps one bitmap per
 * size: asking again for 64x36 gives the very same object, while 32x18 gives another.
 */
package com.bq.tv.dataitem;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bq.tv.card.R;
import com.bq.tv.libraries.qingyu.Qingyu;
import com.bq.tv.libraries.qingyu.QingyuContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawableItemTest {

	@Test
	public void drawableIsGivenAtTheAskedSizeOnceForEachSize() {
		QingyuContext context = new Qingyu(RuntimeEnvironment.getApplication()).context();
		DrawableItem item = DrawableItem.buildDrawableItem(R.drawable.card_bg_video, "video");
		Bitmap bitmap = item.loadBitmap(context, 64, 36);
		assertEquals(64, bitmap.getWidth());
		assertEquals(36, bitmap.getHeight());
		// The drawable is a solid #1565c0.
		int middle = bitmap.getPixel(32, 18);
		// Each channel may be up to 7 off the expected colour, which leaves room for scaling; the
		// pixel's hex form becomes the failure message.
		assertTrue(Integer.toHexString(middle), Math.abs(Color.red(middle) - 0x15) < 8
				&& Math.abs(Color.green(middle) - 0x65) < 8 && Math.abs(Color.blue(middle) - 0xc0) < 8);

		assertSame(bitmap, item.loadBitmap(context, 64, 36));
		assertNotSame(bitmap, item.loadBitmap(context, 32, 18));
	}
}
