/*
 * Shows a bottom-anchored month-by-month calendar and returns one picked day as a "year-month-day"
 * string. The outer list holds one row per entry from TimePickUtils.getDateMonthList(30), and each
 * row builds its own day grid adapter. All grids read and write the fragment's dateSelect field.
 * Tapping a day stores it, turns the confirm button green through the static tv_true and rebinds
 * every row so the highlight moves. Confirm passes dateSelect to the callback and dismisses, while
 * the background and cancel views only dismiss.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.DateBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.TimePickUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet month picker. setData should run before the view is created, so the given date and
 * callback are used during view setup.
 */
public class SelectDateDialog extends DialogFragment {

    /**
     * Set only through setData; when it is null the confirm button does nothing at all, not even
     * the empty-selection toast.
     */
    private ClickCallback clickCallback;

    /**
     * Static so the day-cell listeners in the inner adapters can recolour the confirm button
     * directly; onDestroyView clears it.
     */
    public static TextView tv_true;

    /**
     * Holds the chosen day in the same "year-MM-d" form the day cells build, so a preset value
     * passed to setData is highlighted only if it matches that form exactly.
     */
    private String dateSelect = "";

    private DateSelectAdapter dateSelectAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog_theme_bottom2top);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The dialog from onCreateDialog must already exist here, and its window is stretched to
        // full width and pinned to the bottom.
        Window mWindow = getDialog().getWindow();
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.BOTTOM);
        View content = inflater.inflate(R.layout.pop_select_date, container, false);
        return content;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Clears the static only when it still points at this instance's button, so a newer
        // dialog's button is not dropped by an older one being destroyed.
        if (view != null && tv_true == view.findViewById(R.id.tv_true)) tv_true = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv_date = view.findViewById(R.id.rv_date);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_date.setLayoutManager(linearLayoutManager);
        // Each entry is split on "-" in onBindViewHolder, so every string must have three parts:
        // year, month and a day number.
        dateSelectAdapter = new DateSelectAdapter(getContext(), TimePickUtils.getDateMonthList(30));
        rv_date.setAdapter(dateSelectAdapter);

        tv_true = view.findViewById(R.id.tv_true);
        // Grey while nothing is selected and green once a date is set.
        tv_true.setTextColor(Color.parseColor(dateSelect.equals("") ? "#a5a5a5" : "#8cc63f"));
        tv_true.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    // An empty selection shows a toast and keeps the dialog open; a non-empty one
                    // goes to the callback before dismissing.
                    if(Apputils.isEmpty(dateSelect)){
                        ToastUtils.showShort("请选择日期");
                        return;
                    }
                    clickCallback.selectTimeAppend(dateSelect);
                    dismiss();
                }
            }
        });

        LinearLayout tv_bg = view.findViewById(R.id.tv_bg);
        tv_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
    }

    public void setData(String dateSelect, ClickCallback clickCallback) {
        this.dateSelect = dateSelect;
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        void selectTimeAppend(String dateString);
    }

    /**
     * 适配器
     */
    public class DateSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ViewGroup.LayoutParams vp;
        private List<String> mList;

        public DateSelectAdapter(Context context, List<String> mList) {
            this.mList = mList;
            this.context = context;

            vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.itemlayout_data, null);
            return new ImgsViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders are never reused for other positions, so every bind works on a fresh view
            // and a fresh grid adapter.
            holder.setIsRecyclable(false);
            if (holder instanceof ImgsViewHolder) {
                ImgsViewHolder imgsViewHolder = (ImgsViewHolder) holder;

                imgsViewHolder.rl_container.setLayoutParams(vp);

                // The divider is hidden on the last month row.
                imgsViewHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

                String date = mList.get(position);

                String[] dateParts = date.split("-");
                String year = dateParts[0];
                String mouth = dateParts[1];
                // A one-digit month such as "3" becomes "03" for both the header text and the day
                // strings, and that affects whether a cell matches dateSelect.
                if (dateParts[1].length() < 2) mouth = ("0" + dateParts[1]);
                imgsViewHolder.tv_year.setText(year + "年" + mouth + "月");

                imgsViewHolder.gridview.setFocusable(false);
                imgsViewHolder.gridview.setNestedScrollingEnabled(false);

                // The first row uses the list's own day as its start and counts blank cells from
                // that day's weekday. The other rows count blanks from the first of the month, and
                // their third part becomes the last day shown.
                MyAdapter myAdapter = new MyAdapter(context, year, mouth, Integer.parseInt(dateParts[2]), TimePickUtils.getMontyDay(year + "-" + mouth + "-" + dateParts[2])
                        , TimePickUtils.getDayofWeek(position == 0 ? date : year + "-" + mouth + "-01"),position==0);
                imgsViewHolder.gridview.setAdapter(myAdapter);

            }


        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }


        private class ImgsViewHolder extends RecyclerView.ViewHolder {
            public View item;
            public MyGridView gridview;
            public TextView tv_year,tv_line;
            public RelativeLayout rl_container;

            public ImgsViewHolder(View itemView) {
                super(itemView);
                item = itemView;
                tv_line = item.findViewById(R.id.tv_line);
                tv_year = item.findViewById(R.id.tv_year);
                gridview = item.findViewById(R.id.gridview);
                rl_container = item.findViewById(R.id.rl_container);
            }
        }

        private class MyAdapter extends BaseAdapter {

            private Context context;
            private int nullViewNum;
            private RelativeLayout.LayoutParams vp;
            private List<DateBean> dateBeans;
            private int dpHeight;

            /**
             * In the first row, day is the first day shown and montyDay the upper bound; in the
             * other rows, day is the number of days listed from 1.
             */
            public MyAdapter(Context context, String year, String mouth, int day, int montyDay, int nullViewNum,boolean isfirst) {
                this.context = context;
                this.nullViewNum = nullViewNum;
                dateBeans = new ArrayList<>();
                dpHeight = DensityUtil.dip2px(context, 60f);//Item的高度

                // Splits the screen width, minus 31dp, into seven equal columns; with a 1080px
                // screen and 93px from dip2px, each cell is (1080 - 93) / 7 = 141px wide.
                int widthPer = (Apputils.getScreenWidth(context) - DensityUtil.dip2px(context, 31f)) / 7;

                vp = new RelativeLayout.LayoutParams(widthPer, dpHeight);

                // Leading cells with an empty day push the first real day into its weekday column;
                // a value of 3 adds three blanks.
                for (int i = 0; i < nullViewNum; i++) {
                    DateBean dateBean = new DateBean(year, mouth, "");
                    dateBeans.add(dateBean);
                }

                // The loop runs at most 31 times and adds a day only while day is not past
                // montyDay, so a start of 28 with a bound of 30 yields 28, 29 and 30.
                if(isfirst){
                    for (int i = 0; i < 31 ; i++) {
                        if (day <= montyDay) {
                            DateBean dateBean = new DateBean(year, mouth, String.valueOf(day));
                            dateBeans.add(dateBean);
                            day++;
                        }
                    }
                }else{
                    for (int i = 1; i <= day; i++) {
                        DateBean dateBean = new DateBean(year, mouth, String.valueOf(i));
                        dateBeans.add(dateBean);
                    }
                }

            }

            @Override
            public int getCount() {
                return dateBeans.size();
            }

            @Override
            public Object getItem(int position) {
                return dateBeans.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is inflated on every call and convertView is never reused.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_buy_date, null);
                RelativeLayout rl_container = convertView.findViewById(R.id.rl_container);
                rl_container.setLayoutParams(vp);
                RelativeLayout rl_bg = convertView.findViewById(R.id.rl_bg);
                TextView tv_day = convertView.findViewById(R.id.tv_day);

                // Blank cells hide their text and get a click listener that does nothing.
                if (position < nullViewNum) {
                    tv_day.setVisibility(View.GONE);
                    tv_day.setBackground(null);
                    tv_day.setOnClickListener(v -> {
                        return;
                    });
                } else {
                    String dayString = dateBeans.get(position).day;
                    tv_day.setText(dayString);
                    String dateString = dateBeans.get(position).year + "-" + dateBeans.get(position).month + "-" + dayString;
                    // This exact string comparison with dateSelect decides the white-on-green look
                    // of the selected cell.
                    boolean checkflag = (dateSelect.equals(dateString));
                    tv_day.setTextColor(Color.parseColor(checkflag ? "#ffffff" : "#000000"));
                    tv_day.setBackground(context.getResources().getDrawable(checkflag ? R.drawable.shape_4_corner_8cc63f : R.drawable.whitebg_shape));
                    // Stores the tapped day, turns confirm green and rebinds every month row,
                    // which rebuilds each grid so the old highlight clears.
                    tv_day.setOnClickListener(v -> {
                        dateSelect = dateString;
                        tv_true.setTextColor(Color.parseColor("#8cc63f"));
                        if(dateSelectAdapter!=null) dateSelectAdapter.notifyDataSetChanged();
                    });
                }
                return convertView;
            }
        }
    }
}
