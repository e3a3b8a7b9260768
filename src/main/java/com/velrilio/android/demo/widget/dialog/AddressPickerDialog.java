/*
 * Picks a province and one of its cities on two scrolling wheels, where each province Region lists
 * its cities through getChildren(). onCreate sizes the window, finds the wheels, selects the first
 * province and fills the city wheel from that province's children. Turning the province wheel
 * rebuilds the city wheel and selects its first city. Turning the city wheel updates only the
 * selected city. Confirm hands the current pair to the listener and dismisses. setDefaultAddress
 * can preselect both wheels by id; it builds the dialog first if needed.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.velrilio.android.demo.network.response.Region;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends Dialog {

    private Context context;
    private OnAddressSelectListener listener;
    /**
     * Used directly as the province list, so it must hold at least one Region, because onCreate
     * reads index 0.
     */
    private List<Region> allData;

    private TextView tvCancel;
    private TextView tvConfirm;
    private WheelView wheelViewProvince;
    private WheelView wheelViewCity;

    private List<Region> provinceList; // 省份列表
    /**
     * Replaced by the selected province's children list each time the province changes.
     */
    private List<Region> cityList; // 当前省份对应的城市列表
    /**
     * Both selections follow the wheels, and confirm and the getters read them.
     */
    private Region selectedProvince;
    private Region selectedCity;

    public AddressPickerDialog(Context context, OnAddressSelectListener listener, List<Region> allData) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.allData = allData;
        // 先提取省份和城市数据
        initData();
    }

    // 提取省份和城市数据
    private void initData() {
        // provinceList refers to the same list object as allData.
        provinceList = allData;
        // 初始化城市列表
        cityList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address_picker);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // Views must be found before the wheels are configured and before listeners are attached
        // to them.
        initViews();
        initWheelViews();
        setListeners();
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        wheelViewProvince = findViewById(R.id.wheel_view_province);
        wheelViewCity = findViewById(R.id.wheel_view_city);
    }

    private void initWheelViews() {
        // 初始化省份滚轮并设置样式
        setupWheelView(wheelViewProvince);
        wheelViewProvince.setAdapter(new RegionWheelAdapter(provinceList));
        wheelViewProvince.setCurrentItem(0);
        // Matches the wheel set to item 0 above; an empty list throws IndexOutOfBoundsException
        // here.
        selectedProvince = provinceList.get(0);

        setupWheelView(wheelViewCity);
        // The city wheel is styled before its first adapter is set from the first province.
        updateCityList(selectedProvince);

        // 设置省份滚轮监听
        wheelViewProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index lines up with provinceList because the province adapter wraps that
                // same list.
                selectedProvince = provinceList.get(index);
                updateCityList(selectedProvince);
            }
        });

        // 设置城市滚轮监听
        wheelViewCity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Out-of-range indexes leave selectedCity unchanged. For example, with 2 cities,
                // index 2 is ignored.
                if (selectedProvince != null && selectedProvince.getChildren().size() > index) {
                    selectedCity = selectedProvince.getChildren().get(index);
                }
            }
        });
    }

    // 设置WheelView的通用样式
    private void setupWheelView(WheelView wheelView) {
        // Non-cyclic, so scrolling stops at the first and last entries instead of wrapping around.
        wheelView.setCyclic(false);
        wheelView.setTextSize(16f);

        wheelView.setTextColorCenter(context.getResources().getColor(android.R.color.black)); // 选中文字颜色
        wheelView.setTextColorOut(context.getResources().getColor(android.R.color.darker_gray)); // 未选中文字颜色

        wheelView.setDividerColor(context.getResources().getColor(android.R.color.darker_gray)); // 分割线颜色
        wheelView.setDividerType(WheelView.DividerType.WRAP); // 分割线类型
        wheelView.setLineSpacingMultiplier(2f);
        // Shows three rows, the centre one being the selection.
        wheelView.setItemsVisibleCount(3); // 设置可见条目数量
        wheelView.setIsOptions(true);
        wheelView.setAlphaGradient(true);// 是否开启渐变透明效果
    }

    private void updateCityList(Region province) {
        cityList = province.getChildren();
        // 更新城市列表适配器
        wheelViewCity.setAdapter(new RegionWheelAdapter(cityList));
        // Resets the position, because the previous province's index may be past the end of the
        // new list.
        wheelViewCity.setCurrentItem(0);
        // With no cities no city is selected, so confirm never pairs a province with a city
        // from another province.
        selectedCity = cityList.size() > 0 ? cityList.get(0) : null;
    }

    private void setListeners() {
        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                listener.onAddressSelected(selectedProvince, selectedCity);
                dismiss();
            }
        });
    }

    // 在显示对话框之前设置初始位置
    public void setDefaultAddress(int provinceId, int cityId) {
        // The wheels are built in onCreate, so the dialog is created first when not yet shown.
        create();
        // Linear search by id. If no province matches, both wheels keep their state. If the
        // province matches but the city does not, the city wheel stays on that province's first
        // city. For example, provinceId found at index 3 with an unknown cityId selects province 3
        // and its city 0.
        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceList.get(i).getId() == provinceId) {
                wheelViewProvince.setCurrentItem(i);
                selectedProvince = provinceList.get(i);
                updateCityList(selectedProvince);
                for (int j = 0; j < selectedProvince.getChildren().size(); j++) {
                    if (selectedProvince.getChildren().get(j).getId() == cityId) {
                        wheelViewCity.setCurrentItem(j);
                        selectedCity = selectedProvince.getChildren().get(j);
                        break;
                    }
                }
                break;
            }
        }
    }

    public interface OnAddressSelectListener {
        // city is null for a province that has no cities.
        void onAddressSelected(Region province, Region city);
    }

    /**
     * These return the live wheel state, even when confirm has not been pressed.
     */
    public Region getSelectedProvince() {
        return selectedProvince;
    }

    public Region getSelectedCity() {
        return selectedCity;
    }

    // 自定义 WheelAdapter
    private static class RegionWheelAdapter implements WheelAdapter {
        /**
         * Holds a reference to the caller's list, so the wheel shows whatever that list contains
         * when it is drawn.
         */
        private List<Region> dataList;

        public RegionWheelAdapter(List<Region> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getItemsCount() {
            // A null list counts as empty instead of throwing.
            if (dataList != null) {
                return dataList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int index) {
            // The wheel displays the Region's name; an index outside the list yields null.
            if (dataList != null && index >= 0 && index < dataList.size()) {
                return dataList.get(index).getName();
            }
            return null;
        }

        @Override
        public int indexOf(Object o) {
            // Matches by name, so with duplicate names the first index wins; -1 means not found.
            if (dataList != null && o != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getName().equals(o)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }
}
