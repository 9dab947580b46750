/*
 * Draws mTotalPage dots centered in a row and highlights mCurrentPage. The setters reject or reset
 * a current page that falls outside the page count, then redraw.
 */
package com.nordefen.pinsen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点指示器
 */
public class PageIndicatorView extends View {
	private int mTotalPage = 0;
	private int mCurrentPage = 0;
	private int mType = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置总页数 */
	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
		// Shrinking the page count to or below the current page resets it to the first page.
		if (mCurrentPage >= totalPage) {
			mCurrentPage = 0;
		}
		invalidate();
	}

	/** 设置当前页 */
	public void setCurrentPage(int currentPage) {
		// Out-of-range values are ignored and the previous page is kept.
		if (currentPage >= 0 && currentPage < mTotalPage) {
			mCurrentPage = currentPage;
			invalidate();
		}
	}

	/** 圆点样式：0 白色高亮，其他 绿色高亮 */
	public void settype(int type) {
		mType = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dot size follows the view height. With height 20 and width 100, the radius is 5 and the
		// spacing 20, so three dots are centered at x 30, 50 and 70.
		float radius = getHeight() / 4f;
		float space = radius * 4;
		float x = (getWidth() - space * (mTotalPage - 1)) / 2f;
		for (int i = 0; i < mTotalPage; i++) {
			if (i == mCurrentPage) {
				mPaint.setColor(mType == 0 ? Color.WHITE : Color.rgb(0x2b, 0xa2, 0x45));
			} else {
				mPaint.setColor(Color.argb(0x88, 0x99, 0x99, 0x99));
			}
			canvas.drawCircle(x + space * i, getHeight() / 2f, radius, mPaint);
		}
	}
}
