package com.selrivo.youpu.library.pdf;

import android.Manifest;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.selrivo.youpu.SignedIn;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PDF sign-off, as a page's openDocument call opens it (be_sign): the screen fetches the SDK's licence
 * code from the backend and hands it over, and the SDK refuses it, as it does without a valid one; no
 * document opens, so no page loads and leaving sends nothing to the page's upload address.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PdfPreviewActivityTest {

    @Test
    public void theViewerIsRefusedItsLicence() throws Exception {
        SignedIn.as("alice", "alice123");
        ContextUtils.init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contract.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj <<>> endobj\ntrailer <<>>\n%%EOF\n".getBytes("US-ASCII"));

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
        // refused: no page was laid out, so the zoom limit the screen sets then was never set
        assertEquals(4f, screen.getController().getZoomModel().getMaxZoom(), 0f);

        screen.onBackPressed();
        SignedIn.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertTrue("nothing signed, nothing sent", LibraryRoutes.signedPdfs().isEmpty());
    }
}
