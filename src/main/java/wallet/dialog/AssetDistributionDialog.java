/*
 * Shows a donut chart of how the user's total asset value is split across currencies, with a grid
 * below it that acts as the legend. onCreate reads per-asset values and the total from shared
 * preferences and turns each non-zero value into a percentage. It then builds at most ten pie
 * entries, which feed both the chart and, in the same order, the grid adapter through assetList,
 * so a grid position equals a slice index. Tapping a grid item marks it selected, writes its name
 * and percentage into the chart centre and highlights the matching slice. Taps on the chart itself
 * highlight nothing.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.PieChart;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.AssetDistributedEntity;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import app.ui.adapter.OnChildClickListener;
import app.ui.list.AssetDistributionAdapter;

import java.util.ArrayList;
import java.util.List;

public class AssetDistributionDialog extends Dialog implements OnChartValueSelectedListener {

    public Context context;
    public PieChart pieChart;
    public ImageView closeButton;
    public PieDataSet pieData;
    public GridView gridView;
    /**
     * One grid item per pie entry, in slice order; the adapter reads this list and its select
     * flags.
     */
    public List<AssetDistributedEntity> assetList = new ArrayList<>();
    /**
     * Holds at most ten entries, nine assets plus one merged entry, which matches the ten colours
     * and ten dot drawables indexed by position.
     */
    public ArrayList<PieEntry> distributedEntries = new ArrayList<>();
    public AssetDistributionAdapter adapter;

    /**
     * Grid click handler given to the adapter; it keeps exactly one item selected and mirrors that
     * choice on the chart.
     */
    public OnChildClickListener itemClickListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View v, int position, Object o) {

            AssetDistributedEntity assetDistributionData = (AssetDistributedEntity) o;
            // Every flag is cleared first, so only the tapped item stays marked when
            // notifyDataSetChanged redraws the grid.
            for (int i = 0; i < assetList.size(); i++) {
                assetList.get(i).setSelect(false);
            }
            assetList.get(position).setSelect(true);
            adapter.notifyDataSetChanged();

            pieChart.setCenterText(assetDistributionData.getAssetName() + "\n " + MathUtils.formatNumberWithMarkSplit2(assetDistributionData.getPercent()) + "%");
            pieData.setSelectionShift(10.0f);
            // Clears any earlier highlight without firing the chart listener, then highlights the
            // slice at this position in data set 0; that second call notifies the empty
            // onValueSelected.
            pieChart.highlightValue(null, false);
            pieChart.highlightValue(position, 0, true);
            pieChart.invalidate();

        }
    };

    public AssetDistributionDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_asset_distribution_layout);

        pieChart = findViewById(R.id.assetChart);
        gridView = findViewById(R.id.gridView);
        closeButton = findViewById(R.id.closeImageView);

        //设置dialog内容样式
        Window window = getWindow();
        // Centred, full screen width, height wrapped to content; the transparent background
        // removes the default window background behind the layout.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Slice values are treated as shares of the sum of all entries, not as raw numbers.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraLeftOffset(5);
        pieChart.setExtraTopOffset(10);
        pieChart.setExtraRightOffset(5);
        pieChart.setExtraBottomOffset(5);

        //转动摩擦
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        //设置中间文字
        pieChart.setCenterText(context.getResources().getString(R.string.total_my_asset));

        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawEntryLabels(true);

        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        //触摸旋转
        pieChart.setRotationEnabled(true);
        //点击了本来就不做选中处理
        pieChart.setHighlightPerTapEnabled(false);

        //设置选中监听
        pieChart.setOnChartValueSelectedListener(this);

        List<AssetTotalValueEntity> list = AssetTotalValueSharedPreferences.getInstance(context).getAssetTotalValueList();
        ArrayList<AssetTotalValueEntity> dataList = new ArrayList<>();

        // The stored total may contain thousands commas, which are stripped before parsing, e.g.
        // 1,250.5 becomes 1250.5.
        String tmp = CommonSharedPreferences.getInstance(context).getTotalAsset();
        double totalAsset = Double.parseDouble(tmp.replace(",", ""));
        //先筛选下数据，不要资产为0的币种
        LogUtils.log("获取到的资产缓存是 = " + list.size());
        for (int i = 0; i < list.size(); i++) {
            // Assets whose value is exactly 0 get no slice and no grid item.
            if (list.get(i).getAssetValue() != 0) {
                dataList.add(list.get(i));
            }
        }
        LogUtils.log("筛选不为0的获资产缓存是 = " + dataList.size());
        // With no non-zero asset the entry list stays empty, and the chart and grid are built with
        // nothing in them.
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                AssetTotalValueEntity assetInfo = dataList.get(i);
                // The fraction of the total goes through MathUtils.formatNumberWithMarkSplit10, is
                // parsed back, and is then scaled to a percentage: a value of 250 against a total
                // of 1000 gives 0.25, stored as 25.
                float percent = Float.parseFloat(MathUtils.formatNumberWithMarkSplit10(assetInfo.getAssetValue() / totalAsset));

                LogUtils.log("货币" + assetInfo.getAssetName() + "资产百分比是 =" + percent);
                assetInfo.setAssetPercentage(percent * 100);
            }

            //超过9个币种时，前9个单独显示，其余合并为一项
            if (dataList.size() > 9) {
                // With 12 assets, assets 0 to 8 get their own slices and assets 9 to 11 are summed
                // into one.
                float totalOtherPercent = 0;
                for (int i = 0; i < 9; i++) {
                    AssetTotalValueEntity assetInfo = dataList.get(i);
                    distributedEntries.add(new PieEntry(assetInfo.getAssetPercentage(), assetInfo.getAssetName()));
                }
                for (int i = 9; i < dataList.size(); i++) {
                    AssetTotalValueEntity assetInfo = dataList.get(i);
                    totalOtherPercent = totalOtherPercent + assetInfo.getAssetPercentage();
                }
                // Nine entries are already present, so index 9 appends the merged slice last,
                // where it takes the tenth colour.
                distributedEntries.add(9, new PieEntry(totalOtherPercent, context.getResources().getString(R.string.other)));
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    AssetTotalValueEntity assetInfo = dataList.get(i);
                    distributedEntries.add(new PieEntry(assetInfo.getAssetPercentage(), assetInfo.getAssetName()));
                }
            }
        }


        // The data set label is empty because the legend is disabled and the grid names each slice
        // instead.
        pieData = new PieDataSet(distributedEntries, "");
        pieData.setSliceSpace(1f);
        pieData.setSelectionShift(5);
        //扇区颜色及对应的圆点图标
        ArrayList<Integer> colors = new ArrayList();
        colors.add(context.getColor(R.color.color_00A5EE));
        colors.add(context.getColor(R.color.color_77BE26));
        colors.add(context.getColor(R.color.color_FFB61E));
        colors.add(context.getColor(R.color.color_FF8A00));
        colors.add(context.getColor(R.color.color_3358B0));
        colors.add(context.getColor(R.color.color_FF1258));
        colors.add(context.getColor(R.color.color_A43CA6));
        colors.add(context.getColor(R.color.color_009999));
        colors.add(context.getColor(R.color.color_CC3300));
        colors.add(context.getColor(R.color.color_999999));

        // Each dot drawable shares its index with colors, so grid item i uses the same colour as
        // slice i.
        ArrayList<Drawable> drawables = new ArrayList();
        drawables.add(context.getDrawable(R.drawable.chart_circle_00a5ee));
        drawables.add(context.getDrawable(R.drawable.chart_circle_77be26));
        drawables.add(context.getDrawable(R.drawable.chart_circle_ffb61e));
        drawables.add(context.getDrawable(R.drawable.chart_circle_ff8a00));
        drawables.add(context.getDrawable(R.drawable.chart_circle_3358b0));
        drawables.add(context.getDrawable(R.drawable.chart_circle_ff1258));
        drawables.add(context.getDrawable(R.drawable.chart_circle_a43ca6));
        drawables.add(context.getDrawable(R.drawable.chart_circle_009999));
        drawables.add(context.getDrawable(R.drawable.chart_circle_cc3300));
        drawables.add(context.getDrawable(R.drawable.chart_circle_999999));

        pieData.setColors(colors);
        PieData data = new PieData(pieData);
        data.setValueFormatter(new PercentFormatter());
        // A zero text size hides the percentage on each slice; values appear only in the centre
        // text and the grid.
        data.setValueTextSize(0);
        data.setValueTextColor(Color.BLACK);
        pieData.setSelectionShift(10);

        pieChart.setData(data);

        //默认全不选中
        PieChart chart = pieChart;
        // No slice is highlighted at the start, which matches the all-unselected grid.
        chart.highlightValues(null);
        chart.invalidate();

        // Grid items are built from the final entries, so the merged slice also becomes a single
        // item.
        for (int i = 0; i < distributedEntries.size(); i++) {
            AssetDistributedEntity item = new AssetDistributedEntity();
            item.setAssetName(distributedEntries.get(i).getLabel());
            item.setPercent(distributedEntries.get(i).getValue());
            item.setViewColor(drawables.get(i));
            item.setTextColor(colors.get(i));
            item.setSelect(false);
            assetList.add(item);
        }

        // The adapter is created once and given the click listener; any later pass only refreshes
        // it.
        if (adapter == null) {
            adapter = new AssetDistributionAdapter(assetList, context);
            adapter.listener = itemClickListener;
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        pieChart.invalidate();

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        pieChart.getLegend().setEnabled(false);

        //entry label样式
        pieChart.setEntryLabelColor(Color.BLACK);
        // A zero size hides slice names too, so only the grid names each slice.
        pieChart.setEntryLabelTextSize(0f);

        //设置关闭按钮事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭dialog
                dismiss();
            }
        });
    }


    @Override
    public void onNothingSelected() {

    }

    /**
     * Empty: chart taps highlight nothing, and the highlight made by the grid listener needs no
     * further handling here.
     */
    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

    }
}
