/*
 * Builds a camera frame holding a barcode and feeds it through CaptureActivity's preview callback.
 * The decoded code is then followed into SaoActivity, which looks the drug up and adds a sale on
 * the server.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.nordefen.pinsen.activity.SaoActivity;
import com.nordefen.pinsen.sao.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A barcode in a camera frame opens SaoActivity, which shows the drug and adds a sale. */
public class ScanTest extends AppTest {
	/** Opens CaptureActivity with the caller's intent and feeds its camera one 640x480 NV21 frame holding a CODE-128 barcode (null: a blank frame). */
	static CaptureActivity scan(Intent intent, String code) throws Exception {
		CaptureActivity capture = start(CaptureActivity.class, intent);
		// NV21 is a 640x480 luminance plane followed by interleaved chroma at half that size:
		// 307200 plus 153600 bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		BitMatrix m = code == null ? new BitMatrix(640, 480) : new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 640, 480);
		// Only the luminance plane is written, with black bars as 0 and white as 255; the chroma
		// bytes stay 0.
		for (int y = 0; y < 480; y++) for (int x = 0; x < 640; x++) frame[y * 640 + x] = (byte) (m.get(x, y) ? 0 : 255);
		// The private camera field is read so that its shadow can hand the frame to the registered
		// preview callback, as a live camera would.
		shadowOf((Camera) ReflectionHelpers.getField(capture, "camera")).invokePreviewCallback(frame);
		return capture;
	}

	@Test
	public void scannedDrugGetsASaleUnknownCodeIsRefused() throws Exception {
		Intent open = intent(CaptureActivity.class);
		// A blank frame decodes to nothing, so no screen starts.
		CaptureActivity blank = scan(open, null);
		assertNull(shadowOf(blank).getNextStartedActivity());

		CaptureActivity capture = scan(open, "6901234567892");
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(SaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6901234567892", next.getStringExtra("code"));
		// After handing the code on, CaptureActivity finishes.
		assertTrue(capture.isFinishing());

		SaoActivity sao = start(SaoActivity.class, next);
		TextView name = (TextView) sao.findViewById(R.id.tv_name);
		waitUntil(() -> "阿莫西林胶囊".equals(name.getText().toString()));
		sao.findViewById(R.id.btn_next).performClick();
		waitUntil(() -> "增加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sao.isFinishing());
		// The first drug's sales count on the server is now 1.
		assertEquals(1, server.data().getJSONArray("drugs").getJSONObject(0).getInt("sales"));

		SaoActivity unknown = start(SaoActivity.class, intent(SaoActivity.class).putExtra("code", "6900000000007"));
		waitUntil(() -> "未找到该药品".equals(ShadowToast.getTextOfLatestToast()));
		unknown.findViewById(R.id.btn_next).performClick();
		// With no drug loaded, the button refuses with its own toast and the screen stays open.
		assertEquals("获取药品信息失败，无法增加销量", ShadowToast.getTextOfLatestToast());
		assertFalse(unknown.isFinishing());
	}
}
