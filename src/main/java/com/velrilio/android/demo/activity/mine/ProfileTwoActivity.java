/*
 * Lets the user view and edit their profile. On creation it loads the user's info, the region list
 * and the disease and drug option lists from the server. It fills the views and seeds the fields
 * that each picker dialog opens with and writes back to on selection. A tap on the avatar runs a
 * permission chain (camera, then storage, each remembered as a "0"/"1"/"2" flag in UserSPHelper),
 * then a bottom popup offering camera or gallery, a UCrop square crop, a JPEG written to app
 * storage, and a multipart upload whose returned URL becomes headerUrl. saveProfile reads most
 * values back from the views, adds the selection lists, region ids and headerUrl, sends them as a
 * JSON UserInfoRequest, and on code "200" posts an UpdateHeaderEvent and finishes.
 */
package com.velrilio.android.demo.activity.mine;

import android.Manifest;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
 * Shared editing state lives in plain fields. The default* strings, provinceId, cityId, headerUrl
 * and the select* lists are written by setData and the picker callbacks, and read by the pickers
 * and saveProfile.
 */
public class ProfileTwoActivity extends BaseActivity {

    private Button btnSave;
    private TextView tvSaveTop;
    /**
     * Although it is named like an edit field, it is a TextView. The nickname changes only through
     * UpdateNickNameDialog, opened on click, and saveProfile reads its trimmed text.
     */
    private TextView etNickname;
    /**
     * Shows the phone number set in setData; no click listener is attached to it or to its row.
     */
    private TextView tvAccount;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvHeight;
    private TextView tvWeight;
    private TextView tvArea;
    private TextView tvJob;
    private TextView tvDisease;
    private TextView tvMedicine;

    /**
     * Current disease selection. setData copies server values into this list in place, while a
     * picker callback replaces the field with the list the dialog returns; saveProfile sends
     * whichever list it holds.
     */
    private List<String>selectDiseaseList = new ArrayList<>();
    /**
     * Current drug selection, kept the same way as selectDiseaseList but filled from the drug
     * fields and the medicine picker.
     */
    private List<String>selectDrugList = new ArrayList<>();

    /**
     * Whole-row containers. Most rows and the value view inside them get identical listeners, so a
     * tap anywhere on the row opens the same dialog.
     */
    private LinearLayout tvAccountLayout,tvGenderLayout,tvBirthdayLayout,tvHeightLayout,tvWeightLayout,tvAreaLayout,tvJobLayout,tvDiseaseLayout,tvMedicineLayout;

    /**
     * Asked for with request code 10002, whose result is handled in the camera branch of
     * onRequestPermissionsResult.
     */
    private String[] permissionCameraArray = new String[]{Manifest.permission.CAMERA};
    // The app writes only to its own folders, which need no write access, and recent Android
    // versions never grant it; so from Android 10 only read access is asked for.
    private String[] permissionArray = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

//    弹窗选择图片
    ImageView headImg;
    /**
     * Created anew on every showPopupWindow call. onActivityResult dismisses it inside a try, so a
     * null or already closed popup there only prints a stack trace.
     */
    private PopupWindow popupWindow;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They are separate
     * from the permission codes 10001 and 10002 used with onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int ALBUM_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;
    /**
     * Set by getPicFromCamera to a new timestamp-named .jpg before the capture starts.
     * onActivityResult reads it back to crop the image the camera wrote there.
     */
    private File tempFile;
    /**
     * Set to true each time the photo popup is about to be shown.
     */
    boolean isEdit = false;

    /**
     * Values the pickers open with. setData seeds them from the server, and each picker callback
     * overwrites its own one. Height and weight are kept as strings and parsed only when their
     * dialog opens.
     */
    private String defaultSex;
    /**
     * Holds whatever setData received, or the output of DateFormatter.formatToStandard after a
     * date is picked, and is handed to DatePickerDialog.setDefaultDate.
     */
    private String defaultChuSheng;
    private String defaultShenGao;
    private String defaultTiZhong;
    /**
     * Region ids that saveProfile sends. They stay 0 until setData parses them or the address
     * picker sets them, and a province picked with no city gives cityId 0.
     */
    private int provinceId;
    private int cityId;
    /**
     * Avatar URL. setData loads it from the server, uploadImg replaces it with the URL the upload
     * returns, and saveProfile sends whatever it holds at that moment.
     */
    private String headerUrl;

    /**
     * Picker options. Both are empty until getJibing succeeds and then replaced by the lists from
     * the response.
     */
    private List<String>drugList = new ArrayList<>();
    private List<String>diseaseList = new ArrayList<>();
    /**
     * Stays null until setProvices succeeds, and is passed as is to every AddressPickerDialog.
     */
    private List<Region>allRegion;

