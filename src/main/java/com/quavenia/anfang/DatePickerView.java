/*
 * A wheel picker that draws a list of strings around a selected middle row. Rows shrink and fade
 * with their distance from the center. Dragging changes scrollOffset; once it passes half a row,
 * the list is rotated in place (loop mode) or the selected index moves, and the offset drops by
 * one row. On release a Timer posts to a main-thread Handler every 10 ms, moving the offset 10 px
 * toward zero. When the offset reaches zero, the listener gets the middle item. Loop mode rotates
 * the very list given to setData, and canScroll can block all touch input.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {

    private boolean loop = true;
    private Paint selectedPaint;
    private Paint normalPaint;
    /**
     * These sizes are defaults only; onMeasure replaces both from the view height.
     */
    private float maxTextSize = 80;
    private float minTextSize = 40;
    /**
     * Alpha runs from 120 at the edges to 255 at the center.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private float lastTouchY;
    private OnSelectListener listener;
    /**
     * Created in init, cancelled and set to null on detach, and created again by startAutoScroll
     * if needed.
     */
    private Timer timer;
    private ScrollTask scrollTask;
    /**
     * The caller's own list, not a copy. In loop mode moveFirstToEnd and moveLastToFront reorder
     * it.
     */
    private List<String> items;
    private int viewWidth;
    private int viewHeight;
    private int selectedIndex; // 可视区域中间item索引
    /**
     * Pixel offset of the middle row from the view center; positive after dragging down. Kept
     * within about half a row while dragging.
     */
    private float scrollOffset = 0; // 当前偏移量
    private boolean measured = false; // 是否初始化过
    private Context context;
    private boolean canScroll = true; // 是否可以滑动

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 设置滚动选项监听事件
     *
     * @param listener 滚动选项监听事件
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 通知被选择
     */
    private void notifySelected() {
        if (null != this.listener) {
            // Reads the item at selectedIndex; in loop mode that stays the same index while the
            // list rotates underneath it.
            this.listener.onSelect(this.items.get(this.selectedIndex));
        }
    }

    /**
     * 设置内容
     *
     * @param items 内容
     */
    public void setData(List<String> items) {
        this.items = items;
        // Starts at a quarter of the list, e.g. 12 items gives index 3.
        this.selectedIndex = this.items.size() / 4;
        this.invalidate();
    }

    /**
     * 选择哪个<br>
     * 如果想要重置的话，重新设置data即可<br>
     *
     * @param selected 选择第几个item
     */
    public void setSelected(int selected) {
        this.selectedIndex = selected;
        if (this.loop) {
            // Loop mode rotates the list until the chosen item sits at size/2. E.g. 12 items and
            // selected 9 give distance -3, so three moveFirstToEnd calls bring that item to index
            // 6. Without loop, only the index is set.
            int distance = (this.items.size() / 2 - this.selectedIndex);
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToEnd();
                    this.selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFront();
                    this.selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * 设置选中的内容
     *
     * @param mSelectItem 要选中的内容
     */
    public void setSelected(String mSelectItem) {
        // Selects the first equal item; if none matches, nothing changes.
        for (int i = 0; i < this.items.size(); i++)
            if (this.items.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
    }

    /**
     * Does nothing when loop is off; the drag code then shifts selectedIndex instead.
     */
    private void moveFirstToEnd() {
        if (this.loop) {
            String first = this.items.get(0);
            this.items.remove(0);
            this.items.add(first);
        }
    }

    private void moveLastToFront() {
        if (this.loop) {
            String last = this.items.get(this.items.size() - 1);
            this.items.remove(this.items.size() - 1);
            this.items.add(0, last);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = this.getMeasuredHeight();
        this.viewWidth = this.getMeasuredWidth();
        // 根据控件高度计算字体大小
        this.maxTextSize = (float) this.viewHeight / 7.0f;
        this.minTextSize = this.maxTextSize / 2.2f;
        // onDraw draws nothing until this is true, because the sizes above are only valid after
        // measuring.
        this.measured = true;
        invalidate();
    }

    private void init() {
        this.timer = new Timer();
        this.items = new ArrayList<String>();
        this.selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.selectedPaint.setStyle(Paint.Style.FILL);
        this.selectedPaint.setTextAlign(Paint.Align.CENTER);
        this.selectedPaint.setColor(ContextCompat.getColor(this.context, R.color.red));
        this.normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.normalPaint.setStyle(Paint.Style.FILL);
        this.normalPaint.setTextAlign(Paint.Align.CENTER);
        this.normalPaint.setColor(ContextCompat.getColor(this.context, R.color.text2));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.timer != null) {
            // A cancelled Timer cannot be reused, so it is set to null and startAutoScroll makes a
            // new one.
            this.timer.cancel();
            this.timer = null;
        }
        this.scrollTask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.measured)
            drawItems(canvas);
    }

    /**
     * 画条目
     *
     * @param canvas 画布
     */
    private void drawItems(Canvas canvas) {
        // 计算item 缩放比率
        float scale = this.computeScale(this.viewHeight / 4.0f, this.scrollOffset);
        this.selectedPaint.setTextSize(this.minTextSize + (this.maxTextSize - this.minTextSize) * scale);
        this.selectedPaint.setAlpha((int) (this.minAlpha + (this.maxAlpha - this.minAlpha) * scale));
        // 根据当前偏移量重新计算绘制中间Item
        double x = (double) (this.viewWidth) / 2.0;
        double y = (float) ((double) (this.viewHeight) / 2.0 + this.scrollOffset);
        // Subtracting the mean of the font's top and bottom metrics puts the text's vertical
        // middle on y.
        float baseline = (float) (y - (this.selectedPaint.getFontMetricsInt().bottom / 2.0 + this.selectedPaint.getFontMetricsInt().top / 2.0));
        canvas.drawText(this.items.get(this.selectedIndex), (float) x, baseline, this.selectedPaint);
        // 画上面Item， 并加减间隙
        for (int i = 1; (this.selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 画下面Item,并加减间隙
        for (int i = 1; (this.selectedIndex + i) < this.items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * 画对应item
     *
     * @param canvas    画布
     * @param index     画第几个， 区分上下画再做相加减
     * @param direction 因为是从中间item向上下画，计算偏移量需要区分方向
     */
    private void drawItem(Canvas canvas, int index, int direction) {
        float itemHeight = this.minTextSize * 2.8f;
        // For a row above (direction -1), dragging down reduces its distance. E.g. row height 127,
        // offset 20, first row above: 127 - 20 = 107.
        float distance = (itemHeight * index + direction * this.scrollOffset);
        float scale = this.computeScale(this.viewHeight / 4.0f, distance);
        // 同样的参考中间的画法
        this.normalPaint.setTextSize(this.minTextSize + (this.maxTextSize - this.minTextSize) * scale);
        this.normalPaint.setAlpha((int) (this.minAlpha + (this.maxAlpha - this.minAlpha) * scale));
        float y = direction * distance;
        // Despite its name, x holds the row's vertical center: the view center plus the signed
        // distance.
        double x = (float) ((double) (this.viewHeight) / 2.0 + y);
        float baseline = (float) (x - (normalPaint.getFontMetricsInt().bottom / 2.0 + normalPaint.getFontMetricsInt().top / 2.0));
        canvas.drawText(this.items.get(this.selectedIndex + direction * index), (float) (this.viewWidth) / 2.0f, baseline, this.normalPaint);
    }

    /**
     * 计算缩放比率
     *
     * @param th 半径
     * @param x  x轴
     * @return 计算结果
     */
    private float computeScale(float th, float x) {
        // Gives 1 at the center, falls off as a square and is clamped at 0. E.g. th 175 and x 87.5
        // give 0.75; any |x| of 175 or more gives 0.
        double temp = 1 - Math.pow((x / th), 2.0);
        float scale = (float) (temp);
        return scale < 0.0f ? 0.0f : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:  // 按住Item
                this.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:  // 移动Item
                // Adds only the change since the previous event, so offsets from several moves
                // accumulate.
                this.scrollOffset += (event.getY() - this.lastTouchY); // 移动偏移量
                if (this.scrollOffset > (this.minTextSize * 2.8f) / 2.0f) { // 往下滑超过离开距离
                    // Without loop at the first item, the offset is kept but nothing advances;
                    // release then snaps it back.
                    if (false == this.loop && 0 == this.selectedIndex) {
                        this.lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (false == this.loop) {
                        this.selectedIndex--;
                    }
                    // In loop mode the index stays fixed and the list rotates; without loop the
                    // index moved above and this call does nothing.
                    moveLastToFront(); // 将最后一个放到列表开头
                    // Takes one row off to keep the motion continuous. E.g. with a row of 127, an
                    // offset of 70 becomes -57, now measured from the new middle item.
                    this.scrollOffset -= this.minTextSize * 2.8f; // 回滚一个高度偏移
                } else if (this.scrollOffset < (this.minTextSize * 2.8f * -1) / 2.0f) { // 往上滑超过离开距离
                    if (false == this.loop && this.selectedIndex == (this.items.size() - 1)) {
                        this.lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (false == this.loop) {
                        this.selectedIndex++;
                    }
                    moveFirstToEnd();
                    this.scrollOffset += this.minTextSize * 2.8f;
                }
                this.lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:  // 松开Item
                this.startAutoScroll();
                break;
        }
        // Returning true keeps MOVE and UP events coming to this view.
        return true;
    }

    /**
     * action down 事件处理
     *
     * @param event
     */
    private void onTouchDown(MotionEvent event) {
        // 将滚动任务去掉
        if (this.scrollTask != null) {
            // A touch stops any running snap-back so the finger takes over from the current
            // offset.
            this.scrollTask.cancel();
            this.scrollTask = null;
        }
        // 记录按下y轴坐标
        this.lastTouchY = event.getY();
    }

    /**
     * 开始滚动
     */
    private void startAutoScroll() {
        // A zero offset needs no animation, and the listener is not called in that case.
        if (Math.abs(this.scrollOffset) < 0.0001) {
            this.scrollOffset = 0;
            return;
        }
        if (this.scrollTask != null) {
            this.scrollTask.cancel();
            this.scrollTask = null;
        }
        // A fresh task each time, since a cancelled TimerTask cannot be scheduled again.
        this.scrollTask = new ScrollTask(this.scrollHandler);
        if (this.timer == null) {
            this.timer = new Timer();
        }
        // Runs on the Timer's thread, so it only posts messages; the handler changes the offset on
        // the main thread.
        this.timer.schedule(this.scrollTask, 0, 10); // 10ms 运行一次
    }

    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 将偏移量分批缩小为0
            if (Math.abs(scrollOffset) < 10f) {
                scrollOffset = 0;
                // Messages still queued after the task is cancelled find it null, so the listener
                // fires only once per snap.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected(); // 回调被选择监听
                }
            } else {
                // 每次向0靠近10
                scrollOffset = scrollOffset - (scrollOffset / Math.abs(scrollOffset)) * 10;
            }
            invalidate();
        }
    };

    /**
     * @param canScroll 是否可以滑动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 可以滑动才分发任务
        return canScroll && super.dispatchTouchEvent(ev);
    }

    /**
     * 滚动线程
     */
    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Sends an empty message; the handler's reaction depends only on the current offset.
            this.handler.sendMessage(this.handler.obtainMessage());
        }
    }

    /**
     * 选择监听接口
     */
    public interface OnSelectListener {
        void onSelect(String item);
    }

    /**
     * 设置是否允许循环滚动
     *
     * @param isLoop
     */
    public void setIsLoop(boolean isLoop) {
        // Affects later drags and setSelected calls; items already rotated stay in their new
        // order.
        this.loop = isLoop;
    }
}
