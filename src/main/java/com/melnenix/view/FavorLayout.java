/*
 * Each addFavor call adds one ImageView holding a randomly coloured HeartDrawable and drives it
 * with its own three-second ValueAnimator along a cubic Bézier path through four random points.
 * The update listener sets translation, scale and alpha on every frame, and the end listener
 * removes the view. Many hearts can therefore be in flight at once, and each removes itself when
 * done.
 */
package com.melnenix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Overlay of the live screens for likes: every addFavor() floats a small heart from the bottom
 * centre up to the top along a random curve, fading out, and then removes it.
 */
public class FavorLayout extends RelativeLayout {

	private static final int[] COLORS = { 0xFFFC7F80, 0xFFFF4081, 0xFFFFC107, 0xFF8BC34A,
			0xFF03A9F4, 0xFFE040FB };
	private static final long DURATION = 3000;

	private final Random random = new Random();
	/**
	 * Side of each heart in px: 30 dp, which is 90 px at density 3.
	 */
	private int heartSize;

	public FavorLayout(Context context) {
		super(context);
		init();
	}

	public FavorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FavorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		heartSize = (int) (30 * getResources().getDisplayMetrics().density);
	}

	public void addFavor() {
		final ImageView heart = new ImageView(getContext());
		heart.setImageDrawable(new HeartDrawable(COLORS[random.nextInt(COLORS.length)]));
		addView(heart, new LayoutParams(heartSize, heartSize));

		// The ranges leave room for the heart's size so it stays inside the layout. The floor of 1
		// keeps nextInt valid before layout, when the size is still 0.
		int width = Math.max(getWidth() - heartSize, 1);
		int height = Math.max(getHeight() - heartSize, 1);
		// A cubic curve from the bottom centre to a random point of the top edge.
		final PointF p0 = new PointF(width / 2f, height);
		// On a 1080 x 1920 layout with 90 px hearts: width is 990 and height 1830, the start is
		// (495, 1830), p1.y is in 915..1830, p2.y is in 0..915, and p3.y is 0.
		final PointF p1 = new PointF(random.nextInt(width), height / 2f + random.nextInt(height / 2 + 1));
		final PointF p2 = new PointF(random.nextInt(width), random.nextInt(height / 2 + 1));
		final PointF p3 = new PointF(random.nextInt(width), 0);
		// Placing the heart at the start now keeps it from appearing in the top-left corner before
		// the first frame.
		heart.setTranslationX(p0.x);
		heart.setTranslationY(p0.y);

		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				float u = 1 - t;
				// Cubic Bernstein weights: at t = 0 only a is 1, giving p0, and at t = 1 only d is
				// 1, giving p3.
				float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
				heart.setTranslationX(a * p0.x + b * p1.x + c * p2.x + d * p3.x);
				heart.setTranslationY(a * p0.y + b * p1.y + c * p2.y + d * p3.y);
				// Grows in during the first tenth, then fades out.
				float scale = Math.min(1f, 0.3f + t * 7f);
				heart.setScaleX(scale);
				heart.setScaleY(scale);
				// View alpha falls linearly from 1 to 0 over the whole flight; it is separate from
				// the drawable's own paint alpha.
				heart.setAlpha(u);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Also runs on cancel, since a cancelled animator also reports its end.
				removeView(heart);
			}
		});
		animator.start();
	}

	/** A filled heart in the given colour, drawn into the drawable's bounds. */
	private static class HeartDrawable extends Drawable {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		HeartDrawable(int color) {
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			// The path is rebuilt only when the bounds change and is reused by every draw.
			// ImageView gives a drawable with no intrinsic size its whole area, so the heart fills
			// the heartSize square.
			float w = bounds.width(), h = bounds.height();
			float x = bounds.left, y = bounds.top;
			path.reset();
			// Two mirrored cubic lobes run from the top notch at 30% of the height down to the
			// bottom point.
			path.moveTo(x + w / 2, y + h * 0.3f);
			path.cubicTo(x + w * 0.1f, y - h * 0.1f, x - w * 0.25f, y + h * 0.45f, x + w / 2, y + h);
			path.moveTo(x + w / 2, y + h * 0.3f);
			path.cubicTo(x + w * 0.9f, y - h * 0.1f, x + w * 1.25f, y + h * 0.45f, x + w / 2, y + h);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
