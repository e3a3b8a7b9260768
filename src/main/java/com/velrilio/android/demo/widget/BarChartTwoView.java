/*
 * Draws a horizontally scrollable bar chart of scores on a 0–100 scale. Y-axis labels stay fixed
 * at the left. Inside a clip rectangle, each BarData gets a grey full-height track and a coloured
 * bar, with its score above and a shortened date label below. calculateChartLayout turns the dp
 * settings and the view width into pixel geometry on every draw, and calculateMaxScrollX uses the
 * same fit test to set the scroll range. Drags call scrollBy and flings start the Scroller, which
 * onDraw polls to animate; scrollX stays between 0 and maxScrollX and is applied by translating
 * the canvas.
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

/**
 * 柱状图控件
 */
public class BarChartTwoView extends View {
    
    // 边距配置
    private static final float LEFT_MARGIN_DP = 30;
    /**
     * The two *_DP margins are multiplied by density in calculateChartLayout. LEFT_MARGIN_DP is
     * also used directly as the pixel x of the Y-axis labels.
     */
    private static final float RIGHT_MARGIN_DP = 20;
    /**
     * These vertical margins are raw pixels and are not scaled by density.
     */
    private static final int BOTTOM_MARGIN = 60;
    private static final int TOP_MARGIN = 60;
    
    // 绘制相关
    private Paint barPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint backgroundBarPaint;
    private Paint scorePaint;
    
    // 数据相关
    private List<BarData> data = new ArrayList<>();
    
    // 滚动相关
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * This is the chart's own scroll offset. scrollBy and scrollTo are overridden to change only
     * this field, and onDraw applies it with canvas.translate.
     */
    private int scrollX = 0;
    /**
     * A value of 0 means the content fits and nothing scrolls; it also makes onDraw retry the
     * calculation once the view has a width.
     */
    private int maxScrollX = 0;
    
    // 可调节的柱子参数
    private float barWidth = -1; // -1表示使用默认值
    private float barSpacing = -1; // -1表示使用默认值
    
    // 图表布局信息
    private static class ChartLayout {
        int barCount;
        float startX;
        float leftMargin;
        float rightMargin;
        float chartWidth;
        float totalWidth;
        float barWidth;
        float barSpacing;
    }
    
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
         * Picks the colour from the score: 80 or more is GREEN, 75 is BLUE, 65 is YELLOW, and 59
         * or any negative value is RED. The integer ranges leave no gaps.
         */
        public BarData(String date, int value) {
            this.date = date;
            this.value = value;
            if (value >= 80){
                color = BarColor.GREEN;
            }else if (value >= 70 && value <= 79){
                color = BarColor.BLUE;
            }else if (value >= 60 && value <= 69){
                color = BarColor.YELLOW;
            }else {
                color = BarColor.RED;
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
    
    public enum BarColor {
        BLUE, GREEN, RED, YELLOW
    }
    
    public BarChartTwoView(Context context) {
        super(context);
        init();
    }
    
    public BarChartTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public BarChartTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        // 初始化柱子画笔
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        
        // 初始化背景柱画笔
        backgroundBarPaint = new Paint();
        backgroundBarPaint.setAntiAlias(true);
        backgroundBarPaint.setStyle(Paint.Style.FILL);
        backgroundBarPaint.setColor(getResources().getColor(R.color._F0F0F0)); // 浅灰色背景
        
        // 初始化文本画笔（Y轴标签）
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.text_secondary));
        textPaint.setTextSize(24);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        // 初始化线条画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.light_gray));
        linePaint.setStrokeWidth(1);
        
        // 初始化分数画笔
        scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setColor(getResources().getColor(R.color.text_primary));
        scorePaint.setTextSize(28);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setFakeBoldText(true);
        
        // 初始化滚动器
        scroller = new Scroller(getContext());
        
