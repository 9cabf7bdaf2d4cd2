/*
 * Runs a radar screen where four habitat pictures sit on a carousel that the player turns by
 * dragging a ship's wheel, swiping the background or touching the side habitats, and where tapping
 * the centre habitat opens it. The order of habitats lives in the static fields Livro.habitat_1 to
 * habitat_4, which giraDireita and giraEsquerda rotate in step with the local habitat bitmaps, so
 * slot 2 always holds the current choice. onCreate loads, sizes and animates the scenery; onResume
 * either jumps to the finish screen or restarts music, the intro, the character loops and the
 * listeners. onPause sets fechou, which stops the Timer-driven frame chains from scheduling again.
 */
package com.alnefen.studio.habitats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.ResizeTelaLandscape;
import br.com.cynovio.util.ResizeTelaOld;
import br.com.cynovio.util.Sound;
import br.com.cynovio.util.Vector2D;

import com.alnefen.util.Habitat;
import com.alnefen.util.Livro;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the shared touch listener for habitat 1, habitat 3 and the background effect view; the
 * wheel has its own listener in the inner class timaoTouch.
 */
public class RadarActivity extends Activity implements OnTouchListener{
	/**
	 * X of the last ACTION_DOWN on a view other than habitat 1 or 3; onTouch measures swipes from
	 * this point.
	 */
	float positionX;
	private Handler handler;
	/**
	 * While false, onResume hides the actors and replays the iniciaTela intro. onResume sets it
	 * back to false each time it runs that branch.
	 */
	private boolean voltando;
	/**
	 * Stays true until the first giraEsquerda finishes. While true, pedrinhoFala and the habitat
	 * narration are skipped, and iniciaTela runs the demo spin.
	 */
	private boolean primeiraVez;
	/**
	 * Set in onPause and cleared in onResume. animaCapitao and animaPedrinho check it before
	 * scheduling another frame, so their chains stop after a pause.
	 */
	private boolean fechou;
	/**
	 * True while a frame timer is pending. onResume reads them so it does not start a second chain
	 * beside one that is still waiting.
	 */
	private boolean capitaoAnimando, pedrinhoAnimando;
	/**
	 * True from the start of a carousel spin until the end listener of its slot-4 animation runs.
	 * timaoTouch ignores wheel drags while it is set.
	 */
	private boolean animando;
	/**
	 * Flipped on each resume, so the two music tracks alternate.
	 */
	private boolean musica1;
	private View imageAnimal1;
	private View imageAnimal2;
	private View imageAnimal3;
	/**
	 * Counts the captain's normal head cycles; at 3 the next cycle uses the blink frames, and the
	 * count returns to 1.
	 */
	private int pisca;
	private ImageView imgCapitao;
	private ImageView imgPedrinho;
	/**
	 * Looping scroll animations for the cloud and mountain layers, built in animaTela.
	 */
	private TranslateAnimation animaNuvem1;
	private TranslateAnimation animaNuvem2;
	private TranslateAnimation animaNuvem3;
	private TranslateAnimation animaNuvem4;
	private TranslateAnimation animaMontanha;
	private TranslateAnimation animaMontanha2;
	/**
	 * Bitmaps loaded from assets in carregaImagens; most are recycled in onDestroy.
	 */
	private Bitmap fundo;
	private Bitmap btmArca1;
	private Bitmap btmArca2;
	private Bitmap btmArca3;
	private Bitmap btmEfeitoFundo;
	private Bitmap btmHabitat1;
	private Bitmap btmHabitat2;
	private Bitmap btmHabitat3;
	private Bitmap btmHabitat4;
	private Bitmap btmNuvemFrente;
	private Bitmap btmNuvemFundo;
	private Bitmap btmMontanha;
	private Bitmap btmAnimalDeixadoErrado;
	private Bitmap btmAnimalDeixadoOK;
	private Bitmap btmAnimal1;
	/**
	 * Holds the aquatic animal's picture when one exists, otherwise the picture of the animal in
	 * position 2.
	 */
	private Bitmap btmAnimal2;
	private Bitmap btmAnimal3;
	private View imgHabitat1;
	private View imgHabitat2;
	private View imgHabitat3;
	private View imgHabitat4;
	private View imgFalaEsq;
	private View imgFalaDir;
	private View imageAnimalAquatico;
	private View imageFundoEfeito;
	private View animalDeixado1;
	private View animalDeixado2;
	private View animalDeixado3;
	private View animalDeixado4;
	private MediaPlayer musica;
	private MediaPlayer narra;
	private MediaPlayer narraHabitat;
	private ImageView imgTimao;
	private AdView adView;
	private Typeface fontArial;
	/**
	 * The activity itself, kept for the Intents and sounds created inside anonymous classes.
	 */
	private Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radar);
		animando = false;
		primeiraVez = true;
		voltando = false;
		musica1 = true;
		
		// Loaded before resizeTela, which applies this typeface to both speech text views.
		fontArial = Typeface.createFromAsset(getAssets(), "fonts/ARLRDBD.TTF");
		
		imgTimao = (ImageView) findViewById(R.id.imageTimao);
		
		this.handler = new Handler();
		ctx = this;
		
		pisca = 1;
		// resizeTela must run before carregaImagens, because it stores the view references
		// (habitats, effect view, animals) that carregaImagens sets backgrounds on; in the other
		// order those fields would still be null.
		inicializaVariaveis();
		resizeTela();
		carregaImagens();
		animaTela();
		
        // The ad banner is created in code, tagged for child-directed treatment, and placed inside
        // the AdMob LinearLayout from the layout.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Livro.AdmobBanner);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.tagForChildDirectedTreatment(true);
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.AdMob);
		ll.addView(adView);
        adView.loadAd(adRequestBuilder.build());
	}

	/**
	 * Loads each picture with ResizeTela.getAssetImage and sets it as a view background. Each
	 * cloud and mountain bitmap is shared by two views, which animaTela scrolls one screen width
	 * apart.
	 */
	private void carregaImagens()
	{
		// Requests a garbage collection before this batch of large bitmap loads.
		System.gc();

		fundo = ResizeTela.getAssetImage(this, "radar/fundo.jpg");
		findViewById(R.id.fundo).setBackgroundDrawable( new BitmapDrawable( fundo ));

		btmArca1 = ResizeTela.getAssetImage(this, "radar/arca_01.png");
		findViewById(R.id.arca1).setBackgroundDrawable( new BitmapDrawable( btmArca1 ));

		btmArca2 = ResizeTela.getAssetImage(this, "radar/arca_02.png");
		findViewById(R.id.arca2).setBackgroundDrawable( new BitmapDrawable( btmArca2 ));

		btmArca3 = ResizeTela.getAssetImage(this, "radar/arca_03.png");
		findViewById(R.id.arca3).setBackgroundDrawable( new BitmapDrawable( btmArca3 ));
		
		// Habitat file names come from the habitat objects in their current slot order, so a
		// screen created after earlier spins shows the rotated order.
		btmHabitat1 = ResizeTela.getAssetImage(this, "habitats/" + Livro.habitat_1.getRadarHabitat());
		btmHabitat2 = ResizeTela.getAssetImage(this, "habitats/" + Livro.habitat_2.getRadarHabitat());
		btmHabitat3 = ResizeTela.getAssetImage(this, "habitats/" + Livro.habitat_3.getRadarHabitat());
		btmHabitat4 = ResizeTela.getAssetImage(this, "habitats/" + Livro.habitat_4.getRadarHabitat());
		imgHabitat1.setBackgroundDrawable( new BitmapDrawable( btmHabitat1 ));
		imgHabitat2.setBackgroundDrawable( new BitmapDrawable( btmHabitat2 ));
		imgHabitat3.setBackgroundDrawable( new BitmapDrawable( btmHabitat3 ));
		imgHabitat4.setBackgroundDrawable( new BitmapDrawable( btmHabitat4 ));

		btmEfeitoFundo = ResizeTela.getAssetImage(this, "radar/fundo_efeito.png");
		imageFundoEfeito.setBackgroundDrawable( new BitmapDrawable( btmEfeitoFundo ));

		btmNuvemFrente = ResizeTela.getAssetImage(this, "radar/nuvens_frente.png");
		findViewById(R.id.imageNuvemFrente).setBackgroundDrawable( new BitmapDrawable( btmNuvemFrente ));
		findViewById(R.id.imageNuvemFrente2).setBackgroundDrawable( new BitmapDrawable( btmNuvemFrente ));

		btmNuvemFundo = ResizeTela.getAssetImage(this, "radar/nuvens_fundo.png");
		findViewById(R.id.imageNuvemFundo).setBackgroundDrawable( new BitmapDrawable( btmNuvemFundo ));
		findViewById(R.id.imageNuvemFundo2).setBackgroundDrawable( new BitmapDrawable( btmNuvemFundo ));

		btmMontanha = ResizeTela.getAssetImage(this, "radar/montanha.png");
		findViewById(R.id.imageMontanha).setBackgroundDrawable( new BitmapDrawable( btmMontanha ));
		findViewById(R.id.imageMontanha2).setBackgroundDrawable( new BitmapDrawable( btmMontanha ));
		
		// When an aquatic animal exists it takes position 2. Its picture goes on
		// imageAnimalAquatico and imageAnimal2 gets no background.
		if(Livro.getAnimalAquatico() != null)
		{
			btmAnimal2 = ResizeTela.getAssetImage(this, "animais/" + Livro.getAnimalAquatico().getAnimalArcaFora());
			// The bitmap is always loaded, but an animal that was already left at a habitat is not
			// drawn.
			if( ! Livro.getAnimalAquatico().foiDeixado() )
				imageAnimalAquatico.setBackgroundDrawable( new BitmapDrawable( btmAnimal2 ));
		}
		else
		{
			btmAnimal2 = ResizeTela.getAssetImage(this, "animais/" + Livro.getAnimalPosicao2().getAnimalArcaFora());
			if( ! Livro.getAnimalPosicao2().foiDeixado() )
				imageAnimal2.setBackgroundDrawable( new BitmapDrawable( btmAnimal2 ));
		}
		
		btmAnimal1 = ResizeTela.getAssetImage(this, "animais/" + Livro.getAnimalPosicao1().getAnimalArcaFora());
		if( ! Livro.getAnimalPosicao1().foiDeixado() )
			imageAnimal1.setBackgroundDrawable( new BitmapDrawable( btmAnimal1 ));
		
		btmAnimal3 = ResizeTela.getAssetImage(this, "animais/" + Livro.getAnimalPosicao3().getAnimalArcaFora());
		if( ! Livro.getAnimalPosicao3().foiDeixado() )
			imageAnimal3.setBackgroundDrawable( new BitmapDrawable( btmAnimal3 ));

		// Markers for habitats that hold an animal; qualViewAnimal chooses between them.
		btmAnimalDeixadoOK = ResizeTela.getAssetImage(this, "animais/habitat_certo.png");
		btmAnimalDeixadoErrado = ResizeTela.getAssetImage(this, "animais/habitat_errado.png");
	}
	
	/**
	 * Frame state machine for the captain's head. Each call schedules one Timer that waits tempo
	 * ms and then posts to the main-thread handler, because views may only change on the UI
	 * thread. That frame sets the next image and calls again with the next index. Trace from
	 * onResume: frame 1 after 4500 ms with pisca 1 plays frames 1 to 8, pisca becomes 2 and there
	 * is a 3500 ms pause. The next cycle makes pisca 3, and then the blink frames 1 to 4 play and
	 * reset pisca to 1, so the captain blinks every third cycle.
	 */
	private void animaCapitao(int tempo, final int imagem) {
		if(!fechou)
		{
			capitaoAnimando = true;
	    	Timer timer = new Timer();
    		timer.schedule(new TimerTask() {  		
    			@Override  				
    	  		public void run() {
		    		handler.post(new Runnable() {
		    			public void run() {
		    				// Cleared before the next call; that call sets it true again unless
		    				// fechou is set, so after a pause the flag ends false and onResume can
		    				// start a new chain.
		    				capitaoAnimando = false;
		    				// Blink branch: four frames, then pisca returns to 1 and a 4000 ms
		    				// rest.
		    				if(pisca==3)
		    				{
		    					switch (imagem) {
		    					case 1:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_pisca_02);
		    						animaCapitao(35,2);
		    						break;
		    					case 2:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_pisca_01);
		    						animaCapitao(150,3);
		    						break;
		    					case 3:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_pisca_02);
		    						animaCapitao(35,4);
		    						break;
		    					case 4:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_01);
		    						pisca = 1;
		    						animaCapitao(4000,1);
		    						break;
		    					}
		    				}else{
		    					// Normal branch: eight frames with gaps of 35 or 100 ms, then
		    					// pisca is increased and a 3500 ms rest follows.
		    					switch (imagem) {
		    					case 1:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_02);
		    						animaCapitao(35,2);
		    						break;
		    					case 2:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_03);
		    						animaCapitao(100,3);
		    						break;
		    					case 3:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_02);
		    						animaCapitao(35,4);
		    						break;
		    					case 4:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_01);
		    						animaCapitao(35,5);
		    						break;
		    					case 5:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_02);
		    						animaCapitao(35,6);
		    						break;
		    					case 6:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_03);
		    						animaCapitao(100,7);
		    						break;
		    					case 7:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_02);
		    						animaCapitao(35,8);
		    						break;
		    					case 8:
		    						imgCapitao.setBackgroundResource(R.drawable.capitao_cabeca_01);
		    						pisca++;
		    						animaCapitao(3500,1);
		    						break;
		    					}
		    				}
		    			}
		    		});	
    			}
    		}, tempo);
		}
    }
	
	/**
	 * Same Timer-and-handler chain as animaCapitao, with four frames (gaps of 35, 100 and 35 ms)
	 * and a 4000 ms rest before frame 1 repeats.
	 */
	private void animaPedrinho(int tempo, final int imagem)
	{
		if(!fechou)
		{
			pedrinhoAnimando = true;
	    	Timer timer = new Timer();
    		timer.schedule(new TimerTask() {  		
    			@Override  				
    	  		public void run() {
		    		handler.post(new Runnable() {
		    			public void run() {
		    					// Cleared before the next call, which sets it again unless the
		    					// activity is paused.
		    					pedrinhoAnimando = false;
		    					switch (imagem) {
		    					case 1:
		    						imgPedrinho.setBackgroundResource(R.drawable.pedrinho_02);
		    						animaPedrinho(35,2);
		    						break;
		    					case 2:
		    						imgPedrinho.setBackgroundResource(R.drawable.pedrinho_03);
		    						animaPedrinho(100,3);
		    						break;
		    					case 3:
		    						imgPedrinho.setBackgroundResource(R.drawable.pedrinho_02);
		    						animaPedrinho(35,4);
		    						break;
		    					case 4:
		    						imgPedrinho.setBackgroundResource(R.drawable.pedrinho_01);
		    						animaPedrinho(4000,1);
		    						break;
		    					}
		    			}
		    		});	
    			}
    		}, tempo);
		}
	}
	
	private void inicializaVariaveis()
    {
		// Passes the screen width, height and density in pixels to the ResizeTelaOld scaling
		// helper.
		ResizeTelaOld.calculaValores(getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels,getResources().getDisplayMetrics().density);
    }
	
	private void resizeTela()
    {
		// Sizes and places the views from fixed design values, and stores the view references that
		// later methods use.
		imageFundoEfeito = findViewById(R.id.imageFundoEfeito);
		ResizeTelaLandscape.reziseRelativeView(imageFundoEfeito,1280,385,0,0,0,0);

		ResizeTelaLandscape.reziseRelativeView(findViewById(R.id.imageNuvemFundo),1280,396,0,350,0,0);
		ResizeTelaLandscape.reziseRelativeView(findViewById(R.id.imageNuvemFrente),1280,149,0,578,0,0);
		ResizeTelaLandscape.reziseRelativeView(findViewById(R.id.imageNuvemFundo2),1280,396,0,350,0,0);
		ResizeTelaLandscape.reziseRelativeView(findViewById(R.id.imageNuvemFrente2),1280,149,0,578,0,0);

		ResizeTelaLandscape.reziseRelativeView(findViewById(R.id.imageMontanha),1280,342,20,0,0,0);
        ResizeTelaLandscape.reziseRelativeView(findViewById(R.id.imageMontanha2),1280,342,20,0,0,0);

        ResizeTela.reziseRelativeView(findViewById(R.id.imageArca),1051,893,0,-260,-225,0);
        ResizeTela.reziseRelativeView(findViewById(R.id.imageCapitao),136,136,0,5,10,0);
        ResizeTela.reziseRelativeView(findViewById(R.id.imagePedrinho),136,136,0,5,0,10);
                
        ResizeTela.reziseRelativeView(findViewById(R.id.imageAnimal1),145,205,0,490,350,0);
        ResizeTela.reziseRelativeView(findViewById(R.id.imageAnimal2),145,205,0,500,460,0);
        ResizeTela.reziseRelativeView(findViewById(R.id.imageAnimal3),145,205,0,490,560,0);

        ResizeTela.reziseRelativeView(findViewById(R.id.imageAnimalAquatico),214,105,0,675,474,0);
        ResizeTela.reziseRelativeView(findViewById(R.id.imagemChamine),114,37,0,445,460,0);
        ResizeTela.reziseRelativeView(findViewById(R.id.imagemBolhas),56,196,0,450,490,0);

		imgCapitao = (ImageView) findViewById(R.id.imageCapitao);
		imgPedrinho = (ImageView) findViewById(R.id.imagePedrinho);
		imgHabitat1 = findViewById(R.id.imageHabitat1);
		imgHabitat2 = findViewById(R.id.imageHabitat2);
		imgHabitat3 = findViewById(R.id.imageHabitat3);
		imgHabitat4 = findViewById(R.id.imageHabitat4);
		animalDeixado1 = findViewById(R.id.animalDeixado1);
		animalDeixado2 = findViewById(R.id.animalDeixado2);
		animalDeixado3 = findViewById(R.id.animalDeixado3);
		animalDeixado4 = findViewById(R.id.animalDeixado4);
		imgFalaEsq = findViewById(R.id.imageFalaEsq);
		imgFalaDir = findViewById(R.id.imageFalaDir);
		
		// Size-only overload for the four markers that show whether a habitat holds an animal.
		ResizeTela.reziseRelativeView(animalDeixado1,183,183);
		ResizeTela.reziseRelativeView(animalDeixado2,255,255);
		ResizeTela.reziseRelativeView(animalDeixado3,183,183);
		ResizeTela.reziseRelativeView(animalDeixado4,157,157);

		ResizeTela.reziseRelativeView(imgHabitat1,210,210,0,160,0,480);
		ResizeTela.reziseRelativeView(imgHabitat2,290,290,0,120,0,150);
		ResizeTela.reziseRelativeView(imgHabitat3,210,210,0,160,0,-100);
		ResizeTela.reziseRelativeView(imgHabitat4,180,180,0,175,0,-300);
		ResizeTela.reziseRelativeView(imgFalaEsq,650,89,0,20,165,0);
		ResizeTela.reziseRelativeView(imgFalaDir,480,89,0,20,0,165);

        ResizeTela.positionLinearView(findViewById(R.id.txtCapitao),0,0,50,15);

		imageAnimal1 = findViewById(R.id.imageAnimal1);
		imageAnimal2 = findViewById(R.id.imageAnimal2);
		imageAnimal3 = findViewById(R.id.imageAnimal3);
		imageAnimalAquatico = findViewById(R.id.imageAnimalAquatico);
		
		// Text size comes from Livro.tamanhoFonte, so both speech texts scale together.
		ResizeTela.reziseTextView( (TextView) findViewById(R.id.txtPedrinho),Livro.tamanhoFonte);
		ResizeTela.reziseTextView( (TextView) findViewById(R.id.txtCapitao),Livro.tamanhoFonte);
		
		((TextView) findViewById(R.id.txtCapitao)).setTypeface(fontArial);
		((TextView) findViewById(R.id.txtPedrinho)).setTypeface(fontArial);
    }
	
	/**
	 * Removes the habitat touch and click listeners while a spin or the habitat opening runs. The
	 * wheel and the background effect view keep their touch listeners.
	 */
	private void zeraListener()
	{
		imgHabitat1.setOnTouchListener(null);
		imgHabitat3.setOnTouchListener(null);
        imgHabitat1.setOnClickListener(null);
        imgHabitat2.setOnClickListener(null);
        imgHabitat3.setOnClickListener(null);
	}
	
	/**
	 * Attaches the habitat listeners. Habitat 1 turns the carousel right, habitat 3 turns it left,
	 * and habitat 2, the centre slot, opens the habitat or shows a captain line. Habitat 4 never
	 * gets a listener.
	 */
	private void setaListener()
	{
		imgHabitat1.setOnTouchListener(this);
        imgHabitat3.setOnTouchListener(this);
        imgHabitat1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				timaoDireita();
				giraDireita();
			}
		});
        
        imgHabitat2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No animal left in the centre habitat: if all three animals are already placed,
				// the captain shows the completion text; otherwise the habitat opens.
				if(Livro.habitat_2.ficouAnimal==null)	
				{
					if(Livro.animal_1.foiDeixado() && Livro.animal_2.foiDeixado() && Livro.animal_3.foiDeixado())
					{
						imgFalaDir.setVisibility(View.GONE);
						imgFalaEsq.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.txtCapitao)).setText(Livro.getFrasesCompletou());
					}else{
						abreHabitat();
					}
				}
				else if(!Livro.habitat_2.ficouAnimal.getNome().equals("fake"))
				{
					imgFalaDir.setVisibility(View.GONE);
					imgFalaEsq.setVisibility(View.VISIBLE);
					
					if(Livro.animal_1.foiDeixado() && Livro.animal_2.foiDeixado() && Livro.animal_3.foiDeixado())
						((TextView) findViewById(R.id.txtCapitao)).setText(Livro.getFrasesCompletou());
					else
						((TextView) findViewById(R.id.txtCapitao)).setText(Livro.getHabitatCheio());
				}
				else{
					imgFalaDir.setVisibility(View.GONE);
					imgFalaEsq.setVisibility(View.GONE);
				}
			}
		});
        imgHabitat3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    timaoEsquerda();
				giraEsquerda();
			}
		});
	}
	
	/**
	 * Fades out the wheel, characters and habitats in 400 ms, then slides the ark down by
	 * convertToW(800) over 1500 ms. HabitatsActivity starts after 1200 ms, so it begins about 700
	 * ms into the ark slide, which would end at 1900 ms. This activity is not finished, so
	 * returning calls onResume again, and because voltando is false the intro replays.
	 */
	private void abreHabitat()
	{
	    AlphaAnimation anima = new AlphaAnimation(1.0f, 0.0f);
	    anima.setDuration(400);
	    // Keeps the views transparent after the fade, until iniciaTela applies its own fade-in.
	    anima.setFillAfter(true);
	    anima.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation)	{}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) 
			{
			    TranslateAnimation anima = new TranslateAnimation(0, 0, 0, ResizeTela.convertToW(800));
				anima.setDuration(1500);
			    anima.setFillAfter(true);
			    anima.setRepeatCount(0);
				findViewById(R.id.imageArca).setAnimation(anima);
			}
	    });

		// All input that could start a spin is removed before the fade begins. The effect view and
		// the wheel get their listeners back in onResume.
		imgTimao.setOnTouchListener(null);
		imageFundoEfeito.setOnTouchListener(null);
    	zeraListener();
		
    	findViewById(R.id.imageTimao).setAnimation(anima);
		findViewById(R.id.imageCapitao).setAnimation(anima);
		findViewById(R.id.imagePedrinho).setAnimation(anima);
		findViewById(R.id.imageHabitat1).setAnimation(anima);
		findViewById(R.id.imageHabitat2).setAnimation(anima);
		findViewById(R.id.imageHabitat3).setAnimation(anima);
		findViewById(R.id.imageHabitat4).setAnimation(anima);
		imgFalaEsq.setVisibility(View.GONE);
		imgFalaDir.setVisibility(View.GONE);
		
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){  		
			@Override  				
	  		public void run() {
	    		handler.post(new Runnable() {
	    			public void run() {
	    				// Posted through the handler because Timer tasks run off the UI thread.
	    				Intent it = new Intent(ctx,HabitatsActivity.class);
	    				startActivity(it);
	    				overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
	    			}
	    		});	
			}
		}, 1200);
	}
	
	private void carregaFalaCapitao()
	{
		String fala = "";
		String voz = "";
		// Math.random()*3 cast to int gives 0, 1 or 2; 0 falls into the else branch, so each of
		// the three lines is about equally likely.
		int temp = (int)(Math.random()*3);

		if(Livro.getLinguagemPortugues())
		{
			if(temp==1){
				fala = "Qual será nosso destino, marujo?";
				voz = "capitao/pt/Fala04.mp3";
			}else if(temp==2){
				fala = "E agora? para onde vamos, marujo?";
				voz = "capitao/pt/Fala05.mp3";
			}else{
				fala = "Escolha o nosso destino, marujo!";
				voz = "capitao/pt/Fala06.mp3";
			}
		} else{
			if(temp==1){
				fala = "Where do we go, sailor?";
				voz = "capitao/en/Fala04.mp3";
			}else if(temp==2){
				fala = "And now? Where is our destination, sailor?";
				voz = "capitao/en/Fala05.mp3";
			}else{
				fala = "Choose our destiny, sailor!";
				voz = "capitao/en/Fala06.mp3";
			}
		}

		((TextView) findViewById(R.id.txtCapitao)).setText(fala);
		// The player is kept in narra so onPause can release it.
		narra = Sound.openSound(this, voz, true); 
	}
	
	/**
	 * Intro: the ark rises from convertToW(1000) below its place over 2500 ms. When it stops, the
	 * actors fade in, the wheel is placed, the captain speaks, the first-time demo spin is
	 * scheduled, and the ark starts an endless bob.
	 */
	private void iniciaTela()
	{
	    TranslateAnimation anima = new TranslateAnimation(0, 0,ResizeTela.convertToW(1000),0);
		anima.setDuration(2500);
	    anima.setRepeatCount(0);
	    
	    anima.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation)	{}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				AlphaAnimation anima = new AlphaAnimation(0.0f, 1.0f);
			    anima.setDuration(700);
			    anima.setFillAfter(true);
			    findViewById(R.id.imageTimao).setAnimation(anima);
				findViewById(R.id.imageCapitao).setAnimation(anima);
				findViewById(R.id.imagePedrinho).setAnimation(anima);
				findViewById(R.id.imageHabitat1).setAnimation(anima);
				findViewById(R.id.imageHabitat2).setAnimation(anima);
				findViewById(R.id.imageHabitat3).setAnimation(anima);
				findViewById(R.id.imageHabitat4).setAnimation(anima);
				
			    // Grows the captain's bubble horizontally from zero to full width in 600 ms.
			    ScaleAnimation anima2 = new ScaleAnimation(0, 1, 1, 1);
			    anima2.setDuration(600);
				imgFalaEsq.setAnimation(anima2);

				// When every animal is placed, the completion text replaces the random spoken
				// line.
				if(Livro.animal_1.foiDeixado() && Livro.animal_2.foiDeixado() && Livro.animal_3.foiDeixado())
					((TextView) findViewById(R.id.txtCapitao)).setText(Livro.getFrasesCompletou());
				else
					carregaFalaCapitao();

				// Reads the wheel's width at run time, after layout. Example: a measured width of
				// 200 puts its right margin 100 less than convertToH(295), so the wheel's centre
				// sits at that distance from the right edge, half below the bottom.
				RelativeLayout.LayoutParams tempParam = (RelativeLayout.LayoutParams) imgTimao.getLayoutParams();
				int w = imgTimao.getWidth();
				tempParam.bottomMargin = (ResizeTela.convertToH(150)*-1);
				tempParam.rightMargin = ResizeTela.convertToH(295)-(w/2);
				imgTimao.setLayoutParams(tempParam);
				
    			findViewById(R.id.imageTimao).setVisibility(View.VISIBLE);
    			findViewById(R.id.imageCapitao).setVisibility(View.VISIBLE);
    			findViewById(R.id.imagePedrinho).setVisibility(View.VISIBLE);
    			findViewById(R.id.imageHabitat1).setVisibility(View.VISIBLE);
    			findViewById(R.id.imageHabitat2).setVisibility(View.VISIBLE);
    			findViewById(R.id.imageHabitat3).setVisibility(View.VISIBLE);
    			findViewById(R.id.imageHabitat4).setVisibility(View.VISIBLE);
				imgFalaEsq.setVisibility(View.VISIBLE);
				
				// First visit only: after 500 ms the wheel turns to 60 degrees and back, 900 ms
				// each way. giraDireita starts with the turn, and giraEsquerda starts on the
				// reverse, by which time the 600 ms right spin is over. The carousel ends where it
				// began, and the left spin's end clears primeiraVez.
				if(primeiraVez)
				{
			    	Timer timer = new Timer();
			    	timer.schedule(new TimerTask() {  		
			    		@Override  				
			    		public void run() {
				    		handler.post(new Runnable() {
				    			public void run() {
				    		    	RotateAnimation rotationAnimation = new RotateAnimation(0, 60, imgTimao.getWidth()/2, imgTimao.getHeight()/2);
									rotationAnimation.setDuration(900);
									rotationAnimation.setRepeatCount(1);
									rotationAnimation.setRepeatMode(Animation.REVERSE);
				 					rotationAnimation.setAnimationListener(new Animation.AnimationListener(){
										@Override
										public void onAnimationStart(Animation animation)	{}
										@Override
										public void onAnimationRepeat(Animation animation) 
										{
											giraEsquerda();
										}

										@Override
										public void onAnimationEnd(Animation animation) 
										{
										}
					 				});
				 					imgTimao.setAnimation(rotationAnimation);
				 					giraDireita();
				    			}
				    		});	
			    		}
			    	}, 500);
				}

			    // Endless 3000 ms bob of convertToW(30), reversing each time; it replaces the
			    // finished entrance animation on the ark.
			    TranslateAnimation anima3 = new TranslateAnimation(0,0,0,ResizeTela.convertToW(30));
				anima3.setDuration(3000);
			    anima3.setRepeatMode(Animation.REVERSE);
			    anima3.setRepeatCount(Animation.INFINITE);
				findViewById(R.id.imageArca).setAnimation(anima3);
			}
	    });
	   
		findViewById(R.id.imageArca).setAnimation(anima);
	}
	
	/**
	 * Turns the wheel 90 degrees clockwise about its centre in 900 ms, paired with giraDireita by
	 * the touch handlers.
	 */
	private void timaoDireita()
	{
		RotateAnimation rotationAnimation = new RotateAnimation(0, 90, imgTimao.getWidth()/2, imgTimao.getHeight()/2);
		rotationAnimation.setDuration(900);
		rotationAnimation.setRepeatCount(0);
		rotationAnimation.setRepeatMode(Animation.REVERSE);
		imgTimao.setAnimation(rotationAnimation);
	}
	
	/**
	 * Counter-clockwise twin of timaoDireita, paired with giraEsquerda.
	 */
	private void timaoEsquerda()
	{
		RotateAnimation rotationAnimation = new RotateAnimation(0, -90, imgTimao.getWidth()/2, imgTimao.getHeight()/2);
		rotationAnimation.setDuration(900);
		rotationAnimation.setRepeatCount(0);
		rotationAnimation.setRepeatMode(Animation.REVERSE);
		imgTimao.setAnimation(rotationAnimation);
	}
	
	/**
	 * Returns the OK marker when the animal left in the habitat equals any of Livro.animal_1,
	 * animal_2 or animal_3, otherwise the wrong marker. Callers check that ficouAnimal is not null
	 * first, because equals is called on it.
	 */
	private Bitmap qualViewAnimal(Habitat habitat)
	{
		if(habitat.ficouAnimal.equals(Livro.animal_1))
			return btmAnimalDeixadoOK;
		else
			if(habitat.ficouAnimal.equals(Livro.animal_2))
				return btmAnimalDeixadoOK;
			else
				if(habitat.ficouAnimal.equals(Livro.animal_3))
					return btmAnimalDeixadoOK;
		
 		return btmAnimalDeixadoErrado;
	}
	
	/**
	 * Moves every habitat one slot to the right over 600 ms with a translation plus scale, then
	 * swaps the data at the end. Scale factors match the slot sizes from resizeTela: slot 1 at 210
	 * times 1.381 is about 290 (slot 2), 290 times 0.724 is about 210 (slot 3), and slot 4 at 180
	 * times 1.1667 is 210 (slot 1).
	 */
	private void giraDireita()
	{
		pedrinhoFala();
		// Set before any animation starts so timaoTouch ignores drags until the end listener
		// clears it.
		animando = true;
		
		AnimationSet anima1 = new AnimationSet(true);
		// Fill-after holds each view at its destination until the end listener resets it.
		anima1.setFillAfter(true);
		    TranslateAnimation move1 = new TranslateAnimation(0, ResizeTela.convertToH(182), 0, ResizeTela.convertToH(-29));
		    move1.setDuration(600);
		    move1.setInterpolator(new LinearInterpolator());
		    ScaleAnimation scal1 = new ScaleAnimation(1f, 1.381f, 1f, 1.381f);
		    scal1.setDuration(600);
		    scal1.setInterpolator(new LinearInterpolator());
		anima1.addAnimation(move1);
		anima1.addAnimation(scal1);
		
		AnimationSet anima2 = new AnimationSet(true);
		anima2.setFillAfter(true);
		    TranslateAnimation move2 = new TranslateAnimation(0, ResizeTela.convertToH(454), 0, ResizeTela.convertToH(55));
		    move2.setDuration(600);
		    move2.setInterpolator(new LinearInterpolator());
		    ScaleAnimation scal2 = new ScaleAnimation(1f, 0.724f, 1f, 0.724f);
		    scal2.setDuration(600);
		    scal2.setInterpolator(new LinearInterpolator());
		anima2.addAnimation(move2);
		anima2.addAnimation(scal2);
		
		AnimationSet anima3 = new AnimationSet(true);
		anima3.setFillAfter(true);
		    TranslateAnimation move3 = new TranslateAnimation(0, ResizeTela.convertToH(250), 0,ResizeTela.convertToH(30));
		    move3.setDuration(600);
		    move3.setInterpolator(new LinearInterpolator());
		    ScaleAnimation scal3 = new ScaleAnimation(1f, 0.724f, 1f, 0.724f);
		    scal3.setDuration(600);
		    scal3.setInterpolator(new LinearInterpolator());
		anima3.addAnimation(move3);
		anima3.addAnimation(scal3);
		
		// Moves slot 4's view to the offset this direction sweeps in from. giraEsquerda later sets
		// it back to -300.
		ResizeTela.reziseRelativeView(imgHabitat4,180,180,0,175,0,750);
		
		AnimationSet anima4 = new AnimationSet(true);
		anima4.setFillAfter(true);
			TranslateAnimation move4 = new TranslateAnimation(0,ResizeTela.convertToH(206),0,ResizeTela.convertToH(-14));
			move4.setDuration(600);
			move4.setInterpolator(new LinearInterpolator());
			ScaleAnimation scal4 = new ScaleAnimation(1f, 1.1667f, 1f, 1.1667f);
			scal4.setDuration(600);
			scal4.setInterpolator(new LinearInterpolator());
		anima4.addAnimation(move4);
		anima4.addAnimation(scal4);
		// Only slot 4 carries the listener; all four animations last 600 ms, so its end marks the
		// end of the whole spin.
		anima4.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation)	{}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
    				Habitat temp;
    				Bitmap tempI;

    				// Rotates the shared habitat order right: the old slot 4 becomes slot 1, and
    				// each other habitat moves up one slot.
    				temp = Livro.habitat_4;
    				Livro.habitat_4 = Livro.habitat_3;
    				Livro.habitat_3 = Livro.habitat_2;
    				Livro.habitat_2 = Livro.habitat_1;
    				Livro.habitat_1 = temp;
    				
    				// Rotates the bitmaps the same way so each view's picture matches Livro's
    				// order.
    				tempI = btmHabitat4;
    				btmHabitat4 = btmHabitat3;
    				btmHabitat3 = btmHabitat2;
    				btmHabitat2 = btmHabitat1;
    				btmHabitat1 = tempI;
    				
    				imgHabitat1.setBackgroundDrawable(new BitmapDrawable(btmHabitat1));
    				imgHabitat2.setBackgroundDrawable(new BitmapDrawable(btmHabitat2));
    				imgHabitat3.setBackgroundDrawable(new BitmapDrawable(btmHabitat3));
    				imgHabitat4.setBackgroundDrawable(new BitmapDrawable(btmHabitat4));
    				
    				// Clears all markers, then draws one only where the habitat now in that slot
    				// holds an animal.
    				animalDeixado1.setBackgroundDrawable(null);
    				animalDeixado2.setBackgroundDrawable(null);
    				animalDeixado3.setBackgroundDrawable(null);
    				animalDeixado4.setBackgroundDrawable(null);
    					
    				if( Livro.habitat_1.ficouAnimal!=null)
    					animalDeixado1.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_1 ) ));
    				if( Livro.habitat_2.ficouAnimal!=null)
    					animalDeixado2.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_2 ) ));
    				if( Livro.habitat_3.ficouAnimal!=null)
    					animalDeixado3.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_3 ) ));
    				if( Livro.habitat_4.ficouAnimal!=null)
    					animalDeixado4.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_4 ) ));
    				
				// After the first spin, plays the radar sound of the new centre habitat in place
				// of the previous one.
				if(!primeiraVez)
				{
					Sound.releaseSound(narraHabitat);
					Sound.releaseSound(narraHabitat);
						narraHabitat = Sound.openSound(ctx, Livro.habitat_2.getSomRadar(), true);
				}
    				
				// A zero-duration identity set with fill-after replaces the filled spin
				// transforms, so the views snap back to their layout slots, which now show the
				// shifted pictures.
				AnimationSet anima = new AnimationSet(true);
				anima.setFillAfter(true);
				TranslateAnimation move = new TranslateAnimation(0, 0, 0, 0);
				move.setDuration(0);
				move.setInterpolator(new LinearInterpolator());
				ScaleAnimation scal = new ScaleAnimation(1f, 1f, 1f, 1f);
				scal.setDuration(0);
				scal.setInterpolator(new LinearInterpolator());
				anima.addAnimation(move);
				anima.addAnimation(scal);
				
				imgHabitat1.setAnimation(anima);
				imgHabitat2.setAnimation(anima);
				imgHabitat3.setAnimation(anima);
				imgHabitat4.setAnimation(anima);

				animando = false;
				// Listeners come back only now, so habitat touches cannot start another spin
				// mid-animation.
				setaListener();
				((TextView) findViewById(R.id.txtPedrinho)).setText(Livro.habitat_2.getNome());
			}
		});
		((TextView) findViewById(R.id.txtPedrinho)).setText("");
		// Habitat listeners are removed for the length of the spin; setaListener restores them in
		// the end listener.
		zeraListener();
		imgHabitat1.setAnimation(anima1);
		imgHabitat2.setAnimation(anima2);
		imgHabitat3.setAnimation(anima3);
		imgHabitat4.setAnimation(anima4);
	}

	/**
	 * After the first spin, swaps the captain's bubble for Pedrinho's and drops the bubble's
	 * pending scale animation so it does not replay.
	 */
	private void pedrinhoFala()
	{
		if(!primeiraVez)
		{
			imgFalaDir.setVisibility(View.VISIBLE);
			imgFalaEsq.setVisibility(View.GONE);
			imgFalaEsq.setAnimation(null);
		}
	}
	
	/**
	 * Moves every habitat one slot to the left over 600 ms. Slot 2 at 290 times 0.724 becomes 210
	 * (slot 1), slot 3 at 210 times 1.381 becomes 290 (slot 2), and slot 4 at 180 times 1.1667
	 * becomes 210 (slot 3).
	 */
	private void giraEsquerda()
	{
		pedrinhoFala();
		animando = true;
		
		AnimationSet anima1 = new AnimationSet(true);
		anima1.setFillAfter(true);
		    TranslateAnimation move1 = new TranslateAnimation(0,ResizeTela.convertToH(-250), 0, ResizeTela.convertToH(30));
		    move1.setDuration(600);
		    move1.setInterpolator(new LinearInterpolator());
		    ScaleAnimation scal1 = new ScaleAnimation(1f, 0.724f, 1f, 0.724f);
		    scal1.setDuration(600);
		    scal1.setInterpolator(new LinearInterpolator());
		anima1.addAnimation(move1);
		anima1.addAnimation(scal1);
		
		AnimationSet anima2 = new AnimationSet(true);
		anima2.setFillAfter(true);
		    TranslateAnimation move2 = new TranslateAnimation(0,ResizeTela.convertToH(-346), 0, ResizeTela.convertToH(55));
		    move2.setDuration(600);
		    move2.setInterpolator(new LinearInterpolator());
		    ScaleAnimation scal2 = new ScaleAnimation(1f, 0.724f, 1f, 0.724f);
		    scal2.setDuration(600);
		    scal2.setInterpolator(new LinearInterpolator());
		anima2.addAnimation(move2);
		anima2.addAnimation(scal2);
		            
		AnimationSet anima3 = new AnimationSet(true);
		anima3.setFillAfter(true);
            TranslateAnimation move3 = new TranslateAnimation(0,ResizeTela.convertToH(-239), 0, ResizeTela.convertToH(-29));
		    move3.setDuration(600);
		    move3.setInterpolator(new LinearInterpolator());
		    ScaleAnimation scal3 = new ScaleAnimation(1f, 1.381f, 1f, 1.381f);
		    scal3.setDuration(600);
		    scal3.setInterpolator(new LinearInterpolator());
		anima3.addAnimation(move3);
		anima3.addAnimation(scal3);
		
		// Puts slot 4's view back at the offset set in resizeTela, the side this direction sweeps
		// in from.
		ResizeTela.reziseRelativeView(imgHabitat4,180,180,0,175,0,-300);
		
		AnimationSet anima4 = new AnimationSet(true);
		anima4.setFillAfter(true);
			TranslateAnimation move4 = new TranslateAnimation(0, ResizeTela.convertToH(-197), 0, ResizeTela.convertToH(-14));
			move4.setDuration(600);
			move4.setInterpolator(new LinearInterpolator());
			ScaleAnimation scal4 = new ScaleAnimation(1f, 1.1667f, 1f, 1.1667f);
			scal4.setDuration(600);
			scal4.setInterpolator(new LinearInterpolator());
		anima4.addAnimation(move4);
		anima4.addAnimation(scal4);
		anima4.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation)	{}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				Habitat temp;
				Bitmap tempI;
				
				// Rotates the shared habitat order left: the old slot 1 becomes slot 4, and each
				// other habitat moves down one slot.
				temp = Livro.habitat_1;
				Livro.habitat_1 = Livro.habitat_2;
				Livro.habitat_2 = Livro.habitat_3;
				Livro.habitat_3 = Livro.habitat_4;
				Livro.habitat_4 = temp;
				
				tempI = btmHabitat1;
				btmHabitat1 = btmHabitat2;
				btmHabitat2 = btmHabitat3;
				btmHabitat3 = btmHabitat4;
				btmHabitat4 = tempI;
				
				imgHabitat1.setBackgroundDrawable(new BitmapDrawable(btmHabitat1));
				imgHabitat2.setBackgroundDrawable(new BitmapDrawable(btmHabitat2));
				imgHabitat3.setBackgroundDrawable(new BitmapDrawable(btmHabitat3));
				imgHabitat4.setBackgroundDrawable(new BitmapDrawable(btmHabitat4));
				
				animalDeixado1.setBackgroundDrawable(null);
				animalDeixado2.setBackgroundDrawable(null);
				animalDeixado3.setBackgroundDrawable(null);
				animalDeixado4.setBackgroundDrawable(null);
					
				if( Livro.habitat_1.ficouAnimal!=null)
					animalDeixado1.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_1 ) ));
				if( Livro.habitat_2.ficouAnimal!=null)
					animalDeixado2.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_2 ) ));
				if( Livro.habitat_3.ficouAnimal!=null)
					animalDeixado3.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_3 ) ));
				if( Livro.habitat_4.ficouAnimal!=null)
					animalDeixado4.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_4 ) ));

				// Same narration swap as in giraDireita, skipped during the first-time demo.
				if(!primeiraVez)
				{
					Sound.releaseSound(narraHabitat);
					narraHabitat = Sound.openSound(ctx, Livro.habitat_2.getSomRadar(), true);
				}
				    
				AnimationSet anima = new AnimationSet(true);
				anima.setFillAfter(true);
					TranslateAnimation move = new TranslateAnimation(0, 0, 0, 0);
					move.setDuration(0);
					move.setInterpolator(new LinearInterpolator());
					ScaleAnimation scal = new ScaleAnimation(1f, 1f, 1f, 1f);
					scal.setDuration(0);
					scal.setInterpolator(new LinearInterpolator());
				anima.addAnimation(move);
				anima.addAnimation(scal);
				
				imgHabitat1.setAnimation(anima);
				imgHabitat2.setAnimation(anima);
				imgHabitat3.setAnimation(anima);
				imgHabitat4.setAnimation(anima);

				animando = false;
				// The only place primeiraVez becomes false, so bubble swaps and habitat narration
				// start after the first left spin, normally the demo's reverse.
				primeiraVez = false;
				setaListener();
				((TextView) findViewById(R.id.txtPedrinho)).setText(Livro.habitat_2.getNome());
			}
		});
		((TextView) findViewById(R.id.txtPedrinho)).setText("");
		zeraListener();
		imgHabitat1.setAnimation(anima1);
		imgHabitat2.setAnimation(anima2);
		imgHabitat3.setAnimation(anima3);
		imgHabitat4.setAnimation(anima4);
	}
	
	/**
	 * Starts the endless background loops. Each cloud layer has two copies one design width (1280)
	 * apart: one scrolls from 0 to -1280 while the other scrolls from 1280 to 0 over the same
	 * time, giving a seamless strip. The front layer loops in 15 s and the back layer in 40 s.
	 */
	private void animaTela()
	{
	    animaNuvem1 = new TranslateAnimation(0, ResizeTela.convertToW(-1280),0, 0);
	    animaNuvem1.setDuration(40000);
	    animaNuvem1.setInterpolator(new LinearInterpolator());
	    animaNuvem1.setRepeatMode(Animation.RESTART);
	    animaNuvem1.setRepeatCount(Animation.INFINITE);
	    animaNuvem1.setFillAfter(true);
		findViewById(R.id.imageNuvemFundo).setAnimation(animaNuvem1);
		
	    animaNuvem2 = new TranslateAnimation(0, ResizeTela.convertToW(-1280),0, 0);
	    animaNuvem2.setDuration(15000);
	    animaNuvem2.setInterpolator(new LinearInterpolator());
	    animaNuvem2.setRepeatMode(Animation.RESTART);
	    animaNuvem2.setRepeatCount(Animation.INFINITE);
	    animaNuvem2.setFillAfter(true);
		findViewById(R.id.imageNuvemFrente).setAnimation(animaNuvem2);
		
		animaNuvem3 = new TranslateAnimation(ResizeTela.convertToW(1280), 0,0, 0);
		animaNuvem3.setDuration(40000);
		animaNuvem3.setInterpolator(new LinearInterpolator());
		animaNuvem3.setRepeatMode(Animation.RESTART);
		animaNuvem3.setRepeatCount(Animation.INFINITE);
		animaNuvem3.setFillAfter(true);
		findViewById(R.id.imageNuvemFundo2).setAnimation(animaNuvem3);
		
		animaNuvem4 = new TranslateAnimation(ResizeTela.convertToW(1280), 0,0, 0);
		animaNuvem4.setDuration(15000);
		animaNuvem4.setInterpolator(new LinearInterpolator());
		animaNuvem4.setRepeatMode(Animation.RESTART);
		animaNuvem4.setRepeatCount(Animation.INFINITE);
		animaNuvem4.setFillAfter(true);
		findViewById(R.id.imageNuvemFrente2).setAnimation(animaNuvem4);
		
	    // The mountain copies run from 320 to -960 and from 1600 to 320, again 1280 apart, over 80
	    // s.
	    animaMontanha = new TranslateAnimation(ResizeTela.convertToW(320), ResizeTela.convertToW(-960),0, 0);
	    animaMontanha.setDuration(80000);
	    animaMontanha.setInterpolator(new LinearInterpolator());
	    animaMontanha.setRepeatMode(Animation.RESTART);
	    animaMontanha.setRepeatCount(Animation.INFINITE);
	    animaMontanha.setFillAfter(true);
		findViewById(R.id.imageMontanha).setAnimation(animaMontanha);
		
	    animaMontanha2 = new TranslateAnimation(ResizeTela.convertToW(1600), ResizeTela.convertToW(320),0, 0);
	    animaMontanha2.setDuration(80000);
	    animaMontanha2.setInterpolator(new LinearInterpolator());
	    animaMontanha2.setRepeatMode(Animation.RESTART);
	    animaMontanha2.setRepeatCount(Animation.INFINITE);
	    animaMontanha2.setFillAfter(true);
		findViewById(R.id.imageMontanha2).setAnimation(animaMontanha2);

	    // The bubbles rise by convertToH(98) every 1.5 s and restart.
	    TranslateAnimation anima2 = new TranslateAnimation(0, 0, 0, ResizeTela.convertToH(-98));
		anima2.setDuration(1500);
	    anima2.setInterpolator(new LinearInterpolator());
	    anima2.setRepeatMode(Animation.RESTART);
	    anima2.setRepeatCount(Animation.INFINITE);
		findViewById(R.id.imagemBolhas).setAnimation(anima2);
	}
	
	/**
	 * Wheel drag handler. Each move compares the angle between the down point and the current
	 * point, both taken relative to the wheel's centre, with the previous angle, and turns the
	 * carousel when the angle changes by more than one degree.
	 */
	class timaoTouch implements OnTouchListener
	{
		/**
		 * Touch-down point, fixed for the whole drag.
		 */
		float x=0;
		float y=0;
		/**
		 * Angle from the previous move, in degrees.
		 */
		double graus=0;
		
		/**
		 * Number of move events since touch-down.
		 */
		int iniciou;
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE)
	        {
		    	double newX = event.getX();
		    	double newY = event.getY();
		    	
		    	Vector2D c = new Vector2D( imgTimao.getWidth()/2, imgTimao.getHeight()/2);
		    	
		    	Vector2D p1 = new Vector2D(x,y);
		    	Vector2D p2 = new Vector2D(newX,newY);
		    	Vector2D v1 = p1.subtract(c);
		    	Vector2D v2 = p2.subtract(c);
		    	
		    	double radianos = v1.angleBetween(v2);
		    	double novoGraus = Math.toDegrees(radianos);
		    	
		    	// The first two moves of a drag only record an angle, so a leftover graus from an
		    	// earlier drag cannot trigger a spin.
		    	iniciou++;
		    	
		    	if(!animando)
		    	{
			    	if(iniciou>2)
			    	{
						// Skips any step where the angle and the previous angle have opposite
						// signs.
						if( ( ( (novoGraus>0) && (graus<0) ) || ( (novoGraus<0) && (graus>0)) ))
						{
							// angle changed sign: ignore this step
						}else{
					    	// Example: graus 5 and novoGraus 7 gives 6 > 5, so the carousel turns
					    	// right; graus 7 and novoGraus 5 gives 6 > 5, so it turns left. A
					    	// change of one degree or less does nothing.
					    	if( novoGraus-1 > graus )
						    	giraDireita();
					    	else
					    		if( graus-1 > novoGraus )
					    			giraEsquerda();
						}
			    	}
		    	}
		    	
		    	graus = novoGraus;
		    	
		    	// Draws the wheel image turned by the current angle about its centre; this matrix
		    	// rotation is separate from any view animation running on the wheel.
		    	Matrix matrix = new Matrix();
	            imgTimao.setScaleType(ScaleType.MATRIX);
	            matrix.postScale(1, 1);
	            matrix.postRotate( (float)graus, imgTimao.getWidth()/2, imgTimao.getHeight()/2 );
	            imgTimao.setImageMatrix(matrix);
	            return false;
	        }
			if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	    	    iniciou = 0;
	            x = event.getX();
	            y = event.getY();
				// Consuming ACTION_DOWN makes the view keep delivering the later move events of
				// this gesture.
				return true;
	        }
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Once all three animals are placed, the screen hands over to TerminouActivity and finishes.
	 * Otherwise it restores the screen state from Livro. The listeners below are attached in both
	 * branches.
	 */
	@Override
	protected void onResume()
	{
		if(Livro.animal_1.foiDeixado() && Livro.animal_2.foiDeixado() && Livro.animal_3.foiDeixado())
		{
			Intent it = new Intent(ctx,TerminouActivity.class);
			startActivity(it);
			finish();
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

		}else{
			fechou = false;

			// Alternates the track each resume: the first at half volume, the second at full
			// volume.
			if(musica1)
			{
				musica = Sound.openSound(ctx, "musica/principal.mp3", false, true);
				musica.setVolume(0.5f, 0.5f);
			}else{
				musica = Sound.openSound(ctx, "musica/principal2.mp3", false, true);
				musica.setVolume(1f, 1f);
			}
			musica.start();
			musica1 = ! musica1;
			if (!voltando)
			{
				// Actors start hidden so iniciaTela can fade them in after the ark arrives; the
				// wheel is INVISIBLE rather than GONE.
				findViewById(R.id.imageCapitao).setVisibility(View.GONE);
				findViewById(R.id.imagePedrinho).setVisibility(View.GONE);
				findViewById(R.id.imageTimao).setVisibility(View.INVISIBLE);
				findViewById(R.id.imageHabitat1).setVisibility(View.GONE);
				findViewById(R.id.imageHabitat2).setVisibility(View.GONE);
				findViewById(R.id.imageHabitat3).setVisibility(View.GONE);
				findViewById(R.id.imageHabitat4).setVisibility(View.GONE);
				imgFalaEsq.setVisibility(View.GONE);
				imgFalaDir.setVisibility(View.GONE);
				iniciaTela();
			}
			
			// Hides animals already placed; the aquatic animal's view stands in for position 2
			// when one exists.
			if(Livro.getAnimalAquatico() != null)
			{
				if( Livro.getAnimalAquatico().foiDeixado() )
					imageAnimalAquatico.setVisibility(View.INVISIBLE);
			}else
				if( Livro.getAnimalPosicao2().foiDeixado() )
					imageAnimal2.setVisibility(View.INVISIBLE);
			if( Livro.getAnimalPosicao1().foiDeixado() )
				imageAnimal1.setVisibility(View.INVISIBLE);
			if( Livro.getAnimalPosicao3().foiDeixado() )
				imageAnimal3.setVisibility(View.INVISIBLE);
			
			// Redraws the habitat markers, since an animal may have been placed while
			// HabitatsActivity was in front.
			animalDeixado1.setBackgroundDrawable(null);
			animalDeixado2.setBackgroundDrawable(null);
			animalDeixado3.setBackgroundDrawable(null);
			animalDeixado4.setBackgroundDrawable(null);
				
			if( Livro.habitat_1.ficouAnimal!=null)
				animalDeixado1.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_1 ) ));
			if( Livro.habitat_2.ficouAnimal!=null)
				animalDeixado2.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_2 ) ));
			if( Livro.habitat_3.ficouAnimal!=null)
				animalDeixado3.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_3 ) ));
			if( Livro.habitat_4.ficouAnimal!=null)
				animalDeixado4.setBackgroundDrawable(new BitmapDrawable( qualViewAnimal( Livro.habitat_4 ) ));
			
			voltando = false;
			// If the activity resumes within a frame delay of pausing, the old timer is still
			// pending and the flag is true. That timer then finds fechou false and continues, so
			// no second chain is started.
			if(!capitaoAnimando)
				animaCapitao(4500,1);
			if(!pedrinhoAnimando)
				animaPedrinho(3000,1);
		}
    	setaListener();
		// A new timaoTouch on each resume starts with graus 0 and no touch point.
		imgTimao.setOnTouchListener( new timaoTouch() );
		imageFundoEfeito.setOnTouchListener(this);
		super.onResume();
	}

    @Override
    protected void onPause()
    {
        // Stops the frame chains from rescheduling and frees the three media players.
        fechou = true;
        Sound.releaseSound(narra);
        Sound.releaseSound(narraHabitat);
        Sound.releaseSound(musica);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Recycles the scenery, ark and habitat bitmaps, then destroys the ad view.
        fundo.recycle();
        btmHabitat1.recycle();
        btmHabitat2.recycle();
        btmHabitat3.recycle();
        btmHabitat4.recycle();
        btmArca1.recycle();
        btmArca2.recycle();
        btmArca3.recycle();
        btmEfeitoFundo.recycle();
        btmNuvemFrente.recycle();
        btmNuvemFundo.recycle();
        btmMontanha.recycle();
        adView.destroy();
        super.onDestroy();
    }

    /**
     * DOWN on habitat 1 or 3 spins at once; DOWN on the background records X. A move on the
     * background more than convertToW(30) from that X spins the carousel. Example with an offset
     * of 30 and a down at 500: moving past 530 turns right, and moving below 470 turns left.
     */
    @Override
	public boolean onTouch(View view,MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
			if(view==imgHabitat1)
			{
				timaoDireita();
				giraDireita();
				return true;
			}else
				if(view==imgHabitat3)
				{
				    timaoEsquerda();
			    	giraEsquerda();
					return true;
				}else{
				    // Only the background reaches this branch, since the two habitat views return
				    // above.
				    positionX = event.getX();
				}
        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
    	    if(view==imgHabitat1)
			{
				if( positionX + ResizeTela.convertToW(30) < event.getX() ){
					timaoDireita();
					giraDireita();
					return true;
				}
			}else
				if(view==imgHabitat3)
				{
					if( positionX - ResizeTela.convertToW(30) > event.getX() ){
					    timaoEsquerda();
				    	giraEsquerda();
						return true;
					}
				}else
					if(view==imageFundoEfeito)
					{
						if( positionX - ResizeTela.convertToW(30) > event.getX() ){
						    timaoEsquerda();
					    	giraEsquerda();
							return true;
						}
						if( positionX + ResizeTela.convertToW(30) < event.getX() ){
							timaoDireita();
							giraDireita();
							return true;
						}
					}
        }
		// Returning false leaves all other events, including UP, to the view's own handling.
		return false;
	}

	@Override
	public void onBackPressed()
    {
		// Ends this screen so the back stack does not return to it.
		this.finish();
        super.onBackPressed();
    }
}
