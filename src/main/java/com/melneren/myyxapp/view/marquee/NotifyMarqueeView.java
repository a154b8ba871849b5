/*
 * Builds one marquee row per NotifyMarqueeBean by inflating notify_marquee_view and putting the
 * bean's title into tv_content; no other bean field is displayed.
 */
package com.melneren.myyxapp.view.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.melneren.myyxapp.R;

public class NotifyMarqueeView extends MarqueeFactory<LinearLayout, NotifyMarqueeBean> {
    private LayoutInflater inflater;

    public NotifyMarqueeView(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected LinearLayout generateMarqueeItemView(NotifyMarqueeBean data) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied; the
        // cast needs that root to be a LinearLayout.
        LinearLayout mView = (LinearLayout) inflater.inflate(R.layout.notify_marquee_view, null);
        TextView mTextView = mView.findViewById(R.id.tv_content);
        mTextView.setText(data.title);
        return mView;
    }
}
