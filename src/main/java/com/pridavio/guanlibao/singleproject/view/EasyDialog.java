/*
 * Builds one Dialog in the constructor as nested views: root is the full-screen shade and closes
 * the popup on click. Inside it, panel lines up the arrow and card, and card holds the caller's
 * layout. The setters only store options. show() rebuilds the panel from them and keeps it
 * invisible until the first global layout. At that point placePanel turns measured sizes and
 * on-screen positions into margins, reveals the panel and plays the show animators. dismiss()
 * plays the dismiss animators first, and the dismissing flag keeps a second call from starting
 * another set.
 */
package com.pridavio.guanlibao.singleproject.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tip popup pointing at a view: the given layout sits in a coloured box with a small arrow
 * towards the attached view, on the side setGravity names, over a full-screen shade of the
 * outside colour. Optional translation animations play on show and on dismiss. Every setter
 * returns the dialog, so the calls chain.
 */
public class EasyDialog {
	public static final int GRAVITY_TOP = 0;
	public static final int GRAVITY_BOTTOM = 1;
	public static final int GRAVITY_RIGHT = 3;

	/**
	 * translation() tests only for this value, so any other number animates along x.
	 */
	public static final int DIRECTION_Y = 1;

	private final Context context;
	private final Dialog dialog;
	private final FrameLayout root;
	private final LinearLayout panel;
	private final FrameLayout card;
	private final ArrowView arrow;
	/**
	 * 8 dp; the arrow view is twice this long and this deep, and the card's corner radius is half
	 * of it.
	 */
	private final int arrowSize;

	private View attachedView;
	private int gravity = GRAVITY_BOTTOM;
	private int backgroundColor = Color.WHITE;
	private boolean touchOutsideDismiss = true;
	private boolean matchParent = true;
	private int marginLeft = 0;
	private int marginRight = 0;
	/**
	 * Each setAnimation call appends here, and nothing here clears the lists, so repeated calls
	 * stack animators that play together.
	 */
	private final List<Animator> showAnimators = new ArrayList<Animator>();
	private final List<Animator> dismissAnimators = new ArrayList<Animator>();
	/**
	 * True only while the dismiss animators run.
	 */
	private boolean dismissing = false;

	public EasyDialog(Context context) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		arrowSize = (int) (8 * density);

