/*
 * Converts PDF annotations to and from a JSON array stored in a file, and opens the popups that
 * create, show, update or delete text and sound annotations on a PdfPreviewActivity. Export reads
 * each annotation's fields and embeds binary data as lowercase hex: a stamp's image is read from
 * the file path held in its content, and a sound's raw data is taken directly. Import reverses
 * this: it decodes hex back to bytes, writes stamp images under IAppPDFActivity.signaturePath and
 * points the annotation's content at the written file. The popup helpers only wire callbacks that
 * forward each result to methods of the activity passed to the constructor.
 */
package com.selrivo.youpu.library.pdf.utils;

import android.view.Gravity;
import android.view.View;

import com.kinggrid.iapppdf.ui.viewer.IAppPDFActivity;
import com.kinggrid.pdfservice.Annotation;
import com.selrivo.youpu.library.pdf.PdfPreviewActivity;
import com.selrivo.youpu.library.pdf.popup.PlaySoundPopup;
import com.selrivo.youpu.library.pdf.popup.RecordSoundPopup;
import com.selrivo.youpu.library.pdf.popup.ShowAnnotPopup;
import com.selrivo.youpu.library.pdf.popup.TextAnnotPopup;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.IOUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnotUtil {

    private static final String TAG = "AnnotUtil";
    private PdfPreviewActivity mContext;
    private String mUserId;
    private String mUserName;

    /**
     * Leaves mUserId null, and that null is passed on to the text and sound popups.
     */
    public AnnotUtil(PdfPreviewActivity mContext, String userName) {
        this.mContext = mContext;
        this.mUserName = userName;
    }

    public AnnotUtil(PdfPreviewActivity mContext, String userName, String userId) {
        this.mContext = mContext;
        this.mUserName = userName;
        this.mUserId = userId;
    }

    /**
     * 注释导出到文件
     */
    public void exportAnnotsToFile(String filePath, List<Annotation> annots) {
        // If conversion fails and returns null, the getBytes call below throws inside the try.
        // That exception is caught and printed, and because the stream was already opened, the
        // file is left empty.
        String string = annotationToJson(annots);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            // Written as UTF-8, which importAnnotsFromFile reads back with Android's default
            // charset, also UTF-8.
            fileOutputStream.write(string.getBytes("UTF-8"));
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }


    /**
     * 批注信息转json字符串
     *
     * @return json String or null
     */
    public String annotationToJson(List<Annotation> annots) {
        try {
            JSONArray jsonArray = new JSONArray();
            int count = annots.size();
            for (int i = 0; i < count; i++) {
                Annotation annot = annots.get(i);
                JSONObject json = new JSONObject();

                String userId = annot.getAuthorId();
                String userName = annot.getAuthorName();
                String pageNo = annot.getPageNo();
                String x = annot.getX();
                String y = annot.getY();
                String width = annot.getWidth();
                String height = annot.getHeight();
                String stype = annot.getStyleName();
                String createTime = annot.getCreateTime();
                String content = annot.getAnnoContent();
                String unType = annot.getUnType();
                json.put("annotId", annot.getAnnotId());
                json.put("authorId", userId);
                json.put("authorName", userName);
                json.put("unType", unType);
                json.put("styleName", stype);
                json.put("pageNo", pageNo);
                json.put("X", x);
                json.put("Y", y);
                json.put("width", width);
                json.put("height", height);
                json.put("createTime", createTime);
                json.put("annotContent", content);
                // Stamps get fixed style id 12, text 0 and sound 17; other style names get no
                // styleId or annotSignature at all. A null style name throws NullPointerException
                // here, which this method does not catch.
                if (annot.getStyleName().equals("Stamp")) {
                    json.put("styleId", "12");
                    if (content != null) {
                        // Content beginning with q is exported as is, with an empty signature; any
                        // other content is treated as a path to an image file whose bytes are
                        // hex-encoded.
                        if (content.startsWith("q")) {
                            json.put("annotSignature", "");
                        } else {
                            byte[] img_byte = getBytesFromFile(new File(content));
                            // If the file cannot be read, the bytes are null, the hex string is
                            // null and is passed to put as null.
                            String sss = bytesToHexString(img_byte);
                            json.put("annotSignature", sss);
                        }
                    }
                } else if (annot.getStyleName().equals("Text")) {
                    json.put("styleId", "0");
                    json.put("annotSignature", "");
                } else if (annot.getStyleName().equals("Sound")) {
                    json.put("styleId", "17");
                    json.put("annotSignature", "");
                    json.put("annotRate", String.valueOf(annot.getSoundRate()));
                    json.put("annotChannels", String.valueOf(annot.getSoundChannels()));
                    json.put("annotBitspersample", String.valueOf(annot.getSoundBitspersample()));
                    // Audio parameters are stored as strings, and the raw sound bytes as hex.
                    String hex = bytesToHexString(annot.getSoundData());
                    json.put("soundData", hex);
                }
                jsonArray.put(json);
            }
            EsnLogger.d("Morgan", "array.toString() : " + jsonArray.toString());
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return Hex String
     * @Description byte[]->Hex String
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input yields null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xff turns signed bytes into 0 to 255; for example byte -1 becomes 255,
            // written as ff, and byte 10 becomes a, padded to 0a so every byte takes exactly two
            // characters.
            int v = src[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * @return byte[]
     * @Description 读取到byte[]
     */
    private byte[] getBytesFromFile(File file) {
        FileInputStream fis = null;
        if (file == null) {
            return null;
        }
        try {
            fis = new FileInputStream(file);
            // Reads in 4096-byte chunks until read returns -1, so files of any size are collected
            // whole in memory.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
            byte[] br = new byte[4096];
            int len = 0;
            while ((len = fis.read(br)) != -1) {
                bos.write(br, 0, len);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fis);
        }
        // Reached only after an IOException; a missing file therefore yields null rather than an
        // exception.
        return null;
    }


    public ArrayList<Annotation> importAnnotsFromFile(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            fis.close();
            os.close();
            // The bytes are decoded with the platform default charset, UTF-8 on Android, matching
            // what exportAnnotsFromFile writes.
            String json = new String(os.toByteArray());
            return getAnnotsFromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return null;
    }

    /**
     * json字符串转批注信息
     */
    private ArrayList<Annotation> getAnnotsFromJson(String readContent) throws JSONException {
        EsnLogger.d("Morgan", " getAnnotsFromJson ");
        ArrayList<Annotation> annotList = new ArrayList<Annotation>();       // 保存注释列表
        JSONArray jsonArray = new JSONArray(readContent);
        EsnLogger.d("Morgan", " jsonArray.length() : " + jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = (JSONObject) jsonArray.opt(i);

            Annotation annot = new Annotation();                             // 定义新注释
            // 获取注释ID
            if (jsonObj.has("annotId")) {
                annot.setAnnotId(jsonObj.getString("annotId"));
            }
            // 获取注释页码、坐标、尺寸
            annot.setPageNo(jsonObj.getString("pageNo"));
            annot.setX(jsonObj.getString("X"));
            annot.setY(jsonObj.getString("Y"));
            annot.setWidth(jsonObj.getString("width"));
            annot.setHeight(jsonObj.getString("height"));
            // 获取日期
            annot.setCreateTime(jsonObj.getString("createTime"));                // 获取日期
            annot.setAuthorName(jsonObj.getString("authorName"));                 // 获取用户名
            annot.setAuthorId(jsonObj.getString("authorId"));                 // 获取用户ID
            String styleName = "";
            if (jsonObj.has("styleName")) {
                styleName = jsonObj.getString("styleName");
            }
            annot.setStyleName(styleName);
            String unType = "";
            if (jsonObj.has("unType")) {
                unType = jsonObj.getString("unType");
            }
            annot.setUnType(unType);

            // Stamp, test and unknown style names share this handling: content starting with q is
            // kept as is; otherwise the hex signature is decoded and written to a file named by
            // unType inside the signature directory.
            if (styleName.equals("Stamp") || styleName.equals("test") || styleName.equals("unknown")) {
                String annotContent = jsonObj.getString("annotContent");
                if (annotContent.startsWith("q")) {
                    annot.setAnnoContent(annotContent);
                } else {
                    String annotSignature = jsonObj.getString("annotSignature");  // 获取签名图片
                    byte[] result = hexStr2Bytes(annotSignature);         // 字符串转字节数组
                    // The file path is the signature path with unType appended directly, with no
                    // separator added.
                    String stamp = IAppPDFActivity.signaturePath + jsonObj.getString("unType");
                    File mFilesTorageDir = new File(stamp);
                    // Rejects an unType that resolves outside the signature directory, for example
                    // one containing .. segments. Throwing here aborts the import of every
                    // annotation, not just this one.
                    if (!isInSignatureDir(mFilesTorageDir)) {
                        throw new JSONException("Invalid unType: " + unType);
                    }
                    if (!mFilesTorageDir.exists()) {
                        File parentDir = mFilesTorageDir.getParentFile();
                        if (parentDir != null) {
                            // Creating parent directories and an empty file first lets writeToFile
                            // open the path; a createNewFile failure is only printed, and the
                            // write is still attempted.
                            parentDir.mkdirs();
                        }
                        try {
                            mFilesTorageDir.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    annot.setAnnoContent(stamp);
                    writeToFile(stamp, result);                           // 写入文件
                }
            }
            if (styleName.equals("Text")) {
                annot.setAnnoContent(jsonObj.getString("annotContent"));  // 获取注释内容
            }

            if (styleName.equals("Sound")) {
                // Sound fields are stored as strings in the JSON and parsed back to integers; a
                // non-numeric value throws NumberFormatException, which only importAnnotsFromFile
                // catches.
                annot.setSoundRate(Integer.valueOf(jsonObj.getString("annotRate")));
                annot.setSoundChannels(Integer.valueOf(jsonObj.getString("annotChannels")));
                annot.setSoundBitspersample(Integer.valueOf(jsonObj.getString("annotBitspersample")));
                byte[] soundData = hexStr2Bytes(jsonObj.getString("soundData"));
                annot.setSoundData(soundData);
            }

            annotList.add(annot);
        }
        return annotList;
    }

    /**
     * 判断文件是否位于签名图片目录内
     */
    private static boolean isInSignatureDir(File file) {
        try {
            // Appending _ and taking the parent gives the directory that signaturePath points
            // into. For /data/sig/ that is /data/sig, and for /data/sig/img_ it is also /data/sig.
            File base = new File(IAppPDFActivity.signaturePath + "_").getCanonicalFile().getParentFile();
            if (base == null) {
                return false;
            }
            String basePath = base.getPath();
            // The trailing separator makes the prefix test match whole directory names, so
            // /data/signs/x is not accepted as inside /data/sig.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // Both sides are canonical, so .. segments and symbolic links are resolved before
            // comparing; any IOException counts as outside.
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 写入文件
     *
     * @param filePath 保存文件路径
     * @param content  将要写入的内容
     */
    private void writeToFile(String filePath, byte[] content) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(content);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * @Description Hex String -> byte[]
     */
    private byte[] hexStr2Bytes(String hexStr) {
        // Null or empty input returns null. Upper-casing lets both cases parse, and an odd length
        // drops the last character.
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.toUpperCase();
        int len = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        byte[] d = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Two characters make one byte, the high nibble first; for example FF gives 15 << 4 |
            // 15 = 255, stored as byte -1.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private byte charToByte(char c) {
        // A character outside 0-9 and A-F gives indexOf -1, which becomes byte -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 添加文字注释
     */
    public void addTextAnnot(View view, String mParentAnnotId, final float x, final float y) {
        // Passes the static IAppPDFActivity.userName as the author, not the name given to this
        // constructor.
        TextAnnotPopup mAnnotPopup = (TextAnnotPopup) new TextAnnotPopup(mContext, mParentAnnotId, IAppPDFActivity.userName, mUserId).createPopup();
        mAnnotPopup.setSaveAnnotListener(new TextAnnotPopup.OnSaveAnnotListener() {
            @Override
            public void onAnnotSave(Annotation annot) {
                mContext.doSaveTextAnnot(annot, x, y);
                // After saving at the tapped point, the text selection on the activity is
                // cancelled.
                mContext.cancelSelect(true, false);
            }
        });
        mAnnotPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示文字注释及修改
     */
    public void showTextAnnot(View view, final Annotation annotation, boolean isUpdateAnnot, boolean isDeleteAnnot) {
        ShowAnnotPopup mShowAnnotPopup = (ShowAnnotPopup) new ShowAnnotPopup(mContext, annotation, IAppPDFActivity.userName, mUserId, isUpdateAnnot, isDeleteAnnot).createPopup();
        mShowAnnotPopup.setSaveAnnotListener(new ShowAnnotPopup.OnSaveAnnotListener() {
            @Override
            public void onAnnotSave(Annotation annot) {
                // Edits and deletions are forwarded separately; a delete passes the annotation
                // originally shown, not one returned by the popup.
                mContext.doUpdateTextAnnotation(annot);
            }
        });
        mShowAnnotPopup.setDeleteAnnotListener(new ShowAnnotPopup.OnDeleteAnnotListener() {
            @Override
            public void onAnnotDelete() {
                mContext.doDeleteTextAnnotation(annotation);
            }
        });
        mShowAnnotPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 添加音频注释
     */
    public void addSoundAnnot(View view, final float x, final float y) {
        RecordSoundPopup recordSoundPopup = (RecordSoundPopup) new RecordSoundPopup(mContext, mUserName, mUserId).createPopup();
        // The popup is shown before its listener is set; a save that completes before
        // setSaveAnnotListener runs is not delivered.
        recordSoundPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        recordSoundPopup.setSaveAnnotListener(new RecordSoundPopup.OnSaveAnnotListener() {
            @Override
            public void onAnnotSave(Annotation annotation) {
                mContext.doSaveSoundAnnot(annotation, x, y);
                mContext.unLockScreen();
                // cancelSelect is posted through runOnUiThread so it runs on the main thread,
                // whichever thread delivers the save callback. The save and unlock calls before it
                // run on that delivering thread.
                AnnotUtil.this.mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContext.cancelSelect(true, false);
                    }
                });
            }
        });
    }

    /**
     * 查看音频注释
     */
    public void showSoundAnnot(View view, final Annotation annot, boolean isUpdateAnnot, boolean isDeleteAnnot) {
        PlaySoundPopup playSoundPopup = (PlaySoundPopup) new PlaySoundPopup(mContext, annot, mUserName, mUserId, isUpdateAnnot, isDeleteAnnot).createPopup();
        playSoundPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        playSoundPopup.setDeleteAnnotListener(new PlaySoundPopup.OnDeleteAnnotListener() {
            @Override
            public void onAnnotDelete(String filePath, boolean isCanDelete) {
                // The popup decides whether deletion is allowed; when it is not, the user only
                // sees a toast saying they cannot act on another user's annotation, and the screen
                // is not unlocked.
                if (isCanDelete) {
                    mContext.doDeleteSoundAnnot(annot, filePath);
                    mContext.unLockScreen();
                } else {
                    ToastUtil.showShortToast(mContext, "您不能操作其他用户的注释");
                }
            }
        });
    }
}
