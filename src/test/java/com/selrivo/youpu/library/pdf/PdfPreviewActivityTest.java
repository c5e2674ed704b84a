package com.selrivo.youpu.library.pdf;

import android.Manifest;
import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.LibraryRoutes;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PDF sign-off, as a page's openDocument call opens it (be_sign): text long-pressed, "hand sign" in
 * the selection menu, a stroke written and saved, back; the signed PDF goes to the page's upload
 * address with its annotation count, and stays on the phone when that address cannot be reached.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PdfPreviewActivityTest {

    @Test
    public void aHandwrittenSignatureIsUploadedWithThePdf() throws Exception {
        SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contract.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj <<>> endobj\ntrailer <<>>\n%%EOF\n".getBytes("US-ASCII"));
        long size = pdf.length();

        // the extras OpenDocumentHandler gives the screen
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PdfPreviewActivity.class)
                .putExtra(PdfPreviewActivity.FILE_NAME, "contract.pdf")
                .putExtra(PdfPreviewActivity.FILE_TYPE, "application/pdf")
                .putExtra(PdfPreviewActivity.UPLOAD_URL, StandIns.baseUrl() + "/standin/library/signed")
                .putExtra(PdfPreviewActivity.FILE_PATH, pdf.getPath())
                .putExtra(PdfPreviewActivity.ISFINISHED, false)
                .putExtra(PdfPreviewActivity.BE_SIGN, true);
        PdfPreviewActivity screen = Robolectric.buildActivity(PdfPreviewActivity.class, open).setup().get();
        SignedIn.waitFor(() -> screen.getController() != null);
        // the SDK's licence code, issued by the backend and kept for the next open
        assertTrue(com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil.getString(screen, PdfPreviewActivity.AUTH_CODE_KEY, "").startsWith("iapppdf-"));

        screen.longPressText("Signature", new RectF(100, 400, 300, 440));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_pdf_menu_hand_sign).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View canvas = screen.findViewById(R.id.hand_canvas);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 40, 0));
        Taps.pause();
        screen.findViewById(R.id.hand_nav_bar).findViewById(R.id.nav_right_tv).performClick();
        SignedIn.waitFor(() -> screen.findViewById(R.id.hand_canvas) == null);
        assertEquals(1, screen.getAnnotationNewList("", -1).size());

        screen.onBackPressed();
        SignedIn.waitFor(() -> !LibraryRoutes.signedPdfs().isEmpty() && screen.isFinishing());
        List<Map<String, Object>> signed = LibraryRoutes.signedPdfs();
        assertEquals(1, signed.size());
        assertEquals("contract.pdf", signed.get(0).get("name"));
        assertEquals(1, signed.get(0).get("annotationNum"));
        assertEquals((int) size, signed.get(0).get("size"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSignedPdfThatCannotBeSentIsKeptOnThePhone() throws Exception {
        SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offer.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        int closedPort;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PdfPreviewActivity.class)
                .putExtra(PdfPreviewActivity.FILE_NAME, "offer.pdf")
                .putExtra(PdfPreviewActivity.FILE_TYPE, "application/pdf")
                .putExtra(PdfPreviewActivity.UPLOAD_URL, "http://127.0.0.1:" + closedPort + "/signed")
                .putExtra(PdfPreviewActivity.FILE_PATH, pdf.getPath())
                .putExtra(PdfPreviewActivity.ISFINISHED, false)
                .putExtra(PdfPreviewActivity.BE_SIGN, true);
        PdfPreviewActivity screen = Robolectric.buildActivity(PdfPreviewActivity.class, open).setup().get();
        SignedIn.waitFor(() -> screen.getController() != null);
        screen.longPressText("Accepted", new RectF(100, 400, 300, 440));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_pdf_menu_hand_sign).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View canvas = screen.findViewById(R.id.hand_canvas);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 40, 0));
        Taps.pause();
        screen.findViewById(R.id.hand_nav_bar).findViewById(R.id.nav_right_tv).performClick();
        SignedIn.waitFor(() -> screen.findViewById(R.id.hand_canvas) == null);

        screen.onBackPressed();
        SignedIn.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertTrue("the signed copy stays for another try", pdf.exists());
    }
}