		root = new FrameLayout(context);
		// root fills the window; the panel is clickable, so only clicks beside it reach this
		// listener.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchOutsideDismiss) {
					dismiss();
				}
			}
		});
		panel = new LinearLayout(context);
		panel.setClickable(true); // a tap inside the box is not a tap outside
		card = new FrameLayout(context);
		arrow = new ArrowView(context);
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The translucent theme leaves the window untitled and see-through, so only root's colour
		// shades the screen behind.
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(root);
		// The back key cancels the Dialog directly, whatever touchOutsideDismiss says, and skips
		// the dismiss animators.
		dialog.setCancelable(true);
	}

	public EasyDialog setLayout(View layout) {
		// A view can have only one parent, and addView would fail while the layout is still
		// attached elsewhere.
		if (layout.getParent() instanceof ViewGroup) {
			((ViewGroup) layout.getParent()).removeView(layout);
		}
		// The card holds one layout at a time; a new one replaces the old.
		card.removeAllViews();
		card.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	/** GRAVITY_TOP, GRAVITY_BOTTOM or GRAVITY_RIGHT of the attached view (2: its left). */
	public EasyDialog setGravity(int gravity) {
		// Values outside 0 to 3 are ignored, and the previous gravity stays.
		if (gravity >= GRAVITY_TOP && gravity <= GRAVITY_RIGHT) {
			this.gravity = gravity;
		}
		return this;
	}

	public EasyDialog setBackgroundColor(int color) {
		backgroundColor = color;
		return this;
	}

	public EasyDialog setLocationByAttachedView(View view) {
		attachedView = view;
		return this;
	}

	/** Adds a translation (0: along x, DIRECTION_Y: along y) through values, in pixels, on show. */
	public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
		showAnimators.add(translation(direction, duration, values));
		return this;
	}

	/** Adds a translation (0: along x, DIRECTION_Y: along y) through values, in pixels, on dismiss. */
	public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
		dismissAnimators.add(translation(direction, duration, values));
		return this;
	}

	private Animator translation(int direction, int duration, float... values) {
		String prop = direction == DIRECTION_Y ? "translationY" : "translationX";
		// The animators target the panel, so the arrow and card move together.
		ObjectAnimator a = ObjectAnimator.ofFloat(panel, prop, values);
		a.setDuration(duration);
		return a;
	}

	public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
		touchOutsideDismiss = dismiss;
		return this;
	}

	/** true: the box spans the screen between the side margins; false: it wraps its layout. */
	public EasyDialog setMatchParent(boolean match) {
		matchParent = match;
		return this;
	}

	/** Side margins in pixels that the box keeps from the screen edges. */
	public EasyDialog setMarginLeftAndRight(int left, int right) {
		marginLeft = left;
		marginRight = right;
		return this;
	}

	public EasyDialog setOutsideColor(int color) {
		// Without this call root has no background and the shade is clear.
		root.setBackgroundColor(color);
		return this;
	}

	public EasyDialog show() {
		// Nothing is shown for an activity that is finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return this;
		}
		// Rebuilt on each show, so setters called between shows take effect.
		buildPanel();
		// INVISIBLE, not GONE: the panel is still measured but is not seen at its unplaced spot.
		panel.setVisibility(View.INVISIBLE);
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener is removed first, because placePanel changes layout params
						// and causes another layout pass, which would otherwise re-place the panel
						// and restart the animators.
						root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						placePanel();
						panel.setVisibility(View.VISIBLE);
						if (!showAnimators.isEmpty()) {
							AnimatorSet set = new AnimatorSet();
							set.playTogether(showAnimators);
							set.start();
						}
					}
				});
		// A new show starts with no dismissal pending.
		dismissing = false;
		dialog.show();
		return this;
	}

	public void dismiss() {
		if (!dialog.isShowing() || dismissing) {
			return;
		}
		// With no dismiss animators the dialog closes at once.
		if (dismissAnimators.isEmpty()) {
			closeDialog();
			return;
		}
		dismissing = true;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(dismissAnimators);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				closeDialog();
			}
		});
		set.start();
	}

	/**
	 * Any exception from Dialog.dismiss is printed, not thrown to the caller or to the animator
	 * callback.
	 */
	private void closeDialog() {
		dismissing = false;
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Arrow and box in the order the gravity asks: the arrow always faces the attached view. */
	private void buildPanel() {
		// Emptied first because the order of arrow and card depends on the gravity.
		panel.removeAllViews();
		boolean vertical = gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM;
		panel.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

		GradientDrawable bg = new GradientDrawable();
		bg.setColor(backgroundColor);
		bg.setCornerRadius(arrowSize / 2f);
		card.setBackground(bg);
		arrow.setup(backgroundColor, gravity);

		// At density 2 (arrowSize 16), a top or bottom arrow is 32 wide by 16 tall; a side arrow
		// is 16 by 32.
		LinearLayout.LayoutParams alp = vertical
				? new LinearLayout.LayoutParams(arrowSize * 2, arrowSize)
				: new LinearLayout.LayoutParams(arrowSize, arrowSize * 2);
		// The card fills the width only for top or bottom gravity with matchParent; side boxes
		// always wrap, with the arrow beside them.
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
				vertical && matchParent ? ViewGroup.LayoutParams.MATCH_PARENT
						: ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// For a box below or to the right of the view, the arrow goes first, so it sits on the
		// side facing the view.
		if (gravity == GRAVITY_BOTTOM || gravity == GRAVITY_RIGHT) {
			panel.addView(arrow, alp);
			panel.addView(card, clp);
		} else {
			panel.addView(card, clp);
			panel.addView(arrow, alp);
		}

		// The panel was added to root with FrameLayout params, so this cast holds.
		FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) panel.getLayoutParams();
		plp.width = vertical && matchParent ? ViewGroup.LayoutParams.MATCH_PARENT
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		plp.leftMargin = marginLeft;
		plp.rightMargin = marginRight;
		// The top margin is reset so a position from an earlier show does not affect this measure.
		plp.topMargin = 0;
		panel.setLayoutParams(plp);
	}

	/** Moves the panel next to the attached view (screen centre without one) and aims the arrow. */
	private void placePanel() {
		// Called after layout, so these sizes are measured ones.
		int rootW = root.getWidth();
		int rootH = root.getHeight();
		int pw = panel.getWidth();
		int ph = panel.getHeight();
		// Subtracting root's screen location gives positions inside root, which is what the
		// margins are relative to.
		int[] rootLoc = new int[2];
		root.getLocationOnScreen(rootLoc);

		int ax, ay, aw, ah;
		if (attachedView != null) {
			int[] loc = new int[2];
			attachedView.getLocationOnScreen(loc);
			ax = loc[0] - rootLoc[0];
			ay = loc[1] - rootLoc[1];
			aw = attachedView.getWidth();
			ah = attachedView.getHeight();
		} else {
			// Without an attached view, the target is a zero-size point at root's centre.
			ax = rootW / 2;
			ay = rootH / 2;
			aw = 0;
			ah = 0;
		}

		int left;
		int top;
		if (gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM) {
			// With rootW 1080, no margins, pw 400, ax 900 and aw 100: centring gives 950 - 200 =
			// 750, clamped to 680.
			left = clamp(ax + aw / 2 - pw / 2, marginLeft, rootW - marginRight - pw);
			top = gravity == GRAVITY_BOTTOM ? ay + ah : ay - ph;
			LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
			// The arrow's tip should sit over the view's centre; continuing the example, 950 - 680
			// - 16 = 254, within 0 to 368, so the arrow spans 254 to 286 with its tip at 270.
			alp.leftMargin = clamp(ax + aw / 2 - left - arrowSize, 0, pw - arrowSize * 2);
			arrow.setLayoutParams(alp);
		} else {
			left = gravity == GRAVITY_RIGHT ? ax + aw : ax - pw;
			// Side boxes are centred on the view vertically, kept inside root's height, and the
			// arrow's top margin is found the same way.
			top = clamp(ay + ah / 2 - ph / 2, 0, rootH - ph);
			LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
			alp.topMargin = clamp(ay + ah / 2 - top - arrowSize, 0, ph - arrowSize * 2);
			arrow.setLayoutParams(alp);
		}
		FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) panel.getLayoutParams();
		// A MATCH_PARENT panel keeps the side margins set in buildPanel; only a wrapped panel is
		// moved by its left margin.
		if (plp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
			plp.leftMargin = Math.max(0, left);
			plp.rightMargin = 0;
		}
		// A box above a view near the top is pushed down to 0 and may cover the view.
		plp.topMargin = Math.max(0, top);
		panel.setLayoutParams(plp);
	}

	private static int clamp(int v, int min, int max) {
		// When the range is empty, as for a panel wider than the space, min wins, so the box stays
		// at its left margin.
		if (max < min) {
			return min;
		}
		return Math.max(min, Math.min(max, v));
	}

	/** The small triangle pointing at the attached view. */
	private static class ArrowView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private int gravity = GRAVITY_BOTTOM;

		ArrowView(Context context) {
			super(context);
		}

		void setup(int color, int gravity) {
			paint.setColor(color);
			this.gravity = gravity;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth();
			float h = getHeight();
			path.reset();
			switch (gravity) {
			// Each case draws the tip on the side that faces the attached view.
			case GRAVITY_BOTTOM: // box below the view: the tip points up
				path.moveTo(0, h);
				path.lineTo(w / 2, 0);
				path.lineTo(w, h);
				break;
			// The box is above the view, so the tip points down.
			case GRAVITY_TOP:
				path.moveTo(0, 0);
				path.lineTo(w / 2, h);
				path.lineTo(w, 0);
				break;
			// The box is right of the view, so the tip points left.
			case GRAVITY_RIGHT:
				path.moveTo(w, 0);
				path.lineTo(0, h / 2);
				path.lineTo(w, h);
				break;
			// Gravity 2, the box left of the view: the tip points right.
			default:
				path.moveTo(0, 0);
				path.lineTo(w, h / 2);
				path.lineTo(0, h);
				break;
			}
			// The paint keeps its default fill style, so the triangle is solid in the box colour.
			path.close();
			canvas.drawPath(path, paint);
		}
	}
}
