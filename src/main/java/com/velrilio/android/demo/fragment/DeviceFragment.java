/*
 * Shows the account's bound device and the services around it. When the view is created and on
 * every resume, it loads device info over Retrofit and shows either the empty layout or the model,
 * MAC and IMEI rows. Unbinding posts the stored IMEI and then reloads, and a DeviceBindEvent from
 * EventBus also triggers a reload. Adding a device goes through a camera permission flow, which
 * keeps the caller's PermissionCallback in a field so the dialog buttons and
 * onRequestPermissionsResult can answer it later. All requests are held in one CompositeDisposable
 * that is cleared with the view.
 */
package com.velrilio.android.demo.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.WebViewTwoActivity;
import com.velrilio.android.demo.activity.device.AddDeviceActivity;
import com.velrilio.android.demo.activity.device.ImageAnalysisActivity;
import com.velrilio.android.demo.activity.device.ReportListActivity;
import com.velrilio.android.demo.activity.device.ScoreAnalysisActivity;
import com.velrilio.android.demo.model.DeviceBindEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.DeviceModel;
import com.velrilio.android.demo.utils.CameraPermissionManager;
import com.velrilio.android.demo.utils.PermissionCallback;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends Fragment {

    /**
     * addView and addDeviceLayout both resolve to add_device_layout, so they are the same view; its
     * one listener is the permission-checking one set on addView.
     */
    private LinearLayout addView, emptyLayout, contentLayout, addDeviceLayout;
    private TextView modelView, macView, imeiView, unbindView;
    /**
     * Callback from the latest checkAndRequestCameraPermission call; each call replaces it, and
     * every later grant or denial path reports to whichever one is stored at that moment.
     */
    private PermissionCallback permissionCallback;
    /**
     * Device from the last getData response that carried data; unBindDevice reads its IMEI from
     * here.
     */
    private DeviceModel deviceModel;
    /**
     * Holds every request subscription. onDestroyView clears it, which cancels pending responses
     * that would otherwise update the views of a destroyed layout, while leaving the container
     * usable for a recreated view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onResume() {
        super.onResume();
        // Refetches device state whenever the fragment comes back into view; on first display this
        // runs in addition to the getData in onCreateView, so two requests are sent.
        getData();
    }

    /**
     * 0 means the unbind button is hidden and 1 means it is shown; only the iv_more tap changes
     * it.
     */
    int unbindShown = 0;// 0  关闭  1,展示

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device, container, false);

        // Registered here and unregistered in onDestroyView, so a recreated view registers anew.
        EventBus.getDefault().register(this);

        initview(view);

        // First load for this view; the response decides between the empty and content layouts.
        getData();
        return view;

    }

    /**
     * Binds the views and wires every click. It runs before the first getData, so the layouts and
     * text views exist by the time the asynchronous response arrives.
     */
    private void initview(View view) {
        addView = view.findViewById(R.id.add_device_layout);
        emptyLayout = view.findViewById(R.id.device_empty_layout);
        contentLayout = view.findViewById(R.id.device_content_layout);
        addDeviceLayout = view.findViewById(R.id.add_device_layout);

        modelView = view.findViewById(R.id.tv_model);
        macView = view.findViewById(R.id.tv_mac);
        imeiView = view.findViewById(R.id.tv_imei);
        unbindView = view.findViewById(R.id.btn_unbind);
        unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinds at once on tap, with no confirmation step.
                unBindDevice();
            }
        });
        view.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps unbindShown and the button visibility in step; a tap always flips both
                // together.
                if (unbindShown == 0) {
                    unbindShown = 1;
                    unbindView.setVisibility(View.VISIBLE);
                } else {
                    unbindShown = 0;
                    unbindView.setVisibility(View.GONE);
                }

            }
        });


        view.findViewById(R.id.btn_service_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReportListActivity.class);
                getActivity().startActivity(intent);
            }
        });

        view.findViewById(R.id.btn_service_report_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the report address saved under REPORT_URL, falls back to "no" when nothing
                // is stored, and hands the value to the web view as the url extra.
                String url = (String) UserSPHelper.get(getActivity(), "REPORT_URL", "no");
                android.util.Log.e("dbutil", "url=" + url);
                Intent intent = new Intent(getActivity(), WebViewTwoActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });


        view.findViewById(R.id.btn_service_shape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImageAnalysisActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.btn_service_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScoreAnalysisActivity.class);
                startActivity(intent);
            }
        });

        // Both fields point at the same layout, so the permission-checking listener set on addView
        // below replaces this one, and taps open AddDeviceActivity only with the camera allowed.
        addDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                startActivity(intent);
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens AddDeviceActivity only once the camera is allowed: directly if it already
                // is, otherwise after the system prompt grants it.
                checkAndRequestCameraPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // 摄像头权限已获取，执行拍照或扫码业务逻辑
                        Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                        getActivity().startActivity(intent);
                    }

                    // Reached from the rationale dialog's cancel button or from an ordinary
                    // denial; only a short toast is shown.
                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(requireContext(), "需要摄像头权限才能使用扫码功能", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionPermanentlyDenied() {
                        // 已有默认的设置跳转提示，这里可空实现
                    }
                });
            }
        });
    }

    /*解绑设备*/
    private void unBindDevice() {
        // Relies on deviceModel holding the device shown on screen, so getData must have returned
        // data before the unbind button is used.
        Map<String, Object> map = new HashMap<>();
        map.put("imei", deviceModel.getImei());
        String json = new Gson().toJson(map);
        // Sends the bound device's IMEI as a JSON body, e.g. {"imei":"<IMEI>"}.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        disposables.add(RetrofitUtil.getInstance().getApi().unBindDevice(requestBody)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    android.util.Log.e("222222", response.toString());
                    // On code "200", the screen reloads through getData so it matches the server,
                    // and the server message is shown.
                    if (response.getCode().equals("200")) {
                        getData();
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();

                    } else {
                        // Any other code posts DeviceBindEvent. This fragment also receives that
                        // event through onUserEvent, so it reloads as well, along with any other
                        // subscriber.
                        EventBus.getDefault().post(new DeviceBindEvent());
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    // Network or parsing failures only show the error message; the displayed
                    // device stays as it was.
                    error.printStackTrace();
                    Toast.makeText(getActivity(), "请求失败: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    private void getData() {
        disposables.add(RetrofitUtil.getInstance().getApi().getDeviceInfo()
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    // Code "200" with null data means no bound device and switches to the empty
                    // layout. When data is present it is kept in deviceModel for unBindDevice and
                    // rendered.
                    if (response.getCode().equals("200")) {
                        if (response.getData() == null) {
                            hideView();
                        } else {
                            deviceModel = response.getData();
                            setDeviceData(deviceModel);
                        }
                    } else {
                        // Other codes only toast the server message and leave both layouts as they
                        // are.
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    error.printStackTrace();
                    Toast.makeText(getActivity(), "请求失败: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }


    private void hideView() {
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showView() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the content layout and writes each row as its label plus value. TextUtils.isEmpty is
     * true for null as well as for an empty string, so a missing value leaves just the label; for
     * example, a null MAC gives "MAC：". Any exception is printed and swallowed, leaving the rows
     * that were already set.
     */
    private void setDeviceData(DeviceModel deviceModel) {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        try {
            if (TextUtils.isEmpty(deviceModel.getDeviceType())) {
                modelView.setText("型号：");
            } else {
                modelView.setText("型号：" + deviceModel.getDeviceType());
            }
            if (TextUtils.isEmpty(deviceModel.getMac())) {
                macView.setText("MAC：");
            } else {
                macView.setText("MAC：" + deviceModel.getMac());
            }
            if (TextUtils.isEmpty(deviceModel.getImei())) {
                imeiView.setText("IMEI：");
            } else {
                imeiView.setText("IMEI：" + deviceModel.getImei());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so getData and the later view updates start there whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeviceBindEvent event) {
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    /**
     * Stores the callback first so the asynchronous paths can reach it. If the permission is
     * already held it answers onPermissionGranted at once; otherwise it starts the request flow.
     */
    protected void checkAndRequestCameraPermission(PermissionCallback callback) {
        this.permissionCallback = callback;

        if (CameraPermissionManager.hasCameraPermission(requireContext())) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionGranted();
            }
        } else {
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        // 检查是否需要显示权限说明
        if (CameraPermissionManager.shouldShowRequestPermissionRationale(this)) {
            showPermissionRationaleDialog();
        } else {
            // 直接请求权限
            CameraPermissionManager.requestCameraPermission(this);
        }
    }

    /**
     * Not cancelable, so the user must pick a button. "去设置" opens settings without calling the
     * callback, and "取消" reports onPermissionDenied.
     */
    private void showPermissionRationaleDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle("需要摄像头权限")
                .setMessage("此功能需要使用摄像头进行拍照或扫码，请在设置中开启摄像头权限。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    CameraPermissionManager.openAppSettings(requireContext());
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionDenied();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 is handled here; results with other codes go no further than
        // super.
        if (requestCode == 1001) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                if (permissionCallback != null) {
                    permissionCallback.onPermissionGranted();
                }
            } else {
                // 权限被拒绝
                handlePermissionDenied();
            }
        }
    }

    /**
     * After a denial, a false rationale flag means Android will no longer show the prompt, so the
     * settings dialog is shown instead. A true flag marks an ordinary denial, which is reported
     * through onPermissionDenied.
     */
    private void handlePermissionDenied() {
        // 检查是否永久拒绝
        if (!CameraPermissionManager.shouldShowRequestPermissionRationale(this)) {
            // 用户选择了"不再询问"
            showPermissionPermanentlyDeniedDialog();
        } else {
            // 只是普通拒绝
            if (permissionCallback != null) {
                permissionCallback.onPermissionDenied();
            }
        }
    }

    /**
     * Spells out the settings path using the app name from resources. "取消" reports
     * onPermissionPermanentlyDenied, which the callback from addView leaves empty, so nothing
     * further happens.
     */
    private void showPermissionPermanentlyDeniedDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle("权限被禁用")
                .setMessage("摄像头权限已被禁用，请在设置中手动开启：\n\n" +
                        "设置 > 应用 > " + getString(R.string.app_name) + " > 权限 > 摄像头")
                .setPositiveButton("去设置", (dialog, which) -> {
                    CameraPermissionManager.openAppSettings(requireContext());
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionPermanentlyDenied();
                    }
                })
                .setCancelable(false)
                .show();
    }

}
