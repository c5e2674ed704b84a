// Stand-in for the KingGrid iAppPDF SDK: the base activity of the PDF viewer. The SDK opens a
// document only under a valid licence (copyRight, the code the host passes in); the stand-in has no
// vendor's key to verify one, so it refuses every licence, as the SDK does without a valid one: no
// document opens, no page is drawn or loaded, and no text can be selected to sign. It keeps the
// screen's settings, the overlays shown over the frame and the annotations the host adds (in memory).
package com.kinggrid.iapppdf.ui.viewer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kinggrid.pdfservice.Annotation;
import com.kinggrid.pdfservice.PageViewMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class IAppPDFActivity extends Activity {

    /** A tap on a text or sound note. */
    public interface OnViewTouchShowAnnotListener {
        void onTouchTextAnnot(Annotation annot);

        void onTouchSoundAnnot(Annotation annot);
    }

    /** Text selected (true) or the selection cleared (false). */
    public interface SelectStateListener {
        void onSelectState(boolean state);
    }

    /** Directory of the stamp and signature images, ending with a separator. */
    public static String signaturePath = "";
    /** Author name written into new annotations. */
    public static String userName = "";

    /** Licence key of the SDK. */
    protected String copyRight;
    /** The document to open. */
    protected String fileName;
    protected PageViewMode pageViewMode = PageViewMode.VSCROLL;
    protected boolean isFieldEdit;
    protected boolean isSaveVector;
    protected boolean isVectorSign;
    protected boolean loadPDFReaderCache;
    protected boolean isCyclePage;
    protected boolean isSupportEbenT7Mode;
    protected boolean touchEnable = true;
    /** Non-zero while a vector signature is being inserted. */
    protected int insertVertorFlag;

    private FrameLayout bookFrame;
    private ViewerActivityController controller;
    private OnViewTouchShowAnnotListener showAnnotListener;
    private SelectStateListener selectStateListener;
    private final SelectView selectView = new SelectView();
    private String selectText = "";
    private PDFHandWriteView t7HandwriteView;
    private final List<Annotation> annotations = new ArrayList<>();
    private boolean annotationsOnlyRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalFilesDir("signature");
        if (dir == null) {
            dir = new File(getFilesDir(), "signature");
        }
        signaturePath = dir.getPath() + File.separator;
        onCreateImpl(savedInstanceState);
    }

    protected void onCreateImpl(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartImpl();
    }

    protected void onStartImpl() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyImpl(false);
    }

    protected void onDestroyImpl(boolean pause) {
    }

    /** Puts the document view into the given frame; the licence (copyRight) is refused, so no document opens in it. */
    protected void initPDFView(FrameLayout frame) {
        bookFrame = frame;
        controller = new ViewerActivityController();
    }

    public ViewerActivityController getController() {
        return controller;
    }

    public void setOnViewTouchShowAnnotListener(OnViewTouchShowAnnotListener listener) {
        this.showAnnotListener = listener;
    }

    public void setOnSelectStateListener(SelectStateListener listener) {
        this.selectStateListener = listener;
    }

    public SelectView getSelectView() {
        return selectView;
    }

    public String getSelectText() {
        return selectText;
    }

    /** Clears the selection; the listener is not told, the caller does that itself. */
    public void cancelSelect(boolean refresh, boolean keepMenu) {
        selectText = "";
        selectView.clear();
        if (refresh) {
            refreshDocument();
        }
    }

    public void setScreenPort() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void lockScreen() {
        touchEnable = false;
    }

    public void unLockScreen() {
        touchEnable = true;
    }

    /** Shows a view over the document, filling it. */
    public void showViewToPDF(View view) {
        if (bookFrame != null && view.getParent() == null) {
            bookFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hiddenViewFromPDF(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void refreshDocument() {
        if (bookFrame != null) {
            bookFrame.invalidate();
        }
    }

    public void saveDocument() {
    }

    /** Remembers how the document was shown, by document. */
    public void savePDFReadSettings() {
        SharedPreferences.Editor editor = getSharedPreferences("iapppdf_read_settings", MODE_PRIVATE).edit();
        editor.putString(fileName + "_mode", pageViewMode.name());
        if (controller != null) {
            editor.putFloat(fileName + "_zoom", controller.getZoomModel().getZoom());
        }
        editor.apply();
    }

    public void closeDocument() {
        annotations.clear();
    }

    public void setAllAnnotationsOnlyRead(boolean onlyRead) {
        this.annotationsOnlyRead = onlyRead;
    }

    /** Annotations of one author ("" for all) on one page (-1 for all). */
    public List<Annotation> getAnnotationNewList(String authorName, int page) {
        List<Annotation> list = new ArrayList<>();
        for (Annotation annot : annotations) {
            boolean author = authorName == null || authorName.isEmpty() || authorName.equals(annot.getAuthorName());
            boolean onPage = page < 0 || String.valueOf(page + 1).equals(annot.getPageNo());
            if (author && onPage) {
                list.add(annot);
            }
        }
        return list;
    }

    private Annotation newAnnotation(String style, int page, float x, float y, String user, String date,
                                     String annotId) {
        Annotation annot = new Annotation();
        annot.setAnnotId(annotId == null || annotId.isEmpty() ? UUID.randomUUID().toString() : annotId);
        annot.setStyleName(style);
        annot.setPageNo(String.valueOf(page + 1));
        annot.setX(String.valueOf(x));
        annot.setY(String.valueOf(y));
        annot.setAuthorName(user);
        annot.setCreateTime(date == null ? now() : date);
        return annot;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public void insertTextAnnotation(int page, float x, float y, String content, String user, String date,
                                     String unType, String annotId) {
        Annotation annot = newAnnotation("Text", page, x, y, user, date, annotId);
        annot.setAnnoContent(content);
        annot.setUnType(unType);
        annotations.add(annot);
    }

    public void insertHandWriteAnnotation(int page, float x, float y, float width, float height, String content,
                                          String user, String date, int type, String annotId) {
        Annotation annot = newAnnotation("Stamp", page, x, y, user, date, annotId);
        annot.setWidth(String.valueOf(width));
        annot.setHeight(String.valueOf(height));
        annot.setAnnoContent(content);
        annotations.add(annot);
    }

    public void insertVectorAnnotationForNew(int page, float x, float y, float width, float height, String content,
                                             String user, String date, int type, String annotId) {
        insertHandWriteAnnotation(page, x, y, width, height, content, user, date, type, annotId);
    }

    public void insertSoundAnnotation(String unType, int page, float x, float y, String user, byte[] soundData,
                                      int rate, int channels, int bitsPerSample, String date) {
        Annotation annot = newAnnotation("Sound", page, x, y, user, date, null);
        annot.setUnType(unType);
        annot.setSoundData(soundData);
        annot.setSoundRate(rate);
        annot.setSoundChannels(channels);
        annot.setSoundBitspersample(bitsPerSample);
        annotations.add(annot);
    }

    public void doSaveTextAnnot(Annotation annot, float x, float y) {
        annot.setX(String.valueOf(x));
        annot.setY(String.valueOf(y));
        if (annot.getPageNo() == null) {
            annot.setPageNo("1");
        }
        if (annot.getStyleName() == null) {
            annot.setStyleName("Text");
        }
        annotations.add(annot);
    }

    public void doUpdateTextAnnotation(Annotation annot) {
        if (annotationsOnlyRead) {
            return;
        }
        for (int i = 0; i < annotations.size(); i++) {
            if (annotations.get(i).getAnnotId() != null && annotations.get(i).getAnnotId().equals(annot.getAnnotId())) {
                annotations.set(i, annot);
                return;
            }
        }
    }

    public void doDeleteTextAnnotation(Annotation annot) {
        if (!annotationsOnlyRead) {
            remove(annot);
        }
    }

    public void doSaveSoundAnnot(Annotation annot, float x, float y) {
        annot.setStyleName("Sound");
        doSaveTextAnnot(annot, x, y);
    }

    /** Removes the note and its recording. */
    public void doDeleteSoundAnnot(Annotation annot, String soundFilePath) {
        if (annotationsOnlyRead) {
            return;
        }
        remove(annot);
        if (soundFilePath != null) {
            new File(soundFilePath).delete();
        }
    }

    private void remove(Annotation annot) {
        Iterator<Annotation> it = annotations.iterator();
        while (it.hasNext()) {
            Annotation a = it.next();
            if (a == annot || (a.getAnnotId() != null && a.getAnnotId().equals(annot.getAnnotId()))) {
                it.remove();
            }
        }
    }

    /** Places a picture (a text signature) on the document at the given screen rectangle. */
    public void openPNGLocateSignature(Bitmap bitmap, RectF rect) {
        String path = saveSignature(bitmap);
        if (path != null && rect != null) {
            insertHandWriteAnnotation(0, rect.left, rect.top, rect.width(), rect.height(), path, userName, null, 1, null);
        }
    }

    /** Shows the handwriting layout over the document; touches go to the canvas until it closes. */
    public void openHandwriteAnnotation(View layout, PDFHandWriteView handWriteView) {
        lockScreen();
        showViewToPDF(layout);
        handWriteView.clear();
    }

    public void doCloseHandwriteInfo(View layout, PDFHandWriteView handWriteView) {
        handWriteView.clear();
        hiddenViewFromPDF(layout);
        unLockScreen();
    }

    /** Saves what was written on the canvas as a handwriting annotation of the first page. */
    public void doSaveHandwriteInfo(boolean close, boolean vector, PDFHandWriteView handWriteView) {
        Bitmap bitmap = handWriteView.getHandwriteBitmap();
        String path = bitmap == null ? null : saveSignature(bitmap);
        if (path != null) {
            insertHandWriteAnnotation(0, 0, 0, bitmap.getWidth(), bitmap.getHeight(), path, userName, null, 1, null);
        }
        if (close) {
            unLockScreen();
        }
    }

    public PDFHandWriteView getT7ModePDFHandwriteView() {
        if (t7HandwriteView == null) {
            t7HandwriteView = new PDFHandWriteView(this);
        }
        return t7HandwriteView;
    }

    private String saveSignature(Bitmap bitmap) {
        File file = new File(signaturePath + UUID.randomUUID() + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
