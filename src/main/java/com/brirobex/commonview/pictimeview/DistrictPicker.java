/*
 * A three-wheel province, city and district picker built on WheelPickerView. The region tree comes
 * from zone.json in the assets, parsed by Gson when the picker is constructed. The three index
 * fields hold the shared selection. setSelectedDistrict turns codes into indices. createBodyView
 * fills the name lists from those indices and wires each wheel so that a change at a higher level
 * resets and reloads every level below it. onConfirm reads the same indices back into nodes and
 * reports their names and codes. When the city has no districts it reports an empty district name
 * and code 0.
 */
package com.brirobex.commonview.pictimeview;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brirobex.ceolesson.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.io.IoUtils;
import app.picker.RegionNode;
import app.picker.WheelPickerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区
 *
 */
public class DistrictPicker extends WheelPickerView {

    /**
     * 选择回调接口
     */
    public interface OnDistrictPickedListener {
        /**
         * @param province      省名
         * @param provinceCode  省代码
         * @param city          市名
         * @param cityCode      市代码
         * @param district      区名
         * @param districtCode  区代码
         */
        void onDistrictTimePicked(String province, int provinceCode, String city, int cityCode, String district, int districtCode);
    }

    /**
     * 各等级选择监听
     */
    public interface OnLevelSelectListener {
        /**
         * Each callback gets the new index within that level's name list. A province change fires
         * all three callbacks in order; a city change fires the city and district callbacks.
         */
        void onProvinceSelected(int index);
        void onCitySelected(int index);
        void onDistrictSelected(int index);
    }

    /**
     * Has no members and SOURCE retention; it only marks the constructor's mode parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DateMode {
    }

    /**
     * May be null; every call site checks it before use.
     */
    public OnLevelSelectListener listener;

    /**
     * These lists are the wheels' items. The load methods clear and refill them in place.
     */
    public ArrayList<String> provinceNames = new ArrayList<>();
    public ArrayList<String> cityNames = new ArrayList<>();
    public ArrayList<String> districtNames = new ArrayList<>();

    /**
     * Provinces hold cities as children and cities hold districts. A city's district list may be
     * null.
     */
    public List<RegionNode> provinces;

    /**
     * Indices into provinces, into the current province's cities and into the current city's
     * districts. Each is reset to 0 when a level above it changes.
     */
    public int provinceIndex = 0;
    public int cityIndex = 0;
    public int districtIndex = 0;

    public int textSize = 17;

    public OnDistrictPickedListener pickedListener;

    /**
     * Only -1 is rejected. The zone data loads here, so provinces is ready before any code lookup
     * or createBodyView.
     */
    public DistrictPicker(Activity activity, @DateMode int mode) {
        super(activity);

        if (mode == -1) {
            throw new IllegalArgumentException("The modes are NONE at the same time");
        }

        loadZoneData();
    }

    public void setOnDistrictPickedListener(OnDistrictPickedListener listener) {
        this.pickedListener = listener;
    }

    /**
     * Each lookup uses the index found before it. An unknown code falls back to 0: an unknown city
     * code selects the province's first city, and the district is then searched within that city.
     * Call this before createBodyView, which reads the indices to set the initial wheel positions.
     */
    public void setSelectedDistrict(int provinceCode, int cityCode, int districtCode) {
        provinceIndex = findProvinceIndex(provinceCode);
        cityIndex = findCityIndex(provinceIndex, cityCode);
        districtIndex = findDistrictIndex(provinceIndex, cityIndex, districtCode);
    }

    /**
     * Unlike loadDistricts, this expects the province to have a non-null child list.
     */
    public final void loadCities(int provinceIndex) {
        cityNames.clear();
        RegionNode rn = provinces.get(provinceIndex);
        List<RegionNode> citys = rn.getChildren();
        for(RegionNode city : citys) {
            cityNames.add(city.getName());
        }
    }

    public final void loadDistricts(int provinceIndex, int cityIndex) {
        districtNames.clear();
        RegionNode city = provinces.get(provinceIndex).getChildren().get(cityIndex);
        List<RegionNode> districts = city.getChildren();
        // A city without districts leaves districtNames empty.
        if(districts == null) {
            return;
        }
        for(RegionNode district : districts) {
            districtNames.add(district.getName());
        }
    }

    /**
     * Linear search where the first match wins. With codes [11, 12, 13], code 12 gives 1, while
     * code 99 would leave i at 3 and is reset to 0.
     */
    public final int findProvinceIndex(int provinceCode) {
        boolean found = false;
        int i = 0;
        for(RegionNode rn : provinces) {
            if(rn.getCode()==provinceCode) {
                found = true;
                break;
            }
            i++;
        }
        if(!found)
            i = 0;
        return i;
    }

    public final int findCityIndex(int provinceIndex, int cityCode) {

        RegionNode Province = provinces.get(provinceIndex);
        List<RegionNode> citys = Province.getChildren();
        int i = 0;
        boolean found = false;
        for(RegionNode rn : citys) {
            if(rn.getCode() == cityCode) {
                found  = true;
                break;
            }
            i++;
        }
        if(!found) {
            i = 0;
        }
        return i;
    }

    public final int findDistrictIndex(int provinceIndex, int cityIndex, int districtCode) {

        RegionNode city = provinces.get(provinceIndex).getChildren().get(cityIndex);
        int i = 0;
        boolean found = false;
        List<RegionNode> districts = city.getChildren();
        // A null or empty district list returns 0 without searching.
        if(districts != null && districts.size() > 0) {
            for(RegionNode district : districts) {
                if(district.getCode()==districtCode) {
                    found = true;
                    break;
                }
                i++;
            }

        }
        if(!found)
            i = 0;
        return i;
    }


