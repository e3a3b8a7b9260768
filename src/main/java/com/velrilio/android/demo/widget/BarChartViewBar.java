/*
 * Draws a fixed, non-scrolling bar chart of scores on a 0 to 100 scale: y-axis labels on the left,
 * one plain rectangle per BarData scaled to the chart height, and a date label under each bar. Bar
 * width and spacing are fractions of the view width, so every bar fits on screen whatever the
 * count. setData stores the list and requests a redraw, and all the geometry is worked out inside
 * onDraw.
 */
package com.velrilio.android.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class BarChartViewBar extends View {

    public enum BarColor {
        BLUE, GREEN, RED, YELLOW
    }

    /**
     * Same fields and colour rule as BarChartView.BarData, but a separate type, so a list built
     * for one view cannot be passed to the other.
     */
    public static class BarData {
        public String date;
        public int value;
        public BarColor color;

        public BarData(String date, int value, BarColor color) {
            this.date = date;
            this.value = value;
            this.color = color;
        }

        /**
         * 使用评分自动判断颜色
         * 规则：
         * 80分以上为绿色，70~79为蓝色，60~69为黄色，其他为红色
         */
        public BarData(String date, int value) {
            this.date = date;
            this.value = value;
            if (value >= 80) {
                this.color = BarColor.GREEN;
            } else if (value >= 70 && value <= 79) {
                this.color = BarColor.BLUE;
            } else if (value >= 60 && value <= 69) {
                this.color = BarColor.YELLOW;
            } else {
                this.color = BarColor.RED;
            }
        }

        @Override
        public String toString() {
            return "BarData{" +
                    "date='" + date + '\'' +
                    ", value=" + value +
                    ", color=" + color +
                    '}';
        }
    }

    private Paint barPaint;
    private Paint textPaint;
    private Paint linePaint;

    /**
     * Never null, because setData swaps null for an empty list; the caller's list itself is
     * stored.
     */
    private List<BarData> data = new ArrayList<>();

    private static final int TOP_MARGIN = 60;
    private static final int BOTTOM_MARGIN = 60;

    public BarChartViewBar(Context context) {
        super(context);
        init();
    }

    public BarChartViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChartViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.text_secondary));
        textPaint.setTextSize(24);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.light_gray));
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This also guards the divisions by n further down.
        if (data.isEmpty()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int chartHeight = height - TOP_MARGIN - BOTTOM_MARGIN;

        // 绘制Y轴刻度
        int ySteps = 5;
        for (int i = 0; i <= ySteps; i++) {
            // Ticks fall at 0, 20 … 100, computed in integer math; i = 5 lands exactly on
            // TOP_MARGIN.
            int y = height - BOTTOM_MARGIN - i * chartHeight / ySteps;
            String label = String.valueOf(i * 20);

            float drawY;
            if (i == ySteps) {
                // 最上面的刻度（100分）下移，避免超出顶部
                drawY = Math.max(y + textPaint.getTextSize(), textPaint.getTextSize() + 10);
            } else {
                drawY = y + 5; // 其他刻度保持原位置
            }

            // These labels are centred on a fixed 30 px x.
            canvas.drawText(label, 30, drawY, textPaint);
        }

        // 所有布局参数按宽度比例计算
        int n = data.size();
        // 10% of the width is shared across n + 1 gaps. Example, width 1000 and n = 4: margin 20
        // and barWidth 225 - 20 = 205.
        float margin = width * 0.1f / (n + 1); // 柱间间隔
        // This stays positive for every n >= 1, since 0.9 / n is always greater than 0.1 / (n +
        // 1).
        float barWidth = width * 0.9f / n - margin;

        // 绘制柱子
        for (int i = 0; i < n; i++) {
            BarData item = data.get(i);
            // The first bar starts at 5% of the width plus one margin (70 in the example). Each
            // later bar adds barWidth + margin, so the last bar always ends at 95% of the width
            // (950).
            float left = i * (barWidth + margin) + margin + 0.05f * width;
            // Example: a value of 50 with chartHeight 340 gives a 170 px bar.
            float barHeight = (float) item.value / 100 * chartHeight;
            float top = height - BOTTOM_MARGIN - barHeight;
            float bottom = height - BOTTOM_MARGIN;

            // 设置柱子颜色
            // A null color is skipped, so the bar keeps the colour of the previous bar.
            if (item.color != null) switch (item.color) {
                case GREEN:
                    barPaint.setColor(getResources().getColor(R.color.chart_green));
                    break;
                case BLUE:
                    barPaint.setColor(getResources().getColor(R.color.chart_blue));
                    break;
                case YELLOW:
                    barPaint.setColor(getResources().getColor(R.color.rank_badge_gold));
                    break;
                case RED:
                    barPaint.setColor(getResources().getColor(R.color.chart_red));
                    break;
            }

            canvas.drawRect(left, top, left + barWidth, bottom, barPaint);

            // 绘制日期标签
            String dateText = formatDateLabel(data.get(i).date);
            // The date baseline is 40 px below the chart bottom and centred under the bar.
            canvas.drawText(dateText, left + barWidth / 2, height - BOTTOM_MARGIN + 40, textPaint);
        }
    }

    /**
     * There is no scroll state in this view, so a redraw is all that is needed.
     */
    public void setData(List<BarData> datas) {
        this.data = datas == null ? new ArrayList<BarData>() : datas;
        invalidate();
    }

    public List<BarData> getData() {
        return data;
    }

    private String formatDateLabel(String date) {
        if (date == null || date.isEmpty()) return "";
        // Dash forms are tried first: a-b with two integer parts becomes a/b with leading zeros
        // dropped, and any other dash string is returned unchanged.
        if (date.contains("-")) {
            String[] parts = date.split("-");
            if (parts.length == 2) {
                try {
                    return Integer.parseInt(parts[0]) + "/" + Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    return date;
                }
            }
        }
        if (date.contains("月") && date.contains("日")) {
            return date.replace("5月", "").replace("日", "");
        }
        return date;
    }
}
