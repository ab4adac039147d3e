package com.zensavia.addresspicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zensavia.addresspicker.widget.adapter.ArrayWheelAdapter;
import com.zensavia.resource.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The current item sits in the middle band (wheel_val); dragging or
 * flinging turns the wheel, and every time another item reaches the middle the change listeners are
 * told. When the wheel stops it settles on the nearest item.
 */
public class WheelView extends View {
	private static final int SETTLE_DURATION = 300;
	/** One animation step per frame. */
	private static final int FRAME_DELAY = 16;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/** How far the items are drawn off their rest position, in pixels (positive = moved down). */
	private int offset = 0;
	private int itemHeight;
	private Paint paint;
	private Drawable centerDrawable;
	private List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean settling;

	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				scrollItems(y - lastScrollY);
				lastScrollY = y;
				if (!settling && isAtEnd()) {
					scroller.forceFinished(true);
				}
				postDelayed(this, FRAME_DELAY);
			} else if (!settling) {
				settle();
			} else {
				settling = false;
				offset = 0;
				invalidate();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (textSize * 2.2f);
		centerDrawable = getResources().getDrawable(ResourceIds.DrawableRes.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(animation);
				settling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollItems((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postDelayed(animation, FRAME_DELAY);
				return true;
			}
		});
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/**
	 * The new items are shown from the same index; callers set the current item afterwards.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves straight to the item (clamped to the items there are) and tells the listeners if it
	 * changed. Does nothing while the wheel is empty.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		scroller.forceFinished(true);
		offset = 0;
		changeItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changedListeners)) {
				listener.onWheelChanged(this, old, index);
			}
		}
	}

	/**
	 * Moves the items by delta pixels. Each time the offset passes half an item the next item
	 * becomes current; at the first and last item the wheel stops half an item out.
	 */
	private void scrollItems(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		offset += delta;
		int index = Math.min(currentItem, count - 1);
		while (offset > itemHeight / 2 && index > 0) {
			index--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2 && index < count - 1) {
			index++;
			offset += itemHeight;
		}
		offset = Math.max(-itemHeight / 2, Math.min(offset, itemHeight / 2));
		changeItem(index);
		invalidate();
	}

	private boolean isAtEnd() {
		int half = itemHeight / 2;
		return (currentItem == 0 && offset >= half) || (currentItem >= getItemsCount() - 1 && offset <= -half);
	}

	/** Slides the items back so that the current one rests in the middle. */
	private void settle() {
		if (offset == 0) {
			return;
		}
		settling = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -offset, SETTLE_DURATION);
		postDelayed(animation, FRAME_DELAY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			settle();
		}
		return handled || action == MotionEvent.ACTION_UP;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		for (int i = 0; i < getItemsCount(); i++) {
			width = Math.max(width, (int) paint.measureText(adapter.getItemText(i)) + itemHeight);
		}
		int height = Math.max(getSuggestedMinimumHeight(), itemHeight * visibleItems);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		int count = getItemsCount();
		int half = visibleItems / 2 + 1;
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			int y = centerY + i * itemHeight + offset;
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y + baseline, paint);
		}
	}
}
