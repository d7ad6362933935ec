/*
 * Animates ViewPager2 swipes by holding each page in place and turning it about one edge, hiding
 * pages that are more than one position away.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.utils;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class DepthTransformation implements ViewPager2.PageTransformer {
   public void transformPage( View view, float position) {
      view.setTranslationX(-position * view.getWidth());
      if (position < -1.0f) {
         view.setAlpha(0.0f);
      } else if (position <= 0.0f) {
         view.setAlpha(1.0f);
         view.setPivotX(0.0f);
         // The left page pivots on its left edge, so at position -0.5 it is turned 45 degrees.
         view.setRotationY(90.0f * Math.abs(position));
      } else if (position <= 1.0f) {
         view.setAlpha(1.0f);
         view.setPivotX(view.getWidth());
         view.setRotationY(-90.0f * Math.abs(position));
      } else {
         view.setAlpha(0.0f);
      }
   }
}
