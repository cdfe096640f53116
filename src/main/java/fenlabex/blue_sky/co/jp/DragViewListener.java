/*
 * Handles touch on one number panel: it moves the panel with the finger, keeps it inside the game
 * area and, on release, checks whether it lies over its visible twin. A match hides both panels,
 * removes the head of the shared sorted answer list and reports to Game, and once all twenty
 * panels are hidden the game is finished. A miss is reported as incorrect and the panel snaps back
 * to its recorded start position. Each listener reads the others through the array passed to
 * setListener.
 */
package fenlabex.blue_sky.co.jp;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class DragViewListener implements View.OnTouchListener {
	private ImageView dragView;
	private RelativeLayout gameRelativeLayout;
	private FrameLayout statusFrameLayout;
	private Game game;
	private LinearLayout characterLayout;
	private ArrayList<Integer> answer;

	/**
	 * Raw screen coordinates of the previous event; MOVE shifts the panel by the difference from
	 * them.
	 */
	private int oldx;
	private int oldy;
	/**
	 * Layout position recorded on first touch, the spot a missed drop returns to.
	 */
	private int initTop;
	private int initLeft;
	/**
	 * Raw pixels, not scaled by screen density.
	 */
	private static final int HIT_CHECK_RANGE = 30;
	private DragViewListener[] listener;

	/** コンストラクタ */
	public DragViewListener(ImageView dragView, RelativeLayout gameRelativeLayout,
			FrameLayout statusFrameLayout, Game game,
			LinearLayout characterLayout, ArrayList<Integer> answer) {

		this.dragView = dragView;
		this.gameRelativeLayout = gameRelativeLayout;
		this.statusFrameLayout = statusFrameLayout;
		this.game = game;
		this.characterLayout = characterLayout;
		this.answer = answer;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Captured on the first touch, after the grid layout has been applied. A panel whose
			// top or left is really 0 re-captures on every touch.
			if (initTop == 0 || initLeft == 0) {
				setInitValue();
			}
			// Draws the dragged panel above its siblings.
			dragView.bringToFront();
			break;

		case MotionEvent.ACTION_UP:
			if (!hitCheck()) {
				game.incorrect();
				// Snaps the panel back to its recorded start, keeping its current size.
				dragView.layout(initLeft, initTop,
						initLeft + dragView.getWidth(), initTop
								+ dragView.getHeight());
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int left = dragView.getLeft() + (x - oldx);
			int top = dragView.getTop() + (y - oldy);

			dragView.layout(left, top, left + dragView.getWidth(), top
					+ dragView.getHeight());
			checkRange(left, top);
			break;
		}

		// Updated after every action, including DOWN, so the first MOVE delta is measured from the
		// touch-down point.
		oldx = x;
		oldy = y;
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this
		// listener.
		return true;
	}

	/** ドラッグ範囲確認 */
	private void checkRange(int left, int top) {
		// The game area's top and bottom are shifted up by the status frame's height before
		// clamping.
		int statusFrame = statusFrameLayout.getHeight();
		int Right = gameRelativeLayout.getRight();
		int Left = gameRelativeLayout.getLeft();
		int Top = gameRelativeLayout.getTop() - statusFrame;
		int Bottom = gameRelativeLayout.getBottom() - statusFrame;
		int height = dragView.getHeight();
		int width = dragView.getWidth();

		// Corners are tried first so a panel past two edges is pinned on both axes. The
		// single-edge cases keep the other coordinate from the left or top that was passed in.
		if (dragView.getLeft() < Left && dragView.getTop() < Top) {
			dragView.layout(Left, Top, Left + dragView.getWidth(),
					Top + dragView.getHeight());
		} else if (dragView.getLeft() < Left && Bottom < dragView.getBottom()) {
			dragView.layout(Left, Bottom - dragView.getHeight(),
					Left + dragView.getWidth(), Bottom);
		} else if (Right < dragView.getRight() && dragView.getTop() < Top) {
			dragView.layout(Right - dragView.getWidth(), Top, Right, Top
					+ dragView.getHeight());
		} else if (Right < dragView.getRight()
				&& Bottom < dragView.getBottom()) {
			dragView.layout(Right - dragView.getWidth(), Bottom
					- dragView.getHeight(), Right, Bottom);
		} else if (dragView.getLeft() < Left) {
			dragView.layout(Left, top, Left + width, top + height);
		} else if (Right < dragView.getRight()) {
			dragView.layout(Right - width, top, Right, top + height);
		} else if (Bottom < dragView.getBottom()) {
			dragView.layout(left, Bottom - height, left + width, Bottom);
		} else if (dragView.getTop() < Top) {
			dragView.layout(left, Top, left + width, Top + height);
		}
	}

	/** 重なり具合の確認 */
	private boolean hitCheck() {
		// The tag holds the panel's value as text, set when the panel was built.
		int thisViewNumber = Integer.parseInt(dragView.getTag().toString());

		// Only the panel holding the smallest unmatched value can score. It must land on a visible
		// panel with the same tag, inside its own bounds widened by HIT_CHECK_RANGE. Left 100 and
		// width 110 accept a twin spanning 70 to 240.
		if (answer.get(0) == thisViewNumber) {
			for (int i = 0; i < DragActivity.PANEL_MAX; i++) {
				if (!equalsObject(i)
						&& isVisible(i)
						&& checkLeft(i)
						&& checkRight(i)
						&& checkTop(i)
						&& checkBottom(i)
						&& checkTag(i)) {
					game.correct();
					answer.remove(0);
					// Both twins are hidden; isVisible then excludes them from later checks.
					listener[i].getImage().setVisibility(View.INVISIBLE);
					dragView.setVisibility(View.INVISIBLE);
					// Twenty hidden panels means every pair has been matched.
					int count = 0;
					for (int j = 0; j < listener.length; j++) {
						if (listener[j].getImage().getVisibility() == View.INVISIBLE) {
							count++;
						}
					}

					if (count == DragActivity.PANEL_MAX) {
						game.finish(characterLayout);
					}
					return true;
				}
			}
		}
		return false;
	}

	/** イメージビューを渡す */
	public ImageView getImage() {
		return dragView;
	}

	/** リスナーを渡す */
	public void setListener(DragViewListener[] listener) {
		// Must be called before any drop is checked, because hitCheck indexes this array.
		this.listener = listener;
	}

	public void setInitValue() {
		initTop = dragView.getTop();
		initLeft = dragView.getLeft();
	}

	private boolean equalsObject(int index) {
		boolean flag = false;
		// DragViewListener does not override equals, so this identity check skips the panel being
		// dropped.
		if (equals(listener[index])) {
			flag = true;
		}
		return flag;
	}

	private boolean isVisible(int index) {
		boolean flag = false;
		if (listener[index].getImage().getVisibility() != View.INVISIBLE
				&& getImage().getVisibility() != View.INVISIBLE) {
			flag = true;
		}
		return flag;
	}

	private boolean checkLeft(int index) {
		boolean flag = false;

		int thisLeft = getImage().getLeft() - HIT_CHECK_RANGE;
		int comparisonLeft = listener[index].getImage().getLeft();

		// Passes when the target's left edge is no more than 30px left of this panel's left edge.
		if (thisLeft <= comparisonLeft) {
			flag = true;
		}
		return flag;
	}

	private boolean checkRight(int index) {
		boolean flag = false;

		int thisRight = getImage().getLeft() + getImage().getWidth()
				+ HIT_CHECK_RANGE;
		int comparisonRight = listener[index].getImage().getLeft()
				+ listener[index].getImage().getWidth();

		// Passes when the target's right edge is at most 30px beyond this panel's right edge.
		if (comparisonRight <= thisRight) {
			flag = true;
		}
		return flag;
	}

	private boolean checkTop(int index) {
		boolean flag = false;

		int thisTop = getImage().getTop() - HIT_CHECK_RANGE;
		int comparisonTop = listener[index].getImage().getTop();

		if (thisTop <= comparisonTop) {
			flag = true;
		}
		return flag;
	}

	private boolean checkBottom(int index) {
		boolean flag = false;

		int thisBottom = getImage().getTop() + getImage().getHeight()
				+ HIT_CHECK_RANGE;
		int comparisonBottom = listener[index].getImage().getTop()
				+ listener[index].getImage().getHeight();

		if (comparisonBottom <= thisBottom) {
			flag = true;
		}
		return flag;
	}

	private boolean checkTag(int index) {
		boolean flag = false;

		String thisTag = getImage().getTag().toString();
		String comparisonTag = listener[index].getImage().getTag().toString();

		// Equal tags mean equal values, which is what makes two panels twins.
		if (thisTag.equals(comparisonTag)) {
			flag = true;
		}
		return flag;
	}
}
