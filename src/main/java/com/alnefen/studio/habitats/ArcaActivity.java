/*
 * Shows the inside of the ark with the three animals of the round and a captain whose head
 * animates and who speaks a random line. The "voltando" intent extra picks the mode. On a fresh
 * visit it clears the left-behind state in Livro, reloads the pages, and plays a greeting, and
 * "next" opens RadarActivity. When returning, it hides the captain, the speech bubble and any
 * animal already left, and "next" only closes the screen. The captain animation is a chain of
 * one-shot Timers. fechou and capitaoAnimando make sure that at most one chain runs across pause
 * and resume.
 */
package com.alnefen.studio.habitats;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.ResizeTelaLandscape;
import br.com.cynovio.util.Sound;

import com.alnefen.util.Livro;

import java.util.Timer;
import java.util.TimerTask;

public class ArcaActivity extends Activity implements android.view.View.OnClickListener {
	
	private View anterior, proximo;
	private Bitmap fundo, fundo2, btmAnimal1, btmAnimal2, btmAnimal3;
	
	private View imageAnimal1, imageAnimal2, imageAnimal3;
	private View imgCapitao, imageFala;
	
	/**
	 * voltando comes from the intent extra. fechou is true between onPause and onResume.
	 * capitaoAnimando is true only while a captain timer is pending.
	 */
	private boolean voltando, fechou, capitaoAnimando;
	private Handler handler;
	/**
	 * Counts completed talking cycles; when it reaches 3 the next cycle is a blink instead and
	 * pisca goes back to 1.
	 */
	private int pisca;
	
