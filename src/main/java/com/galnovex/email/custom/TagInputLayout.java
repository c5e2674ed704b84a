package com.galnovex.email.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.ui.flowlayout.FlowLayout;
import com.galnovex.email.db.EmailContact;
import com.galnovex.email.utils.EmailContactUtil;

import java.util.ArrayList;

/**
 * Address field of the mail editor: each receiver is a tag (tap to remove), followed by an input
 * box. Typing ",", ";" or a space, or pressing Done, turns a valid address in the box into a tag.
 */
public class TagInputLayout extends FlowLayout {

    public interface OnTagChangeListener {
        void tagChange(int length);
    }

    public interface OnTextChangeedListener {
        void textChange(TagInputLayout tagInput, String text);
    }

    public EditText mInputView;

    private final ArrayList<EmailContact> contacts = new ArrayList<>();
    private OnTagChangeListener onTagChangeListener;
    private OnTextChangeedListener onTextChangeedListener;

    public TagInputLayout(Context context) {
        this(context, null);
    }

    public TagInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInputView = new EditText(context);
        mInputView.setBackgroundColor(Color.TRANSPARENT);
        mInputView.setSingleLine(true);
        mInputView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mInputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mInputView.setMinWidth((int) (120 * getResources().getDisplayMetrics().density));
        addView(mInputView);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.endsWith(",") || text.endsWith(";") || text.endsWith(" ")) {
                    commitInput();
                    return;
                }
                if (onTextChangeedListener != null) {
                    onTextChangeedListener.textChange(TagInputLayout.this, text);
                }
            }
        });
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                commitInput();
                return true;
            }
        });
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        this.onTagChangeListener = listener;
    }

    public void setOnTextChangeedListener(OnTextChangeedListener listener) {
        this.onTextChangeedListener = listener;
    }

    /**
     * Adds a tag for each address; the nickname shown is the address itself.
     */
    public void setTagArray(String[] emails) {
        for (String email : emails) {
            addTag(email, email);
        }
    }

    public void addTag(String name, String email) {
        generatateContactTag(EmailContactUtil.createEmailContact(TextUtils.isEmpty(name) ? email : name, email));
    }

    /**
     * Adds the contact as a tag, clears the input box. An address already present is not added
     * twice.
     */
    public void generatateContactTag(final EmailContact contact) {
        mInputView.setText("");
        if (TextUtils.isEmpty(contact.getEmail()) || contacts.contains(contact)) {
            return;
        }
        contacts.add(contact);
        final TextView tag = new TextView(getContext());
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        tag.setPadding(padding, padding / 2, padding, padding / 2);
        tag.setTextColor(Color.parseColor("#1E88E5"));
        tag.setText(TextUtils.isEmpty(contact.getNickName()) ? contact.getEmail() : contact.getNickName());
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contacts.remove(contact);
                removeView(tag);
                notifyTagChange();
            }
        });
        addView(tag, getChildCount() - 1);
        notifyTagChange();
    }

    private void commitInput() {
        String text = mInputView.getText().toString().replaceAll("[,; ]", "").trim();
        if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            addTag(text, text);
        }
    }

    private void notifyTagChange() {
        if (onTagChangeListener != null) {
            onTagChangeListener.tagChange(contacts.size());
        }
    }

    public String[] getTagEmailArray() {
        String[] emails = new String[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            emails[i] = contacts.get(i).getEmail();
        }
        return emails;
    }

    public ArrayList<EmailContact> getEmailContactsList() {
        return contacts;
    }
}