        // 初始化手势检测器
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling, so the drag starts from where the chart is.
                scroller.forceFinished(true);
                return true;
            }
            
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only drags that are mostly horizontal scroll the chart. A finger moving left
                // gives a positive distanceX, which raises scrollX and brings later bars into
                // view.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    scrollBy((int) distanceX, 0);
                    return true;
                }
                return false;
            }
            
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (maxScrollX > 0) {
                    // The velocity is negated because a leftward fling has negative velocityX but
                    // must increase scrollX. The end position is bounded to 0..maxScrollX.
                    scroller.fling(scrollX, 0, -(int) velocityX, 0, 0, maxScrollX, 0, 0);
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
        
        if (data.isEmpty()) {
            return;
        }
        
        int width = getWidth();
        int height = getHeight();
        
        // This catches setData called before layout, when the width was still 0.
        if (maxScrollX == 0 && width > 0) {
            calculateMaxScrollX();
        }
        
        // The fling is animated here rather than in computeScroll: each frame reads the Scroller's
        // position and invalidates again until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            invalidate();
        }
        
        int barChartHeight = height - TOP_MARGIN - BOTTOM_MARGIN;
        
        // 绘制Y轴刻度和标签
        for (int i = 0; i <= 5; i++) {
            int scoreLabel = i * 20;
            // Labels 0, 20 … 100 sit on five equal steps. With height 600, barChartHeight is 480,
            // so label 20 lands at y = 600 − 60 − 96 = 444. The product is taken before the
            // integer division.
            int y = height - BOTTOM_MARGIN - (i * barChartHeight / 5);
            
            String labelText = String.valueOf(scoreLabel);
            
            float textY;
            if (i == 5) {
                // The top label is drawn one text height below its line, never higher than
                // textSize + 10, so it stays inside the view.
                textY = Math.max(y + textPaint.getTextSize(), textPaint.getTextSize() + 10);
            } else {
                textY = y + 5;
            }
            
            // The labels are drawn before the clip and translate, so they stay put while the bars
            // scroll.
            canvas.drawText(labelText, LEFT_MARGIN_DP, textY, textPaint);
        }
        
        // 计算图表布局
        ChartLayout layout = calculateChartLayout(width);
        
        // 计算Y轴区域右边界
        float density = getContext().getResources().getDisplayMetrics().density;
        // Bars scrolled to the left disappear at 0.8 of the left margin. At density 2 that
        // boundary is 48px, before the bars reach the label column.
        float yAxisRightBoundary = density * LEFT_MARGIN_DP * 0.8f;
        
        // 设置裁剪区域
        canvas.save();
        canvas.clipRect(yAxisRightBoundary, 0, width, height);
        canvas.translate(-scrollX, 0);
        
        float backgroundBarRadius = layout.barWidth / 2.5f;
        
        // 绘制背景柱（覆盖整个迷你评分表）
        for (int i = 0; i < layout.barCount; i++) {
            // Bars repeat every barWidth + barSpacing. With startX 206, width 40 and spacing 32,
            // bar 2 starts at 206 + 144 = 350.
            float barX = layout.startX + i * (layout.barWidth + layout.barSpacing);
            
            // 计算背景条的完整高度（从顶部到底部）
            float bgBarTop = TOP_MARGIN;
            float bgBarBottom = height - BOTTOM_MARGIN;
            
            // 绘制背景柱
            RectF backgroundRect = new RectF(barX, bgBarTop, barX + layout.barWidth, bgBarBottom);
            canvas.drawRoundRect(backgroundRect, backgroundBarRadius, backgroundBarRadius, backgroundBarPaint);
        }
        
        // 绘制每根柱子和分数
        for (int i = 0; i < layout.barCount; i++) {
            BarData barData = data.get(i);
            
            float barX = layout.startX + i * (layout.barWidth + layout.barSpacing);
            
            // 计算实际分数对应的柱子高度
            float actualBarHeight = (barData.value / 100f) * barChartHeight;
            
            // 柱子的绘制起点（底部）
            float barBottom = height - BOTTOM_MARGIN;
            
            // 实际分数柱子的绘制区域（从底部开始向上）
            float actualBarTop = barBottom - actualBarHeight;
            float actualBarBottom = barBottom;

            // A null color is skipped, so the bar keeps the colour of the previous bar.
            if (barData.color != null) switch (barData.color){
                case BLUE:
                    barPaint.setColor(getResources().getColor(R.color.chart_blue));
                    scorePaint.setColor(getResources().getColor(R.color.chart_blue));
                    break;
                case GREEN:
                    barPaint.setColor(getResources().getColor(R.color.chart_green));
                    scorePaint.setColor(getResources().getColor(R.color.chart_green));
                    break;
                case RED:
                    barPaint.setColor(getResources().getColor(R.color.chart_red));
                    scorePaint.setColor(getResources().getColor(R.color.chart_red));
                    break;
                case YELLOW:
                    barPaint.setColor(getResources().getColor(R.color.rank_badge_gold));
                    scorePaint.setColor(getResources().getColor(R.color.rank_badge_gold));
                    break;
            }
            
            // 绘制实际分数柱子
            RectF barRect = new RectF(barX, actualBarTop, barX + layout.barWidth, actualBarBottom);
            float cornerRadius = layout.barWidth / 2.5f;
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);
            
            // 绘制分数文字
            String scoreText = String.valueOf(barData.value + "分");
            
            // 分数文字位置（在实际分数柱子顶部上方）
            float scoreTextY = actualBarTop - 10;
            
            // When the text would rise above one text height from the view top, it moves from 10px
            // to 5px above the bar.
            if (scoreTextY < textPaint.getTextSize()) {
                scoreTextY = actualBarTop - 5;
            }
            
            canvas.drawText(scoreText, barX + layout.barWidth / 2, scoreTextY, scorePaint);
            
            // 绘制日期标签（在底部）
            String formattedDate = formatDateLabel(barData.date);

            // The date baseline sits 20px above the bottom, inside BOTTOM_MARGIN.
            canvas.drawText(formattedDate, barX + layout.barWidth / 2, height - 20, textPaint);
        }
        
        // This pairs with the save before clipRect, so the clip and translation do not carry over
        // to later drawing.
        canvas.restore();
    }
    
    /**
     * Keeps the caller's list itself, so getData returns that same list. Null becomes an empty
     * list, and scrolling returns to the start.
     */
    public void setData(List<BarData> data) {
        this.data = data != null ? data : new ArrayList<>();
        scrollX = 0;
        calculateMaxScrollX();
        invalidate();
    }
    
    public List<BarData> getData() {
        return data;
    }
    
    /**
     * Shortens a date label to month/day. Each number goes through Integer.parseInt, so leading
     * zeros are dropped. Empty or null input gives "", and anything it cannot parse is returned
     * unchanged.
     */
    private String formatDateLabel(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) {
            return "";
        }
        
        // Text that already uses slashes and has neither 月 nor 日 is shown as given.
        if (dateStr.contains("/") && !dateStr.contains("月") && !dateStr.contains("日")) {
            return dateStr;
        }
        
        if (dateStr.contains("月") && dateStr.contains("日")) {
            try {
                String cleaned = dateStr.replace("月", "/").replace("日", "");
                // After the replacements, a string of the form month月day日 becomes month/day, and
                // exactly two parts are required.
                String[] parts = cleaned.split("/");
                if (parts.length == 2) {
                    int month = Integer.parseInt(parts[0]);
                    int day = Integer.parseInt(parts[1]);
                    return month + "/" + day;
                }
            } catch (NumberFormatException e) {
                // 解析失败，使用原始格式
            }
        }
        
        if (dateStr.contains("-")) {
            String[] parts = dateStr.split("-");
            // Only a two-part hyphen form is converted; a string with more hyphens falls through
            // and is returned as it was.
            if (parts.length == 2) {
                try {
                    int month = Integer.parseInt(parts[0]);
                    int day = Integer.parseInt(parts[1]);
                    return month + "/" + day;
                } catch (NumberFormatException e) {
                    // 解析失败，使用原始格式
                }
            }
        }
        
        return dateStr;
    }
    
    /**
     * The width is in dp, and 0 or below restores the default. The scroll range is recalculated
     * because the content width changes.
     */
    public void setBarWidth(float width) {
        this.barWidth = width;
        calculateMaxScrollX();
        invalidate();
    }
    
    public void setBarSpacing(float spacing) {
        this.barSpacing = spacing;
        calculateMaxScrollX();
        invalidate();
    }
    
    public float getBarWidth() {
        return barWidth;
    }
    
    public float getBarSpacing() {
        return barSpacing;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, and scrollX is clamped back into range when the
        // finger lifts or the gesture is cancelled.
        boolean handled = gestureDetector.onTouchEvent(event);
        
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (scrollX < 0) {
                scrollTo(0, 0);
            } else if (scrollX > maxScrollX) {
                scrollTo(maxScrollX, 0);
            }
        }
        
        // The event is consumed when the detector handled it or whenever the content can scroll.
        return handled || maxScrollX > 0;
    }
    
    @Override
    public void scrollBy(int dx, int dy) {
        // Moves only the chart's own offset, clamped to 0..maxScrollX, and redraws.
        scrollX += dx;
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
        }
        invalidate();
    }
    
    @Override
    public void scrollTo(int x, int y) {
        scrollX = x;
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
        }
        invalidate();
    }
    
    /**
     * 计算图表布局信息
     */
    private ChartLayout calculateChartLayout(int viewWidth) {
        // At density 2 and width 1080: leftMargin is 60, rightMargin 40, chartWidth 980, and the
        // defaults give barWidth 40 and spacing 32. With 10 bars, totalWidth = 400 + 288 = 688.
        ChartLayout layout = new ChartLayout();
        layout.barCount = data.size();
        
        // 计算可用的图表宽度
        float density = getContext().getResources().getDisplayMetrics().density;
        layout.leftMargin = LEFT_MARGIN_DP * density;
        layout.rightMargin = RIGHT_MARGIN_DP * density;
        layout.chartWidth = viewWidth - layout.leftMargin - layout.rightMargin;
        
        // 设置柱子宽度和间距
        if (barWidth > 0) {
            layout.barWidth = barWidth * density;
        } else {
            // 默认柱子宽度与右边距相同
            layout.barWidth = layout.rightMargin;
        }
        
        // The default spacing is 16dp.
        layout.barSpacing = (barSpacing > 0) ? 
            (barSpacing * density) : (16 * density);
        
        // 计算总内容宽度
        layout.totalWidth = layout.barWidth * layout.barCount + 
                           (layout.barCount > 1 ? layout.barSpacing * (layout.barCount - 1) : 0);
        
        // 设置内边距
        float padding = 8 * density;
        
        // Content that fits inside chartWidth minus 8dp of padding on each side is centred. In the
        // example, (948 − 688) / 2 = 130, so startX = 60 + 16 + 130 = 206. Otherwise it starts at
        // the left padding and is scrolled.
        if (layout.totalWidth <= layout.chartWidth - padding * 2) {
            // 内容可以完整显示，居中显示
            float contentWidth = layout.chartWidth - padding * 2;
            float centerOffset = (contentWidth - layout.totalWidth) / 2;
            layout.startX = layout.leftMargin + padding + centerOffset;
        } else {
            // 需要滚动，从左边开始
            layout.startX = layout.leftMargin + padding;
        }
        
        return layout;
    }
    
    /**
     * 计算最大滚动距离
     */
    private void calculateMaxScrollX() {
        if (data.isEmpty()) {
            maxScrollX = 0;
            return;
        }
        
        int viewWidth = getWidth();
        if (viewWidth <= 0) {
            maxScrollX = 0;
            return;
        }
        
        ChartLayout layout = calculateChartLayout(viewWidth);
        float padding = 8 * getContext().getResources().getDisplayMetrics().density;
        
        if (layout.totalWidth <= layout.chartWidth - padding * 2) {
            maxScrollX = 0;
        } else {
            maxScrollX = (int) (layout.totalWidth - (layout.chartWidth - padding * 2));
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateMaxScrollX();
    }
    
    /**
     * 调试方法
     */
    public void debugScrollInfo() {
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