    public final void loadZoneData() {
        // readAssetFile joins the lines without separators, so the JSON must not depend on line
        // breaks.
        String empInfo = readAssetFile(activity, "zone.json");

        Type type = new TypeToken<List<RegionNode>>(){}.getType();
        provinces = new Gson().fromJson(empInfo, type);
    }

    /**
     * 读取assets文件
     *
     * @param context  context
     * @param fileName 文件名称
     * @return 文件内容
     */
    public static String readAssetFile(Context context, String fileName) {
        // Lines are appended without newlines. If an IOException occurs, whatever was read before
        // it is still returned.
        StringBuilder content = new StringBuilder();
        AssetManager manager = context.getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(manager.open(fileName), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure; reader is still null here if opening the asset
            // failed.
            IoUtils.close(reader);
        }
        return content.toString();
    }


    public final void setDefaultTextPadding() {
        this.textPadding = 6;
    }


    public final void loadProvinceNames() {
        provinceNames.clear();
        for(RegionNode province : provinces) {
            provinceNames.add(province.getName());
        }
    }

    public void applyWheelStyle(WheelView wheel) {
        // A GONE wheel is skipped entirely and keeps its own defaults.
        if (wheel.getVisibility() == View.GONE) {
            return;
        }

        wheel.setLineSpaceMultiplier(lineSpacing);
        wheel.setTextPadding(textPadding);
        wheel.setTextSize(textSize);
        wheel.setTypeface(typeface);

        wheel.setTextColor(normalTextColor, selectedTextColor);

        wheel.setDividerConfig(wheelConfig);

        wheel.setOffset(visibleItemCount);
        wheel.setCycleDisable(cyclic);
        wheel.setUseWeight(showLabel);
        wheel.setTextSizeAutoFit(dividerVisible);
    }

    @Override
    public @NonNull
    View createBodyView() {
        setDefaultTextPadding();
        setLabelTextSize(16);
        setShowLabel(true);

        // The lists are filled from the current indices before the wheels receive them, so a
        // selection from setSelectedDistrict appears as the initial position.
        loadProvinceNames();
        loadCities(provinceIndex);
        loadDistricts(provinceIndex, cityIndex);

        // The wheels with year, month and day ids show provinces, cities and districts here.
        FrameLayout rootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.district_picker_layout, null);

        final WheelView yearWheel = rootView.findViewById(R.id.year_wheel);
        final WheelView monthWheel = rootView.findViewById(R.id.month_wheel);
        final WheelView dayWheel = rootView.findViewById(R.id.day_wheel);

        applyWheelStyle(yearWheel);
        applyWheelStyle(monthWheel);
        applyWheelStyle(dayWheel);

        if (yearWheel.getVisibility() == View.VISIBLE) {
            // Zero width with weight 1 splits the row equally among the visible wheels; this
            // relies on the wheels sitting in a LinearLayout.
            yearWheel.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0F));
            yearWheel.setItems(provinceNames, provinceIndex, "");
            yearWheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    provinceIndex = index;
                    // Resetting before reloading keeps the indices inside the new lists. If the
                    // third city was selected and the new province has two cities, cityIndex would
                    // otherwise point past the end.
                    cityIndex = 0;
                    districtIndex = 0;
                    if (listener != null) {
                        listener.onProvinceSelected(provinceIndex);
                    }

                    loadCities(provinceIndex);
                    monthWheel.setItems(cityNames, cityIndex, "");
                    if (listener != null) {
                        listener.onCitySelected(cityIndex);
                    }

                    // Runs after loadCities, because loadDistricts looks up the city at cityIndex
                    // under the new province.
                    loadDistricts(provinceIndex, cityIndex);
                    dayWheel.setItems(districtNames, districtIndex, "");
                    if (listener != null) {
                        listener.onDistrictSelected(districtIndex);
                    }
                }
            });
        }

        if (monthWheel.getVisibility() == View.VISIBLE) {
            monthWheel.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0F));
            monthWheel.setItems(cityNames, cityIndex, "");
            monthWheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    cityIndex = index;
                    // Only districts depend on the city, so the province selection stays as it is.
                    districtIndex = 0;
                    if (listener != null) {
                        listener.onCitySelected(cityIndex);
                    }
                    loadDistricts(provinceIndex, cityIndex);
                    dayWheel.setItems(districtNames, districtIndex, "");
                    if (listener != null) {
                        listener.onDistrictSelected(districtIndex);
                    }
                }
            });
        }

        if (dayWheel.getVisibility() == View.VISIBLE) {
            dayWheel.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0F));
            dayWheel.setItems(districtNames, districtIndex, "");
            dayWheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    // Only the district index changes; no list is reloaded.
                    districtIndex = index;

                    if (listener != null) {
                        listener.onDistrictSelected(districtIndex);
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onConfirm() {
        // With no listener, confirming does nothing.
        if(pickedListener==null)
            return;

        RegionNode province = provinces.get(provinceIndex);
        RegionNode city = provinces.get(provinceIndex).getChildren().get(cityIndex);
        RegionNode district = null;
        List<RegionNode> districts = city.getChildren();
        // The district is looked up only when the city has districts; otherwise the empty name and
        // code 0 are reported below.
        if(districts != null && districts.size() > 0) {
            district = districts.get(districtIndex);
        }

        if(district != null) {
            pickedListener.onDistrictTimePicked(province.getName(), province.getCode(), city.getName(), city.getCode(), district.getName(), district.getCode());
        }else {
            pickedListener.onDistrictTimePicked(province.getName(), province.getCode(), city.getName(), city.getCode(), "", 0);
        }
    }
}
