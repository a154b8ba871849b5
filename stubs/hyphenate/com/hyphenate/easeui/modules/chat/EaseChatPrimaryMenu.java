// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu;
import com.hyphenate.easeui.utils.EaseViewUtils;

/**
 * Code-built input bar: [voice] [text field] [emoji] [+] [send]. The send button shows while
 * there is text; emoji opens a row of emoji that insert into the field; "+" toggles the extend
 * menu. Voice recording isn't available here, so the voice button only says so.
 */
public class EaseChatPrimaryMenu extends LinearLayout implements IChatPrimaryMenu {

    /** Told about sends and the "+" button. */
    public interface Listener {
        void onSendMessage(String content);

        void onToggleExtendClick();
    }

    private static final String[] EMOJI = {"😀", "😂", "😊", "😍", "👍", "👏", "🙏", "🎉", "❤", "😢"};

    private final TextView voiceButton;
    private final EditText editText;
    private final TextView emojiButton;
    private final TextView extendButton;
    private final Button sendButton;
    private final LinearLayout emojiRow;
    private EaseInputMenuStyle style = EaseInputMenuStyle.All;
    private Listener listener;

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = EaseViewUtils.dp(context, 6);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        voiceButton = iconButton(context, "🎤");
        voiceButton.setContentDescription("voice");
        bar.addView(voiceButton);

        editText = new EditText(context);
        editText.setHint("");
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setMaxLines(4);
        GradientDrawable field = new GradientDrawable();
        field.setColor(Color.parseColor("#F5F5F5"));
        field.setCornerRadius(EaseViewUtils.dp(context, 4));
        editText.setBackground(field);
        editText.setPadding(pad, pad, pad, pad);
        LayoutParams elp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        elp.leftMargin = pad;
        elp.rightMargin = pad;
        bar.addView(editText, elp);

        emojiButton = iconButton(context, "☺");
        emojiButton.setContentDescription("emoji");
        bar.addView(emojiButton);

        extendButton = iconButton(context, "+");
        extendButton.setContentDescription("more");
        bar.addView(extendButton);

        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setAllCaps(false);
        sendButton.setTextColor(Color.WHITE);
        GradientDrawable sendBg = new GradientDrawable();
        sendBg.setColor(Color.parseColor("#8CC63F"));
        sendBg.setCornerRadius(EaseViewUtils.dp(context, 4));
        sendButton.setBackground(sendBg);
        sendButton.setMinWidth(0);
        sendButton.setMinimumWidth(0);
        sendButton.setPadding(pad * 2, 0, pad * 2, 0);
        bar.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, EaseViewUtils.dp(context, 36)));

        // A single row of ten fixed emoji stands in for EaseIM's paged emoji panel.
        emojiRow = new LinearLayout(context);
        emojiRow.setOrientation(HORIZONTAL);
        emojiRow.setPadding(pad, 0, pad, pad);
        for (final String e : EMOJI) {
            TextView t = new TextView(context);
            t.setText(e);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            t.setGravity(Gravity.CENTER);
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), e);
                }
            });
            emojiRow.addView(t, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        emojiRow.setVisibility(GONE);
        addView(emojiRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the voice button only shows a toast, whereas in EaseIM it switches the bar
                // to a hold-to-talk button that records a voice message.
                Toast.makeText(getContext(), "语音消息暂不可用", Toast.LENGTH_SHORT).show();
            }
        });
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiRow.setVisibility(emojiRow.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        extendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiRow.setVisibility(GONE);
                hideSoftKeyboard();
                if (listener != null) {
                    listener.onToggleExtendClick();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                editText.setText("");
                if (listener != null) {
                    listener.onSendMessage(text);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
            }
        });
        updateButtons();
    }

    private static TextView iconButton(Context context, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        t.setTextColor(Color.parseColor("#666666"));
        t.setGravity(Gravity.CENTER);
        int size = EaseViewUtils.dp(context, 36);
        t.setLayoutParams(new LayoutParams(size, size));
        t.setClickable(true);
        return t;
    }

    public void setListener(Listener listener) { this.listener = listener; }

    @Override
    public void setMenuShowType(EaseInputMenuStyle style) {
        this.style = style == null ? EaseInputMenuStyle.All : style;
        updateButtons();
    }

    public EaseInputMenuStyle getMenuShowType() { return style; }

    @Override
    public EditText getEditText() { return editText; }

    public Button getSendButton() { return sendButton; }

    public View getVoiceButton() { return voiceButton; }

    public View getEmojiButton() { return emojiButton; }

    public View getExtendButton() { return extendButton; }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void updateButtons() {
        boolean voice = style == EaseInputMenuStyle.All || style == EaseInputMenuStyle.DISABLE_EMOJICON;
        boolean emoji = style == EaseInputMenuStyle.All || style == EaseInputMenuStyle.DISABLE_VOICE;
        boolean extend = style != EaseInputMenuStyle.ONLY_TEXT;
        boolean hasText = editText.getText().toString().trim().length() > 0;
        voiceButton.setVisibility(voice ? VISIBLE : GONE);
        emojiButton.setVisibility(emoji ? VISIBLE : GONE);
        if (!emoji) {
            emojiRow.setVisibility(GONE);
        }
        // As in common chat apps, "+" gives way to the send button while there is text.
        extendButton.setVisibility(extend && !hasText ? VISIBLE : GONE);
        sendButton.setVisibility(hasText || !extend ? VISIBLE : GONE);
    }
}
