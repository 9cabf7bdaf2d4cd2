/*
 * Shows an intro screen where an animated captain speaks a randomly chosen greeting in Portuguese
 * or English, with matching narration audio and an ad banner below. onCreate sizes the views,
 * loads the background and first captain frame, and starts the frame loop. onResume restarts the
 * loop if no step is pending and picks a new greeting; onPause stops the loop and releases the
 * narration. The animation is a chain of one-shot Timer tasks that each post a frame swap to the
 * main thread and schedule the next step. The two buttons either close the screen or open
 * ArcaActivity.
 */
package com.alnefen.studio.habitats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.ResizeTelaLandscape;
import br.com.cynovio.util.Sound;

import com.alnefen.util.Livro;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends Activity implements View.OnClickListener {
	private View anterior;
	private View viewText;
	private Typeface fontArial;
	private Bitmap fundo;
	private Bitmap btmCapitao1;
	private Bitmap btmCapitao2;
	private View proximo;
	private View capitao;
	/**
	 * Counts completed eight-frame cycles; when it reaches 3, the next cycle uses the four-frame
	 * pisca images and then resets it to 1.
	 */
	private int pisca;
	/**
	 * Created on the main thread in onCreate so that Timer threads can post view changes back to
	 * it.
	 */
	private Handler handler;
	private Context ctx;
	private MediaPlayer narra;
	/**
	 * Set in onPause and cleared in onResume; a pending frame step that sees it set returns
	 * without scheduling another, which ends the chain.
	 */
	private boolean fechou;
	/**
	 * True while a scheduled frame step has not yet run, so onResume does not start a second chain
	 * alongside it.
	 */
	private boolean capitaoAnimando;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		handler = new Handler();
		ctx = this;
		// Must run before the captain frame is set on the next lines, because it assigns the
		// capitao field.
		resizeTela();

		fundo = ResizeTela.getAssetImage(this, "intro/intro.jpg");
		findViewById(R.id.fundo).setBackgroundDrawable(new BitmapDrawable(fundo));

		btmCapitao1 = ResizeTela.getAssetImage(this, "intro/capitao_01.png");
		capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao1));

		fontArial = Typeface.createFromAsset(getAssets(), "fonts/ARLRDBD.TTF");
		viewText = findViewById(R.id.viewTexto);
		ResizeTelaLandscape.reziseRelativeView(viewText, 430, 275, 0, 90, 770, 0);

		((TextView) findViewById(R.id.txtFala)).setTypeface(fontArial);
		ResizeTela.reziseTextView(((TextView) findViewById(R.id.txtFala)), 37);

		pisca = 1;
		// onResume runs right after this and sees capitaoAnimando already true, so only this one
		// chain starts.
		anima(5000, 1);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Marks the ad request as child-directed.
		adRequestBuilder.tagForChildDirectedTreatment(true);
		((LinearLayout) findViewById(R.id.AdMob)).addView(adView);
		adView.loadAd(adRequestBuilder.build());
	}

	/**
	 * Runs one animation step after tempo milliseconds: shows frame number imagem, recycles the
	 * previous bitmap and schedules the following frame. Frames 1 to 8 cycle through capitao_02,
	 * 03 and 01, and after frame 8 pisca is incremented. Starting from pisca 1, the screen shows
	 * two eight-frame cycles (pisca 1 and 2), then one four-frame pisca cycle, and then repeats.
	 */
	private void anima(int tempo, final int imagem) {
		if (!fechou) {
			capitaoAnimando = true;
			new Timer().schedule(new TimerTask() {
				public void run() {
					// The Timer thread must not touch views, so the frame swap runs on the main
					// thread through handler.
					handler.post(new Runnable() {
						public void run() {
							capitaoAnimando = false;
							if (fechou)
								return;
							if (pisca == 3) {
								switch (imagem) {
								case 1:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_pisca_02.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									// Once the new drawable is set, the old bitmap is no longer
									// shown and can be recycled; btmCapitao1 then tracks the one
									// now displayed.
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(35, 2);
									break;
								case 2:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_pisca_01.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(150, 3);
									break;
								case 3:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_pisca_02.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(35, 4);
									break;
								case 4:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_01.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									pisca = 1;
									// This case and case 8 fall through into default, which only
									// breaks.
									anima(4000, 1);
								default:
									break;
								}
							} else {
								switch (imagem) {
								case 1:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_02.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(35, 2);
									break;
								case 2:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_03.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(100, 3);
									break;
								case 3:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_02.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(35, 4);
									break;
								case 4:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_01.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(35, 5);
									break;
								case 5:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_02.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(35, 6);
									break;
								case 6:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_03.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(100, 7);
									break;
								case 7:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_02.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									anima(35, 8);
									break;
								case 8:
									btmCapitao2 = ResizeTela.getAssetImage(ctx, "intro/capitao_01.png");
									capitao.setBackgroundDrawable(new BitmapDrawable(btmCapitao2));
									btmCapitao1.recycle();
									btmCapitao1 = btmCapitao2;
									pisca++;
									anima(3500, 1);
								default:
									break;
								}
							}
						}
					});
				}
			}, tempo);
		}
	}

	private void resizeTela() {
		anterior = findViewById(R.id.viewAnterior);
		proximo = findViewById(R.id.viewProximo);
		capitao = findViewById(R.id.viewCapitao);

		anterior.setOnClickListener(this);
		proximo.setOnClickListener(this);

		ResizeTela.reziseRelativeView(anterior, 200, 200, 30, 0, 50, 0);
		ResizeTela.reziseRelativeView(proximo, 200, 200, 30, 0, 0, 50);
		ResizeTela.reziseRelativeView(capitao);
	}

	/**
	 * Resetting fechou before the check lets a step still pending from before the pause continue
	 * the existing chain instead of a duplicate being started.
	 */
	protected void onResume() {
		fechou = false;
		if (!capitaoAnimando)
			anima(5000, 1);
		carregaFala();
		super.onResume();
	}
	
	private void carregaFala() {
		// Yields 0, 1 or 2. A value of 0 takes the else branch, so each of the three greetings has
		// a one-in-three chance.
		int temp = (int) (Math.random() * 3);
		String fala = "";
		String voz = "";

		if (Livro.getLinguagemPortugues()) {
			if (temp == 1) {
				fala = "Olá, marujo! Eu sou o capitão Jack! Preciso da sua ajuda para levar os animais aos seus habitats corretos!";
				voz = "capitao/pt/Fala01.mp3";
			} else if (temp == 2) {
				fala = "Seja bem vindo a bordo, marujo! Eu sou o capitão Jack! Venha me ajudar a levar os animais aos seus habitats corretos!";
				voz = "capitao/pt/Fala02.mp3";
			} else {
				fala = "Junte-se à nossa tripulação, marujo! Eu sou o capitão Jack! Ajude-nos a levar os animais aos seus habitats corretos!";
				voz = "capitao/pt/Fala03.mp3";
			}
		} else {
			if (temp == 1) {
				fala = "Hello, mariner! I'm Captain Jack and I need your help to take some animals to their correct habitats!";
				voz = "capitao/en/Fala01.mp3";
			} else if (temp == 2) {
				fala = "Welcome aboard, mariner! I'm Captain Jack! Would you help to take the animals to their correct habitats?";
				voz = "capitao/en/Fala02.mp3";
			} else {
				fala = "Join our crew, sailor! I'm Captain Jack! Please help us to bring the animals to their correct habitats!";
				voz = "capitao/en/Fala03.mp3";
			}
		}
		((TextView) findViewById(R.id.txtFala)).setText(fala);
		// The greeting text and audio always come from the same branch, so the narration matches
		// the text shown.
		narra = Sound.openSound(this, voz, true);
	}
	

	protected void onPause() {
		// Stops the animation at its next pending step and frees the narration player that
		// onResume opened.
		fechou = true;
		Sound.releaseSound(narra);
		super.onPause();
	}

	protected void onDestroy() {
		// Frees the bitmaps loaded in onCreate and during the animation, and the ad view.
		fundo.recycle();
		if (btmCapitao1 != null)
			btmCapitao1.recycle();
		if (btmCapitao2 != null)
			btmCapitao2.recycle();
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == anterior) {
			// Removing both listeners first means a second tap before the activity closes cannot
			// finish it again or start another ArcaActivity.
			anterior.setOnClickListener(null);
			proximo.setOnClickListener(null);
			finish();

		} else if (v == proximo) {
			anterior.setOnClickListener(null);
			proximo.setOnClickListener(null);
			Intent it = new Intent(this, ArcaActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			finish();
		}
	}
}