	private MediaPlayer narra;
	private Typeface fontArial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arca);
		
		voltando = false;
		Bundle extras = getIntent().getExtras();
		// With no extras the screen is treated as a fresh visit.
		if(extras != null) { voltando = extras.getBoolean("voltando"); }
		
		handler = new Handler();
		fontArial = Typeface.createFromAsset(getAssets(), "fonts/ARLRDBD.TTF");
		
		// On a fresh visit, any animal still marked as left is reset, and every habitat forgets
		// which animal stayed in it, before Livro reloads its pages.
		if(!voltando) {
			if(Livro.animal_1!= null) { Livro.animal_1.deixa(false); }
			if(Livro.animal_2!= null) { Livro.animal_2.deixa(false); }
			if(Livro.animal_3!= null) { Livro.animal_3.deixa(false); }
			
			if(Livro.habitat_1 != null) { Livro.habitat_1.ficouAnimal = null; }
			if(Livro.habitat_2 != null) { Livro.habitat_2.ficouAnimal = null; }
			if(Livro.habitat_3 != null) { Livro.habitat_3.ficouAnimal = null; }
			if(Livro.habitat_4 != null) { Livro.habitat_4.ficouAnimal = null; }
			
			Livro.carregaPaginas(this);
		}
		
		resizeTela();
		
		fundo = ResizeTela.getAssetImage(this, "arca/arca_dentro.jpg");
		findViewById(R.id.fundo).setBackgroundDrawable(new BitmapDrawable(fundo));
		
		fundo2 = ResizeTela.getAssetImage(this, "arca/arca_dentro_f.png");
		findViewById(R.id.arca_frente).setBackgroundDrawable(new BitmapDrawable(fundo2));
		
		ResizeTela.reziseTextView((TextView)findViewById(R.id.txtCapitao), Livro.tamanhoFonte);
		((TextView)findViewById(R.id.txtCapitao)).setTypeface(fontArial);
		
		// pisca starts at 1 so the captain talks twice before his first blink.
		pisca = 1;
		animaCapitao(5000, 1);
	}
	
	private void resizeTela() {
		anterior = findViewById(R.id.viewAnterior);
		proximo = findViewById(R.id.viewProximo);
		anterior.setOnClickListener(this);
		proximo.setOnClickListener(this);
		
		ResizeTela.reziseRelativeView(anterior, 200, 200, 30, 0, 50, 0);
		ResizeTela.reziseRelativeView(proximo, 200, 200, 30, 0, 0, 50);
		
		imageAnimal1 = findViewById(R.id.imageAnimal1);
		imageAnimal2 = findViewById(R.id.imageAnimal2);
		imageAnimal3 = findViewById(R.id.imageAnimal3);
		imgCapitao = findViewById(R.id.imageCapitao);
		imageFala = findViewById(R.id.imageFala);
		
		// The middle slot shows the aquatic animal when there is one, drawn smaller and lower
		// (280x340, offset 350), or else the position-2 animal at the same size as the others.
		if(Livro.getAnimalAquatico() != null) {
			btmAnimal2 = ResizeTela.getAssetImage(this, "animais/" + Livro.getAnimalAquatico().getAnimalArcaDentro());
			imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
			ResizeTela.reziseRelativeView(imageAnimal2, 280, 340, 0, 350, 0, 0);
		}
		else {
			btmAnimal2 = ResizeTela.getAssetImage(this, "animais/" + Livro.getAnimalPosicao2().getAnimalArcaDentro());
			imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
			ResizeTela.reziseRelativeView(imageAnimal2, 300, 367, 0, 132, 0, 0);
		}
		
		btmAnimal1 = ResizeTela.getAssetImage(this, "animais/" + Livro.getAnimalPosicao1().getAnimalArcaDentro());
		imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimal1));
		
		btmAnimal3 = ResizeTela.getAssetImage(this, "animais/" + Livro.getAnimalPosicao3().getAnimalArcaDentro());
		imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimal3));
		
		ResizeTela.reziseRelativeView(imageAnimal1, 300, 367, 0, 132, 80, 0);
		ResizeTela.reziseRelativeView(imageAnimal3, 300, 367, 0, 132, 0, 80);
		
		ResizeTela.reziseRelativeView(imgCapitao, 136, 136, 0, 10, 15, 0);
		ResizeTela.reziseRelativeView(imageFala, 950, 89, 0, 20, 170, 0);
		
		ResizeTelaLandscape.reziseRelativeView(findViewById(R.id.arca_frente), 1280, 269, 0, 0, 0, 0);
		
		// When returning, animals already left in a habitat are hidden, and the captain and his
		// speech are not shown.
		if(voltando) {
			imageFala.setVisibility(View.INVISIBLE);
			anterior.setVisibility(View.INVISIBLE);
			imgCapitao.setVisibility(View.INVISIBLE);
			
			if(Livro.getAnimalPosicao1().foiDeixado()) {
				imageAnimal1.setVisibility(View.INVISIBLE);
			}
			
			if(Livro.getAnimalPosicao3().foiDeixado()) {
				imageAnimal3.setVisibility(View.INVISIBLE);
			}
			
			if(Livro.getAnimalAquatico() != null) {
				if(Livro.getAnimalAquatico().foiDeixado()) {
					imageAnimal2.setVisibility(View.INVISIBLE);
				}
			}
			else {
				if(Livro.getAnimalPosicao2().foiDeixado()) {
					imageAnimal2.setVisibility(View.INVISIBLE);
				}
			}
		}
		else {
			// On a fresh visit the speech bubble grows horizontally from zero width to full width
			// over 600 ms, with its height unchanged.
			ScaleAnimation scala = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
			scala.setDuration(600);
			imageFala.setAnimation(scala);
		}
	}
	
	/**
	 * After tempo ms, shows the frame for step imagem and schedules the next step. A talk cycle
	 * runs 8 steps, then waits 3500 ms and raises pisca. A blink cycle runs 4 steps, then waits
	 * 4000 ms and resets pisca. Frames are posted to the main thread through handler.
	 */
	private void animaCapitao(int tempo, final int imagem) {
		// Stops the chain while paused; capitaoAnimando stays false so onResume knows to restart
		// it.
		if(fechou) { return; }
		capitaoAnimando = true;
		
		Timer t = new Timer();
		
		t.schedule(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared as soon as the timer fires; the step below sets it again if it
						// schedules the next timer.
						capitaoAnimando = false;
						// Third cycle: closed-eye and open-eye frames alternate briefly, and the
						// captain then rests on the neutral head.
						if(pisca == 3) {
							switch(imagem) {
							case 1:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_pisca_02);
								animaCapitao(35, 2);
								break;
							case 2:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_pisca_01);
								animaCapitao(150, 3);
								break;
							case 3:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_pisca_02);
								animaCapitao(35, 4);
								break;
							case 4:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_01);
								pisca = 1;
								animaCapitao(4000, 1);
								break;
							}
						}
						else {
							switch(imagem) {
							case 1:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_02);
								animaCapitao(35, 2);
								break;
							case 2:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_03);
								animaCapitao(100, 3);
								break;
							case 3:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_02);
								animaCapitao(35, 4);
								break;
							case 4:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_01);
								animaCapitao(35, 5);
								break;
							case 5:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_02);
								animaCapitao(35, 6);
								break;
							case 6:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_03);
								animaCapitao(100, 7);
								break;
							case 7:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_02);
								animaCapitao(35, 8);
								break;
							case 8:
								imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_01);
								// After the second talk cycle pisca becomes 3, so the next cycle
								// is the blink.
								pisca++;
								animaCapitao(3500, 1);
								break;
							}
						}
					}
				});
			}
		}, tempo);
	}
	
	@Override
	protected void onResume() {
		fechou = false;
		// onCreate already starts a chain and leaves capitaoAnimando true, so the first resume
		// does not start a second one. A chain that ended during the pause is restarted here.
		if(!capitaoAnimando)
			animaCapitao(5000, 1);
		
		if(!voltando) {
			carregaFala();
		}
		
		super.onResume();
	}
	
	private void carregaFala() {
		String fala = "";
		String voz = "";
		// temp is 0, 1 or 2 with equal odds; 1 and 2 select the first two lines and 0 falls
		// through to the third.
		int temp = (int)(Math.random()*3);
		
		if(Livro.getLinguagemPortugues()) {
			if(temp == 1) {
				fala = "Esses s\u00e3o os animais que vamos ajudar hoje!";
				voz = "capitao/pt/Fala07.mp3";
			}
			else if(temp == 2) {
				fala = "Olha s\u00f3 os animais que precisam de nossa ajuda hoje!";
				voz = "capitao/pt/Fala08.mp3";
			}
			else {
				fala = "Aqui est\u00e3o os animais que precisam da nossa ajuda!";
				voz = "capitao/pt/Fala09.mp3";
			}
		}
		else {
			if(temp == 1) {
				fala = "These are the animals we have to help today!";
				voz = "capitao/en/Fala07.mp3";
			}
			else if(temp == 2) {
				fala = "Take a look at the animals in need of our help!";
				voz = "capitao/en/Fala08.mp3";
			}
			else {
				fala = "Here are the animals we will help!";
				voz = "capitao/en/Fala09.mp3";
			}
		}
		
		((TextView)findViewById(R.id.txtCapitao)).setText(fala);
		// Opens the narration for the chosen line so the spoken audio matches the text set above.
		narra = Sound.openSound(this, voz, true);
	}
	
	@Override
	protected void onPause() {
		fechou = true;
		
		Sound.releaseSound(narra);
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// All five bitmaps are loaded unconditionally in onCreate and resizeTela, so none is
		// checked for null.
		fundo.recycle();
		fundo2.recycle();
		btmAnimal1.recycle();
		btmAnimal2.recycle();
		btmAnimal3.recycle();
		
		super.onDestroy();
	}

	@Override
	public void onClick(final View v) {
		if(v == anterior) {
			// Both listeners are removed first so that a second tap during the transition cannot
			// finish or navigate twice.
			anterior.setOnClickListener(null);
			proximo.setOnClickListener(null);
			finish();
		}
		else if(v == proximo) {
			anterior.setOnClickListener(null);
			proximo.setOnClickListener(null);
			
			// Only a fresh visit moves on to RadarActivity; when returning, "next" just closes
			// this screen with a fade.
			if(!voltando) {
				Intent it = new Intent(this, RadarActivity.class);
				startActivity(it);
			}
			
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			finish();
		}
	}
	
}
