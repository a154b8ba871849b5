/*
 * Hosts VillageFragment, JfShopFragment and MyFragment in a pager driven by the bottom tab bar,
 * and reloads the visible tab's data when the user switches tabs and on every resume. The first
 * window focus change schedules one update check 600 ms later. If the server reports a different
 * version with a download, HomeUpdatePop is shown, and the file path it reports is passed to the
 * system package installer when it ends in .apk. Back presses are handled first by open popups in
 * the village and My fragments, then by a non-forced update popup. A re-login event with type 1
 * logs out and opens the login home.
 */
package com.melneren.myyxapp.uiuser;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseHomeActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.entity.CheckUpdateBean;
import com.melneren.myyxapp.entity.EventBusNotifyReLogin;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.uiuser.jfshop.JfShopFragment;
import com.melneren.myyxapp.uiuser.login.LoginHomeActivity;
import com.melneren.myyxapp.uiuser.my.MyFragment;
import com.melneren.myyxapp.uiuser.village.VillageFragment;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.LocationService;
import com.melneren.myyxapp.utils.im.ImHelper;
import com.melneren.myyxapp.utils.stack.AppManager;
import com.melneren.myyxapp.view.HomeBottomTab;
import com.melneren.myyxapp.view.NoScrollViewPager;
import com.melneren.myyxapp.view.OpenServicePop;
import com.melneren.myyxapp.view.pop.HomeUpdatePop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseHomeActivity {
    /**
     * These indexes must match the order in which initVp adds fragments (0 VillageFragment, 1
     * JfShopFragment, 2 MyFragment), because refreshPageData and onKeyDown cast the list entries
     * by them.
     */
    public static final int VILLAGEFRAGMENT_INDEX = 0;
    public static final int SC_INDEX = 1;
    public static final int ZB_INDEX = -1;
    public static final int MY_INDEX = 2;

    private List<Fragment> fragments = new ArrayList<>();
    private HomeBottomTab home_tab_bottom;
    private NoScrollViewPager vp_home;
    private int currentSelectIndex = VILLAGEFRAGMENT_INDEX;
    public static HashMap<String, String> activityMapHasShow = new HashMap<>();
    /**
     * Ensures only one update check is scheduled for each activity instance, however often focus
     * changes.
     */
    private boolean isCheckUpdate = false;
    /**
     * Copied from the server's force flag. While it is true, back cannot dismiss the update popup.
     */
    private boolean isFroceUpdate = false;
    private PopupWindow popHomeUpdate;//更新弹窗
    private HomeUpdatePop homeUpdatePop;//更新弹窗
    private OpenServicePop openServicePop;//定位服务提示弹窗

    @Override
    protected int getViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        home_tab_bottom = findViewById(R.id.home_tab_bottom);
        vp_home = findViewById(R.id.vp_home);
        vp_home.setScanScroll(false);
        initVp();
        initBottomTab();
        ImHelper.getInstance().updateAllUserInfo();
        ImHelper.getInstance().updateSelfUserInfo(true);
    }

    @Override
    protected void click() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Location is requested on every focus change while the permission is held, not only on
        // the first one.
        if (EasyPermissions.hasPermissions(this, LocationService.PERMS)) {
            LocationService.getInstance().location(MyApp.getInstance());
        }

        // The first focus change schedules the check and sets the flag; every later call returns
        // here.
        if (isCheckUpdate) return;
        isCheckUpdate = true;
        handler.postDelayed(() -> checkNeedUpdate(), 600);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The order is the village popup, then the My popup, then the update popup. The first
            // one that reports a dismissal consumes the back press. The size check guards the list
            // lookups before initVp has filled it.
            if (fragments.size() != 0 && fragments.get(VILLAGEFRAGMENT_INDEX) instanceof VillageFragment) {
                if (((VillageFragment) fragments.get(VILLAGEFRAGMENT_INDEX)).dismissPop()) {
                    return true;
                }
            }

            if (fragments.size() != 0 && fragments.get(MY_INDEX) instanceof MyFragment) {
                if (((MyFragment) fragments.get(MY_INDEX)).disMissPop()) {
                    return true;
                }
            }

            if (homeUpdatePop != null && popHomeUpdate != null && popHomeUpdate.isShowing()) {
                // For a forced update the back press is swallowed and the popup stays on screen.
                if (isFroceUpdate) return true;
                homeUpdatePop.dismissPop();
                // Clearing both references makes the next back press skip this branch and reach
                // the default handling.
                popHomeUpdate = null;
                homeUpdatePop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the tab chosen last, as stored by the tab callback, so returning to this
        // screen reloads the same page.
        if (fragments != null && fragments.size() != 0) {
            refreshPageData(currentSelectIndex);
        }
        boolean locationGPSEnabled = Apputils.isLocationServiceEnabled(this);
        if (!locationGPSEnabled) {
            // Skips the prompt only while the previous prompt is still showing; otherwise a new
            // prompt appears on each resume for as long as location services stay off.
            if (openServicePop != null && openServicePop.getDialog() != null && openServicePop.getDialog().isShowing()) {
                return;
            }
            openServicePop = new OpenServicePop();
            openServicePop.setTitleContent("系统定位服务已关闭", "请打开定位服务，以便系统能够准确获取您的位置",
                    () -> Apputils.openLocation(MainActivity.this));
            openServicePop.show(getSupportFragmentManager(), "showservice");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending update check and any in-flight request tagged with this activity
        // before unregistering from EventBus.
        handler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotifyReLoginEvent(EventBusNotifyReLogin eventBusNotifyReLogin) {
        // Only type 1 acts; any other type is ignored.
        if (eventBusNotifyReLogin != null && eventBusNotifyReLogin.getType() == 1) {
            UserUtils.loginOutSuccess(MainActivity.this);
            AppManager.getAppManager().backMainAct(MainActivity.class);
            Apputils.changeAct(MainActivity.this, LoginHomeActivity.class);
        }
    }

    private void initVp() {
        vp_home = findViewById(R.id.vp_home);
        vp_home.setScanScroll(false);

        fragments.add(VillageFragment.newInstance());
        fragments.add(JfShopFragment.newInstance());
        fragments.add(MyFragment.newInstance());

        vp_home.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return Apputils.getTabTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Setting the limit to the page count keeps all three pages alive, so switching tabs does
        // not recreate them.
        vp_home.setOffscreenPageLimit(fragments.size());
        vp_home.setCurrentItem(currentSelectIndex);
    }

    private void refreshPageData(int index) {
        // Any exception from the casts or from loadData is caught and ignored, so a failed refresh
        // leaves the page as it was.
        try {
            if (index == VILLAGEFRAGMENT_INDEX) {
                (((VillageFragment) fragments.get(VILLAGEFRAGMENT_INDEX))).loadData();
            } else if (index == SC_INDEX) {
                (((JfShopFragment) fragments.get(SC_INDEX))).loadData();
            } else if (index == ZB_INDEX) {

            } else if (index == MY_INDEX) {
                ((MyFragment) fragments.get(MY_INDEX)).loadData();
            }
        } catch (Exception e) {
        }
    }

    private void initBottomTab() {
        home_tab_bottom = findViewById(R.id.home_tab_bottom);
        home_tab_bottom.bindData(vp_home, new HomeBottomTab.SelectCallback() {
            @Override
            public void selectWhichTab(int executeIndex) {
                // Stored so that onResume refreshes the tab the user last chose.
                currentSelectIndex = executeIndex;
                refreshPageData(currentSelectIndex);
            }
        });
    }

    private Handler handler = new Handler();

    public void updatApk(CheckUpdateBean updateBean) {
        // Read before the popup is built, because both the popup and onKeyDown depend on this
        // flag.
        isFroceUpdate = updateBean.force;
        homeUpdatePop = new HomeUpdatePop(this, isFroceUpdate);//是否强制更新
        // The finished callback is posted to the main-thread handler, so the dismissal and the
        // installer launch run on the main thread.
        popHomeUpdate = homeUpdatePop.showPop(updateBean, filePath -> handler.post(new Runnable() {
            public void run() {
                homeUpdatePop.dismissPop();

                File apkFile = new File(filePath);
                // Any path that does not end in .apk only closes the popup, and no installer is
                // started.
                if (!apkFile.getPath().endsWith(".apk")) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                //Android 7.0 及以上
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.melneren.myyxapp.fileProvider", apkFile);
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                startActivity(intent);
            }
        }));
    }

    private void checkNeedUpdate() {
        // Tagged with this activity so the cancelTag call in onDestroy can cancel it.
        GetRequest<ResponseDataModel<CheckUpdateBean>> requestOne = OkGo.<ResponseDataModel<CheckUpdateBean>>get(HttpAddress.CHECK_UPDATE).tag(this);
        requestOne.execute(new JsonCallback<ResponseDataModel<CheckUpdateBean>>() {

            @Override
            public void onSuccess(Response<ResponseDataModel<CheckUpdateBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                } else {
                    // Any difference from the installed version name triggers the update, not only
                    // a newer version. For example, a server version of "1.0.0" against an
                    // installed "1.0.1" still shows the popup.
                    if (response.body().data != null && !Apputils.isEmpty(response.body().data.version) && !Apputils.getAppVersionName(MainActivity.this).equals(response.body().data.version)//版本不一致
                            && !Apputils.isEmpty(response.body().data.download)) {

                        updatApk(response.body().data);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<CheckUpdateBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

}
