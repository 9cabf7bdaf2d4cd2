/*
 * Shows the congratulations screen for a correct answer: the selected animal in the second
 * habitat's background, two children rotating upright, and a looping "very good" banner. onCreate
 * sizes the views from static Livro data, starts the rotations, and starts a banner frame loop
 * driven by one-shot Timers that post back to the main thread through the shared handler. onResume
 * starts the music and narration and schedules the screen to close itself 2.5 s later. onPause
 * sets fechou and releases the sounds, which stops the delayed close. onDestroy recycles the asset
 * bitmaps loaded in resizeTela.
 */
package com.alnefen.studio.habitats;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.Sound;

import com.alnefen.util.Livro;

import java.util.Timer;
import java.util.TimerTask;

public class AcertoActivity extends Activity {
	
	private View imageAnimal;
	private View imageGarota, imageGaroto;
	private View imageParabens;
	private Bitmap fundo, fundo2, btmAnimal;
	
	/**
	 * Set in onPause and cleared in onResume; the delayed close checks it so a paused screen is
	 * not finished.
	 */
	private boolean fechou;
	private Handler handler;
	private MediaPlayer musica, narra;
	/**
	 * numeroImagem is the banner frame shown (1-13, 0 before the first tick); contador counts full
	 * 13-frame cycles, and the loop stops after 3.
	 */
	private int numeroImagem, contador;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acerto);
		
		numeroImagem = 0;
		contador = 0;
		handler = new Handler();
		
		resizeTela();
		animaTela();
	}
	
	private void resizeTela() {
		imageAnimal = findViewById(R.id.imageAnimal);
		imageGarota = findViewById(R.id.imagePedrinha);
		imageGaroto = findViewById(R.id.imagePedrinho);
		imageParabens = findViewById(R.id.imageParabens);
		
		btmAnimal = ResizeTela.getAssetImage(this, "animais/" + Livro.animal_selecionado.getAnimalNoHabitat());
		imageAnimal.setBackgroundDrawable(new BitmapDrawable(btmAnimal));
		
		imageGarota.setBackgroundResource(R.drawable.garota);
		imageGaroto.setBackgroundResource(R.drawable.garoto);
		
		if(Livro.getLinguagemPortugues()) {
			imageParabens.setBackgroundResource(R.drawable.muito_bem_01);
		}
		else {
			imageParabens.setBackgroundResource(R.drawable.very_good_01);
		}
		
		fundo = ResizeTela.getAssetImage(this, "habitats/" + Livro.habitat_2.getFundoHabitat());
		findViewById(R.id.fundo).setBackgroundDrawable(new BitmapDrawable(fundo));
		
		// The second background is optional; when the asset is missing fundo2 stays null, which
		// onDestroy checks before recycling.
		if(ResizeTela.fileExists(this, "habitats/" + Livro.habitat_2.getSegundoFundoHabitat())) {
			fundo2 = ResizeTela.getAssetImage(this, "habitats/" + Livro.habitat_2.getSegundoFundoHabitat());
			findViewById(R.id.segundoFundo).setBackgroundDrawable(new BitmapDrawable(fundo2));
		}
		
		ResizeTela.reziseRelativeView(imageAnimal, 419, 511, 70, 0, 0, 0);
		ResizeTela.reziseRelativeView(imageGarota, 421, 531, -20, 0, -50, 0);
		ResizeTela.reziseRelativeView(imageGaroto, 364, 588, -20, 0, 0, -50);
		ResizeTela.reziseRelativeView(imageParabens, 624, 97, 0, 30, 0, 0);
	}
	
	private void animaTela() {
		// The girl swings from -70 degrees back to upright over 1.3 s, around a pivot that
		// ResizeTela.convertToW/H compute from 150 and 650; the boy mirrors this from +70 degrees.
		RotateAnimation rotateGarota = new RotateAnimation(-70.0f, 0, ResizeTela.convertToW(150), ResizeTela.convertToH(650));		
		rotateGarota.setDuration(1300);
		imageGarota.setAnimation(rotateGarota);
		
		RotateAnimation rotateGaroto = new RotateAnimation(70.0f, 0, ResizeTela.convertToW(250), ResizeTela.convertToH(750));
		rotateGaroto.setDuration(1300);
		imageGaroto.setAnimation(rotateGaroto);
		
		mudaImagem();
	}
	
	private void mudaImagem() {
		// Each tick creates a new one-shot Timer; the work is posted to handler because the Timer
		// thread may not touch views.
		Timer t = new Timer();
		
		t.schedule(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Trace: frames 1..13 play, frame 14 wraps to 1 and raises contador; after
						// the third wrap contador is 3, so one last frame 1 is shown and the next
						// tick does nothing, ending the chain after about 40 ticks of 50 ms.
						if(contador < 3) {
							numeroImagem++;
							
							if(numeroImagem > 13) {
								numeroImagem = 1;
								contador++;
							}
							
							// Schedules the next tick before changing the image, so the 50 ms
							// spacing does not include the drawing work.
							mudaImagem();
							
							if(Livro.getLinguagemPortugues()) {
								imageParabens.setBackgroundResource(getImagePT());
							}
							else {
								imageParabens.setBackgroundResource(getImageEN());
							}
						}
					}
				});
			}
		}, 50);
	}
	
	/**
	 * Finishes the activity 2.5 s after resume with a fade, unless onPause has set fechou in the
	 * meantime.
	 */
	private void fechaTela() {
		Timer time = new Timer();
		
		time.schedule(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(!fechou) {
							finish();
							overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
						}
					}
				});
			}
		}, 2500);
	}
	
	@Override
	protected void onResume() {
		fechou = false;
		
		
		// The music is started here explicitly; the narration is only opened, and how it plays is
		// left to Sound.openSound.
		musica = Sound.openSound(this, "musica/acerto.mp3", true, true);
		musica.setVolume(1.0f, 1.0f);
		musica.start();		
		
		if(Livro.getLinguagemPortugues()) {
			narra = Sound.openSound(this, "pedrinho/pt/muito_bem.mp3", true);
		}
		else {
			narra = Sound.openSound(this, "pedrinho/en/muito_bem.mp3", true);
		}
		
		
		// Each resume schedules a fresh close timer, so returning to the screen gives it another
		// 2.5 s.
		fechaTela();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		fechou = true;
		
		Sound.releaseSound(musica);
		Sound.releaseSound(narra);
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Only fundo2 can be null here, because fundo and btmAnimal are always loaded in
		// resizeTela.
		fundo.recycle();
		if(fundo2 != null) { fundo2.recycle(); }
		btmAnimal.recycle();
		
		super.onDestroy();
	}
	
	/**
	 * Maps numeroImagem to the Portuguese banner frame; any value outside 1-13, such as the
	 * initial 0, falls back to frame 01.
	 */
	private int getImagePT() {
		switch(numeroImagem) {
		case 1:
			return R.drawable.muito_bem_01;
		case 2:
			return R.drawable.muito_bem_02;
		case 3:
			return R.drawable.muito_bem_03;
		case 4:
			return R.drawable.muito_bem_04;
		case 5:
			return R.drawable.muito_bem_05;
		case 6:
			return R.drawable.muito_bem_06;
		case 7:
			return R.drawable.muito_bem_07;
		case 8:
			return R.drawable.muito_bem_08;
		case 9:
			return R.drawable.muito_bem_09;
		case 10:
			return R.drawable.muito_bem_10;
		case 11:
			return R.drawable.muito_bem_11;
		case 12:
			return R.drawable.muito_bem_12;
		case 13:
			return R.drawable.muito_bem_13;
		}
		
		return R.drawable.muito_bem_01;
	}
	
	/**
	 * English counterpart of getImagePT with the same numbering and the same fallback to frame 01.
	 */
	private int getImageEN() {
		switch(numeroImagem) {
		case 1:
			return R.drawable.very_good_01;
		case 2:
			return R.drawable.very_good_02;
		case 3:
			return R.drawable.very_good_03;
		case 4:
			return R.drawable.very_good_04;
		case 5:
			return R.drawable.very_good_05;
		case 6:
			return R.drawable.very_good_06;
		case 7:
			return R.drawable.very_good_07;
		case 8:
			return R.drawable.very_good_08;
		case 9:
			return R.drawable.very_good_09;
		case 10:
			return R.drawable.very_good_10;
		case 11:
			return R.drawable.very_good_11;
		case 12:
			return R.drawable.very_good_12;
		case 13:
			return R.drawable.very_good_13;
		}
		
		return R.drawable.very_good_01;
	}
	
}
