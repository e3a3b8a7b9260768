/*
 * Shows the signed-in user's profile, lets each field be edited through a picker or text dialog,
 * and sends the whole profile back in one request. onCreate wires the listeners and starts three
 * independent requests: the user record, the region tree, and the disease and drug options. Their
 * callbacks fill the views and the fields that the dialogs later read, so a dialog opened before
 * its request returns gets no data. Tapping the avatar goes through a stored permission flag and a
 * runtime permission check, then the Matisse picker or a camera/album popup, then a UCrop square
 * crop; the image is then saved to app storage and uploaded, and the returned URL replaces
 * headerUrl. saveProfile reads the displayed texts, the stored ids and the selection lists into a
 * UserInfoRequest, posts it as JSON and, on a "200" answer, posts an UpdateHeaderEvent and closes
 * the screen.
 */
package com.velrilio.android.demo.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.model.UpdateHeaderEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.UserInfoRequest;
import com.velrilio.android.demo.network.response.DropdownResponse;
import com.velrilio.android.demo.network.response.Region;
import com.velrilio.android.demo.network.response.RegionResponse;
import com.velrilio.android.demo.network.response.UploadResponse;
import com.velrilio.android.demo.network.response.UserInfoResponse;
import com.velrilio.android.demo.utils.DateFormatter;
import com.velrilio.android.demo.utils.PermissionUtils;
import com.velrilio.android.demo.utils.PictureFileUtils;
import com.velrilio.android.demo.utils.PictureMimeType;
import com.velrilio.android.demo.utils.PowerClickEvent;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.velrilio.android.demo.widget.PowerDialog;
import com.velrilio.android.demo.widget.dialog.AddressPickerDialog;
import com.velrilio.android.demo.widget.dialog.DatePickerDialog;
import com.velrilio.android.demo.widget.dialog.DiseasePickerThreeDialog;
import com.velrilio.android.demo.widget.dialog.DiseasePickerTwoDialog;
import com.velrilio.android.demo.widget.dialog.GenderSelectDialog;
import com.velrilio.android.demo.widget.dialog.HeightPickerDialog;
import com.velrilio.android.demo.widget.dialog.UpdateNickNameDialog;
import com.velrilio.android.demo.widget.dialog.UpdateZhiYeDialog;
import com.velrilio.android.demo.widget.dialog.WeightPickerDialog;
import com.yalantis.ucrop.UCrop;
import com.belrabex.app.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Permission answers are kept in UserSPHelper as strings. "0" is the default read when nothing is
 * stored, "1" is written after a grant and "2" after a refusal. startSimpleMatisse,
 * openMatisseImageSelector and checkRw branch on these before asking the system again.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult, Matisse and UCrop, matched in onActivityResult, so
     * they must stay distinct. CAMERA and ALBUM are used only by the popup from showPopupWindow,
     * MATISSE by both Matisse launchers and CROP by startCrop. Runtime permission requests use the
     * separate codes 10001 to 10003 in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int ALBUM_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;
    private static final int MATISSE_REQUEST_CODE = 4; // Matisse选择图片的请求码

    /**
     * Every showPopupWindow call creates a new popup and stores it here, so the button listeners
     * can dismiss the current one.
     */
    private PopupWindow popupWindow;
    /**
     * getPicFromCamera sets this to the file the camera app writes into. The CAMERA_REQUEST_CODE
     * branch of onActivityResult reads it back, because with EXTRA_OUTPUT the captured image is
     * delivered only through that file.
     */
    private File tempFile;
    private TextView tvAccount;
    /**
     * A TextView, not an input field: the nickname changes only through UpdateNickNameDialog, and
     * saveProfile reads its trimmed text.
     */
    private TextView etNickname;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvHeight;
    private TextView tvWeight;
    private TextView tvArea;
    private TextView tvJob;
    private TextView tvDisease;
    private TextView tvMedicine;
    private Button btnSave;
    private TextView tvSaveTop;
    /**
     * Package-private, unlike the other views. It shows either the avatar Glide loads in setData
     * or the cropped bitmap from onActivityResult.
     */
    ImageView headImg;
    /**
     * Avatar URL, taken from the user record in setData and replaced by the URL returned from
     * uploadImg. saveProfile sends whatever it holds at that moment, which is null if the user
     * record has not loaded.
     */
    private String headerUrl;

    /**
     * Values the pickers open with. setData fills them from the user record, and each picker
     * overwrites its own after a choice, so reopening a picker starts at the last choice. Height
     * and weight are kept as strings and parsed only when their picker opens.
     */
    private String defaultSex;
    private String defaultChuSheng;
    private String defaultShenGao;
    private String defaultTiZhong;

    /**
     * Region ids sent by saveProfile. They start at 0, are parsed from the user record in setData,
     * and are replaced by the area picker, which stores 0 for the city when no city is chosen.
     */
    private int provinceId;
    private int cityId;
    /**
     * Option lists for the disease and drug dialogs. Both stay null until getJibing gets a "200"
     * response, and until then the click listeners pass an empty list instead.
     */
    private List<String> diseaseList;
    private List<String> drugList;
    /**
     * Region tree for AddressPickerDialog, null until setProvices gets a "200" response. It is
     * handed to the dialog as it is, null included.
     */
    private List<Region> allRegion;
    /**
     * Current selections, sent by saveProfile and handed to the dialogs as their starting
     * selection. setData fills these lists in place with clear and addAll, while the dialog
     * callbacks replace the reference with the list the dialog returns.
     */
    private List<String> selectDiseaseList = new ArrayList<>();
    private List<String> selectDrugList = new ArrayList<>();
    /**
     * Only the camera permission. openMatisseImageSelector checks it before startMatisseSelector,
     * whose picker offers capture.
     */
    private String[] permissionCameraArray = {Manifest.permission.CAMERA};
    // The app writes only to its own folders, which need no write access, and recent Android
    // versions never grant it; so from Android 10 only read access is asked for.
    private String[] permissionArray = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Wires every editable row to its dialog, then starts the three requests that load data. The
     * requests do not depend on each other and may finish in any order; each callback fills only
     * its own fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // 初始化视图
        etNickname = findViewById(R.id.et_nickname);
        tvAccount = findViewById(R.id.tv_account);
        tvGender = findViewById(R.id.tv_gender);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvHeight = findViewById(R.id.tv_height);
        tvWeight = findViewById(R.id.tv_weight);
        tvArea = findViewById(R.id.tv_area);
        tvJob = findViewById(R.id.tv_job);

        tvDisease = findViewById(R.id.tv_disease);
        tvMedicine = findViewById(R.id.tv_medicine);
        btnSave = findViewById(R.id.btn_save);
        tvSaveTop = findViewById(R.id.tv_save_top);
        headImg = findViewById(R.id.id_my_edit_head_img);


        // Leaves without saving. Edits made on the screen are dropped, because only saveProfile
        // sends them.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // 设置保存按钮事件
        tvSaveTop.setOnClickListener(v -> saveProfile());
        // The top-bar text and the bottom button are two entries to the same save path.
        btnSave.setOnClickListener(v -> saveProfile());

        // The avatar tap starts with the storage-permission check. The popup with camera and album
        // appears only when the Matisse picker cannot be started.
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSimpleMatisse();
            }

        });

        // 设置各个项的编辑功能
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderPicker();
            }
        });

        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        tvHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeightPicker();
            }
        });

        tvWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeightPicker();
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker();
            }
        });

        tvJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJobPicker();
            }
        });


        // 底层疾病选择器
        tvDisease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog receives selectDiseaseList as its starting selection. On confirm, the
                // returned list becomes the selection and updateDiseaseDisplay rebuilds the label
                // from that same list, which is also what saveProfile sends.
                DiseasePickerTwoDialog diseasePickerTwoDialog = new DiseasePickerTwoDialog(ProfileActivity.this, new DiseasePickerTwoDialog.OnDiseaseSelectListener() {
                    @Override
                    public void onDiseaseSelected(List<String> selectedDiseases) {
                        // 将选中的疾病显示在 TextView 中
                        StringBuilder diseaseText = new StringBuilder();

                        for (String disease : selectedDiseases) {
                            diseaseText.append(disease);
                            diseaseText.append(", ");
                        }

// Remove the trailing comma and space, if any
                        if (diseaseText.length() > 0) {
                            diseaseText.delete(diseaseText.length() - 2, diseaseText.length());
                        }
                        // Reference assignment, not a copy: the field now is the dialog's list,
                        // and a later setData would clear and refill that same list.
                        selectDiseaseList = selectedDiseases;
                        updateDiseaseDisplay(selectedDiseases);
                    }
                },selectDiseaseList);
                diseasePickerTwoDialog.show();
                // The options are set after show(). If the disease list has not arrived yet, the
                // dialog gets no options and the log reports a size of 0.
                diseasePickerTwoDialog.setDiseaseList(diseaseList == null ? new ArrayList<>() : diseaseList);
                Log.e("dbutil", "...sizei=" + (diseaseList == null ? 0 : diseaseList.size()));
            }
        });

        // 药物选择器
        tvMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the disease row: selectDrugList is the starting selection, the
                // confirmed list replaces it, and updateYaoWuDisplay rebuilds the medicine label.
                DiseasePickerThreeDialog diseasePickerThreeDialog = new DiseasePickerThreeDialog(ProfileActivity.this, new DiseasePickerThreeDialog.OnDiseaseSelectListener() {
                    @Override
                    public void onDiseaseSelected(List<String> selectedDiseases) {
                        // 将选中的疾病显示在 TextView 中
                        StringBuilder diseaseText = new StringBuilder();

                        for (String disease : selectedDiseases) {
                            diseaseText.append(disease);
                            diseaseText.append(", ");
                        }

// Remove the trailing comma and space, if any
                        if (diseaseText.length() > 0) {
                            diseaseText.delete(diseaseText.length() - 2, diseaseText.length());
                        }
                        selectDrugList = selectedDiseases;
                        updateYaoWuDisplay(selectedDiseases);
                    }


                },selectDrugList);
                diseasePickerThreeDialog.show();
                // drugList stays null until getJibing succeeds, so a tap before then gives the
                // dialog no options.
                diseasePickerThreeDialog.setDiseaseList(drugList == null ? new ArrayList<>() : drugList);
            }
        });


        etNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current nickname text. onSave writes the new text
                // straight into the view, and a cancel leaves it unchanged. Nothing is sent until
                // saveProfile reads the view.
                UpdateNickNameDialog  updateNickNameDialog = new UpdateNickNameDialog(ProfileActivity.this, etNickname.getText().toString(), "修改昵称", new UpdateNickNameDialog.OnNicknameChangeListener() {
                    @Override
                    public void onSave(String newNickname) {
                        etNickname.setText(newNickname);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                updateNickNameDialog.show();
            }
        });

        // 加载现有的个人资料数据
        getUserInfo();
        // The region tree and the option lists are fetched once per creation. If either request
        // fails, nothing on this screen retries it, and the matching field keeps its value, null
        // at first.
        setProvices();
        getJibing();
    }

    /**
     * Gate before the Matisse picker. From API 23, when the storage permissions in permissionArray
     * are not all held, the stored flag decides. "0" shows an explanation whose confirm calls
     * checkPermissionForMatisse, "2" only tells the user to use system settings, and any other
     * value opens the picker anyway. Example: flag "1" from an earlier grant that was later
     * revoked in settings goes straight to launchSimpleMatisse. Below API 23, or with the
     * permissions held, the picker opens at once.
     */
    private void startSimpleMatisse() {
        Log.e("ProfileActivity", "startSimpleMatisse: 开始检查存储权限");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String localPer = (String) UserSPHelper.get(this, "permissionRw", "0");
            boolean hasStoragePermission = PermissionUtils.hasPermissions(this, permissionArray);
            Log.e("ProfileActivity", "存储权限检查: localPer=" + localPer + ", hasStoragePermission=" + hasStoragePermission);

            if (!hasStoragePermission) {
                if (localPer.equals("0")) {
                    PowerDialog.showMessageDialog(this, "需要获取您的存储权限来访问相册图片，是否开启？", 0, new PowerClickEvent() {
                        @Override
                        public void cancel() {
                            Toast.makeText(ProfileActivity.this, "需要存储权限才能访问相册", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void sure() {
                            checkPermissionForMatisse();
                        }
                    });
                } else if (localPer.equals("2")) {
                    PowerDialog.showMessageDialog(this,
                        "需要获取您的存储权限来访问相册图片，请前往手机系统设置开启应用权限。", 1, new PowerClickEvent() {
                        @Override
                        public void cancel() {}
                        @Override
                        public void sure() {}
                    });
                } else {
                    launchSimpleMatisse();
                }
                // Every branch taken without the permission ends here, so the call below does not
                // open the picker a second time.
                return;
            }
        }

        launchSimpleMatisse();
    }

    /**
     * Asks under code 10003. When checkPermissionArray returns true, flag "1" is stored and the
     * picker opens here. The answer to a request made under that code arrives in the 10003 branch
     * of onRequestPermissionsResult, which stores the flag and opens the picker itself.
     */
    private void checkPermissionForMatisse() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionGranted = PermissionUtils.checkPermissionArray(this, permissionArray, 10003);
            if (permissionGranted) {
                UserSPHelper.setParam(this, "permissionRw", "1");
                launchSimpleMatisse();
            }
        }
    }

    /**
     * Opens Matisse for a single image with a capture entry, using a CaptureStrategy whose first
     * argument is true and the authority shown. The chosen Uri returns to onActivityResult under
     * MATISSE_REQUEST_CODE. Any exception while building or starting the picker is logged and
     * toasted, and the camera/album popup opens in its place.
     */
    private void launchSimpleMatisse() {
        try {
            Log.e("ProfileActivity", "launchSimpleMatisse: 启动简化版Matisse（不含拍照）");

            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.belrabex.app"))  // 启用拍照并指定authority
                    .imageEngine(new GlideEngine())
                    .forResult(MATISSE_REQUEST_CODE);

            Log.e("ProfileActivity", "launchSimpleMatisse: 相册模式启动成功");
        } catch (Exception e) {
            Log.e("ProfileActivity", "launchSimpleMatisse异常: " + e.getMessage(), e);
            e.printStackTrace();
            Toast.makeText(ProfileActivity.this, "Matisse启动失败，使用传统方式: " + e.getMessage(), Toast.LENGTH_LONG).show();
            showPopupWindow();
        }
    }

    /**
     * Camera counterpart of startSimpleMatisse. It uses the same flag logic under the key
     * "permissionCamera", asks through requestPermissionCamera (code 10002) and ends in
     * startMatisseSelector. An unknown flag value opens the selector without the permission.
     */
    private void openMatisseImageSelector() {
        Log.e("ProfileActivity", "openMatisseImageSelector: 开始打开图片选择器");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String localCamera = (String) UserSPHelper.get(this, "permissionCamera", "0");
            boolean hasCamera = PermissionUtils.hasPermissions(this, permissionCameraArray);
            Log.e("ProfileActivity", "权限检查: localCamera=" + localCamera + ", hasCamera=" + hasCamera);

            if (!hasCamera) {
                if (localCamera.equals("0")) {
                    PowerDialog.showMessageDialog(this, "需要获取您的相机权限用来拍照，是否开启？", 0, new PowerClickEvent() {
                        @Override
                        public void cancel() {}
                        @Override
                        public void sure() {
                            requestPermissionCamera();
                        }
                    });
                } else if (localCamera.equals("2")) {
                    PowerDialog.showMessageDialog(this,
                        "需要获取您的相机权限用来拍照，请前往手机系统设置开启应用权限。", 1, new PowerClickEvent() {
                        @Override
                        public void cancel() {}
                        @Override
                        public void sure() {}
                    });
                } else {
                    startMatisseSelector();
                }
                return;
            }
        }

        startMatisseSelector();
    }

    /**
     * Second Matisse configuration: JPEG and PNG only, numbered selection, one image, capture with
     * a CaptureStrategy whose first argument is false and whose authority differs from
     * launchSimpleMatisse, any orientation, thumbnails at 0.85 scale. It reuses
     * MATISSE_REQUEST_CODE, so onActivityResult cannot tell the two launchers apart and handles
     * both results the same way.
     */
    private void startMatisseSelector() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "com.belrabex.app.fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(MATISSE_REQUEST_CODE);
    }

    /**
     * Asks under code 10002. A true result only stores flag "1"; after a granted request, the
     * 10002 branch of onRequestPermissionsResult opens the selector.
     */
    private void requestPermissionCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionGranted = PermissionUtils.checkPermissionArray(this, permissionCameraArray, 10002);
            if (permissionGranted) {
                UserSPHelper.setParam(this, "permissionCamera", "1");
            }
        }
    }

    /**
     * Bottom popup with camera, album and cancel entries. It is created focusable (the last
     * constructor argument), so it takes focus and closes on a touch outside. The window is dimmed
     * while the popup shows, and every way of closing it goes through the dismiss listener, which
     * restores full opacity.
     */
    public void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_head_image_change, null);
        

        TextView tv_camera = contentView.findViewById(R.id.id_camera);
        TextView tv_album = contentView.findViewById(R.id.id_album);
        TextView tv_hide = contentView.findViewById(R.id.id_hide);

        popupWindow = new PopupWindow(contentView,
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT, true);

        // 设置背景和动画
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_popup_transparent));
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        
        // 设置触摸外部消失
        popupWindow.setOutsideTouchable(true);
        
        // 显示在底部
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        // 设置背景变暗效果
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 70% opacity until the dismiss listener below sets it back to
        // 1.0.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // 相机按钮点击事件
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first restores the window opacity before the camera screen opens.
                popupWindow.dismiss();
                getPicFromCamera();
            }
        });

        // 相册按钮点击事件
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                getPicFromAlbum();
            }
        });

        // 取消按钮点击事件
        tv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // 设置消失监听器来恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Storage gate for the camera/album popup. If the permissions are held, or the flag is "1" or
     * an unknown value, isEdit is set and the popup opens. "0" shows an explanation whose confirm
     * asks through checkPermission (code 10001), and "2" only points to system settings. The
     * annotation limits callers to API 23 and up, matching the inner check.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkRw() {
        String localPer = (String) UserSPHelper.get(this, "permissionRw", "0");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasStoragePermission;
            hasStoragePermission = PermissionUtils.hasPermissions(this, permissionArray);
            if (hasStoragePermission) {
                //permission granted
                isEdit = true;
                showPopupWindow();
            } else {
                if (localPer.equals("0")) {
                    PowerDialog.showMessageDialog(this,
                            "需要获取您的“存储权限”用来存储测量数据，是否开启？", 0, new PowerClickEvent() {
                                @Override
                                public void cancel() {}

                                @Override
                                public void sure() {
                                    checkPermission();
                                }
                            });
                } else if (localPer.equals("1")) {
                    isEdit = true;
                    showPopupWindow();
                } else if (localPer.equals("2")) {
                    PowerDialog.showMessageDialog(this,
                            "需要获取您的“存储权限”用来存储文件，请前往手机系统设置开启应用权限。", 1,
                            new PowerClickEvent() {
                                @Override
                                public void cancel() {}

                                @Override
                                public void sure() {
                                }

                            });
                } else {
                    isEdit = true;
                    showPopupWindow();
                }
            }
        }
    }

    /**
     * Asks under code 10001 and stores flag "1" when the check returns true. After a granted
     * request, the 10001 branch of onRequestPermissionsResult opens the popup.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean permissionGranted = PermissionUtils.checkPermissionArray(this, permissionArray, 10001);
            if (permissionGranted) {
                UserSPHelper.setParam(this, "permissionRw", "1");
            }
        }
    }

    // 调用相机拍照
    private void getPicFromCamera() {
        // 创建File对象，用于存储拍照后的图片
        File outputImage = null;
        // 应用专属图片目录，不可用时退回内部存储
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available; the app's
        // internal files folder is used then.
        if (storageDir == null) {
            storageDir = new File(getFilesDir(), "pictures");
        }
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // A millisecond-time name keeps each capture in its own file. The file goes into tempFile
        // before the camera starts, because the result intent does not carry the image when
        // EXTRA_OUTPUT is set.
        outputImage = new File(storageDir, System.currentTimeMillis() + ".jpg");
        tempFile = outputImage;

        // 将File对象转换为Uri并启动照相程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri imageUri = FileProvider.getUriForFile(this, "com.belrabex.app", outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 直接使用，没必要使用Uri.fromFile
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
        }

        startActivityForResult(intent, CAMERA_REQUEST_CODE); // 启动照相
    }

    public void getPicFromAlbum() {
        // 从相册里面取照片的intent
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any image type. The picked item comes back as data.getData() under ALBUM_REQUEST_CODE
        // and goes straight to startCrop.
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE); // 启动相册
    }

    /**
     * Joins the drug names with ", " and cuts the last two characters. Example: ["A", "B"] builds
     * "A, B, " and becomes "A, B". An empty list leaves the builder empty, so the delete is
     * skipped and the label is cleared.
     */
    private void updateYaoWuDisplay(List<String> selectedDiseases) {

        StringBuilder diseaseText = new StringBuilder();

        for (String disease : selectedDiseases) {
            diseaseText.append(disease);
            diseaseText.append(", ");
        }

        // Remove the trailing comma and space, if any
        if (diseaseText.length() > 0) {
            diseaseText.delete(diseaseText.length() - 2, diseaseText.length());
        }
        tvMedicine.setText(diseaseText.toString());
    }

    /**
     * Same joining as updateYaoWuDisplay, for the disease label. The text has the same form
     * setData builds from the server list, so both sources look alike.
     */
    private void updateDiseaseDisplay(List<String> selectedDiseases) {

        StringBuilder diseaseText = new StringBuilder();

        for (String disease : selectedDiseases) {
            diseaseText.append(disease);
            diseaseText.append(", ");
        }

// Remove the trailing comma and space, if any
        if (diseaseText.length() > 0) {
            diseaseText.delete(diseaseText.length() - 2, diseaseText.length());
        }
        tvDisease.setText(diseaseText.toString());
    }

    private void updateAddressDisplay(String address) {
        tvArea.setText(address);
    }

    private void updateGenderDisplay(String gender) {
        tvGender.setText(gender);
    }

    /**
     * The month is printed exactly as received, with no offset added.
     */
    private void updateDateDisplay(int year, int month, int day) {
        // Zero-padded like the server's birthday ("2001-03-07"), since saveProfile sends this text.
        String date = String.format("%d-%02d-%02d", year, month, day);
        tvBirthday.setText(date);
    }

    /**
     * The label holds only the number: 170 becomes "170" while the toast shows "170cm", so
     * saveProfile can parse it with Integer.parseInt.
     */
    private void updateHeightDisplay(int selectedHeight) {
        tvHeight.setText(selectedHeight+"");
    }

    /**
     * A plain number as for height, so saveProfile parses it back.
     */
    private void updateWeightDisplay(int selectedWeight) {
        tvWeight.setText(selectedWeight+"");
    }

    /**
     * Pre-selects defaultSex, which setData fills with "男" or "女". The chosen text goes to the
     * label, and saveProfile turns it back into a number: only exactly "男" gives 1, and any other
     * text gives 2.
     */
    private void showGenderPicker() {
        // 弹出性别选择对话框
        GenderSelectDialog genderSelectDialog = new GenderSelectDialog(ProfileActivity.this, new GenderSelectDialog.OnGenderSelectListener() {
            @Override
            public void onGenderSelected(String selectedGender) {
                Toast.makeText(ProfileActivity.this, "选择的性别: " + selectedGender, Toast.LENGTH_SHORT).show();
                updateGenderDisplay(selectedGender);
                defaultSex = selectedGender;
            }
        });
        genderSelectDialog.setDefaultGender(defaultSex);

        genderSelectDialog.show();

    }

    /**
     * Opens on defaultChuSheng. Any exception from setDefaultDate is printed and the dialog still
     * opens.
     */
    private void showDatePicker() {
        // 弹出日期选择对话框

        DatePickerDialog  dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The parts are joined without padding (2001, 3, 7 gives "2001-3-7") and passed
                // through DateFormatter.formatToStandard before being kept as the next default.
                // updateDateDisplay sets the label separately.
                defaultChuSheng = DateFormatter.formatToStandard(year + "-" + month + "-" + day);

                updateDateDisplay(year, month, day);
            }
        });
        try {

            dialog.setDefaultDate(defaultChuSheng);
        } catch (Exception e) {

            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Opens on defaultShenGao. Integer.parseInt throws on null or on text such as "170.5"; the
     * catch then leaves the dialog on its own starting value.
     */
    private void showHeightPicker() {
        HeightPickerDialog dialog = new HeightPickerDialog(this, new HeightPickerDialog.OnHeightSelectListener() {
            @Override
            public void onHeightSelected(int height) {
                String heightText = height + "cm";
                Toast.makeText(ProfileActivity.this, "选择的身高: " + heightText, Toast.LENGTH_SHORT).show();
                // Keeping the default in sync makes the next opening start at this choice.
                defaultShenGao = height+"";
                updateHeightDisplay(height);
            }
        });

// 可选：设置默认值
        try {
            dialog.setDefaultHeight(Integer.parseInt(defaultShenGao));
        } catch (Exception e) {
            e.printStackTrace();

        }



        dialog.show();
    }

    /**
     * Works like showHeightPicker. defaultTiZhong is parsed for the starting value, a parse
     * failure is printed and ignored, and a choice updates both the default and the label.
     */
    private void showWeightPicker() {
        WeightPickerDialog dialog = new WeightPickerDialog( this,new WeightPickerDialog.OnWeightSelectListener() {
            @Override
            public void onWeightSelected(int weight) {
                defaultTiZhong = weight+"";
                updateWeightDisplay(weight);
            }
        });

// 可选：设置默认值
        try {
            dialog.setDefaultWeight(Integer.parseInt(defaultTiZhong));
        } catch (Exception e) {
            e.printStackTrace();

        }


        dialog.show();
    }

    /**
     * allRegion is passed as it is, so before setProvices succeeds the dialog receives null. The
     * callback may give a null city; the label then shows only the province and cityId becomes 0.
     * Example: province "P" with id 3 and no city gives the label "P", provinceId 3, cityId 0.
     */
    private void showAreaPicker() {
        AddressPickerDialog dialog = new AddressPickerDialog(this, new AddressPickerDialog.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(Region province, Region city) {
                String address = province.getName() + (city == null ? "" : " " + city.getName());
                Toast.makeText(ProfileActivity.this, "选择的地址: " + address, Toast.LENGTH_SHORT).show();
                provinceId = province.getId();
                cityId = city == null ? 0 : city.getId();
                // 更新地址显示
                updateAddressDisplay(address);
            }
        },allRegion);
        dialog.show();
    }

    /**
     * Same shape as the nickname dialog: it starts from the current job label, onSave writes the
     * new text into tvJob for saveProfile to read, and cancel changes nothing.
     */
    private void showJobPicker() {
        UpdateZhiYeDialog  updateZhiYeDialog = new UpdateZhiYeDialog(ProfileActivity.this, tvJob.getText().toString(), new UpdateZhiYeDialog.OnJobChangeListener() {
            @Override
            public void onSave(String newCareer) {
                tvJob.setText(newCareer);
            }

            @Override
            public void onCancel() {
            }
        });
        updateZhiYeDialog.show();
    }

    /**
     * Handles the three permission request codes used above. An empty grantResults, as when the
     * request was interrupted, changes nothing, not even the stored flag. The storage codes 10001
     * and 10003 re-check every permission in permissionArray with hasPermissions rather than
     * reading grantResults. The camera code 10002 reads the single result it asked for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            if (grantResults.length > 0) {
                Log.e("syncactivity", "legnth=" + grantResults.length);
                // Every permission in permissionArray must now be held.
                if (PermissionUtils.hasPermissions(this, permissionArray)) {
                    //用户刚刚同意了权限
                    isEdit = true;
                    // The popup is shown before the flag is stored; both happen only when every
                    // storage permission is held.
                    showPopupWindow();
                    UserSPHelper.setParam(this, "permissionRw", "1");
                } else {
                    //用户拒绝授予权限
                    UserSPHelper.setParam(this, "permissionRw", "2");
                }
            }
        } else if (requestCode == 10002) {
            if (grantResults.length > 0) {
                Log.e("syncactivity", "legnth=" + grantResults.length);
                // permissionCameraArray holds one permission, so index 0 is its result.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户刚刚同意了权限
                    UserSPHelper.setParam(this, "permissionCamera", "1");
                    // 权限通过后，启动Matisse选择器
                    startMatisseSelector();
                } else {
                    //用户拒绝授予权限
                    UserSPHelper.setParam(this, "permissionCamera", "2");
                    Toast.makeText(this, "相机权限被拒绝，无法使用拍照功能", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 10003) {
            // Matisse权限申请回调
            if (grantResults.length > 0) {
                Log.e("ProfileActivity", "Matisse权限申请结果: length=" + grantResults.length);
                if (PermissionUtils.hasPermissions(this, permissionArray)) {
                    // 权限通过，启动Matisse
                    UserSPHelper.setParam(this, "permissionRw", "1");
                    // Opens the picker right after storing the grant, so one confirm both grants
                    // and continues.
                    launchSimpleMatisse();
                    Toast.makeText(this, "权限获取成功，正在打开图片选择器", Toast.LENGTH_SHORT).show();
                } else {
                    // 权限被拒绝
                    UserSPHelper.setParam(this, "permissionRw", "2");
                    Toast.makeText(this, "存储权限被拒绝，无法访问相册图片", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Every image source ends in startCrop, and only the crop result is decoded, shown, saved and
     * uploaded. Every branch ignores a result other than RESULT_OK, so the avatar and headerUrl
     * stay unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Rebuilds the content Uri that was given to the camera, from tempFile and the
                    // same authority, so UCrop reads the captured file.
                    Uri uri = FileProvider.getUriForFile(this, "com.belrabex.app", tempFile);
                    startCrop(uri);
                } else {
                    Uri uri = Uri.fromFile(tempFile);
                    startCrop(uri);
                }
            } 
        } else if (requestCode == ALBUM_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // 有可能点击舍弃 - 照片的数据源为空
                Uri uri = null;
                // data.getData() is the Uri of the picked image and goes to startCrop unchanged.
                uri = data.getData();
                startCrop(uri);
            } 
        } else if (requestCode == MATISSE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Matisse选择结果处理
                List<Uri> selectedUris = Matisse.obtainResult(data);
                if (selectedUris != null && !selectedUris.isEmpty()) {
                    // Both Matisse launchers allow one image, so the first Uri is the only one.
                    Uri selectedUri = selectedUris.get(0);
                    Log.e("dbutil", "imgpath=" + selectedUri.getPath());
                    
                    // 如果需要裁剪，使用UCrop
                    startCrop(selectedUri);
                }
            } 
        } else if (requestCode == CROP_REQUEST_CODE) {
            //圆形裁剪
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                // An error result from the crop screen carries extras but no output, so only a
                // RESULT_OK result is read. If the decode still fails, bitmap stays null and is
                // passed to setImageBitmap and saveImage.
                Uri resultUri = UCrop.getOutput(data);
                Bitmap bitmap = null;
                if (resultUri != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                headImg.setImageBitmap(bitmap); //设置裁剪后的图片
                //保存裁剪后的图片并上传
                String pathimg = saveImage("crop", bitmap);
                Log.e("dbutil","pathimg="+pathimg);
                uploadImg(pathimg);
            } 
        }
    }

    /**
     * One request fills both option lists. The code is compared as the string "200"; on any other
     * code the server message is toasted and both lists keep their previous value, null at first.
     */
    private void getJibing() {
        RetrofitUtil.getInstance().getApi()
                .jibing()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<DropdownResponse>() {
                    @Override
                    public void accept(DropdownResponse response) throws Exception {
                        if (response.getCode().equals("200")){

                            diseaseList = response.getData().getUnderlyingDiseaseList();

                            drugList = response.getData().getDrugList();
                        } else {
                            Toast.makeText(ProfileActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileActivity.this,"请求失败: " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * On a "200" response, the user model is stored as Gson JSON under "USER_INFO" through
     * UserSPHelper, and then setData fills the views. Any other code only toasts the server
     * message.
     */
    private void getUserInfo() {
        RetrofitUtil.getInstance().getApi()
                .userInfo()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<UserInfoResponse.UserInfoModel>>() {
                    @Override
                    public void accept(BaseResponse<UserInfoResponse.UserInfoModel> response) throws Exception {
                        Log.e("222222",response.toString());
                        if (response.getCode().equals("200")){


                            String userInfo = new Gson().toJson(response.data);
                            UserSPHelper.setParam(ProfileActivity.this, "USER_INFO", userInfo);
                            setData(response.data);
                        } else {
                            Toast.makeText(ProfileActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileActivity.this,"请求失败: " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills the views and the picker defaults from the server model. Fields that can fail sit in
     * separate try blocks, so a failure in one (a null list, a null avatar, an id that is not a
     * number) skips only that block and the rest still loads. The setText calls outside the try
     * blocks pass the model's values as they are.
     */
    private void setData(UserInfoResponse.UserInfoModel mUserInfoModel){
        etNickname.setText(mUserInfoModel.getNickname());
        tvBirthday.setText(mUserInfoModel.getBirthday());
        tvHeight.setText(mUserInfoModel.getHeight());
        // Gender code 1 shows "男"; every other value, 0 included, shows "女", and saveProfile then
        // sends 2.
        String gender = mUserInfoModel.getGender() == 1 ? "男" : "女";
        tvGender.setText(gender);
        tvWeight.setText(mUserInfoModel.getWeight());
        tvJob.setText(mUserInfoModel.getCareer());
        headerUrl = mUserInfoModel.getAvatar();
        try {

            String sex = mUserInfoModel.getGender() == 1 ? "男" : "女";
            defaultSex = sex;

            defaultChuSheng = mUserInfoModel.getBirthday();
            defaultShenGao = mUserInfoModel.getHeight();
            defaultTiZhong = mUserInfoModel.getWeight();

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {

            // With both names present, the label is "province city". Otherwise the expression
            // yields "" when the province is empty, whatever the city, and the province alone when
            // the city is empty. Example: province "P" and city null give "P"; province null and
            // city "C" give "".
            if (mUserInfoModel.getProvinceName() != null && mUserInfoModel.getCityName() != null) {
                tvArea.setText(mUserInfoModel.getProvinceName() + " " + mUserInfoModel.getCityName());

            } else {

                tvArea.setText(TextUtils.isEmpty(mUserInfoModel.getProvinceName())?"":mUserInfoModel.getProvinceName()+""+(TextUtils.isEmpty(mUserInfoModel.getCityName())?"":mUserInfoModel.getCityName()));

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        tvAccount.setText(mUserInfoModel.getPhone());

        try {
            if (!mUserInfoModel.getUnderlyingDisease().isEmpty()){
                // List.toString gives "[a, b]"; dropping the brackets leaves "a, b", the same form
                // updateDiseaseDisplay builds.
                String disease = mUserInfoModel.getUnderlyingDisease().toString().replace("[","").replace("]","");
                tvDisease.setText(disease);
                // The list is filled in place. An empty server list keeps the current label and
                // selection, and a null list throws inside the try and is caught.
                selectDiseaseList.clear();
                selectDiseaseList.addAll(mUserInfoModel.getUnderlyingDisease());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!mUserInfoModel.getDrug().isEmpty()){
                String drug = mUserInfoModel.getDrug().toString().replace("[","").replace("]","");
                tvMedicine.setText(drug);
                selectDrugList.clear();
                selectDrugList.addAll(mUserInfoModel.getDrug());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Glide loads the avatar only for a non-empty URL. A null URL throws here, and the
            // catch leaves the image view as it was.
            if (!headerUrl.isEmpty()){
                Glide.with(ProfileActivity.this).load(headerUrl).into(headImg);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {

            // Both ids are parsed in one try. If the province id parses and the city id does not,
            // provinceId is updated and cityId keeps its earlier value.
            provinceId = Integer.parseInt(mUserInfoModel.getProvinceId());
            cityId = Integer.parseInt(mUserInfoModel.getCityId());
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Fetches the region tree for the area picker. On a "200" response allRegion is replaced;
     * otherwise the server message is toasted and the field keeps its value.
     */
    private void setProvices() {

        RetrofitUtil.getInstance().getApi()
                .cityInfo()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<RegionResponse>() {
                    @Override
                    public void accept(RegionResponse response) throws Exception {
                        if (response.getCode().equals("200")){

                            Log.e("22222244",response.getData().toString());
                            allRegion = response.getData();

                        } else {
                            Toast.makeText(ProfileActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileActivity.this,"请求失败: " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the request from what the screen shows, not from the picker defaults. Nickname,
     * birthday, gender, height, weight and job come from the labels; avatar, region ids and the
     * two lists come from fields. On a "200" answer an UpdateHeaderEvent without an image URL is
     * posted and the screen closes. Any other answer keeps the screen open and shows the server
     * message.
     */
    private void saveProfile() {
        // 收集所有编辑后的数据
        String nickname = etNickname.getText().toString().trim();
        String birthday = tvBirthday.getText().toString().trim();
        String gender = tvGender.getText().toString().trim();
        String height = tvHeight.getText().toString().trim();
        String weight = tvWeight.getText().toString().trim();
        String career = tvJob.getText().toString().trim();
        String phone = tvAccount.getText().toString().trim();

        // 创建请求对象并设置数据
        UserInfoRequest request = new UserInfoRequest();
        request.setNickname(nickname);
        request.setBirthday(birthday);
        request.setGender(gender.equals("男") ? 1 : 2); // 1=男, 2=女
        // headerUrl is null until the user record or an upload sets it; by default Gson leaves
        // null fields out of the JSON.
        request.setAvatar(headerUrl);
        try {

            // Height and weight are parsed each in its own try, so an empty height leaves the
            // request's default for height only.
            request.setHeight(Integer.parseInt(height));
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            request.setWeight(Integer.parseInt(weight));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lists are passed by reference and serialized as JSON arrays, so an empty selection
        // is sent as [].
        request.setUnderlyingDisease(selectDiseaseList);
        request.setDrug(selectDrugList);

        request.setCareer(career);

        // Either id is 0 when neither setData nor the area picker has set it.
        request.setProvinceId(provinceId);
        request.setCityId(cityId);


        String json = new Gson().toJson(request);

        // okhttp3's create(MediaType, String) encodes the JSON with the charset named in the media
        // type, here UTF-8.
        RequestBody requestBody = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                json
        );

        RetrofitUtil.getInstance().getApi()
                .editInfo(requestBody)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        Log.e("222222",response.toString());
                        if (response.getCode().equals("200")){

                            UpdateHeaderEvent event = new UpdateHeaderEvent();
                            EventBus.getDefault().post(event);
                            // finish only schedules the close, so the toast call that follows
                            // still runs.
                            finish();
                            Toast.makeText(ProfileActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProfileActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileActivity.this,"请求失败: " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Set to true wherever the camera/album popup opens after a storage check, in checkRw and in
     * the 10001 result branch.
     */
    boolean isEdit=false;

    private void uploadImg(String path){
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        RetrofitUtil.getInstance().getApi()
                .uploadPic(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<UploadResponse>>() {
                    @Override
                    public void accept(BaseResponse<UploadResponse> response) throws Exception {
                        if (response.getCode().equals("200")){
                            Log.e("22222244",response.getMsg());
                            headerUrl = response.getData().getUrl();
                            UpdateHeaderEvent event = new UpdateHeaderEvent();
                            event.setHeaderImg(headerUrl);
                            EventBus.getDefault().post(event);
                            Toast.makeText(ProfileActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProfileActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileActivity.this,"请求失败: " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Starts UCrop on the given Uri with a square 1:1 frame, output at most 300 by 300 pixels, and
     * a circular dimmed overlay over the square. The destination is a new file in the disk cache
     * folder, named by millisecond time plus the string PictureMimeType.getLastImgType returns for
     * the source path. The result returns under CROP_REQUEST_CODE.
     */
    protected void startCrop(Uri uri) {
//圆形裁剪
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.WHITE);//顶部栏背景
        options.setStatusBarColor(Color.BLACK);//状态栏颜色
        options.setToolbarWidgetColor(Color.BLACK);//标题字颜色以及顶部栏按钮颜色
        options.setCircleDimmedLayer(true);//圆形
        String destinationFileName = PictureMimeType.getLastImgType(uri.getPath());
        UCrop.of(uri, Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this), System.currentTimeMillis() + destinationFileName)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300)
                .withOptions(options)
                .start(this, CROP_REQUEST_CODE);
    }

    // 将图片以JPEG格式保存到本地
    public String saveImage(String name, Bitmap bmp) {
        // 应用专属图片目录，不可用时退回内部存储
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Same folder choice as getPicFromCamera: the app's external pictures folder, or a
        // "pictures" folder under internal storage when that is unavailable.
        if (storageDir == null) {
            storageDir = new File(getFilesDir(), "pictures");
        }

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // The caller fixes the name, so each call with "crop" replaces the earlier file; the
        // stream is opened without append.
        String fileName = name + ".jpg";
        File file = new File(storageDir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file, false);
            // JPEG at quality 100. The path is returned only after the stream is flushed and
            // closed; an IOException on the way returns null instead.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
