/*
 * Shows an animated splash and then opens the menu after a timed wait that a touch can end early.
 * onCreate first fixes the screen scaling values used by both resize helpers, then loads and
 * animates the images. A background thread waits on its own monitor for _splashTime ms.
 * onTouchEvent notifies that monitor, so the wait ends at once and the thread goes straight to the
 * menu and finishes.
 */
package com.alnefen.studio.habitats;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.ResizeTelaLandscape;

public class splashActivity extends Activity {
	/** Duration of wait **/
	protected int _splashTime = 3000;
	/**
	 * Stored so onTouchEvent can lock on it and notify the waiting run method.
	 */
	private Thread splashTread;
	private Bitmap fundo;
	private Bitmap logo;
	private Bitmap escrito;
	private Bitmap bolinha1;
	private Bitmap bolinha2;

	private View imgLogo;
	private View imgEscrito;
	private View imgBolinha1;
	private View imgBolinha2;

	private void animaTela() {

		// Must run before any image loading or convertToW/convertToH call, because those depend on
		// these screen dimensions and density.
		ResizeTela.calculaValores(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels,
				getResources().getDisplayMetrics().density);
		ResizeTelaLandscape.calculaValores(
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels,
				getResources().getDisplayMetrics().density);

		this.fundo = ResizeTela.getAssetImage(this, "splash/fundo.jpg");
		findViewById(R.id.fundo).setBackgroundDrawable(
				new BitmapDrawable(this.fundo));

		this.logo = ResizeTela.getAssetImage(this, "splash/cuca.png");
		this.escrito = ResizeTela.getAssetImage(this, "splash/cuca_studio.png");
		this.bolinha1 = ResizeTela.getAssetImage(this, "splash/bolinha1.png");
		this.bolinha2 = ResizeTela.getAssetImage(this, "splash/bolinha2.png");

		this.imgLogo = findViewById(R.id.logoCuca);
		this.imgEscrito = findViewById(R.id.escritoCuca);
		this.imgBolinha1 = findViewById(R.id.bolinha1);
		this.imgBolinha2 = findViewById(R.id.bolinha2);

		this.imgLogo.setBackgroundDrawable(new BitmapDrawable(this.logo));
		this.imgEscrito
				.setBackgroundDrawable(new BitmapDrawable(this.escrito));
		this.imgBolinha1.setBackgroundDrawable(new BitmapDrawable(
				this.bolinha1));
		this.imgBolinha2.setBackgroundDrawable(new BitmapDrawable(
				this.bolinha2));

		// set an animation set
		// Bolinha1
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setStartOffset(1000);
		alpha.setDuration(500);
		alpha.setFillAfter(true);

		RotateAnimation rotate = new RotateAnimation(60f, 0f,
				ResizeTelaLandscape.convertToW(420),
				ResizeTelaLandscape.convertToH(410));
		rotate.setStartOffset(1000);
		rotate.setDuration(500);
		rotate.setFillAfter(true);

		animSet.addAnimation(alpha);
		animSet.addAnimation(rotate);

		this.imgBolinha1.setAnimation(animSet);

		// Bolinha2
		animSet = new AnimationSet(true);
		alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setStartOffset(1000);
		alpha.setDuration(500);
		alpha.setFillAfter(true);

		rotate = new RotateAnimation(65f, 15f,
				ResizeTelaLandscape.convertToW(810),
				ResizeTelaLandscape.convertToH(270));
		rotate.setStartOffset(1000);
		rotate.setDuration(500);
		rotate.setFillAfter(true);

		animSet.addAnimation(alpha);
		animSet.addAnimation(rotate);
		animSet.setFillAfter(true);

		this.imgBolinha2.setAnimation(animSet);

		// Logo
		alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(1000);
		alpha.setFillAfter(true);

		this.imgLogo.setAnimation(alpha);

		// Escrito
		alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setStartOffset(1000);
		alpha.setDuration(2000);
		alpha.setFillAfter(true);

		this.imgEscrito.setAnimation(alpha);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash); 
		
		this.animaTela();
		
		// thread for displaying the SplashScreen
		final Activity activity = this;
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// Inside run, this is the thread itself, the same object onTouchEvent locks
					// on, so its notifyAll wakes this wait early.
					synchronized (this) {
						// Wait given period of time or exit on touch
						wait(_splashTime);
					}

				} catch (InterruptedException ex) {
				}
				finally {
					Intent i = new Intent();
					i.setClass(activity, MenuActivity.class);
					// Skips the menu launch when the activity is already closing, but still calls
					// finish below.
					if (!isFinishing())
						startActivity(i);

					overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

					// Close Activity
					finish();
				}
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Only the initial press wakes the thread; returning true consumes every touch event.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashTread) {
				splashTread.notifyAll();
			}
		}

		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The bitmaps are recycled only after the activity is destroyed, so the views showing them
		// no longer draw.
		super.onDestroy();
		
		this.fundo.recycle();
		this.logo.recycle();
		this.escrito.recycle();
		this.bolinha1.recycle();
		this.bolinha2.recycle();
	}
}
