/*
 * Draws a pie chart of how the wallet's total value is split across assets. It uses the per-asset
 * values cached in AssetTotalValueSharedPreferences and the total cached in
 * CommonSharedPreferences. initViews configures the chart once, while onResume rebuilds the data
 * on every resume. The rebuild drops zero-value assets, turns each remaining value into a
 * percentage of the cached total, and keeps at most ten slices by merging everything after the
 * ninth into an "other" slice. The slices then get ten fixed colours, a percent formatter, an
 * animation and a bottom legend.
 */
package com.sysanor.tjwallet.activity.me.assetOverview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection callbacks onValueSelected and onNothingSelected are empty, so tapping a slice
 * only highlights it.
 */
public class AssetOverviewDistributedActivity extends BasicConnectShowActivity implements OnChartValueSelectedListener {
    /**
     * 显示饼图
     */
    public PieChart pieChart;
    /**
     * 显示总资产
     */
    public TextView totalValueView;

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.wallet_overview));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        pieChart = findViewById(R.id.pc_show_asset_distribute_list);
        totalValueView = findViewById(R.id.tv_wallet_total_assetview);

        // With percent values on, the chart shows each slice as its share of the sum of all
        // entries rather than its raw value, so the entry values only need to be proportional.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraLeftOffset(5f);
        pieChart.setExtraTopOffset(10f);
        pieChart.setExtraRightOffset(5f);
        pieChart.setExtraBottomOffset(5f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // The hole is off, so the hole and transparent-circle colours and radii set below have no
        // visible effect while this stays false.
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawEntryLabels(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // 触摸旋转
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AssetTotalValueSharedPreferences assetTotalValueSharedPreferences = AssetTotalValueSharedPreferences.getInstance(this);
        List<AssetTotalValueEntity> assetTotalValueList = assetTotalValueSharedPreferences.getAssetTotalValueList();
        //先筛选不为0的资产缓存
        List<AssetTotalValueEntity> filterdAssetTotalValueList = new ArrayList<>();
        //获取总资产
        CommonSharedPreferences commonSharedPreferences = CommonSharedPreferences.getInstance(this);
        String totalAsset = commonSharedPreferences.getTotalAsset();
        // The cached total is stored with comma grouping, so commas are removed before parsing;
        // this number is the denominator for every percentage below.
        double doubleTotalAsset = Double.parseDouble(totalAsset.replace(",", ""));
        CommonUtils.setCurrency(totalValueView, MathUtils.formatNumberWithMarkSplit2(doubleTotalAsset), false);
        List<PieEntry> entryList = new ArrayList<>();
        LogUtils.log("获取到的资产缓存是 = " + assetTotalValueList.size());
        // Keeps the stored order and passes on only assets with a non-zero value, so no slice is
        // built for an empty asset.
        for (int i = 0; i < assetTotalValueList.size(); i++) {
            if (assetTotalValueList.get(i).getAssetValue() != 0) {
                filterdAssetTotalValueList.add(assetTotalValueList.get(i));
            }
        }
        LogUtils.log("筛选不为0的获资产缓存是 = " + filterdAssetTotalValueList.size());
        if (filterdAssetTotalValueList.size() > 0) {
            //先计算百分比
            for (int i = 0; i < filterdAssetTotalValueList.size(); i++) {
                AssetTotalValueEntity assetTotalValueEntity = filterdAssetTotalValueList.get(i);
                // Gives each asset's share of the total as a fraction; for example, an asset worth
                // 250 out of a 1000 total gives 0.25, which is stored below as 25.
                String assetPercentage = MathUtils.formatNumberWithMarkSplit10(assetTotalValueEntity.getAssetValue() / doubleTotalAsset);
                float value = Float.parseFloat(assetPercentage);
                LogUtils.log("货币" + assetTotalValueEntity.getAssetName() + "资产百分比是 =" + value);
                assetTotalValueEntity.setAssetPercentage(value * 100);
            }
            //大于9位的就按顺序和大于号后面合并
            if (filterdAssetTotalValueList.size() > 9) {
                for (int i = 0; i < 9; i++) {
                    AssetTotalValueEntity entity = filterdAssetTotalValueList.get(i);
                    entryList.add(new PieEntry(entity.getAssetPercentage(), entity.getAssetName()));
                }
                // Sums the percentages from the tenth asset onward; for example, with 12 assets
                // whose last three are 2, 3 and 5 percent, the other slice is 10.
                float otherTotal = 0;
                for (int i = 9; i < filterdAssetTotalValueList.size(); i++) {
                    AssetTotalValueEntity assetTotalValueEntity = filterdAssetTotalValueList.get(i);
                    otherTotal += assetTotalValueEntity.getAssetPercentage();
                }
                // Index 9 is the position right after the nine named entries, so this insert
                // behaves like an append.
                entryList.add(9, new PieEntry(otherTotal, getResources().getString(R.string.wallet_overview_other)));
            } else {
                //否则逐个添加
                for (int i = 0; i < filterdAssetTotalValueList.size(); i++) {
                    AssetTotalValueEntity entity = filterdAssetTotalValueList.get(i);
                    entryList.add(new PieEntry(entity.getAssetPercentage(), entity.getAssetName()));
                }
            }
        }
        // The label is empty because slice names come from each entry's own label; when no asset
        // is non-zero, entryList is still empty here and the data set has no slices.
        PieDataSet pieDataSet = new PieDataSet(entryList, "");
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setSelectionShift(5f);

        final int[] sliceColors = {
                getColor(R.color.chart_color1),
                getColor(R.color.chart_color2),
                getColor(R.color.chart_color3),
                getColor(R.color.chart_color4),
                getColor(R.color.chart_color5),
                getColor(R.color.chart_color6),
                getColor(R.color.chart_color7),
                getColor(R.color.chart_color8),
                getColor(R.color.chart_color9),
                getColor(R.color.chart_color10),
        };
        // setColors takes a List, so the colour array is boxed into one, giving one colour per
        // possible slice.
        final List<Integer> colors = new ArrayList<>();
        for (int c : sliceColors)
            colors.add(c);

        pieDataSet.setColors(colors); //设置扇区填充颜色

        PieData data = new PieData(pieDataSet);
        // Adds a percent sign to the values the chart has already converted to percentages.
        data.setValueFormatter(new PercentFormatter());//设置显示百分数值
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.BLACK);


        pieChart.setData(data);
        // Clears any slice highlighted before this resume, before the new data is drawn.
        pieChart.highlightValues(null);
        pieChart.invalidate();
        pieChart.invalidate();

        // 设置动画
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // The legend lists each slice's label beneath the chart, next to a small circle in that
        // slice's colour.
        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); //设置标签在底部
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER); //设置标签居中
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL); //设置排版方式：水平
        legend.setForm(Legend.LegendForm.CIRCLE); //设置标签形状为圆
        legend.setFormSize(6f); //设置小标签的size
        legend.setYEntrySpace(1f);
        legend.setFormToTextSpace(2f);
        legend.setDrawInside(false);

        legend.setYOffset(0f);
        legend.setTextSize(10f);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        legend.setTextColor(android.graphics.Color.parseColor("#000000"));
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(.0f);

    }


    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_overview_distribute);
    }
}