    /**
     * Looks up every view, wires the listeners, then starts three server requests. Because they
     * complete asynchronously, a picker opened before its data arrives gets empty options or a
     * null region list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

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
        tvAccountLayout = findViewById(R.id.account_layout);
        tvGenderLayout = findViewById(R.id.gender_layout);
        tvBirthdayLayout = findViewById(R.id.birthday_layout);
        tvHeightLayout = findViewById(R.id.height_layout);
        tvWeightLayout = findViewById(R.id.weight_layout);
        tvAreaLayout = findViewById(R.id.area_layout);
        tvJobLayout = findViewById(R.id.job_layout);
        tvDiseaseLayout = findViewById(R.id.disease_layout);
        tvMedicineLayout = findViewById(R.id.medicine_layout);


        // Leaves without saving. Changes made in the pickers exist only in this activity's views
        // and fields until saveProfile sends them.
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
        // The top text button and the bottom button both run the same saveProfile.
        tvSaveTop.setOnClickListener(view -> {
            saveProfile();
        });
        btnSave.setOnClickListener(view -> {
            saveProfile();
        });

        // From Android 6 on, the camera permission is checked first and storage second, in
        // checkRw. Below Android 6 permissions are granted at install, so the popup opens
        // directly.
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag meanings as used here: "0" (also the default when absent) means never
                // asked. "1" is stored after a grant, or when checkPermissionArray returns true.
                // "2" is stored after a denial in onRequestPermissionsResult.
                String localCamera = (String) UserSPHelper.get(ProfileTwoActivity.this, "permissionCamera", "0");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断版本
                    if (PermissionUtils.hasPermissions(ProfileTwoActivity.this, permissionCameraArray)) {
                        //判断读写权限
                        checkRw();
                    } else {//未授权，弹窗询问是否开启
                        // Never asked: explain first and request only if the user confirms. Cancel
                        // leaves the flag at "0", so the explanation returns on the next tap.
                        if (localCamera.equals("0")) {
                            PowerDialog.showMessageDialog(ProfileTwoActivity.this, "需要获取您的“相机”权限用来拍照，是否开启？", 0, new PowerClickEvent() {
                                @Override
                                public void sure() {
                                    requestPermissionCamera();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else if (localCamera.equals("1")) {
                            // Flag "1" with the permission still missing skips asking again and
                            // continues to the storage check.
                            checkRw();
                        } else if (localCamera.equals("2")) {
                            // After a denial the system prompt is not shown again. The message
                            // only points to system settings, and both buttons do nothing.
                            PowerDialog.showMessageDialog(ProfileTwoActivity.this, "需要获取您的“相机”权限用来拍照，请前往手机系统设置开启应用权限。", 1, new PowerClickEvent() {
                                @Override
                                public void sure() {
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            // Any other stored value also continues to the storage check.
                            checkRw();
                        }
                    }
                } else {
                    isEdit = true;
                    showPopupWindow();
                }
            }
        });

        // The row and the gender text view carry the same listener body, so a change must be made
        // in both. The dialog opens on defaultSex, and a selection updates both the shown text and
        // defaultSex.
        tvGenderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenderSelectDialog dialog = new GenderSelectDialog(ProfileTwoActivity.this, new GenderSelectDialog.OnGenderSelectListener() {
                    @Override
                    public void onGenderSelected(String gender) {
                        Toast.makeText(ProfileTwoActivity.this, "选择的性别: " + gender, Toast.LENGTH_SHORT).show();
                        updateGenderDisplay(gender);
                        defaultSex = gender;
                    }
                });
                // defaultSex holds "男" or "女" after setData, and is null if the user info has not
                // arrived yet.
                dialog.setDefaultGender(defaultSex);
                dialog.show();
            }
        });

        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenderSelectDialog dialog = new GenderSelectDialog(ProfileTwoActivity.this, new GenderSelectDialog.OnGenderSelectListener() {
                    @Override
                    public void onGenderSelected(String gender) {
                        Toast.makeText(ProfileTwoActivity.this, "选择的性别: " + gender, Toast.LENGTH_SHORT).show();
                        updateGenderDisplay(gender);
                        defaultSex = gender;
                    }
                });
                dialog.setDefaultGender(defaultSex);
                dialog.show();
            }
        });

        // The picked parts are joined without padding, e.g. 1990, 3 and 7 give "1990-3-7". That
        // string goes through DateFormatter.formatToStandard into defaultChuSheng, while the view
        // text is set separately by updateDateDisplay.
        tvBirthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(ProfileTwoActivity.this, new DatePickerDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        String date = year + "-" + month + "-" + day;
                        defaultChuSheng = DateFormatter.formatToStandard( date);

                        updateDateDisplay(year, month, day);
                    }
                });
                // setDefaultDate may receive null or the server's birthday string. Any exception
                // it throws is printed, and the dialog still opens on its own default.
                try {
                    dialog.setDefaultDate(defaultChuSheng);
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.show();
            }
        });

        // Same body as the birthday row listener, so keep the two in step.
        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(ProfileTwoActivity.this, new DatePickerDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        String date = year + "-" + month + "-" + day;
                        defaultChuSheng = DateFormatter.formatToStandard( date);
                        updateDateDisplay(year, month, day);
                    }
                });
                try {
                    dialog.setDefaultDate(defaultChuSheng);
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.show();
            }
        });

        // The picked height is stored as text both in the view and in defaultShenGao.
        tvHeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeightPickerDialog dialog = new HeightPickerDialog(ProfileTwoActivity.this, new HeightPickerDialog.OnHeightSelectListener() {
                    @Override
                    public void onHeightSelected(int height) {
                        Toast.makeText(ProfileTwoActivity.this, "选择的身高: " + height + "cm", Toast.LENGTH_SHORT).show();
                        updateHeightDisplay(height);
                        defaultShenGao = height+"";
                    }
                });
                try {
                    // Integer.parseInt throws on null or on text such as "170.5". The catch leaves
                    // the dialog on its own default height.
                    dialog.setDefaultHeight(Integer.parseInt(defaultShenGao));
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.show();
            }
        });

        // Same body as the height row listener.
        tvHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeightPickerDialog dialog = new HeightPickerDialog(ProfileTwoActivity.this, new HeightPickerDialog.OnHeightSelectListener() {
                    @Override
                    public void onHeightSelected(int height) {
                        Toast.makeText(ProfileTwoActivity.this, "选择的身高: " + height + "cm", Toast.LENGTH_SHORT).show();
                        updateHeightDisplay(height);
                        defaultShenGao = height+"";
                    }
                });
                try {
                    dialog.setDefaultHeight(Integer.parseInt(defaultShenGao));
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.show();
            }
        });

        // The picked weight is stored as text in defaultTiZhong and shown by updateWeightDisplay.
        tvWeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeightPickerDialog dialog = new WeightPickerDialog(ProfileTwoActivity.this, new WeightPickerDialog.OnWeightSelectListener() {
                    @Override
                    public void onWeightSelected(int weight) {
                        defaultTiZhong = weight+"";
                        updateWeightDisplay(weight); // 更新显示
                    }
                });
                try {
                    // As with height, a null or non-numeric stored weight throws here, and the
                    // dialog opens on its own default.
                    dialog.setDefaultWeight(Integer.parseInt(defaultTiZhong));
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.show();
            }
        });
        // Same body as the weight row listener.
        tvWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeightPickerDialog dialog = new WeightPickerDialog(ProfileTwoActivity.this, new WeightPickerDialog.OnWeightSelectListener() {
                    @Override
                    public void onWeightSelected(int weight) {
                        defaultTiZhong = weight+"";
                        updateWeightDisplay(weight); // 更新显示
                    }
                });
                try {
                    dialog.setDefaultWeight(Integer.parseInt(defaultTiZhong));
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.show();
            }
        });

        // The callback builds "province city", or just the province name when city is null; e.g.
        // regions named A and B give "A B". The ids go into provinceId and cityId, with cityId 0
        // when there is no city.
        tvAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPickerDialog dialog = new AddressPickerDialog(ProfileTwoActivity.this, new AddressPickerDialog.OnAddressSelectListener() {
                    @Override
                    public void onAddressSelected(Region province, Region city) {
                        String selectedAddress = province.getName() + (city == null ? "" : " " + city.getName());
                        Toast.makeText(ProfileTwoActivity.this, "选择的地址: " + selectedAddress, Toast.LENGTH_SHORT).show();
                        provinceId = province.getId();
                        cityId = city == null ? 0 : city.getId();
                        updateAddressDisplay(selectedAddress); // 更新显示
                    }
                },allRegion);
                dialog.show();
            }
        });
        // Same body as the area row listener.
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPickerDialog dialog = new AddressPickerDialog(ProfileTwoActivity.this, new AddressPickerDialog.OnAddressSelectListener() {
                    @Override
                    public void onAddressSelected(Region province, Region city) {
                        String selectedAddress = province.getName() + (city == null ? "" : " " + city.getName());
                        Toast.makeText(ProfileTwoActivity.this, "选择的地址: " + selectedAddress, Toast.LENGTH_SHORT).show();
                        provinceId = province.getId();
                        cityId = city == null ? 0 : city.getId();
                        updateAddressDisplay(selectedAddress); // 更新显示
                    }
                },allRegion);
                dialog.show();
            }
        });

        // The dialog starts from the current text and on save writes only to the view; saveProfile
        // reads the career from there.
        tvJobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateZhiYeDialog(ProfileTwoActivity.this, tvJob.getText().toString(), new UpdateZhiYeDialog.OnJobChangeListener() {
                    @Override
                    public void onSave(String career) {
                        tvJob.setText(career);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });
        // Same body as the job row listener.
        tvJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateZhiYeDialog(ProfileTwoActivity.this, tvJob.getText().toString(), new UpdateZhiYeDialog.OnJobChangeListener() {
                    @Override
                    public void onSave(String career) {
                        tvJob.setText(career);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });

        // The dialog is built with selectDiseaseList as the current selection. On confirm, the
        // returned list replaces that field by reference, and updateDiseaseDisplay shows it
        // separated by commas.
        tvDiseaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiseasePickerTwoDialog dialog = new DiseasePickerTwoDialog(ProfileTwoActivity.this, new DiseasePickerTwoDialog.OnDiseaseSelectListener() {
                    @Override
                    public void onDiseaseSelected(List<String> diseases) {
                        StringBuilder diseaseStr = new StringBuilder();
                        for (String disease : diseases) {
                            diseaseStr.append(disease).append(", ");
                        }
                        if (diseaseStr.length() > 0) {
                            diseaseStr.delete(diseaseStr.length() - 2, diseaseStr.length());
                        }
                        selectDiseaseList = diseases;
                        updateDiseaseDisplay(diseases); // 更新显示
                    }
                }, selectDiseaseList);

                dialog.show();
                // The disease options are set after show(); diseaseList is empty until the dropdown
                // request succeeds, and the dialog then has no options.
                dialog.setDiseaseList(diseaseList);
                Log.e("dbutil","...sizei="+diseaseList.size());
            }
        });
        // Same body as the disease row listener, including setting the options after show().
        tvDisease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiseasePickerTwoDialog dialog = new DiseasePickerTwoDialog(ProfileTwoActivity.this, new DiseasePickerTwoDialog.OnDiseaseSelectListener() {
                    @Override
                    public void onDiseaseSelected(List<String> diseases) {
                        StringBuilder diseaseStr = new StringBuilder();
                        for (String disease : diseases) {
                            diseaseStr.append(disease).append(", ");
                        }
                        if (diseaseStr.length() > 0) {
                            diseaseStr.delete(diseaseStr.length() - 2, diseaseStr.length());
                        }
                        selectDiseaseList = diseases;
                        updateDiseaseDisplay(diseases); // 更新显示
                    }
                }, selectDiseaseList);

                dialog.show();
                dialog.setDiseaseList(diseaseList);
                Log.e("dbutil","...sizei="+diseaseList.size());
            }
        });

        // Drug picker built with selectDrugList as the current selection; its options come from
        // drugList after show(), so they are empty until getJibing succeeds.
        tvMedicineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiseasePickerThreeDialog dialog = new DiseasePickerThreeDialog(ProfileTwoActivity.this, new DiseasePickerThreeDialog.OnDiseaseSelectListener() {
                    @Override
                    public void onDiseaseSelected(List<String> diseases) {
                        StringBuilder diseaseStr = new StringBuilder();
                        for (String disease : diseases) {
                            diseaseStr.append(disease).append(", ");
                        }
                        if (diseaseStr.length() > 0) {
                            diseaseStr.delete(diseaseStr.length() - 2, diseaseStr.length());
                        }
                        selectDrugList = diseases;
                        updateYaoWuDisplay(diseases); // 更新显示
                    }
                }, selectDrugList);

                dialog.show();
                dialog.setDiseaseList(drugList);
            }
        });

        // Same body as the medicine row listener.
        tvMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiseasePickerThreeDialog dialog = new DiseasePickerThreeDialog(ProfileTwoActivity.this, new DiseasePickerThreeDialog.OnDiseaseSelectListener() {
                    @Override
                    public void onDiseaseSelected(List<String> diseases) {
                        StringBuilder diseaseStr = new StringBuilder();
                        for (String disease : diseases) {
                            diseaseStr.append(disease).append(", ");
                        }
                        if (diseaseStr.length() > 0) {
                            diseaseStr.delete(diseaseStr.length() - 2, diseaseStr.length());
                        }
                        selectDrugList = diseases;
                        updateYaoWuDisplay(diseases); // 更新显示
                    }
                }, selectDrugList);

                dialog.show();
                dialog.setDiseaseList(drugList);
            }
        });

        // The edited nickname goes only into the view, where saveProfile reads it.
        etNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateNickNameDialog(ProfileTwoActivity.this, etNickname.getText().toString(),"修改昵称",new UpdateNickNameDialog.OnNicknameChangeListener() {
                    @Override
                    public void onSave(String nickname) {
                        etNickname.setText(nickname);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });

        // None of these requests waits for another; each fills its own fields when its response
        // arrives.
        getUserInfo();
        setProvices();
        getJibing();
    }

    /**
     * 动态权限申请
     */
    private void requestPermissionCamera() {
        // Runs only on Android 6 and above. When checkPermissionArray returns true, the flag
        // becomes "1" at once, without waiting for the result that code 10002 brings to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断版本
            if (PermissionUtils.checkPermissionArray(this, permissionCameraArray, 10002)) {
                UserSPHelper.setParam(this, "permissionCamera", "1");
            }
        }
    }

    /**
     * Storage check, the counterpart of the camera check. It uses the permissionRw flag with the
     * same "0"/"1"/"2" meanings and ends in showPopupWindow when storage is granted or the flag
     * says to go on. It is reached only from the Android 6+ branch of the avatar listener.
     */
    private void checkRw() {
        String localPer = (String) UserSPHelper.get(ProfileTwoActivity.this, "permissionRw", "0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasPermissions(this, permissionArray)) {
                isEdit = true;
                showPopupWindow();
            } else {
                if (localPer.equals("0")) {
                    // Never asked: explain, then request through checkPermission if confirmed.
                    // Cancel keeps "0".
                    PowerDialog.showMessageDialog(this, "需要获取您的“存储权限”用来存储测量数据，是否开启？", 0, new PowerClickEvent() {
                        @Override
                        public void sure() {
                            checkPermission();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else if (localPer.equals("1")) {
                    // Flag "1" without the permission still proceeds to the popup without asking.
                    isEdit = true;
                    showPopupWindow();
                } else if (localPer.equals("2")) {
                    // After a denial only the settings hint is shown; neither button acts.
                    PowerDialog.showMessageDialog(this, "需要获取您的“存储权限”用来存储文件，请前往手机系统设置开启应用权限。", 1, new PowerClickEvent() {
                        @Override
                        public void sure() {
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // Any other stored value also opens the popup.
                    isEdit = true;
                    showPopupWindow();
                }
            }
        }
    }

    /**
     * Requests the storage permissions with code 10001. As with the camera, a true return from
     * checkPermissionArray stores "1" immediately.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断版本
            if (PermissionUtils.checkPermissionArray(this, permissionArray, 10001)) {
                UserSPHelper.setParam(this, "permissionRw", "1");
            }
        }
    }

    /**
     * 使用相机拍照获取图片
     */

    private void getPicFromCamera() {
        // Uses the app's own external pictures folder, or an internal "pictures" folder when
        // external storage is unavailable. saveImage makes the same choice.
        File outputDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (outputDirectory == null) {
            outputDirectory = new File(getFilesDir(), "pictures");
        }
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }

        // Named by the current millisecond time, e.g. 123456789.jpg, so each capture gets its own
        // file.
        tempFile = new File(outputDirectory, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.belrabex.app", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Builds a new focusable popup on each call and shows it at the bottom, dimming the activity
     * window to 0.7 alpha. Every close, including an outside touch, goes through the dismiss
     * listener, which restores alpha 1.
     */
    public void showPopupWindow() {
        final View view = LayoutInflater.from(ProfileTwoActivity.this).inflate(R.layout.pop_head_image_change, null);
        TextView mCamera = view.findViewById(R.id.id_camera);
        TextView mAlbum = view.findViewById(R.id.id_album);
        TextView mHide = view.findViewById(R.id.id_hide);
        //初始化pop
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches reach the popup and can dismiss it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(ProfileTwoActivity.this, R.drawable.bg_popup_transparent));
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setOutsideTouchable(true);
        //在底部显示pop
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        // 相机
        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before the camera screen opens.
                popupWindow.dismiss();
                getPicFromCamera();
            }
        });
        // 相册
        mAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order for the gallery: dismiss the popup, then launch the picker.
                popupWindow.dismiss();
                getPicFromAlbum();
            }
        });
        // 取消
        mHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 使用相册
     */

    public void getPicFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * Joins the names with ", " and trims the trailing separator, e.g. [a, b] shows "a, b". An
     * empty list shows "", because the trim runs only when something was appended.
     */
    private void updateYaoWuDisplay(List<String> medicine) {
        StringBuilder medicineStr = new StringBuilder();
        for (String s : medicine) {
            medicineStr.append(s).append(", ");
        }
        if (medicineStr.length() > 0) {
            medicineStr.delete(medicineStr.length() - 2, medicineStr.length());
        }
        tvMedicine.setText(medicineStr.toString());
    }
    /**
     * Same join as updateYaoWuDisplay, written to the disease view.
     */
    private void updateDiseaseDisplay(List<String> disease) {
        StringBuilder diseaseStr = new StringBuilder();
        for (String s : disease) {
            diseaseStr.append(s).append(", ");
        }
        if (diseaseStr.length() > 0) {
            diseaseStr.delete(diseaseStr.length() - 2, diseaseStr.length());
        }
        tvDisease.setText(diseaseStr.toString());
    }

    private void updateAddressDisplay(String address) {
        tvArea.setText(address);
    }

    private void updateGenderDisplay(String gender) {
        tvGender.setText(gender);
    }

    /**
     * Shows the date zero-padded like the server's birthday, since saveProfile sends this text.
     */
    private void updateDateDisplay(int year, int month, int day) {
        // %02d pads month and day, e.g. 1990, 3 and 7 show "1990-03-07".
        String dateStr = String.format("%d-%02d-%02d", year, month, day);
        tvBirthday.setText(dateStr);
    }

    private void updateHeightDisplay(int height) {
        // saveProfile parses this text back with Integer.parseInt.
        tvHeight.setText(height+"");
    }

    private void updateWeightDisplay(int weight) {
        tvWeight.setText(weight+"");
    }


    /**
     * Handles code 10001 for storage and code 10002 for the camera. An empty grantResults array,
     * as when the request is interrupted, leaves both flags unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            if (grantResults.length > 0) {
                Log.e("syncactivity", "legnth=" + grantResults.length);
                // Every storage permission asked for must be granted before the picker opens; any
                // denial stores "2" so the next tap shows the go-to-settings message instead of
                // asking again.
                if (PermissionUtils.hasPermissions(this, permissionArray)) {
                    isEdit = true;
                    showPopupWindow();
                    UserSPHelper.setParam(ProfileTwoActivity.this, "permissionRw", "1");
                } else {
                    UserSPHelper.setParam(ProfileTwoActivity.this, "permissionRw", "2");
                }
            }
        } else {
            try {
                if (requestCode == 10002) {
                    if (grantResults.length > 0) {
                        Log.e("syncactivity", "legnth=" + grantResults.length);
                        // 只申请了相机一项权限
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // A camera grant opens the popup directly, without going through
                            // checkRw's storage check.
                            isEdit = true;
                            showPopupWindow();
                            UserSPHelper.setParam(ProfileTwoActivity.this, "permissionCamera", "1");
                        } else {
                            UserSPHelper.setParam(ProfileTwoActivity.this, "permissionCamera", "2");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Picking an image runs in steps: a camera or gallery result goes to startCrop, and the crop
     * result is decoded, shown, saved to crop.jpg and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // Any other result, such as a cancelled capture, skips cropping.
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Uses the same FileProvider URI form as the capture, so the cropper reads
                        // the file the camera wrote to tempFile.
                        startCrop(FileProvider.getUriForFile(this, "com.belrabex.app", tempFile));
                    } else {
                        startCrop(Uri.fromFile(tempFile));
                    }
                }
                break;
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Passes the gallery's URI straight to the cropper.
                    startCrop(data.getData());
                }
                break;
            case CROP_REQUEST_CODE:
                // The crop result is only handled when it is RESULT_OK with extras, so a cancelled
                // crop or a crop error leaves the current avatar untouched.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns the output file URI that startCrop chose in the disk cache folder.
                    Uri resultUri = UCrop.getOutput(data);
                    Bitmap bitmap = null;
                    if (resultUri != null) {
                        try {
                            // Decodes the cropped image into memory; the crop settings cap it at
                            // 300 by 300 pixels.
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    headImg.setImageBitmap(bitmap);
                    // Always writes crop.jpg in the pictures folder, overwriting the previous one,
                    // then uploads it. uploadImg returns early if saveImage gave null after an
                    // IOException.
                    String path = saveImage("crop",bitmap);
                    Log.e("dbutil","pathimg="+path);

                    uploadImg(path);

                }
                break;
        }
    }

    /**
     * On code "200", both option lists are replaced by the response's lists. Other codes show the
     * server message and keep the lists as they were.
     */
    private void getJibing() {
        RetrofitUtil.getInstance().getApi().jibing()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<DropdownResponse>() {
                    @Override
                    public void accept(DropdownResponse response) throws Exception {

                        if (response.getCode().equals("200")) {
                            diseaseList = response.getData().getUnderlyingDiseaseList();
                            drugList = response.getData().getDrugList();
                        } else {
                            Toast.makeText(ProfileTwoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * On code "200" the user model is saved as JSON under USER_INFO in UserSPHelper and then shown
     * through setData.
     */
    private void getUserInfo() {


        RetrofitUtil.getInstance().getApi().userInfo()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<UserInfoResponse.UserInfoModel>>() {
                    @Override
                    public void accept(BaseResponse<UserInfoResponse.UserInfoModel> response) throws Exception {
                        Log.e("222222", response.toString());
                        if (response.getCode().equals("200")) {
                            Gson gson = new Gson();
                            String jsonToSave = gson.toJson(response.data);
                            UserSPHelper.setParam(ProfileTwoActivity.this, "USER_INFO", jsonToSave);

                            setData(response.data);
                        } else {
                            Toast.makeText(ProfileTwoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills the views and the picker defaults from the server model. Most groups of fields sit in
     * their own try, so a null or badly formed value skips only that group.
     */
    private void setData(UserInfoResponse.UserInfoModel data) {
        etNickname.setText(data.getNickname());
        tvBirthday.setText(data.getBirthday());
        tvHeight.setText(data.getHeight());
        // Gender 1 shows "男" and any other value shows "女", matching saveProfile, which sends 1
        // for "男" and 2 otherwise.
        tvGender.setText(data.getGender() == 1 ? "男" : "女");
        tvWeight.setText(data.getWeight());
        tvJob.setText(data.getCareer());
        headerUrl = data.getAvatar();

        try{
            defaultSex = data.getGender() == 1 ?"男":"女";

            defaultChuSheng = data.getBirthday();
            defaultShenGao = data.getHeight();
            defaultTiZhong = data.getWeight();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Both names present give "province city". Otherwise each name is shown only if
            // non-empty, joined with no space, and both empty give "".
            if(data.getProvinceName() != null && data.getCityName() != null){
                tvArea.setText(data.getProvinceName() + " " + data.getCityName());
            }else{
                String province = TextUtils.isEmpty(data.getProvinceName()) ? "" : (data.getProvinceName() + "");
                String city = TextUtils.isEmpty(data.getCityName()) ? "" : data.getCityName();
                tvArea.setText(province + city);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        tvAccount.setText(data.getPhone());

        try {
            // List.toString gives "[a, b]", and removing the brackets leaves "a, b", the same form
            // updateDiseaseDisplay produces. An empty list leaves the view and selection
            // unchanged, and a null list throws and is caught.
            if (!data.getUnderlyingDisease().isEmpty()) {
                String disease = data.getUnderlyingDisease().toString();
                disease = disease.replace("[", "");
                disease = disease.replace("]", "");
                tvDisease.setText(disease);
                // Copied into the existing list, so the dialogs and saveProfile see the server's
                // diseases as the current selection.
                selectDiseaseList.clear();
                selectDiseaseList.addAll(data.getUnderlyingDisease());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Same bracket stripping and in-place copy as for diseases, using the drug list.
            if (!data.getDrug().isEmpty()) {
                String drug = data.getDrug().toString();
                drug = drug.replace("[", "");
                drug = drug.replace("]", "");
                tvMedicine.setText(drug);
                selectDrugList.clear();
                selectDrugList.addAll(data.getDrug());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // A null URL throws here and is caught, so no image is loaded.
            if (!headerUrl.isEmpty())
                Glide.with(this).load(headerUrl).into(headImg);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Ids arrive as strings. If the province parse fails, neither id changes; if only the
            // city parse fails, provinceId already holds the new value.
            provinceId = Integer.parseInt(data.getProvinceId());
            cityId = Integer.parseInt(data.getCityId());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the region list for the address picker on code "200". Other codes show the message
     * and leave allRegion as it was.
     */
    private void setProvices(){
        RetrofitUtil.getInstance().getApi().cityInfo()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<RegionResponse>() {
                    @Override
                    public void accept(RegionResponse response) throws Exception {

                        if (response.getCode().equals("200")) {
                            Log.e("22222244", response.getData().toString());
                            allRegion = response.getData();

                        } else {
                            Toast.makeText(ProfileTwoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the request mostly from the shown text, not the default* fields, so each view must
     * already hold a value in the form the server expects, e.g. a whole number for height and
     * weight.
     */
    private void saveProfile() {
        String nickname = etNickname.getText().toString().trim();
        String birthDate = tvBirthday.getText().toString().trim();
        String gender = tvGender.getText().toString().trim();
        String height = tvHeight.getText().toString().trim();
        String weight = tvWeight.getText().toString().trim();
        String career= tvJob.getText().toString().trim();
        String phone = tvAccount.getText().toString().trim();

        UserInfoRequest req = new UserInfoRequest();
        req.setNickname(nickname);
        req.setBirthday(birthDate);
        // Any text other than "男", including empty text, sends 2.
        req.setGender(gender.equals("男")?1:2);
        req.setAvatar(headerUrl);

        // Height and weight are parsed each in its own try, so a non-numeric height leaves only
        // height unset in the request.
        try{
            req.setHeight(Integer.parseInt(height));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            req.setWeight(Integer.parseInt(weight));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The lists are passed by reference and serialized when Gson.toJson runs below.
        req.setUnderlyingDisease(selectDiseaseList);
        req.setDrug(selectDrugList);
        req.setCareer(career);
        req.setProvinceId(provinceId);
        req.setCityId(cityId);

        Gson gson = new Gson();

        String userJson = gson.toJson(req);
        // The JSON string becomes a body with the given media type for the editInfo call.
        RequestBody requestBody = RequestBody.create(
                okhttp3.MediaType.get("application/json; charset=utf-8"),
                userJson
        );
        RetrofitUtil.getInstance().getApi().editInfo(requestBody)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        Log.e("222222", response.toString());
                        // On success, posts an UpdateHeaderEvent with no image set, closes the
                        // screen and shows the server message. Other codes only show the message
                        // and keep the screen open.
                        if (response.getCode().equals("200")) {
                            UpdateHeaderEvent updateHeaderEvent = new UpdateHeaderEvent();
                            EventBus.getDefault().post(updateHeaderEvent);

                            finish();

                            Toast.makeText(ProfileTwoActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProfileTwoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //上传图片
    private void uploadImg(String path) {
        // Covers a null path from saveImage as well as an empty one.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Sent as a multipart part named "file" under the file's own name, e.g. crop.jpg.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        RetrofitUtil.getInstance().getApi().uploadPic(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<UploadResponse>>() {
                    @Override
                    public void accept(BaseResponse<UploadResponse> response) throws Exception {
                        // headerUrl is updated right away, so a later saveProfile sends the new
                        // URL. The event carries the same URL for any subscribers.
                        if (response.getCode().equals("200")) {
                            Log.e("22222244", response.getMsg());
                            headerUrl = response.getData().getUrl();
                            UpdateHeaderEvent updateHeaderEvent = new UpdateHeaderEvent();
                            updateHeaderEvent.setHeaderImg(response.getData().getUrl());
                            EventBus.getDefault().post(updateHeaderEvent);

                            Toast.makeText(ProfileTwoActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(ProfileTwoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ProfileTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    protected void startCrop(Uri uri) {
        // 裁剪后保存到文件中
        UCrop.Options options = new UCrop.Options();
        // White toolbar, black status bar and widgets, and a circular dimmed overlay on the square
        // crop area.
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.BLACK);
        options.setCircleDimmedLayer(true);
        // The cached output keeps the extension that PictureMimeType.getLastImgType finds in the
        // source path, with a millisecond timestamp as its name.
        String eType = PictureMimeType.getLastImgType(uri.getPath());
        // Square 1:1 crop, limited to 300 by 300 pixels. CROP_REQUEST_CODE brings the result back
        // to onActivityResult.
        UCrop.of(uri, Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this),
                System.currentTimeMillis() + eType)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300)
                .withOptions(options)
                .start(this, CROP_REQUEST_CODE);

    }

    /**
     * Writes the bitmap as a JPEG named fileName plus ".jpg" in the same folder that
     * getPicFromCamera uses, replacing any earlier file, and returns its absolute path, or null
     * after an IOException.
     */
    public String saveImage(String fileName, Bitmap bitmap) {
        // 获取应用的外部存储目录
        File outputDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (outputDirectory == null) {
            // 如果外部存储不可用，使用内部存储
            outputDirectory = new File(getFilesDir(), "pictures");
        }

        // 确保目录存在
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }

        // 创建文件名
        String imageFileName = fileName + ".jpg";

        // 创建输出文件
        File outputFile = new File(outputDirectory, imageFileName);
        try {
            // 保存图片到文件
            FileOutputStream outStream = new FileOutputStream(outputFile, false);
            // Quality 100 is the highest JPEG quality setting, and the stream opened with append
            // false replaces the file's old contents.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            // 返回文件的绝对路径
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


}
