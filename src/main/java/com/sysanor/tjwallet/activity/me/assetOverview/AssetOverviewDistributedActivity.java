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

import f.g.a.a.d.g_2;
import f.g.a.a.d.h_2;
import f.g.a.a.e.e_2;
import f.g.a.a.g.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection callbacks c and h are empty, so tapping a slice only highlights it.
 */
public class AssetOverviewDistributedActivity extends BasicConnectShowActivity implements f.g.a.a.h.c {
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

        // Slices are drawn from each entry's share of the sum of all entries, not from raw
        // amounts.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().a_3 = false;

        pieChart.setExtraLeftOffset(5f);
        pieChart.setExtraTopOffset(10f);
        pieChart.setExtraRightOffset(5f);
        pieChart.setExtraBottomOffset(5f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // With the hole disabled, the hole colour and radius settings below have no visible
        // effect.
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

    /**
     * The chart is rebuilt on every resume from the cached values. It follows the latest cached
     * total and per-asset values each time the screen returns.
     */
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
        // The cached total carries thousands separators, so they are stripped before parsing.
        double doubleTotalAsset = Double.parseDouble(totalAsset.replace(",", ""));
        CommonUtils.setCurrency(totalValueView, MathUtils.formatNumberWithMarkSplit2(doubleTotalAsset), false);
        List<h_2> entryList = new ArrayList<>();
        LogUtils.log("获取到的资产缓存是 = " + assetTotalValueList.size());
        for (int i = 0; i < assetTotalValueList.size(); i++) {
            // Zero-value assets are dropped, so they get neither a slice nor a legend entry. If
            // every asset is zero, entryList stays empty and the chart has no slices.
            if (assetTotalValueList.get(i).getAssetValue() != 0) {
                filterdAssetTotalValueList.add(assetTotalValueList.get(i));
            }
        }
        LogUtils.log("筛选不为0的获资产缓存是 = " + filterdAssetTotalValueList.size());
        if (filterdAssetTotalValueList.size() > 0) {
            //先计算百分比
            for (int i = 0; i < filterdAssetTotalValueList.size(); i++) {
                AssetTotalValueEntity assetTotalValueEntity = filterdAssetTotalValueList.get(i);
                // Share of the total, rounded through formatNumberWithMarkSplit10 and then scaled
                // to a percentage. For example, 25 of 200 gives 0.125, stored as 12.5.
                String assetPercentage = MathUtils.formatNumberWithMarkSplit10(assetTotalValueEntity.getAssetValue() / doubleTotalAsset);
                float value = Float.parseFloat(assetPercentage);
                LogUtils.log("货币" + assetTotalValueEntity.getAssetName() + "资产百分比是 =" + value);
                assetTotalValueEntity.setAssetPercentage(value * 100);
            }
            //大于9位的就按顺序和大于号后面合并
            if (filterdAssetTotalValueList.size() > 9) {
                for (int i = 0; i < 9; i++) {
                    AssetTotalValueEntity entity = filterdAssetTotalValueList.get(i);
                    entryList.add(new h_2(entity.getAssetPercentage(), entity.getAssetName()));
                }
                float otherTotal = 0;
                for (int i = 9; i < filterdAssetTotalValueList.size(); i++) {
                    AssetTotalValueEntity assetTotalValueEntity = filterdAssetTotalValueList.get(i);
                    otherTotal += assetTotalValueEntity.getAssetPercentage();
                }
                entryList.add(9, new h_2(otherTotal, getResources().getString(R.string.wallet_overview_other)));
            } else {
                //否则逐个添加
                for (int i = 0; i < filterdAssetTotalValueList.size(); i++) {
                    AssetTotalValueEntity entity = filterdAssetTotalValueList.get(i);
                    entryList.add(new h_2(entity.getAssetPercentage(), entity.getAssetName()));
                }
            }
        }
        g_2 pieDataSet = new g_2(entryList, "");
        pieDataSet.f0(1f);
        pieDataSet.e0(5f);

        // Ten colours cover the largest possible entry count: nine slices plus the "other" slice.
        final int[] anColor = {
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
        final List<Integer> colors = new ArrayList<>();
        for (int c : anColor)
            colors.add(c);

        pieDataSet.a_3 = colors; //设置扇区填充颜色

        f.g.a.a.d.c<f_2> data = new f.g.a.a.d.f_2(pieDataSet);
        data.f(new e_2());//设置显示百分数值
        data.h(8f);
        data.g(Color.BLACK);


        pieChart.setData(data);
        pieChart.W0 = null;
        pieChart.setLastHighlighted(null);
        pieChart.invalidate();
        pieChart.invalidate();

        // 设置动画
        pieChart.a(1400, f.g.a.a.a.c.EaseInOutQuad);

        f.g.a.a.c.e_2 l = pieChart.getLegend();
        l.a_3 = true;
        l.j = f.g.a.a.c.e_2.e_3.BOTTOM; //设置标签在底部
        l.i = f.g.a.a.c.e_2.c.CENTER; //设置标签居中
        l.k = f.g.a.a.c.e_2.d_2.HORIZONTAL; //设置排版方式：水平
        l.n = f.g.a.a.c.e_2.b.CIRCLE; //设置标签形状为圆
        l.o = 6f; //设置小标签的size
        l.s = 1f;
        l.t = 2f;
        l.l = false;

        l.c_3 = f.g.a.a.j.f_2.d(0f);
        l.e = f.g.a.a.j.f_2.d(10f);
        l.m = f.g.a.a.c.e_2.a.LEFT_TO_RIGHT;

        l.f_4 = android.graphics.Color.parseColor("#000000");
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(.0f);

    }


    @Override
    public void c(f.g.a.a.d.e_2 entry, f.g.a.a.f.b highlight) {

    }

    @Override
    public void h() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_overview_distribute);
    }
}
