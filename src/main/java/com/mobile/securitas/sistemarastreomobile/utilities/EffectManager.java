/*
 * Holds static helpers for a search bar effect, list reconciliation and a row-animation backdrop.
 * doRevealEffect toggles a view with a circular reveal. The static pressed flag decides whether a
 * call opens or closes it, and the static anim keeps the opening animator so the closing call can
 * reverse it; every view passed in shares this one state. animateTo reconciles two raw ArrayLists
 * by removing, inserting and moving elements of the second, matching elements with equals through
 * contains and indexOf. setUpAnimationDecoratorHelper adds a decoration that paints the gap left
 * by moving rows red while the item animator runs.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;

public class EffectManager {

    /**
     * pressed is true from a revealing call until the reverse animation ends; hidden turns false
     * when the reveal finishes and true again after the reverse.
     */
    static boolean pressed = false, hidden = true;
    static SupportAnimator anim;

    /**
     * Resets the flags only; anim keeps the last animator.
     */
    public static void setDefaults(){
        hidden = true;
        pressed = false;
    }

    public static void doRevealEffect(final View myView, final Context context, final EditText edtTxtBuscar, View viewSearch) {
        // The reveal grows from a point half of viewSearch's width in from myView's right edge, at
        // half its height; e.g. myView 400 wide with viewSearch 48 wide gives cx 376.
        final int cx = myView.getWidth() - viewSearch.getWidth() / 2;
        final int cy = myView.getHeight() / 2;
        // The diagonal is at least the distance from any point in the view to its farthest corner,
        // so the circle ends up covering the whole view; e.g. 300 by 400 gives 500.
        float finalRadius = (float) Math.hypot(myView.getWidth(), myView.getHeight());

        if (!pressed) {
            pressed = true;
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
            anim.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                    edtTxtBuscar.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtTxtBuscar, InputMethodManager.SHOW_IMPLICIT);
                }

                @Override
                public void onAnimationEnd() {
                    hidden = false;
                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });

            myView.setVisibility(View.VISIBLE);
            // Started from a posted Runnable so it runs on a later pass of the UI thread, after
            // the visibility change above.
            myView.post(new Runnable() {
                @Override
                public void run() {
                    anim.start();
                }
            });
        } else {
            // A closing call is ignored while an animation runs or the view is detached; pressed
            // stays true, so a later call tries to close again.
            if (anim != null && !anim.isRunning() && myView.isAttachedToWindow()) {
                myView.post(new Runnable() {
                    @Override
                    public void run() {
                        // reverse() gives an animator running from the full radius back to 0, and
                        // it replaces anim so the listener below belongs to it.
                        anim = anim.reverse();

                        anim.addListener(new SupportAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart() {
                            }

                            @Override
                            public void onAnimationEnd() {
                                // Resetting pressed here makes the next call reveal again.
                                myView.setVisibility(View.INVISIBLE);
                                hidden = true;
                                pressed = false;
                            }

                            @Override
                            public void onAnimationCancel() {
                            }

                            @Override
                            public void onAnimationRepeat() {
                            }
                        });

                        anim.start();

                        // The keyboard is hidden as the closing starts, matching the reveal's
                        // onAnimationStart, which showed it.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtTxtBuscar.getWindowToken(), 0);
                    }
                });
            }
        }
    }

    /**
     * The steps run as removals, additions, then moves, each receiving the list from the one
     * before; mNewData is changed in place and returned, and mOldData is only read.
     */
    public static ArrayList animateTo(ArrayList mOldData, ArrayList mNewData) {
        return applyAndAnimateMovedItems(mOldData, applyAndAnimateAdditions(mOldData, applyAndAnimateRemovals(mOldData, mNewData)));
    }

    private static ArrayList applyAndAnimateRemovals(ArrayList mAdapterData,ArrayList newModels) {
        // Walks backwards so removing index i does not shift the indices still to visit; each
        // element of newModels absent from mAdapterData is dropped, e.g. new [C, D, A] with old
        // [A, B, C] becomes [C, A].
        for (int i = newModels.size() - 1; i >= 0; i--) {
            final Object model = newModels.get(i);
            if (!mAdapterData.contains(model)) {
                newModels.remove(i);
            }
        }
        return newModels;
    }

    private static ArrayList applyAndAnimateAdditions(ArrayList mAdapterData,ArrayList newModels) {
        // count is taken once from mAdapterData; each of its elements missing from newModels is
        // inserted at its own index, e.g. [C, A] becomes [C, B, A].
        for (int i = 0, count = mAdapterData.size(); i < count; i++) {
            final Object model = mAdapterData.get(i);
            if (!newModels.contains(model)) {
                newModels.add(i, model);
            }
        }
        return newModels;
    }

    private static ArrayList applyAndAnimateMovedItems(ArrayList mAdapterData, ArrayList newModels) {
        // From the last position down, each element of mAdapterData found at another index in
        // newModels is taken out and reinserted at that position, e.g. [C, B, A] becomes [A, B,
        // C].
        for (int toPosition = mAdapterData.size() - 1; toPosition >= 0; toPosition--) {
            final Object model = mAdapterData.get(toPosition);
            final int fromPosition = newModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                newModels.remove(fromPosition);
                newModels.add(toPosition, model);
            }
        }
        return newModels;
    }

    public static void setUpAnimationDecoratorHelper(RecyclerView mRecycler) {
        mRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable background;
            boolean initiated;
            // Created on the first draw and kept, so onDraw allocates no drawable on later frames.
            private void init() {
                background = new ColorDrawable(Color.parseColor("#E53935"));
                initiated = true;
            }
            // ItemDecoration.onDraw paints before the item views are drawn, so the band shows
            // behind the moving rows.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initiated) {
                    init();
                }

                //only if updating
                if (parent.getItemAnimator().isRunning()) {
                    final int left = 0;
                    final int right = parent.getWidth();
                    final int top;
                    final int bottom;
                    View lastMovedUp = null;
                    View firstMovedDown = null;
                    // lastMovedUp ends as the last child shifted upward and firstMovedDown as the
                    // first shifted downward, in layout-manager child order.
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if ((child.getTranslationY()) < 0) {
                            lastMovedUp = child;
                        } else if (child.getTranslationY() > 0) {
                            if (firstMovedDown == null) {
                                firstMovedDown = child;
                            }
                        }
                    }
                    // e.g. a child with bottom 300 moved up by 100 gives top 200, and a child with
                    // top 300 moved down by 100 gives bottom 400, so the band spans 200 to 400.
                    if (lastMovedUp != null && firstMovedDown != null) {
                        // views between these two, accounting the height of transitioning views
                        // should sink down
                        top = lastMovedUp.getBottom() + (int) lastMovedUp.getTranslationY();
                        bottom = firstMovedDown.getTop() + (int) firstMovedDown.getTranslationY();
                    } else if (lastMovedUp != null) {
                        //views above should move down
                        //the ones that stayed, should move up
                        top = lastMovedUp.getBottom() + (int) lastMovedUp.getTranslationY();
                        bottom = lastMovedUp.getBottom();
                    } else if (firstMovedDown != null) {
                        //views below move up
                        //the ones that stayed in position higher than them, should move down
                        top = firstMovedDown.getTop();
                        bottom = firstMovedDown.getTop() + (int) firstMovedDown.getTranslationY();
                    } else {
                        // With no translated child the bounds are empty, so nothing visible is
                        // drawn.
                        top = 0;
                        bottom = 0;
                    }
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);
                }
                super.onDraw(c, parent, state);
            }
        });
    }
}
