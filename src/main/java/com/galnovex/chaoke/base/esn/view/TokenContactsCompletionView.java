package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.data.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipient field: chosen contacts (UserData) are shown as highlighted names at the start of the
 * text, each followed by the first split character; the text typed after them is completed from
 * the adapter. Picking a suggestion adds it as a contact, Delete on an empty entry removes the last
 * contact. When the field loses focus with contacts in it, the CollapseHandler may replace it by
 * a one-line summary (getFirstLineText) and expand it again later.
 */
public class TokenContactsCompletionView extends MultiAutoCompleteTextView {

    public interface CollapseHandler {
        void onCollapse(View view);

        void onExpand(View view);
    }

    private final List<UserData> objects = new ArrayList<>();
    private char[] splitChar = {','};
    private boolean allowDuplicates = true;
    private boolean performBestGuess = true;
    private CollapseHandler collapseHandler;
    private int prefixLength;
    private boolean rebuilding;
    private final int tokenColor;

    public TokenContactsCompletionView(Context context) {
        this(context, null);
    }

    public TokenContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tokenColor = getResources().getColor(R.color.laser_color);
        setTokenizer(new CharTokenizer());
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (rebuilding) {
                    return;
                }
                if (start < prefixLength) {
                    // An edit inside the contact names rebuilds them as they were.
                    String typed = s.length() > start + count ? s.subSequence(start, start + count).toString() : "";
                    post(new RebuildRunnable(typed));
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private class RebuildRunnable implements Runnable {
        private final String typed;

        RebuildRunnable(String typed) {
            this.typed = typed;
        }

        @Override
        public void run() {
            rebuild(typed);
        }
    }

    /**
     * Splits the typed text at any of the split characters.
     */
    private class CharTokenizer implements Tokenizer {
        private boolean isSplit(char c) {
            for (char s : splitChar) {
                if (s == c) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > prefixLength && !isSplit(text.charAt(i - 1))) {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            while (i < text.length() && !isSplit(text.charAt(i))) {
                i++;
            }
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text;
        }
    }

    public void setSplitChar(char[] splitChar) {
        if (splitChar != null && splitChar.length > 0) {
            this.splitChar = splitChar.clone();
        }
    }

    public void allowDuplicates(boolean allow) {
        this.allowDuplicates = allow;
    }

    /**
     * Whether leaving the field turns typed text into the first suggestion.
     */
    public void performBestGuess(boolean guess) {
        this.performBestGuess = guess;
    }

    public void setCollapseHandler(CollapseHandler collapseHandler) {
        this.collapseHandler = collapseHandler;
    }

    public List<UserData> getObjects() {
        return new ArrayList<>(objects);
    }

    private boolean contains(UserData data) {
        for (UserData o : objects) {
            if (o == data || o.equals(data)) {
                return true;
            }
        }
        return false;
    }

    public void addObject(UserData data) {
        if (data == null || (!allowDuplicates && contains(data))) {
            return;
        }
        objects.add(data);
        // posted: its text comes once the caller is done (a watcher added right after hears it)
        post(new RebuildRunnable(typedText()));
    }

    public void removeObject(UserData data) {
        for (int i = 0; i < objects.size(); i++) {
            UserData o = objects.get(i);
            if (o == data || o.equals(data)) {
                objects.remove(i);
                break;
            }
        }
        rebuild(typedText());
    }

    public void clear() {
        objects.clear();
        rebuild("");
    }

    private String typedText() {
        CharSequence text = getText();
        return text.length() > prefixLength ? text.subSequence(prefixLength, text.length()).toString() : "";
    }

    private void rebuild(String typed) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (UserData o : objects) {
            int start = sb.length();
            sb.append(o.getName() == null ? "" : o.getName());
            sb.setSpan(new ForegroundColorSpan(tokenColor), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(splitChar[0]).append(' ');
        }
        prefixLength = sb.length();
        sb.append(typed);
        rebuilding = true;
        setText(sb);
        setSelection(sb.length());
        rebuilding = false;
    }

    /**
     * A picked suggestion becomes a contact instead of text.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (selectedItem instanceof UserData) {
            UserData data = (UserData) selectedItem;
            if (allowDuplicates || !contains(data)) {
                objects.add(data);
            }
            return "";
        }
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    protected void replaceText(CharSequence text) {
        if (text.length() == 0) {
            // The typed token was turned into a contact.
            rebuild("");
            return;
        }
        super.replaceText(text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && typedText().length() == 0 && !objects.isEmpty()) {
            objects.remove(objects.size() - 1);
            rebuild("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && performBestGuess && typedText().trim().length() > 0) {
            ListAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0 && adapter.getItem(0) instanceof UserData) {
                objects.add((UserData) adapter.getItem(0));
                rebuild("");
            }
        }
        if (!focused && !objects.isEmpty() && collapseHandler != null) {
            collapseHandler.onCollapse(this);
        }
    }

    /**
     * The text of the first line as laid out (for a one-line summary of the recipients).
     */
    public String getFirstLineText() {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || layout.getLineCount() == 0) {
            return text.toString();
        }
        return text.subSequence(layout.getLineStart(0), layout.getLineEnd(0)).toString();
    }
}
