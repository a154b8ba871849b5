/*
 * Renders a plate-number keypad as a RecyclerView of keys and turns each tap into one of three
 * callbacks. Two reserved strings become the delete and confirm keys, each with its own label and
 * colours. Any other string is shown as it is and sent to onText. The key list is a private copy,
 * so resetData can swap the whole key set without touching the caller's list.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌号输入键盘：省份简称或字母数字，最后两个键"delete"和"true"分别是删除和确定
 */
public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.ViewHolder> {
    /**
     * A key whose text equals either reserved string is always treated as that action, so those
     * words can never be entered as text.
     */
    private static final String KEY_DELETE = "delete";
    private static final String KEY_TRUE = "true";

    private List<String> mList;
    private Context mContext;
    private OperatorCallback operatorCallback;

    public KeyBoardAdapter(List<String> list, Context context, OperatorCallback operatorCallback) {
        // Because of the copy, later changes to the caller's list do not show up here; a null list
        // makes the constructor throw.
        this.mList = new ArrayList<>(list);
        this.mContext = context;
        this.operatorCallback = operatorCallback;
    }

    /**
     * 切换键盘内容(省份/字母数字)
     */
    public void resetData(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_car_num_key, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String key = mList.get(position);
        // Every branch sets text, background and colour, because a recycled holder still carries
        // the styling of the key it showed before.
        if (KEY_DELETE.equals(key)) {
            holder.tv_key.setText("删除");
            holder.tv_key.setBackgroundResource(R.drawable.shape_4_corner_f6f6f6);
            holder.tv_key.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (KEY_TRUE.equals(key)) {
            holder.tv_key.setText("确定");
            holder.tv_key.setBackgroundResource(R.drawable.shape_4_corner_8cc63f);
            holder.tv_key.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.tv_key.setText(key);
            holder.tv_key.setBackgroundResource(R.drawable.shape_4_corner_f6f6f6);
            holder.tv_key.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.tv_key.setOnClickListener(v -> {
            // Without a callback, taps are ignored rather than failing.
            if (operatorCallback == null) return;
            if (KEY_DELETE.equals(key)) {
                operatorCallback.onBack();
            } else if (KEY_TRUE.equals(key)) {
                operatorCallback.ontrue();
            } else {
                operatorCallback.onText(key);
            }
        });
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_key;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_key = itemView.findViewById(R.id.tv_key);
        }
    }

    public interface OperatorCallback {
        /*输入一个字符*/
        void onText(String text);

        /*删除*/
        void onBack();

        /*确定*/
        void ontrue();
    }
}
