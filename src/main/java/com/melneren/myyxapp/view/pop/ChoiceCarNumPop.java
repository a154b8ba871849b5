/*
 * Shows a full-screen bottom popup where the user builds a licence plate one slot at a time on a
 * grid keyboard inside the popup, and while it is open the host activity is dimmed. showPop
 * inflates the layout, collects the eight slot radio buttons into radioButtons (with their ids in
 * the parallel rbIds array) and loads the province keyboard for slot 0. The adapter then calls
 * onText, onBack and ontrue. These write and clear slots, move currentIndex, and swap the keyboard
 * between the province and character lists. Tapping a slot goes through onClick and showKeyborad,
 * which refuse to jump past an empty slot. On confirm, the province and the rest of the plate go
 * to ClickCallback, the popup is dismissed and the window alpha is restored.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.KeyBoardAdapter;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class ChoiceCarNumPop implements KeyBoardAdapter.OperatorCallback, View.OnClickListener {
    /**
     * Holds only a weak reference to the host so the popup does not keep it alive; every method
     * that uses it checks get() for null first.
     */
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;


    private RadioButton mAppCarPalateProvince;
    private RadioButton mAppCarPalateChar;
    private RadioButton mAppCarPalate1;
    private RadioButton mAppCarPalate2;
    private RadioButton mAppCarPalate3;
    private RadioButton mAppCarPalate4;
    private RadioButton mAppCarPalate5;
    private RadioButton mAppCarPalateNew;
    private RadioGroup mAppCarPalate;
    private RecyclerView mAppCarPalateKeyboard;
    private RelativeLayout mAppCarPalateKeyboardLayout;
    private View popView;
    private PopupWindow popWindow;

    private KeyBoardAdapter adapter;

    /**
     * Index of the slot being edited, from 0 (province) to 7 (the last slot), and the position
     * used in both radioButtons and rbIds.
     */
    private int currentIndex = 0;
    private String[] provinces;
    private String[] numbers;
    private List<String> listProvinces;
    private List<String> listNumbers;
    /**
     * radioButtons and rbIds are parallel arrays in slot order, so index i names the same slot in
     * both.
     */
    private RadioButton[] radioButtons;
    private int[] rbIds;

    private GridLayoutManager layoutManager;

    public ChoiceCarNumPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns null and shows nothing if the context has already been collected; otherwise the
     * returned window is the one dismissPop later closes.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_choice_car_num_pop, null, false);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            mAppCarPalateProvince = (RadioButton) popView.findViewById(R.id.app_car_palate_province);
            mAppCarPalateChar = (RadioButton) popView.findViewById(R.id.app_car_palate_char);
            mAppCarPalate1 = (RadioButton) popView.findViewById(R.id.app_car_palate_1);
            mAppCarPalate2 = (RadioButton) popView.findViewById(R.id.app_car_palate_2);
            mAppCarPalate3 = (RadioButton) popView.findViewById(R.id.app_car_palate_3);
            mAppCarPalate4 = (RadioButton) popView.findViewById(R.id.app_car_palate_4);
            mAppCarPalate5 = (RadioButton) popView.findViewById(R.id.app_car_palate_5);
            mAppCarPalateNew = (RadioButton) popView.findViewById(R.id.app_car_palate_new);
            mAppCarPalate = (RadioGroup) popView.findViewById(R.id.app_car_palate);
            mAppCarPalateKeyboard = (RecyclerView) popView.findViewById(R.id.app_car_palate_keyboard);
            mAppCarPalateKeyboardLayout = (RelativeLayout) popView.findViewById(R.id.app_car_palate_keyboard_layout);
            radioButtons = new RadioButton[]{mAppCarPalateProvince, mAppCarPalateChar, mAppCarPalate1, mAppCarPalate2, mAppCarPalate3,
                    mAppCarPalate4, mAppCarPalate5, mAppCarPalateNew};
            // Slot 0 starts checked to match the province keyboard loaded below with currentIndex
            // 0.
            radioButtons[0].setChecked(true);
            mAppCarPalateProvince.setOnClickListener(this);
            mAppCarPalateChar.setOnClickListener(this);
            mAppCarPalate1.setOnClickListener(this);
            mAppCarPalate2.setOnClickListener(this);
            mAppCarPalate3.setOnClickListener(this);
            mAppCarPalate4.setOnClickListener(this);
            mAppCarPalate5.setOnClickListener(this);
            mAppCarPalateNew.setOnClickListener(this);

            // 32 province characters, shown only while slot 0 is being edited.
            provinces = new String[]{"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖",
                    "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新", "台"};
            // 38 keys: ten digits, the letters A to Z, then the entries "delete" and "true", which
            // the grid shows in the same list.
            numbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8",
                    "9", "0", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                    "S", "T", "U", "V", "W", "X", "Y", "Z", "delete", "true"};
            rbIds = new int[]{R.id.app_car_palate_province, R.id.app_car_palate_char, R.id.app_car_palate_1, R.id.app_car_palate_2, R.id.app_car_palate_3,
                    R.id.app_car_palate_4, R.id.app_car_palate_5, R.id.app_car_palate_new};
            listProvinces = Arrays.asList(provinces);
            listNumbers = Arrays.asList(numbers);
            // Eight columns; every later keyboard swap sets the span back to 8, so both lists
            // share this layout.
            layoutManager = new GridLayoutManager(context, 8);
            adapter = new KeyBoardAdapter(listProvinces, context, this);
            mAppCarPalateKeyboard.setLayoutManager(layoutManager);
            mAppCarPalateKeyboard.setAdapter(adapter);

            int index = currentIndex;
            mAppCarPalateKeyboardLayout.setVisibility(View.VISIBLE);
            // With currentIndex still 0 this loads the province list and leaves the index at 0.
            showKeyborad(index);

            //params 1 view,2width,3height,4focusable：需要获取焦点的如EdiText设置为true或者在xml中设置，反之则为false
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
            // Overrides the focusable flag passed to the constructor, so the popup window ends up
            // not focusable.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);//点击外部消失
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示在下面

            // Dims the host window to alpha 0.3; dismissPop sets it back to 1.0.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    @Override
    public void onText(String text) {
        radioButtons[currentIndex].setText(text);
        // Once the province is set, the rest of the plate uses the digit and letter keyboard.
        if (currentIndex == 0) {
            layoutManager.setSpanCount(8);
            if (adapter != null) {
                adapter.resetData(listNumbers);
            }
        }
        // At slot 6 (rbIds.length - 2) input stops here, so typing never moves on by itself into
        // slot 7; a key pressed there only overwrites slot 6.
        if (currentIndex == rbIds.length - 2) {
            return;
        }
        // Only reachable at slot 7 by tapping it; there currentIndex stays 7 and further keys
        // overwrite that slot.
        if (currentIndex < rbIds.length - 1) {
            currentIndex += 1;
            mAppCarPalate.check(rbIds[currentIndex]);
        }
    }

    @Override
    public void onBack() {
        radioButtons[currentIndex].setText("");
        if (currentIndex == radioButtons.length - 1) {
            // The last slot gets its placeholder label back instead of staying blank; ontrue skips
            // this label when building the plate.
            radioButtons[currentIndex].setText("新能源");
        }
        if (currentIndex > 0) {
            currentIndex -= 1;
            mAppCarPalate.check(rbIds[currentIndex]);
        }
        // Reaching slot 0, whether by moving back or by deleting at slot 0 itself, brings back the
        // province keyboard.
        if (currentIndex == 0) {
            layoutManager.setSpanCount(8);
            if (adapter != null) {
                adapter.resetData(listProvinces);
            }
        }
    }

    @Override
    public void ontrue() {
        boolean b = true;
        for (int i = 0; i < radioButtons.length - 1; i++) {
            if (radioButtons[i].getText().toString().trim().equals("")) {
                b = false;
                break;
            }
        }
        if (!b){
            ToastUtils.showShort("请输入完整的车牌号码");
        }else {
            String cardNum = "";
            // Index 0 is left out because the province is passed separately. For slots 京, A, 1, 2,
            // 3, 4, 5 and the placeholder, this yields province "京" and cardNum "A12345".
            for (int i = 0; i < radioButtons.length; i++) {
                if (i != 0 && !radioButtons[i].getText().toString().trim().equals("新能源")){
                    cardNum += radioButtons[i].getText().toString().trim();
                }
            }
            // With no callback set, confirming does nothing and the popup stays open.
            if (clickCallback != null){
                clickCallback.returnCarNum(radioButtons[0].getText().toString().trim(), cardNum);
                dismissPop();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Keeps the slot that was selected before the tap so showKeyborad can fall back to it.
        int index = currentIndex;
        mAppCarPalateKeyboardLayout.setVisibility(View.VISIBLE);
        switch (v.getId()) {
            case R.id.app_car_palate_province:
                currentIndex = 0;
                break;
            case R.id.app_car_palate_char:
                currentIndex = 1;
                break;
            case R.id.app_car_palate_1:
                currentIndex = 2;
                break;
            case R.id.app_car_palate_2:
                currentIndex = 3;
                break;
            case R.id.app_car_palate_3:
                currentIndex = 4;
                break;
            case R.id.app_car_palate_4:
                currentIndex = 5;
                break;
            case R.id.app_car_palate_5:
                currentIndex = 6;
                break;
            case R.id.app_car_palate_new:
                currentIndex = 7;
                break;
            default:
                break;
        }
        showKeyborad(index);
    }

    /**
     * index is the previously selected slot. A tapped slot is accepted only if it is 0 or the slot
     * before it has text by Apputils.isEmpty. Otherwise currentIndex reverts to index and that
     * radio button is checked again. Example: at slot 2 with slots 0 and 1 filled, tapping slot 5
     * finds slot 4 empty, so slot 2 is restored.
     */
    private void showKeyborad(int index) {
        if (currentIndex == 0) {
            layoutManager.setSpanCount(8);
            adapter.resetData(listProvinces);
            currentIndex = 0;
        } else {
            if (currentIndex <= rbIds.length - 1) {
                if (!Apputils.isEmpty(radioButtons[currentIndex - 1].getText().toString().trim())) {
                    layoutManager.setSpanCount(8);
                    adapter.resetData(listNumbers);
                } else {
                    // The revert also reloads the keyboard that matches the restored slot:
                    // provinces for 0 and characters for any other slot.
                    currentIndex = index;
                    if (index == 0) {
                        layoutManager.setSpanCount(8);
                        adapter.resetData(listProvinces);
                    } else {
                        layoutManager.setSpanCount(8);
                        adapter.resetData(listNumbers);
                    }
                    mAppCarPalate.check(rbIds[currentIndex]);
                }
            }
        }
    }

    public void showPopBlackBg(Context context) {
        // The context is only checked for null; the dimming itself reads the weak reference.
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    public void backNormalPopBg() {
        // The context must be an Activity, as the cast requires; alpha 1.0 makes the window fully
        // opaque again.
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void changePopBlackBg(float bgAlpha) {
        // Sets the alpha of the whole activity window, so 0.3 fades everything behind the popup.
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismissPop() {
        // Closes only a showing window; it then drops the reference so the next showPop builds a
        // new one, and restores the window alpha.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * Receives the province character and the remaining plate characters as separate strings.
     */
    public interface ClickCallback {
        void returnCarNum(String province, String cardNum);
    }

}
