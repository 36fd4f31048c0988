package cn.sylevan.client.android.util;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Hides a keyword once it has flown out; the next flow removes it from the cloud.
 */
class ChildOutAnimationListener implements Animation.AnimationListener {

  final KeywordsFlow flow;
  private final TextView child;

  ChildOutAnimationListener(KeywordsFlow flow, TextView child) {
    this.flow = flow;
    this.child = child;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // a word on its way out can no longer be tapped
    child.setOnClickListener(null);
    // Clearing the listener alone leaves the view clickable, so it would still take touches; this
    // clears that too.
    child.setClickable(false);
    // GONE, not INVISIBLE, so it also stops taking layout space.
    child.setVisibility(View.GONE);
  }
}
