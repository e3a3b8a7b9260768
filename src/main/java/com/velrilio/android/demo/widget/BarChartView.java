/*
 * Draws a horizontally scrollable bar chart of scores on a 0 to 100 scale: one rounded bar per
 * BarData over a grey full-height track, the score above it and a shortened date label below it.
 * setData, setBarWidth, setBarSpacing and size changes recompute maxScrollX through
 * calculateChartLayout, and onDraw uses the same layout to place bars. Touches go through a
 * GestureDetector: drags call the overridden scrollBy, and flings start the Scroller, which onDraw
 * advances frame by frame until it stops. The overridden scrollBy and scrollTo change only the
 * field scrollX, which onDraw applies as a canvas translation.
 */
package com.velrilio.android.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class BarChartView extends View {

    public enum BarColor {
        BLUE, GREEN, RED, YELLOW
    }

    /**
     * One bar. date is the label text, value is the score drawn as a percent of the chart height,
     * and color picks the bar and score paint; the public fields are read again on every draw.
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
            // Each int falls in exactly one branch: 120 is GREEN like 85, 72 is BLUE, 65 is
            // YELLOW, and 59 or any negative value is RED.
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
    private Paint backgroundBarPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint scorePaint;

    /**
     * Bars in drawing order. It is never null because setData swaps null for an empty list, and
     * setData keeps the caller's list itself rather than a copy.
     */
    private List<BarData> data = new ArrayList<>();

    /**
     * Multiplied by density in calculateChartLayout, while onDraw also uses it directly as the
     * pixel x at which the y-axis labels are centred.
     */
    private static final float LEFT_MARGIN_DP = 30f;
    private static final float RIGHT_MARGIN_DP = 20f;

    /**
     * Pixel gaps above and below the plotting area: chartHeight is the view height minus both, and
     * a score of 100 reaches exactly TOP_MARGIN.
     */
    private static final int TOP_MARGIN = 60;
    private static final int BOTTOM_MARGIN = 60;

    // 滚动相关变量
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Horizontal offset in pixels, kept within 0..maxScrollX by scrollBy and scrollTo; onDraw
     * translates the canvas by its negative.
     */
    private int scrollX = 0;
    /**
     * How far the bars overrun the padded chart width, or 0 when all of them fit; only
     * calculateMaxScrollX sets it.
     */
    private int maxScrollX = 0;


    // 自定义的参数，单位dp，小于等于0时使用默认值
    private float barWidth = -1;
    private float barSpacing = -1;

    public BarChartView(Context context) {
        super(context);
        init();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Paints are built once here so onDraw does not allocate them; the text sizes are raw pixels
     * and are not scaled by density.
     */
    private void init() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);

        backgroundBarPaint = new Paint();
        backgroundBarPaint.setAntiAlias(true);
        backgroundBarPaint.setStyle(Paint.Style.FILL);
        backgroundBarPaint.setColor(getResources().getColor(R.color._F0F0F0));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.text_secondary));
        textPaint.setTextSize(24);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.light_gray));
        linePaint.setStrokeWidth(1);

        scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setColor(getResources().getColor(R.color.text_primary));
        scorePaint.setTextSize(28);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setFakeBoldText(true);

        // 初始化滚动组件
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true is required. Without it the detector gets no later events, and
                // onScroll and onFling never fire. A touch also stops a running fling.
                scroller.forceFinished(true);
                return true;
            }

            // distanceX is the old x minus the new x, so a 30 px drag to the left gives distanceX
            // 30 and scrollBy raises scrollX by 30, which moves the bars left.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 只处理水平滚动
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // 更新滚动位置，注意distanceX方向
                    scrollBy((int)distanceX, 0);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because scrollX grows as content moves left, so a
                // leftward fling (negative velocityX) scrolls forward. The fling is bounded to
                // 0..maxScrollX, and invalidate starts the onDraw loop that reads the Scroller.
                // With nothing to scroll, the fling is not consumed.
                if (maxScrollX > 0) {
                    // 启动惯性滚动
                    scroller.fling(scrollX, 0, (int)(-velocityX), 0,
                            0, maxScrollX, 0, 0);
                    invalidate();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn at all, not even the y-axis labels.
        if (data.isEmpty()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        // Example: a 460 px tall view gives chartHeight 340.
        int chartHeight = height - TOP_MARGIN - BOTTOM_MARGIN;

        // 确保滚动范围已计算
        if (maxScrollX == 0 && width > 0) {
            // This covers data that was set while the view had no width, when calculateMaxScrollX
            // left the limit at 0.
            calculateMaxScrollX();
        }

        // 处理滚动动画
        if (scroller.computeScrollOffset()) {
            // While a fling runs, each frame copies the Scroller position and requests another
            // frame, so the animation is driven by repeated onDraw calls. The fling bounds already
            // keep the position in range.
            scrollX = scroller.getCurrX();
            invalidate();
        }

        // 绘制Y轴刻度（不受滚动影响）
        int ySteps = 5;
        for (int i = 0; i <= ySteps; i++) {
            // Integer math that multiplies before dividing: with height 460 and chartHeight 340, i
            // = 2 gives 460 - 60 - 680 / 5 = 264, and i = 5 always lands on TOP_MARGIN.
            int y = height - BOTTOM_MARGIN - i * chartHeight / ySteps;
            String label = String.valueOf(i * 20);
            float drawY;
            // For i = 5, y is 60, so drawY is max(84, 34) = 84 at the 24 px text size.
            if (i == ySteps) {
                // 最上面的刻度（100分）下移，避免超出顶部
                drawY = Math.max(y + textPaint.getTextSize(), textPaint.getTextSize() + 10);
            } else {
                drawY = y + 5; // 其他刻度保持原位置
            }
            // These labels are drawn before the clip and the translation, so they stay in place
            // while the bars scroll.
            canvas.drawText(label, LEFT_MARGIN_DP, drawY, textPaint);
        }

        // 计算图表区域
        ChartLayout layout = calculateChartLayout(width);

        // 裁剪绘制区域，留出Y轴空间
        float density = getContext().getResources().getDisplayMetrics().density;
        // The clip begins at 80% of the left margin, which is 48 px at density 2, so bars scrolled
        // left disappear before they reach the labels. It is set before translate, so it stays in
        // view coordinates.
        float yAxisWidth = LEFT_MARGIN_DP * density * 0.8f;
        // Paired with restore at the end, so the clip and translation do not carry over to later
        // drawing.
        canvas.save();
        canvas.clipRect(yAxisWidth, 0, width, height);

        // 应用水平平移（滚动）
        canvas.translate(-scrollX, 0);

        // 绘制背景条
        float cornerRadius = layout.barWidth / 2.5f;
        // The corner radius is barWidth / 2.5, for example 16 px for a 40 px bar. Tracks span the
        // full chart height whatever the value.
        for (int i = 0; i < layout.barCount; i++) {
            float x = layout.startX + i * (layout.barWidth + layout.barSpacing);
            RectF bgRect = new RectF(
                    x,
                    TOP_MARGIN,
                    x + layout.barWidth,
                    height - BOTTOM_MARGIN
            );
            canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, backgroundBarPaint);
        }

        // 绘制数据柱
        for (int i = 0; i < layout.barCount; i++) {
            BarData item = data.get(i);
            float startX = layout.startX + i * (layout.barWidth + layout.barSpacing);
            // The value is taken as a percent of chartHeight, with no clamping: 75 with
            // chartHeight 340 gives a 255 px bar.
            float barHeight = (float) item.value / 100 * chartHeight;
            float topY = height - BOTTOM_MARGIN - barHeight;
            float bottomY = height - BOTTOM_MARGIN;

            // 根据评分设置颜色
            // A null color is skipped, so the bar keeps the colour of the previous bar.
            if (item.color != null) switch (item.color) {
                // The score text gets the same colour as its bar.
                case GREEN:
                    barPaint.setColor(getResources().getColor(R.color.chart_green));
                    scorePaint.setColor(getResources().getColor(R.color.chart_green));
                    break;
                case BLUE:
                    barPaint.setColor(getResources().getColor(R.color.chart_blue));
                    scorePaint.setColor(getResources().getColor(R.color.chart_blue));
                    break;
                case YELLOW:
                    barPaint.setColor(getResources().getColor(R.color.rank_badge_gold));
                    scorePaint.setColor(getResources().getColor(R.color.rank_badge_gold));
                    break;
                case RED:
                    barPaint.setColor(getResources().getColor(R.color.chart_red));
                    scorePaint.setColor(getResources().getColor(R.color.chart_red));
                    break;
            }

            // 绘制圆角矩形
            RectF barRect = new RectF(
                    startX,
                    topY,
                    startX + layout.barWidth,
                    bottomY
            );
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);

            // 绘制分数
            String scoreText = data.get(i).value + "分";
            // The score baseline sits 10 px above the bar top. If that would fall under 24 px (the
            // text size), it moves to 5 px above instead, so topY 30 gives 25 rather than 20.
            float scoreY = topY - 10;
            if (scoreY < textPaint.getTextSize()) {
                scoreY = topY - 5;
            }
            canvas.drawText(scoreText, startX + layout.barWidth / 2, scoreY, scorePaint);

            // 绘制日期
            String dateText = formatDateLabel(data.get(i).date);
            // The date baseline is 40 px below the chart bottom, inside the 60 px BOTTOM_MARGIN.
            canvas.drawText(dateText, startX + layout.barWidth / 2, height - BOTTOM_MARGIN + 40, textPaint);
        }

        canvas.restore();
    }

    /**
     * Scroll is reset before the limit is recomputed, so a new list starts at its first bar.
     * Before layout the limit stays 0 until onSizeChanged runs.
     */
    public void setData(List<BarData> datas) {
        this.data = datas == null ? new ArrayList<BarData>() : datas;
        scrollX = 0; // 重置滚动位置
        calculateMaxScrollX();
        invalidate();
    }

    public List<BarData> getData() {
        return data;
    }

    /**
     * Text with "/" and no 月 or 日 is kept as is. The forms a月b日 and a-b become a/b, with leading
     * zeros dropped by parseInt (07 becomes 7). Anything else, including three-part dash forms and
     * non-numeric parts, comes back unchanged.
     */
    private String formatDateLabel(String date) {
        if (date == null || date.isEmpty()) return "";

        // 含 "/" 的格式（如 "2025/07/15"）
        if (date.contains("/") && !date.contains("月") && !date.contains("日")) {
            // 直接显示原格式
            return date;
        }

        // 处理 "5月21日" 这种格式
        if (date.contains("月") && date.contains("日")) {
            try {
                // Replacing 月 with "/" and removing 日 leaves a/b. Any text before the month stays
                // in the first part, which then fails parseInt and falls through to the dash
                // check.
                String[] parts = date.replace("月", "/").replace("日", "").split("/");
                if (parts.length == 2) {
                    return Integer.parseInt(parts[0]) + "/" + Integer.parseInt(parts[1]);
                }
            } catch (NumberFormatException e) {
                // 如果解析失败，继续按其他格式处理
            }
        }

        // 处理 "5-21" 这种格式
        if (date.contains("-")) {
            // Only exactly two parts are converted; a year-month-day string splits into three and
            // is returned unchanged at the end.
            String[] parts = date.split("-");
            if (parts.length == 2) {
                try {
                    return Integer.parseInt(parts[0]) + "/" + Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    return date;
                }
            }
        }

        return date;
    }


    /**
     * 设置单个柱子宽度，单位是dp
     */
    public void setBarWidth(float dp) {
        // A value at or below 0 restores the default width in calculateChartLayout. The scroll
        // limit is recomputed because the total width depends on it, but scrollX is left as it is.
        this.barWidth = dp;
        calculateMaxScrollX();
        invalidate();
    }

    /**
     * 设置柱子间距，单位是dp
     */
    public void setBarSpacing(float dp) {
        this.barSpacing = dp;
        calculateMaxScrollX();
        invalidate();
    }

    /**
     * 获取当前设置的柱子宽度（dp）
     */
    public float getBarWidth() {
        return barWidth;
    }

    /**
     * 获取当前设置的柱子间距（dp）
     */
    public float getBarSpacing() {
        return barSpacing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, which calls back into scrollBy or starts a
        // fling.
        boolean handled = gestureDetector.onTouchEvent(event);

        // 处理滚动边界
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 确保滚动位置不超出边界
            if (scrollX < 0) {
                scrollTo(0, 0);
            } else if (scrollX > maxScrollX) {
                scrollTo(maxScrollX, 0);
            }
        }

        // A scrollable chart reports the touch as handled even when the detector returns false,
        // which keeps the gesture's later events coming to this view.
        return handled || maxScrollX > 0;
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // Clamped to 0..maxScrollX, so when maxScrollX is 0 any drag leaves scrollX at 0. dy is
        // ignored, and View's own scroll offset is not changed.
        scrollX += dx;

        // 确保不滚动超出边界
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
        }

        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Same clamp as scrollBy; y is ignored.
        scrollX = x;

        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
        }

        invalidate();
    }

    // 布局计算结果
    private static class ChartLayout {
        float leftMargin;
        float rightMargin;
        float chartWidth;
        int barCount;
        float barWidth;
        float barSpacing;
        float totalWidth;
        /**
         * Left edge of the first bar in unscrolled canvas coordinates; bar i starts at startX + i
         * * (barWidth + barSpacing).
         */
        float startX;
    }

    /**
     * Recomputed from scratch on each call. onDraw, calculateMaxScrollX and debugScrollInfo all
     * use it, so bar positions and the scroll limit come from the same numbers.
     */
    private ChartLayout calculateChartLayout(int viewWidth) {
        ChartLayout layout = new ChartLayout();
        layout.barCount = data.size();

        float density = getContext().getResources().getDisplayMetrics().density;
        layout.leftMargin = LEFT_MARGIN_DP * density;
        layout.rightMargin = RIGHT_MARGIN_DP * density;
        // At density 2 with a 1080 px view, the margins are 60 and 40 px and chartWidth is 980.
        layout.chartWidth = viewWidth - layout.leftMargin - layout.rightMargin;

        // 计算柱子宽度和间距
        if (barWidth > 0) {
            // 使用dp设置
            layout.barWidth = barWidth * density;
        } else {
            // 默认值
            layout.barWidth = RIGHT_MARGIN_DP * density;
        }

        // The defaults are 20 dp for width (taken from RIGHT_MARGIN_DP) and 16 dp for spacing,
        // which is 40 and 32 px at density 2.
        if (barSpacing > 0) {
            // 使用dp设置
            layout.barSpacing = barSpacing * density;
        } else {
            // 默认值
            layout.barSpacing = 16f * density;
        }

        // n bars have n - 1 gaps, so ten default bars at density 2 take 400 + 9 * 32 = 688 px.
        layout.totalWidth = layout.barCount * layout.barWidth
                + (layout.barCount > 1 ? (layout.barCount - 1) * layout.barSpacing : 0f);

        // 计算起始X坐标
        float paddingLeft = 8 * density;
        float paddingRight = 8 * density;

        // The available width is 948 px (980 minus two 8 dp paddings). 688 px of bars are centred,
        // giving startX = 60 + 16 + 130 = 206. Thirty bars need 2128 px, so they start at 76 and
        // scroll.
        if (layout.totalWidth <= layout.chartWidth - paddingLeft - paddingRight) {
            // 内容可以完全显示，居中对齐
            layout.startX = layout.leftMargin + paddingLeft +
                    (layout.chartWidth - paddingLeft - paddingRight - layout.totalWidth) / 2f;
        } else {
            // 内容超出，左对齐并留出padding
            layout.startX = layout.leftMargin + paddingLeft;
        }

        return layout;
    }

    /**
     * The limit is the content width minus the padded chart width, so at the limit the last bar's
     * right edge lines up with the end of the padded area.
     */
    private void calculateMaxScrollX() {
        if (data.isEmpty()) {
            maxScrollX = 0;
            return;
        }

        int viewWidth = getWidth();
        // getWidth is 0 before layout, and onSizeChanged or onDraw call this again once a width
        // exists.
        if (viewWidth <= 0) {
            maxScrollX = 0;
            return;
        }

        ChartLayout layout = calculateChartLayout(viewWidth);
        float density = getContext().getResources().getDisplayMetrics().density;
        // These are the same 8 dp paddings as in calculateChartLayout; if one changes and the
        // other does not, the centring and the scroll limit stop agreeing.
        float paddingLeft = 8 * density;
        float paddingRight = 8 * density;

        float contentWidth = layout.totalWidth;
        float visibleChartWidth = layout.chartWidth - (paddingLeft + paddingRight);

        // Thirty default bars at density 2 give 2128 - 948 = 1180 px, truncated to an int.
        if (contentWidth <= visibleChartWidth) {
            // 内容完全可见，不需要滚动
            maxScrollX = 0;
        } else {
            // 计算最大滚动距离
            maxScrollX = (int)(contentWidth - visibleChartWidth);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 视图大小改变时重新计算滚动范围
        calculateMaxScrollX();
    }

    /**
     * 调试方法：打印当前滚动信息
     */
    public void debugScrollInfo() {
        // Writes debug-level log lines; the layout lines are written only once the view has a
        // width.
        android.util.Log.d("BarChartView", "=== 滚动调试信息 ===");
        android.util.Log.d("BarChartView", "数据量: " + data.size());
        android.util.Log.d("BarChartView", "视图宽度: " + getWidth());
        android.util.Log.d("BarChartView", "当前滚动位置: " + scrollX);
        android.util.Log.d("BarChartView", "最大滚动距离: " + maxScrollX);
        android.util.Log.d("BarChartView", "自定义柱子宽度: " + barWidth + "dp");
        android.util.Log.d("BarChartView", "自定义柱子间距: " + barSpacing + "dp");

        if (getWidth() > 0) {
            ChartLayout layout = calculateChartLayout(getWidth());
            android.util.Log.d("BarChartView", "实际柱子宽度: " + layout.barWidth + "px");
            android.util.Log.d("BarChartView", "实际柱子间距: " + layout.barSpacing + "px");
            android.util.Log.d("BarChartView", "内容总宽度: " + layout.totalWidth + "px");
            android.util.Log.d("BarChartView", "图表可用宽度: " + layout.chartWidth + "px");
            android.util.Log.d("BarChartView", "是否需要滚动: " + (layout.totalWidth > layout.chartWidth));
        }
        android.util.Log.d("BarChartView", "===============");
    }

}
