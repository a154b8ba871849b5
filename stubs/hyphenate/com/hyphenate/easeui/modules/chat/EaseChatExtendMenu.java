// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hyphenate.easeui.modules.chat.interfaces.EaseChatExtendMenuItemClickListener;
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.utils.EaseViewUtils;

import java.util.ArrayList;
import java.util.List;

/** Code-built grid (4 per row) of attachment items; each tap reports the item's id. */
public class EaseChatExtendMenu extends LinearLayout implements IChatExtendMenu {
    private static final int COLUMNS = 4;

    private static final class Item {
        final String name;
        final int drawableRes;
        final int id;

        Item(String name, int drawableRes, int id) {
            this.name = name;
            this.drawableRes = drawableRes;
            this.id = id;
        }
    }

    private final List<Item> items = new ArrayList<>();
    private EaseChatExtendMenuItemClickListener listener;

    public EaseChatExtendMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = EaseViewUtils.dp(context, 8);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
    }

    @Override
    public void clear() {
        items.clear();
        rebuild();
    }

    @Override
    public void registerMenuItem(int nameRes, int drawableRes, int itemId) {
        // A missing string resource makes getString throw. Here it is caught and the label becomes
        // "#" plus the item id, so item 3 shows "#3", where the real kit lets the exception
        // through.
        String name;
        try {
            name = getContext().getString(nameRes);
        } catch (Resources.NotFoundException e) {
            name = "#" + itemId;
        }
        registerMenuItem(name, drawableRes, itemId);
    }

    @Override
    public void registerMenuItem(String name, int drawableRes, int itemId) {
        items.add(new Item(name == null ? "" : name, drawableRes, itemId));
        rebuild();
    }

    @Override
    public void setEaseChatExtendMenuItemClickListener(EaseChatExtendMenuItemClickListener listener) {
        this.listener = listener;
    }

    public int getItemCount() { return items.size(); }

    /** The item ids in registration order. */
    public List<Integer> getItemIds() {
        List<Integer> ids = new ArrayList<>();
        for (Item i : items) {
            ids.add(i.id);
        }
        return ids;
    }

    private void rebuild() {
        removeAllViews();
        Context ctx = getContext();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(ctx);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(cell(ctx, items.get(i)), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (row != null) {
            // Blank equal-weight views fill the last row. For example, 6 items leave 6 % 4 = 2, so
            // 2 spacers are added and the 2 real cells keep a quarter width each. A full row
            // leaves 0, so none are added.
            for (int i = items.size() % COLUMNS; i != 0 && i < COLUMNS; i++) {
                row.addView(new View(ctx), new LayoutParams(0, 1, 1f));
            }
        }
    }

    private View cell(Context ctx, final Item item) {
        LinearLayout cell = new LinearLayout(ctx);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = EaseViewUtils.dp(ctx, 6);
        cell.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(ctx);
        Drawable d = null;
        try {
            if (item.drawableRes != 0) {
                d = ContextCompat.getDrawable(ctx, item.drawableRes);
            }
        } catch (Resources.NotFoundException ignored) {
            // no icon
        }
        icon.setImageDrawable(d != null ? d : EaseViewUtils.defaultAvatar());
        int size = EaseViewUtils.dp(ctx, 56);
        cell.addView(icon, new LayoutParams(size, size));
        TextView label = new TextView(ctx);
        label.setText(item.name);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(Color.parseColor("#666666"));
        label.setGravity(Gravity.CENTER);
        cell.addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setId(item.id);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChatExtendMenuItemClick(item.id, v);
                }
            }
        });
        return cell;
    }
}
