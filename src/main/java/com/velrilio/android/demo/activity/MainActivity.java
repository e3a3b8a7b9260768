/*
 * Hosts five tab pages in one container, switches between them from a bottom menu, and then checks
 * the server for a newer app version. onCreate registers with EventBus, takes back any tab
 * fragments the FragmentManager restored, wires the menu in initView, opens the first tab, and
 * then starts the update request. Each switch goes through changefragment, which hides every
 * created tab in one transaction, adds or shows the chosen one, and has changeUi repaint the menu.
 * A newer server version opens an update page in WebViewActivity, and a LogOutEvent closes the
 * activity. onDestroy drops the EventBus registration.
 */
package com.velrilio.android.demo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vector.update_app.UpdateAppBean;
import com.velrilio.android.demo.fragment.DeviceFragment;
import com.velrilio.android.demo.fragment.HomeFragment;
import com.velrilio.android.demo.fragment.MineFragment;
import com.velrilio.android.demo.fragment.NewsFragment;
import com.velrilio.android.demo.fragment.ShopFragment;
import com.velrilio.android.demo.model.LogOutEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.DownLoadResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * These are the views of the five menu entries, looked up in initView. The suffix n pairs with
     * tab number n in changefragment and changeUi.
     */
    ImageView bottomImg1, bottomImg2, bottomImg3, bottomImg4,bottomImg5;
    TextView bottomText1, bottomText2, bottomText3, bottomText4,bottomText5;
    LinearLayout idBottomMenu1, idBottomMenu2, idBottomMenu3, idBottomMenu4,idBottomMenu5;
    /**
     * There is one instance per tab, created lazily by changefragment on first selection or taken
     * back in onCreate. Null means the tab was never added, and hidefragment relies on that.
     */
    HomeFragment homeFragment;
    MineFragment mineFragment;
    DeviceFragment deviceFragment;
    NewsFragment newsFragment;
    ShopFragment shopFragment;

    /**
     * Zero-based index of the selected tab, which changefragment sets one below its 1-based
     * argument, e.g. tab 3 stores 2.
     */
    int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration lets onUserEvent receive LogOutEvent. It must be balanced by the unregister
        // in onDestroy, or the bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
        setTransparentStatusBar();
        // Takes back the fragments restored after a configuration change, so that changefragment
        // hides and shows them instead of adding a second instance of a tab.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof NewsFragment) {
                newsFragment = (NewsFragment) fragment;
            } else if (fragment instanceof DeviceFragment) {
                deviceFragment = (DeviceFragment) fragment;
            } else if (fragment instanceof ShopFragment) {
                shopFragment = (ShopFragment) fragment;
            } else if (fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
            }
        }
        // Must follow the loop above, because initView ends with changefragment(1), which would
        // otherwise add a fresh HomeFragment on top of a restored one.
        initView();
        // Runs on every onCreate, including after a configuration change, so the update request is
        // sent again each time.
        getData();
    }

    private void initView() {
        bottomImg1 = findViewById(R.id.bottom_img1);
        bottomText1 = findViewById(R.id.bottom_text1);
        idBottomMenu1 = findViewById(R.id.id_bottom_menu1);

        bottomImg2 = findViewById(R.id.bottom_img2);
        bottomText2 = findViewById(R.id.bottom_text2);
        idBottomMenu2 = findViewById(R.id.id_bottom_menu2);

        bottomImg3 = findViewById(R.id.bottom_img3);
        bottomText3 = findViewById(R.id.bottom_text3);
        idBottomMenu3 = findViewById(R.id.id_bottom_menu3);

        bottomImg4 = findViewById(R.id.bottom_img4);
        bottomText4 = findViewById(R.id.bottom_text4);
        idBottomMenu4 = findViewById(R.id.id_bottom_menu4);

        bottomImg5 = findViewById(R.id.bottom_img5);
        bottomText5 = findViewById(R.id.bottom_text5);
        idBottomMenu5 = findViewById(R.id.id_bottom_menu5);


        // Each menu entry passes its fixed 1-based tab number to changefragment.
        idBottomMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changefragment(1);
            }
        });

        idBottomMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TimeSetActivity11",".....idBottomMenu2....");
                changefragment(2);
            }
        });

        idBottomMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changefragment(3);
            }
        });

        idBottomMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changefragment(4);
            }
        });
        idBottomMenu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changefragment(5);
            }
        });
        // Selects the home tab on every start, so a recreated activity also returns to tab 1
        // rather than the tab that was open.
        changefragment(1);
    }

    /**
     * Runs the whole switch in one transaction. hidefragment queues a hide for every created tab,
     * and then the chosen tab is added to R.id.container on first use or shown again later, so
     * each tab keeps its state across switches. For example, changefragment(2) with only
     * HomeFragment created hides it, adds a new NewsFragment and sets currentIndex to 1. A number
     * outside 1 to 5 hides everything and shows nothing.
     */
    private void changefragment(int cindex) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        hidefragment(fragmentTransaction);
        if (cindex == 1) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                fragmentTransaction.add(R.id.container, homeFragment);
            } else {
                fragmentTransaction.show(homeFragment);
            }
            currentIndex = 0;
            changeUi(1);
        } else if (cindex == 2) {
            if (newsFragment == null) {
                newsFragment = new NewsFragment();
                fragmentTransaction.add(R.id.container, newsFragment);
            } else {
                fragmentTransaction.show(newsFragment);
            }
            currentIndex = 1;
            changeUi(2);
        } else if (cindex == 3) {
            if (deviceFragment == null) {
                deviceFragment = new DeviceFragment();
                fragmentTransaction.add(R.id.container, deviceFragment);
            } else {
                fragmentTransaction.show(deviceFragment);
            }
            changeUi(3);
            currentIndex = 2;
        } else if (cindex == 4) {
            if (shopFragment == null) {
                shopFragment = new ShopFragment();
                fragmentTransaction.add(R.id.container, shopFragment);
            } else {
                fragmentTransaction.show(shopFragment);
            }
            changeUi(4);
            currentIndex = 3;
        } else if (cindex == 5) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                fragmentTransaction.add(R.id.container, mineFragment);
            } else {
                fragmentTransaction.show(mineFragment);
            }
            changeUi(5);
            currentIndex = 4;
        }
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after
        // onSaveInstanceState. A switch made then may be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Queues a hide for each tab that exists; null tabs were never added, so there is nothing to
     * hide. The caller shows the chosen tab afterwards in the same transaction, and that later
     * show takes effect.
     */
    private void hidefragment(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
        if (deviceFragment != null) {
            fragmentTransaction.hide(deviceFragment);
        }
        if (newsFragment != null) {
            fragmentTransaction.hide(newsFragment);
        }
        if (shopFragment != null) {
            fragmentTransaction.hide(shopFragment);
        }
    }

    /**
     * Resets all five icons to their normal image. On API 23 and above it then sets every label to
     * R.color._DBDBDB and gives the chosen entry its select icon and R.color._000032. Below API 23
     * only the icon reset happens.
     */
    private void changeUi(int cindex) {
        bottomImg1.setImageResource(R.mipmap.home_normal);
        bottomImg2.setImageResource(R.mipmap.news_normal);
        bottomImg3.setImageResource(R.mipmap.device_normal);
        bottomImg4.setImageResource(R.mipmap.shop_normal);
        bottomImg5.setImageResource(R.mipmap.mine_normal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bottomText1.setTextColor(ContextCompat.getColor(this, R.color._DBDBDB));
            bottomText2.setTextColor(ContextCompat.getColor(this, R.color._DBDBDB));
            bottomText3.setTextColor(ContextCompat.getColor(this, R.color._DBDBDB));
            bottomText4.setTextColor(ContextCompat.getColor(this, R.color._DBDBDB));
            bottomText5.setTextColor(ContextCompat.getColor(this, R.color._DBDBDB));
            if (cindex == 1) {
                bottomImg1.setImageResource(R.mipmap.home_select);
                bottomText1.setTextColor(ContextCompat.getColor(this, R.color._000032));
            } else if (cindex == 2) {
                bottomImg2.setImageResource(R.mipmap.news_select);
                bottomText2.setTextColor(ContextCompat.getColor(MainActivity.this, R.color._000032));
            } else if (cindex == 3) {
                bottomImg3.setImageResource(R.mipmap.device_select);
                bottomText3.setTextColor(ContextCompat.getColor(MainActivity.this, R.color._000032));
            } else if (cindex == 4) {
                bottomImg4.setImageResource(R.mipmap.shop_select);
                bottomText4.setTextColor(ContextCompat.getColor(MainActivity.this, R.color._000032));
            } else if (cindex == 5) {
                bottomImg5.setImageResource(R.mipmap.mine_select);
                bottomText5.setTextColor(ContextCompat.getColor(MainActivity.this, R.color._000032));
            }
        }
    }

    /**
     * Called on the main thread for any LogOutEvent posted to the default bus while this activity
     * is registered, and closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LogOutEvent event) {
        finish();
    }

    /**
     * Asks the server for the latest version info and keeps the subscription in the inherited
     * disposables container. Only the code "200" counts as success and hands the payload to
     * setUpdateData. Any other code shows the server's msg, and a failed request shows its
     * exception message.
     */
    private void getData() {
        disposables.add(RetrofitUtil.getInstance().getApi()
                .updateInfo()
                .compose(RxUtil.ioToMain())
                .subscribe(
                        new Consumer<BaseResponse<DownLoadResponse>>() {
                            @Override
                            public void accept(BaseResponse<DownLoadResponse> response) throws Exception {
                                if(response.getCode().equals("200")){
                                    setUpdateData(response.getData());
                                } else {
                                    Toast.makeText(MainActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Toast.makeText(MainActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                ));
    }

    /**
     * Copies the download URL, description and version into an UpdateAppBean, then compares the
     * server version, parsed as an int, with the installed versionCode. With installed 5, server
     * "6" opens the update page, while "5" or "4" does nothing. A non-numeric or null version, a
     * null download URL or a failed package lookup ends in the outer catch, which only prints the
     * stack trace.
     */
    private void setUpdateData(DownLoadResponse response) {
        try {
            UpdateAppBean updateAppBean = new UpdateAppBean();
            updateAppBean.setApkFileUrl(response.getDownloadUrl().getUrl());
            updateAppBean.setUpdateLog(response.getDesc());
            updateAppBean.setNewVersion(response.getVersionNumber());
            try {
                updateAppBean.setIsForce("0");
            } catch (Exception e) {
                e.printStackTrace();
                updateAppBean.setIsForce("0");
            }
            int version_code = getVersionCode();
            if (version_code < Integer.parseInt(response.getVersionNumber())) {
                updateApkDialog(updateAppBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the installed app's versionCode from PackageManager. A NameNotFoundException
     * propagates to the catch in setUpdateData.
     */
    private int getVersionCode() throws Exception {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        return packInfo.versionCode;
    }

    /**
     * Starts WebViewActivity with a fixed update page address under the "url" extra and a title
     * under "title".
     */
    private void updateApkDialog(UpdateAppBean updateBean) {
        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
        intent.putExtra("url", "https://update.example/downloadr/index.html");
        intent.putExtra("title", "版本更新");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops any further LogOutEvent from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
