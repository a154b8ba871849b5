// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Code-built message list of one conversation: received messages on the left, sent ones on the
 * right, each with avatar, optional nickname and a text bubble; a time line separates messages
 * more than five minutes apart.
 */
public class EaseChatMessageListLayout extends FrameLayout {
    private static final long TIME_GAP = 5 * 60 * 1000L;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final Adapter adapter = new Adapter();
    private final List<EMMessage> messages = new ArrayList<>();
    private EMConversation conversation;
    private Drawable avatarDefault;
    private int avatarShapeType = EaseViewUtils.SHAPE_DEFAULT;
    private boolean showNickname;
    private float itemTextSizePx;

    public EaseChatMessageListLayout(Context context) {
        super(context);
        itemTextSizePx = EaseViewUtils.dp(context, 15);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getMessageListView() { return recyclerView; }

    /** Avatar shown for users without an avatar URL. */
    public void setAvatarDefaultSrc(Drawable src) {
        this.avatarDefault = src;
        adapter.notifyDataSetChanged();
    }

    /** 0 default, 1 round, 2 rounded rectangle. */
    public void setAvatarShapeType(int shapeType) {
        this.avatarShapeType = shapeType;
        adapter.notifyDataSetChanged();
    }

    public void showNickname(boolean show) {
        this.showNickname = show;
        adapter.notifyDataSetChanged();
    }

    /** Message text size in pixels. */
    public void setItemTextSize(int sizePx) {
        if (sizePx > 0) {
            this.itemTextSizePx = sizePx;
            adapter.notifyDataSetChanged();
        }
    }

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
        refreshToLatest();
    }

    public EMConversation getConversation() { return conversation; }

    /** The messages currently shown. */
    public List<EMMessage> getMessages() { return new ArrayList<>(messages); }

    /** Reloads the messages from the conversation and scrolls to the newest. */
    public void refreshToLatest() {
        messages.clear();
        if (conversation != null) {
            // All messages the conversation holds are shown at once; this stub has no pull-down
            // loading of older pages, which EaseIM's message list offers.
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final LinearLayout line;
        final ImageView leftAvatar;
        final ImageView rightAvatar;
        final LinearLayout column;
        final TextView nickname;
        final TextView bubble;
        final TextView failed;

        Holder(View root, TextView time, LinearLayout line, ImageView leftAvatar, ImageView rightAvatar,
               LinearLayout column, TextView nickname, TextView bubble, TextView failed) {
            super(root);
            this.time = time;
            this.line = line;
            this.leftAvatar = leftAvatar;
            this.rightAvatar = rightAvatar;
            this.column = column;
            this.nickname = nickname;
            this.bubble = bubble;
            this.failed = failed;
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            int pad = EaseViewUtils.dp(ctx, 8);
            LinearLayout root = new LinearLayout(ctx);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad / 2, pad, pad / 2);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView time = new TextView(ctx);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.parseColor("#999999"));
            time.setGravity(Gravity.CENTER);
            root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout line = new LinearLayout(ctx);
            line.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int size = EaseViewUtils.dp(ctx, 40);
            ImageView leftAvatar = new ImageView(ctx);
            leftAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            line.addView(leftAvatar, new LinearLayout.LayoutParams(size, size));

            LinearLayout column = new LinearLayout(ctx);
            column.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            clp.leftMargin = pad;
            clp.rightMargin = pad;
            line.addView(column, clp);

            TextView nickname = new TextView(ctx);
            nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nickname.setTextColor(Color.parseColor("#888888"));
            column.addView(nickname, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout bubbleLine = new LinearLayout(ctx);
            bubbleLine.setOrientation(LinearLayout.HORIZONTAL);
            bubbleLine.setGravity(Gravity.CENTER_VERTICAL);
            TextView failed = new TextView(ctx);
            failed.setText("!");
            failed.setTextColor(Color.RED);
            failed.setContentDescription("发送失败");
            failed.setPadding(pad, 0, pad, 0);
            bubbleLine.addView(failed);
            TextView bubble = new TextView(ctx);
            bubble.setTextColor(Color.parseColor("#333333"));
            bubble.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
            bubble.setTextIsSelectable(false);
            bubbleLine.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            column.addView(bubbleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView rightAvatar = new ImageView(ctx);
            rightAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            line.addView(rightAvatar, new LinearLayout.LayoutParams(size, size));

            return new Holder(root, time, line, leftAvatar, rightAvatar, column, nickname, bubble, failed);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int position) {
            EMMessage m = messages.get(position);
            boolean sent = m.direct() == EMMessage.Direct.SEND;
            long prev = position > 0 ? messages.get(position - 1).getMsgTime() : Long.MIN_VALUE;
            boolean showTime = position == 0 || m.getMsgTime() - prev > TIME_GAP;
            h.time.setVisibility(showTime ? VISIBLE : GONE);
            h.time.setText(showTime ? EaseViewUtils.formatTime(m.getMsgTime()) : "");

            EaseUser user = EaseViewUtils.userOf(m.getFrom());
            ImageView avatar = sent ? h.rightAvatar : h.leftAvatar;
            ImageView other = sent ? h.leftAvatar : h.rightAvatar;
            avatar.setVisibility(VISIBLE);
            other.setVisibility(INVISIBLE);
            EaseViewUtils.applyShape(avatar, avatarShapeType);
            EaseViewUtils.showAvatar(avatar, user.getAvatar(), avatarDefault);

            h.column.setGravity(sent ? Gravity.END : Gravity.START);
            h.nickname.setVisibility(showNickname ? VISIBLE : GONE);
            h.nickname.setText(user.getDisplayName());

            h.bubble.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSizePx);
            // Every message type shows as a text bubble of its summary, whereas EaseIM uses
            // separate row layouts for image, voice, video and file messages.
            h.bubble.setText(EaseViewUtils.summary(m));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(sent ? Color.parseColor("#A9E87A") : Color.WHITE);
            bg.setCornerRadius(EaseViewUtils.dp(h.bubble.getContext(), 6));
            h.bubble.setBackground(bg);
            h.failed.setVisibility(sent && m.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
