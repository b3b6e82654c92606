/*
 * Shows a splash screen that runs three animations at once and moves on to MainActivity when the
 * marker animation ends. The shadow image is widened by a custom Animation that sets its layout
 * width from 0 to 250 over three seconds with an accelerating curve. It requests a new layout on
 * each frame. The background and marker animations come from resources, and both report to this
 * activity as listener. onAnimationEnd ignores every animation except marker_anim, so the end of
 * the background animation triggers nothing.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * @category Splash Screen Activity
 */
public class SplashActivity extends Activity implements Animation.AnimationListener{
	Animation marker_anim;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		final ImageView background_image = (ImageView) findViewById(R.id.fadeinimage);
		final ImageView shadow_image = (ImageView) findViewById(R.id.shadow);
		final ImageView marker_image = (ImageView) findViewById(R.id.marker);
		
		Animation shadow_anim =
		        new Animation() {
		            @Override
		            protected void applyTransformation(float interpolatedTime, Transformation t) {
		                android.view.ViewGroup.LayoutParams p = shadow_image.getLayoutParams();
		                // At interpolatedTime 0.5 the width is 125 pixels; the accelerating
		                // interpolator makes that value arrive later than halfway through the
		                // three seconds.
		                p.width = (int) (250 * interpolatedTime);
		                shadow_image.requestLayout();
		            }
		            @Override
		            public boolean willChangeBounds() {return true;}
		        };
		    
		shadow_anim.setDuration(3000);
		shadow_anim.setInterpolator(new AccelerateInterpolator());
		shadow_image.startAnimation(shadow_anim);
			
		Animation background_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_1);
		background_anim.setAnimationListener(this);
		marker_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
		marker_anim.setAnimationListener(this);
		background_image.startAnimation(background_anim);
		marker_image.startAnimation(marker_anim);
}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation == marker_anim) {
			// The splash screen is finished before MainActivity starts, so it is not left on the
			// back stack.
			finish();
			Intent i = new Intent(getApplicationContext(), MainActivity.class);	
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {

		
	}

}
