/*
 * Stand-in for the maps utilities' icon generator (a map renderer, not rebuilt here): makeIcon
 * puts the text into the content view (the view itself if it is a TextView, else the first
 * TextView inside it) and draws that view, over the background if one is set, into a bitmap.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IconGenerator {
  private View contentView;
  private Drawable background;

  public IconGenerator(Context context) {
  }

  public void setContentView(View contentView) {
    this.contentView = contentView;
  }

  public void setBackground(Drawable background) {
    this.background = background;
  }

  public Bitmap makeIcon(CharSequence text) {
    final TextView textView = findTextView(contentView);
    if (textView != null) {
      textView.setText(text);
    }
    final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    contentView.measure(unspecified, unspecified);
    final int width = Math.max(1, contentView.getMeasuredWidth());
    final int height = Math.max(1, contentView.getMeasuredHeight());
    contentView.layout(0, 0, width, height);

    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);
    if (background != null) {
      background.setBounds(0, 0, width, height);
      background.draw(canvas);
    }
    contentView.draw(canvas);
    return bitmap;
  }

  private static TextView findTextView(View view) {
    if (view instanceof TextView) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      final ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        final TextView found = findTextView(group.getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }
}
