/*
 * Row layout for one reward line of a benefit: the constructor inflates view_bullet_text into this
 * layout, and bindReward copies the reward's content into its text view.
 */
package com.dalsanor.ui.widget.flex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalsanor.dto.flex.BenefitDto;
import com.dalsanor.vitalitytoday.R;

public class BulletTextView extends LinearLayout {

  public TextView textView;

  public BulletTextView(Context context) {
    this(context, null);
  }

  public BulletTextView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BulletTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(getContext(), R.layout.view_bullet_text, this);
    textView = (TextView) findViewById(R.id.bullet_text);
  }

  public void bindReward(BenefitDto.Reward reward) {
    // Replaces any earlier text, so the row can be rebound. The TextView is looked up once, at
    // construction.
    textView.setText(reward.getContent());
  }
}
