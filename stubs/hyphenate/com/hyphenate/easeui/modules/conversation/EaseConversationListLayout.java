// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.utils.EaseViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Code-built list of the current user's conversations, newest first, with an empty-state text. */
public class EaseConversationListLayout extends FrameLayout {

    /** Told when a row is tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final RecyclerView recyclerView;
    private final TextView emptyView;
    private final Adapter adapter = new Adapter();
    private final List<EaseConversationInfo> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private int avatarShapeType = EaseViewUtils.SHAPE_ROUND;

    /**
     * This stub has only a Context constructor, so the layout can be built in code but not
     * inflated from layout XML, unlike the kit's class, which also takes an AttributeSet.
     */
    public EaseConversationListLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无消息");
        emptyView.setTextColor(Color.parseColor("#999999"));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
    }

    public RecyclerView getListView() { return recyclerView; }

    public TextView getEmptyView() { return emptyView; }

    public void setOnItemClickListener(OnItemClickListener listener) { this.itemClickListener = listener; }

    public void setAvatarShapeType(int shapeType) {
        this.avatarShapeType = shapeType;
        adapter.notifyDataSetChanged();
    }

    /** Reloads the conversations that have messages from the chat client. */
    public void loadDefaultData() {
        List<EaseConversationInfo> list = new ArrayList<>();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage last = c.getLastMessage();
            if (last != null) {
                list.add(new EaseConversationInfo(c, last.getMsgTime()));
            }
        }
        Collections.sort(list, new Comparator<EaseConversationInfo>() {
            @Override
            public int compare(EaseConversationInfo a, EaseConversationInfo b) {
                return Long.compare(b.getTimestamp(), a.getTimestamp());
            }
        });
        setData(list);
    }

    public void setData(List<EaseConversationInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public List<EaseConversationInfo> getData() { return new ArrayList<>(items); }

    public int getItemCount() { return items.size(); }

    public EaseConversationInfo getItem(int position) {
        return items.get(position);
    }

    private final class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView message;
        final TextView unread;

        Holder(LinearLayout row, ImageView avatar, TextView name, TextView time, TextView message, TextView unread) {
            super(row);
            this.avatar = avatar;
            this.name = name;
            this.time = time;
            this.message = message;
            this.unread = unread;
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            int pad = EaseViewUtils.dp(ctx, 12);
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView avatar = new ImageView(ctx);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = EaseViewUtils.dp(ctx, 48);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));

            LinearLayout texts = new LinearLayout(ctx);
            texts.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            tlp.leftMargin = pad;
            row.addView(texts, tlp);

            LinearLayout top = new LinearLayout(ctx);
            top.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(ctx);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.parseColor("#333333"));
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            top.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView time = new TextView(ctx);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.parseColor("#999999"));
            top.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            texts.addView(top);

            LinearLayout bottom = new LinearLayout(ctx);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            TextView message = new TextView(ctx);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            message.setTextColor(Color.parseColor("#888888"));
            message.setSingleLine(true);
            message.setEllipsize(TextUtils.TruncateAt.END);
            bottom.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView unread = new TextView(ctx);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            unread.setTextColor(Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            int upad = EaseViewUtils.dp(ctx, 5);
            unread.setPadding(upad, 0, upad, 0);
            unread.setMinWidth(EaseViewUtils.dp(ctx, 18));
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.parseColor("#F44336"));
            badge.setCornerRadius(EaseViewUtils.dp(ctx, 9));
            unread.setBackground(badge);
            bottom.addView(unread, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, EaseViewUtils.dp(ctx, 18)));
            texts.addView(bottom);

            return new Holder(row, avatar, name, time, message, unread);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder h, int position) {
            EaseConversationInfo item = items.get(position);
            Object info = item.getInfo();
            if (info instanceof EMConversation) {
                EMConversation c = (EMConversation) info;
                EaseUser user = EaseViewUtils.userOf(c.conversationId());
                h.name.setText(user.getDisplayName());
                EaseViewUtils.applyShape(h.avatar, avatarShapeType);
                EaseViewUtils.showAvatar(h.avatar, user.getAvatar(), null);
                EMMessage last = c.getLastMessage();
                h.message.setText(last == null ? "" : EaseViewUtils.summary(last));
                h.time.setText(last == null ? "" : EaseViewUtils.formatTime(last.getMsgTime()));
                int n = c.getUnreadMsgCount();
                h.unread.setText(n > 99 ? "99+" : String.valueOf(n));
                h.unread.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            } else {
                h.name.setText(String.valueOf(info));
                h.message.setText("");
                h.time.setText("");
                h.unread.setVisibility(View.GONE);
            }
            h.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = h.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && itemClickListener != null) {
                        itemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
