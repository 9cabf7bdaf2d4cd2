/*
 * Runs the screen where the player picks which of three animals to leave in the current habitat
 * (Livro.habitat_2), reading and writing the shared static state in Livro. onCreate binds and
 * sizes the views, loads bitmaps, and starts both the anchor drop in iniciaTela and the captain's
 * frame loop. Taps on the animal thumbnails go through onClick, which keeps the chosen slot in
 * animalSelecionado, and a touch on the anchor hands that choice to clicouAncora. A right choice
 * saves the animal, scores it and leaves through voltaTelaEscolha; a wrong one plays the error
 * girl animation and locks that slot. Timer callbacks are posted back through handler, and the
 * flags fechou and errou gate what those delayed callbacks and the anchor may still do.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.ResizeTelaLandscape;
import br.com.cynovio.util.Sound;

import com.alnefen.util.Animal;
import com.alnefen.util.Livro;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Classe HabitatsActivity controla a tela de escolha de animais do jogo.
 *
 */
public class HabitatsActivity extends Activity implements View.OnClickListener {
    /**
     * Same object as this activity; kept so the anonymous callbacks below can pass it where a
     * Context is needed.
     */
    private Context ctx;
    private Bitmap fundo;
    private Bitmap fundo2;
    private Bitmap btmAncora;
    private Bitmap btmBrilhoAncora;
    /**
     * Full-size image of the selected animal shown in imageAnimal; null until the first selection,
     * then replaced on each new selection with the previous bitmap recycled.
     */
    private Bitmap btmAnimal;
    private Bitmap btmAnimal1;
    private Bitmap btmAnimal2;
    private Bitmap btmAnimal3;
    /**
     * btmAnimalLimpo replaces a thumbnail while that animal is selected, btmBlock marks a slot
     * already tried wrongly, and btmNormal is the ring shown on slots still open.
     */
    private Bitmap btmAnimalLimpo;
    private Bitmap btmBlock;
    private Bitmap btmNormal;
    private Bitmap btmMeninaErro;
    private ImageView imgMenino;
    private View imageFala;
    private View imageFalaGrande;
    private View meninaErro;
    private View imageBalaoErro;
    private Typeface fontArial;
    private ImageView imageFundoAncora;
    private ImageView imageAncora;
    private ImageView imageAnimal;
    private ImageView imageAnimal1;
    private ImageView imageAnimal2;
    private ImageView imageAnimal3;
    private ImageView imageBlock1;
    private ImageView imageBlock2;
    private ImageView imageBlock3;
    private ImageView imgCapitao;
    /**
     * 0 when nothing is selected, otherwise the slot number 1, 2 or 3; clicouAncora and
     * onBackPressed branch on it, and voltaTelaEscolha opens AcertoActivity only when it is not 0.
     */
    private int animalSelecionado;
	private MediaPlayer narra;
	private MediaPlayer musica;
	/**
	 * Set once the screen is leaving or paused: it ends the captain loop at its next tick, blocks
	 * the anchor touch and keeps narration callbacks from changing the views. onResume clears it.
	 */
	private boolean fechou;
	/**
	 * True while an animaCapitao timer is pending, so onResume does not start a second, concurrent
	 * frame chain.
	 */
	private boolean capitaoAnimando;
	/**
	 * True while the error girl is on screen; the anchor ignores touches until mostraMenina(false)
	 * clears it.
	 */
	private boolean errou;
	/**
	 * Counts finished eight-frame captain sequences; when it reaches 3, animaCapitao plays the
	 * four-frame pisca sequence instead and resets it to 1.
	 */
	private int pisca;
	/**
	 * Created on the UI thread in onCreate, so Runnables posted to it from Timer threads run where
	 * the views may be touched.
	 */
	private Handler handler;
	/**
	 * Per-slot flags set after a wrong try, or at start for an animal already left elsewhere;
	 * mostraMenina reads them to decide which slots to reopen and when none remain.
	 */
	private boolean tentouAnimal1;
	private boolean tentouAnimal2;
	private boolean tentouAnimal3;
    
    /**
     * Metodo chamado quando a tela é criada.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_habitats);
        ctx = this;
        errou = false;
        pisca = 1;
        handler = new Handler();
        
        tentouAnimal1 = false;
        tentouAnimal2 = false;
        tentouAnimal3 = false;
        
        // Must come first: it fills every view field used below, so the setOnClickListener calls
        // would fail on null fields if it ran later.
        resizeTela();
        
        imageAnimal.setOnClickListener(this);
        
        // Animals already left (foiDeixado) get no click listener and count as already tried, so
        // they can never be selected and mostraMenina treats their slot as used.
        if(!Livro.animal_1.foiDeixado())
        	imageAnimal1.setOnClickListener(this);
        else
        	tentouAnimal1 = true;
        
        if(!Livro.animal_2.foiDeixado())
        	imageAnimal2.setOnClickListener(this);
        else
        	tentouAnimal2 = true;
        
        if(!Livro.animal_3.foiDeixado())
        	imageAnimal3.setOnClickListener(this);
        else
        	tentouAnimal3 = true;
        
        animalSelecionado = 0;
        
        // Only attaches the drop animation to the anchor; it plays once the layout is drawn, after
        // carregaImagens below has set the backgrounds.
        iniciaTela();
        
        carregaImagens();
        
        // First captain tick fires after 4000 ms on frame 1; this sets capitaoAnimando, so the
        // onResume that follows onCreate does not start another chain.
        animaCapitao(4000, 1);
        
        fontArial = Typeface.createFromAsset(getAssets(), "fonts/ARLRDBD.TTF"); 
	    
	    TextView txtFalaGrande = (TextView) findViewById(R.id.txtCapitaoGrande);
	    TextView txtFala = (TextView) findViewById(R.id.txtCapitao);
	    TextView txtFalaErro = (TextView) findViewById(R.id.txtFalaErro);

	    txtFalaGrande.setTypeface(fontArial);
	    txtFala.setTypeface(fontArial);
	    txtFalaErro.setTypeface(fontArial);
	    
	    ResizeTela.reziseTextView(txtFalaGrande, Livro.tamanhoFonte);
	    ResizeTela.reziseTextView(txtFala, Livro.tamanhoFonte);
	    ResizeTela.reziseTextView(txtFalaErro, 29);
   
	    // Puts a random prompt in the big bubble now; carregaFala later draws again and replaces
	    // it so the text matches the audio it plays.
	    carregaFalaGrande();
	    
	    // Snow is added only when the habitat's name is one of these two spellings.
	    if(Livro.habitat_2.getNome().equals("Antártida") || Livro.habitat_2.getNome().equals("Antarctica")) {
	    	RelativeLayout layoutAnimacao = (RelativeLayout) findViewById(R.id.layoutAnimacao);
	    	criaNeve(layoutAnimacao);
	    }
        
    }
    
    /**
     * Método que carrega as imagens na memória.
     */
    private void carregaImagens() {
        System.gc();

	    btmAncora = ResizeTela.getAssetImage(this, "habitats/ancora.png");
	    imageAncora.setBackgroundDrawable(new BitmapDrawable(btmAncora));

	    btmBrilhoAncora = ResizeTela.getAssetImage(this, "habitats/ancora_fundo.png");
	    imageFundoAncora.setBackgroundDrawable(new BitmapDrawable(btmBrilhoAncora));
        
	    // Backgrounds come from the habitat's own file names under habitats/; the second
	    // background is optional and loaded only when the asset exists, otherwise fundo2 stays
	    // null, which onDestroy checks.
	    fundo = ResizeTela.getAssetImage(this, "habitats/"+Livro.habitat_2.getFundoHabitat());
        findViewById(R.id.imageFundo).setBackgroundDrawable(new BitmapDrawable(fundo));
        
        if (ResizeTela.fileExists(this, "habitats/"+Livro.habitat_2.getSegundoFundoHabitat())) {
            fundo2 = ResizeTela.getAssetImage(this, "habitats/"+Livro.habitat_2.getSegundoFundoHabitat());
            findViewById(R.id.segundoFundo).setBackgroundDrawable(new BitmapDrawable(fundo2));
        }
        
        // Thumbnails are kept in fields because onClick, onBackPressed and clicouAncora rebuild
        // drawables from them whenever a slot is restored.
        btmAnimal1 = ResizeTela.getAssetImage(this, "animais/"+Livro.animal_1.getAnimalJanela());
        btmAnimal2 = ResizeTela.getAssetImage(this, "animais/"+Livro.animal_2.getAnimalJanela());
        btmAnimal3 = ResizeTela.getAssetImage(this, "animais/"+Livro.animal_3.getAnimalJanela());
        
        btmAnimalLimpo = ResizeTela.getAssetImage(this, "animais/menu_limpo.png");
        btmBlock = ResizeTela.getAssetImage(this, "animais/argola_errada.png");
        btmNormal = ResizeTela.getAssetImage(this, "animais/argola_normal.png");
        
        
	    imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimal1));
	    imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
	    imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimal3));
	    
	    // Every slot starts with the normal ring; clicouAncora swaps in btmBlock on a wrong try.
	    imageBlock1.setBackgroundDrawable(new BitmapDrawable(btmNormal));
	    imageBlock2.setBackgroundDrawable(new BitmapDrawable(btmNormal));
	    imageBlock3.setBackgroundDrawable(new BitmapDrawable(btmNormal));
	    
	    // Frame 05 is also the frame on which the exit sequence in animaMeninaErro stops.
	    btmMeninaErro = ResizeTela.getAssetImage(this, "habitats/errou/menina_erro_05.png");
	    meninaErro.setBackgroundDrawable(new BitmapDrawable(btmMeninaErro));
	}
    
    /**
     * Método que controla a animação de entrada e saída da menina de erro.
     * @param entra true para a entrada, false para a saída
     * @param imagem quadro atual da animação
     */
    private void animaMeninaErro(final Boolean entra, final int imagem) {
    	// Each step runs 60 ms later on a fresh Timer, then is posted to handler so the background
    	// change happens on the UI thread.
    	TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Bitmap temp = btmMeninaErro;
						
				        // Values 1 to 5 load the matching menina_erro frame; any other value, such
				        // as the 0 reached at the end of the entry, keeps the current bitmap.
				        switch (imagem) {
						case 1:
				        	btmMeninaErro = ResizeTela.getAssetImage(ctx, "habitats/errou/menina_erro_01.png");
							break;
							
						case 2:
				        	btmMeninaErro = ResizeTela.getAssetImage(ctx, "habitats/errou/menina_erro_02.png");
							break;
							
						case 3:
				        	btmMeninaErro = ResizeTela.getAssetImage(ctx, "habitats/errou/menina_erro_03.png");
							break;

						case 4:
				        	btmMeninaErro = ResizeTela.getAssetImage(ctx, "habitats/errou/menina_erro_04.png");
							break;
				        	
						case 5:
				        	btmMeninaErro = ResizeTela.getAssetImage(ctx, "habitats/errou/menina_erro_05.png");
							break;	
				        	
						default:
							break;
						}
				        
				        meninaErro.setBackgroundDrawable(new BitmapDrawable(btmMeninaErro));
				        
				        // Entry counts down and exit counts up. From clicouAncora, (true, 4) shows
				        // frames 4, 3, 2, 1, then a final tick at 0 that changes nothing and
				        // stops; from terminouErro, (false, 2) shows 2, 3, 4, 5 and on reaching 5
				        // calls mostraMenina(false), at about 60 ms per step.
				        if(entra) {
				        	if(imagem > 0)
				        		animaMeninaErro(entra, imagem - 1);
				        } else {
				        	if(imagem < 5)
				        		animaMeninaErro(entra, imagem + 1);
				        	else
				        		mostraMenina(false);
				        }
					}
				});
			}
		};
        
        Timer timer = new Timer();
        timer.schedule(task, 60);
	}


	/**
	 * Método que mostra ou esconde a menina de erro na tela.
	 * @param mostra true para mostrar, false para esconder
	 */
	private void mostraMenina(Boolean mostra) {
		// Showing the girl removes the big-animal click and sets errou, which makes the anchor
		// ignore touches until she leaves.
		if(mostra) {
			imageAnimal.setOnClickListener(null);
			errou = true;
			imageBalaoErro.setVisibility(View.VISIBLE);
        	imageFala.setVisibility(View.GONE);
        	imageFalaGrande.setVisibility(View.GONE);
        	imgCapitao.setVisibility(View.INVISIBLE);
        	imgMenino.setVisibility(View.INVISIBLE);
        	meninaErro.setVisibility(View.VISIBLE);
		} else {
			imageAnimal.setOnClickListener(this);
			imageAnimal.setVisibility(View.INVISIBLE);
			errou = false;
			imageBalaoErro.setVisibility(View.GONE);
        	imageFala.setVisibility(View.GONE);
        	imgMenino.setVisibility(View.INVISIBLE);
        	meninaErro.setVisibility(View.GONE);
			
			// Reopens only slots whose animal was neither left elsewhere nor tried wrongly here;
			// clicouAncora removed all three listeners before showing the error.
			if(!Livro.animal_1.foiDeixado() && !tentouAnimal1)
				imageAnimal1.setOnClickListener(this);
			if(!Livro.animal_2.foiDeixado() && !tentouAnimal2)
				imageAnimal2.setOnClickListener(this);
			if(!Livro.animal_3.foiDeixado() && !tentouAnimal3)
				imageAnimal3.setOnClickListener(this);
			
			// When every slot is used up, the habitat's ficouAnimal is set to a new Animal built
			// from literal strings and the prompt is not shown again; otherwise the big prompt and
			// captain return, unless the screen is closing.
			if((tentouAnimal1 || Livro.animal_1.foiDeixado()) && (tentouAnimal2 || Livro.animal_2.foiDeixado()) && (tentouAnimal3 || Livro.animal_3.foiDeixado())) {
				Livro.habitat_2.ficouAnimal = new Animal("fake", "fake", "fake", "fake", false, "fake", "fake");
			} else {
				if(!fechou) {
					imageFalaGrande.setVisibility(View.VISIBLE);
		        	imgCapitao.setVisibility(View.VISIBLE);
				}
			}
		} 
		
	}

    
    /**
     * Método que controla a animação do capitão.
     * @param tempo atraso em milissegundos até o próximo quadro
     * @param imagem quadro atual da animação
     */
    private void animaCapitao(final int tempo, final int imagem) {
    	// When the screen is closing nothing is scheduled, and capitaoAnimando keeps its current
    	// value.
    	if(!fechou) {
    		capitaoAnimando = true;
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Cleared first, so that if this tick ends the chain because fechou is
							// set, onResume can start it again.
							capitaoAnimando = false;
							if(!fechou) {
								// pisca 1 and 2 run the eight-frame sequence in the else branch,
								// and 3 runs this pisca sequence. A full cycle is therefore
								// sequence, 3500 ms pause, sequence, 3500 ms pause, pisca frames
								// at 35, 150 and 35 ms, then a 4000 ms pause.
								if(pisca == 3) {
									switch (imagem) {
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
									default:
										break;
									}	
								} else {
									// Each case sets one drawable and schedules the next frame
									// with its own delay: 35, 100, 35, 35, 35, 100 and 35 ms, 375
									// ms in all, then case 8 bumps pisca and waits 3500 ms.
									switch (imagem) {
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
										pisca = pisca + 1;
										animaCapitao(3500, 1);
										break;
										
									default:
										break;
									}
								}
							}
						}
					});
				}
			};
	        
	        // A new Timer is made per frame; its task only posts to handler, so the view work
	        // stays on the UI thread.
	        Timer timer = new Timer();
	        timer.schedule(task, tempo);
        }
		
	}


	/**
     * Dimensiona os objetos na tela de acordo com a resolução do dispositivo.
     */
    private void resizeTela() {
    	// Looks up every view field used by the other methods; nothing else may touch those fields
    	// before this runs.
    	imageFundoAncora = (ImageView)findViewById(R.id.imageFundoAncora);
        imageAncora = (ImageView)findViewById(R.id.imageAncora);   
        imageAnimal = (ImageView)findViewById(R.id.imageAnimal); 
        imageAnimal1 = (ImageView)findViewById(R.id.imageAnimal1);   
        imageAnimal2 = (ImageView)findViewById(R.id.imageAnimal2);
        imageAnimal3 = (ImageView)findViewById(R.id.imageAnimal3);
        imageBlock1 = (ImageView)findViewById(R.id.imageBlock1);   
        imageBlock2 = (ImageView)findViewById(R.id.imageBlock2);
        imageBlock3 = (ImageView)findViewById(R.id.imageBlock3);
        imgCapitao = (ImageView)findViewById(R.id.imageCapitao);   
        imgMenino = (ImageView)findViewById(R.id.imageMenino);
        imageFala = findViewById(R.id.imageFala);
        imageFalaGrande = findViewById(R.id.imageFalaGrande);
        meninaErro = findViewById(R.id.imageMeninaErro);
        imageBalaoErro = findViewById(R.id.imageBalaoErro);

        // Figures go straight to the ResizeTela helper. The three animal slots differ only in the
        // second offset (220, 380, 540, steps of 160), and the block rings and disabled overlays
        // reuse the same figures so each sits exactly on its slot.
        ResizeTela.reziseRelativeView(imageAncora, 136, 629, 0, 0, 0, 100);
        ResizeTela.reziseRelativeView(imageFundoAncora, 180, 670, 0, -30, 0, 78);
        ResizeTela.reziseRelativeView(imageAnimal, 419, 511, 70, 0, 0, 0);
        ResizeTela.reziseRelativeView(imageAnimal1, 136, 136, 0, 220, 30, 0);
        ResizeTela.reziseRelativeView(imageAnimal2, 136, 136, 0, 380, 30, 0);
        ResizeTela.reziseRelativeView(imageAnimal3, 136, 136, 0, 540, 30, 0);
        ResizeTela.reziseRelativeView(imageBlock1, 136, 136, 0, 220, 30, 0);
        ResizeTela.reziseRelativeView(imageBlock2, 136, 136, 0, 380, 30, 0);
        ResizeTela.reziseRelativeView(imageBlock3, 136, 136, 0, 540, 30, 0);
        // Captain and boy share one geometry, so onClick can swap one for the other in the same
        // place.
        ResizeTela.reziseRelativeView(imgCapitao, 136, 136, 0, 10, 30, 0);
        ResizeTela.reziseRelativeView(imgMenino, 136, 136, 0, 10, 30, 0);
        ResizeTela.reziseRelativeView(imageFala, 600, 89, 0, 20, 170, 0);
        ResizeTela.reziseRelativeView(imageFalaGrande, 750, 180, 0, 20, 170, 0);
        ResizeTela.positionLinearView(findViewById(R.id.txtCapitaoGrande), 0, 0, 55, 15);
        ResizeTela.reziseRelativeView(findViewById(R.id.imageAnimalDesabilitado1), 136, 136, 0, 220, 30, 0);
        ResizeTela.reziseRelativeView(findViewById(R.id.imageAnimalDesabilitado2), 136, 136, 0, 380, 30, 0);
        ResizeTela.reziseRelativeView(findViewById(R.id.imageAnimalDesabilitado3), 136, 136, 0, 540, 30, 0);
        ResizeTela.reziseRelativeView(meninaErro, 484, 572, 0, 0, 0, 0);
        ResizeTelaLandscape.reziseRelativeView(findViewById(R.id.imageBalaoErro), 651, 207, 0, 50, 150, 0);
        ResizeTelaLandscape.positionLinearView(findViewById(R.id.txtFalaErro), 0, 50, 50, 15);
        
        // Only the anchor is visible before iniciaTela's drop; the other views are revealed when
        // that drop ends.
        imageAncora.setVisibility(View.VISIBLE);
	}
    
    /**
     * Método que controla a animação inicial do jogo.
     */
    private void iniciaTela() {
        //desce a âncora
        TranslateAnimation translateAni = new TranslateAnimation(0f,0f, ResizeTela.convertToH(-629), 0f);
        // The anchor slides down from ResizeTela.convertToH(-629) to its layout position in 1500
        // ms; everything else is set up in onAnimationEnd.
        translateAni.setDuration(1500);
        translateAni.setRepeatCount(0);
        
        translateAni.setAnimationListener(
			new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {

					// One AlphaAnimation instance is shared by every view faded in here, so they
					// all fade in together over 700 ms.
					AlphaAnimation alpha = new AlphaAnimation(0, 1);
					alpha.setDuration(700);
					
					imageAnimal1.setAnimation(alpha);
			        imageAnimal2.setAnimation(alpha);
			        imageAnimal3.setAnimation(alpha);
			        imgCapitao.setAnimation(alpha);
			        imageBlock1.setAnimation(alpha);
			        imageBlock2.setAnimation(alpha);
			        imageBlock3.setAnimation(alpha);
			        
			        // Rings appear only for animals still available; those already left get the
			        // disabled overlay further down instead.
			        if(!Livro.animal_1.foiDeixado())
			        	imageBlock1.setVisibility(View.VISIBLE);
					if(!Livro.animal_2.foiDeixado())
						imageBlock2.setVisibility(View.VISIBLE);
					if(!Livro.animal_3.foiDeixado())
						imageBlock3.setVisibility(View.VISIBLE);
			        
			        // The glow behind the anchor pulses between 0.3 and full opacity every 750 ms,
			        // reversing without end until voltaTelaEscolha clears it.
			        AlphaAnimation brilho = new AlphaAnimation(0.3f, 1);
					brilho.setRepeatCount(Animation.INFINITE);
					brilho.setRepeatMode(Animation.REVERSE);
					brilho.setDuration(750);

			        imageFundoAncora.setAnimation(brilho);
			        
			        // The small speech bubble grows horizontally from zero width to full over 600
			        // ms.
			        ScaleAnimation scale = new ScaleAnimation(0, 1, 1, 1);
			        scale.setDuration(600);

			        imageFala.setAnimation(scale);
			        
			        imageAnimal1.setVisibility(View.VISIBLE);
			        imageAnimal2.setVisibility(View.VISIBLE);
			        imageAnimal3.setVisibility(View.VISIBLE);
			        imgCapitao.setVisibility(View.VISIBLE);
			        imageFala.setVisibility(View.VISIBLE);
			        imageFundoAncora.setVisibility(View.VISIBLE);
			        
					if(Livro.animal_1.foiDeixado()) {
						findViewById(R.id.imageAnimalDesabilitado1).setAnimation(alpha);
			        	findViewById(R.id.imageAnimalDesabilitado1).setVisibility(View.VISIBLE);
					}
					
					if(Livro.animal_2.foiDeixado()) {
						findViewById(R.id.imageAnimalDesabilitado2).setAnimation(alpha);
			        	findViewById(R.id.imageAnimalDesabilitado2).setVisibility(View.VISIBLE);
					}
					
					if(Livro.animal_3.foiDeixado()) {
						findViewById(R.id.imageAnimalDesabilitado3).setAnimation(alpha);
			        	findViewById(R.id.imageAnimalDesabilitado3).setVisibility(View.VISIBLE);
					}
					
				    // Attached only after the drop, so the anchor cannot be used mid-animation. It
				    // returns true for every event, so down, move and up all reach this check; the
				    // first call to clicouAncora always sets fechou or errou, so the rest of the
				    // gesture is ignored.
				    imageAncora.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(!fechou && !errou)
								clicouAncora();
							return true;
						}
					});
				    
				    //muda a fala
				    TextView txtFala = (TextView) findViewById(R.id.txtCapitao);
				    txtFala.setText(Livro.getFraseEstamosEm(Livro.habitat_2));
				    
				    String nomeArquivo = Livro.habitat_2.getSomNarracao();
					
					// The habitat narration plays first; when it ends and the screen is still
					// open, the small bubble gives way to the big one and carregaFala plays a
					// spoken prompt.
					narra = Sound.openSound(ctx, nomeArquivo);
					narra.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							if(!fechou) { 
								imageFala.setVisibility(View.GONE);
								imageFalaGrande.setVisibility(View.VISIBLE);
								carregaFala();
							} 
						}
					});
					narra.start();

				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
        
        imageAncora.setAnimation(translateAni);
	}
	
	/**
	 * Método que sorteia e exibe a frase do capitão pedindo a escolha de um animal.
	 * @return índice da frase sorteada
	 */
	private int carregaFalaGrande() {
		String fraseCapitao = "";
		// temp is 0, 1 or 2 with equal chance; 1 and 2 pick the first two phrases and 0 falls
		// through to the third.
		int temp = (int)(Math.random() * 3);
		
		// Both language branches use the same index-to-phrase mapping, which carregaFala relies on
		// to pair the audio with the text.
		if(Livro.getLinguagemPortugues()) {
			if(temp == 1) {
				fraseCapitao = "Qual animal você acha que gostaria de ficar aqui?";
			} else {
				if(temp == 2) {
					fraseCapitao = "Escolha o animal que você quer deixar aqui.";
				} else {
					fraseCapitao = "Será que algum desses animais gostaria de ficar aqui?";
				}
			}
		} else {
			if(temp == 1) {
				fraseCapitao = "Which animal would like to stay here?";
			} else {
				if(temp == 2) {
					fraseCapitao = "Choose the animal you want to leave here.";
				} else {
					fraseCapitao = "I wonder if one of the animals would like to stay here.";
				}
			}
		}
		
		
	    TextView txtFalaGrande = (TextView) findViewById(R.id.txtCapitaoGrande);
	    txtFalaGrande.setText(fraseCapitao);
	    
	    // Returned so a caller can pick the audio that matches the text just shown.
	    return temp;
	}
	
	/**
	 * Método que exibe a frase do capitão e toca o áudio correspondente.
	 */
	private void carregaFala() {
		// Draws a new index, replacing the text set at creation, and maps it the same way: 1 to
		// Fala26, 2 to Fala27, 0 to Fala28, under the folder for the current language.
		int temp = carregaFalaGrande();
		String nomeArquivo = "";
		
		if(Livro.getLinguagemPortugues()) {
			if(temp == 1) {
				nomeArquivo = "capitao/pt/Fala26.mp3";
			} else {
				if(temp == 2) {
					nomeArquivo = "capitao/pt/Fala27.mp3";
				} else {
					nomeArquivo = "capitao/pt/Fala28.mp3";
				}
			}
		} else {
			if(temp == 1) {
				nomeArquivo = "capitao/en/Fala26.mp3";
			} else {
				if(temp == 2) {
					nomeArquivo = "capitao/en/Fala27.mp3";
				} else {
					nomeArquivo = "capitao/en/Fala28.mp3";
				}
			}
		}
		
		// The previous player, the finished narration, is released before narra is replaced.
		Sound.releaseSound(narra);
		narra = Sound.openSound(this, nomeArquivo, true);
	}
	
	/**
	 * Soma os pontos do acerto e o bônus quando o habitat acaba de ser completado.
	 */
	private void pontua(boolean hasComplete) {
		// One point is always added. The 100-point bonus is added only when this choice completes
		// the habitat, because hasComplete is read before the animal is marked as left: false
		// before and true after gives 1 + 100 = 101 points, while true before gives 1.
		Livro.dbHelpher.pontua(1);
		
		if(!hasComplete && Livro.habitat_2.isCompleted()) {
			Livro.dbHelpher.pontua(100);
		}
	}


	/**
	 * Método que controla o que acontece quando a âncora da tela é clicada. 
	 */
	private void clicouAncora() {
		// Stops any narration; narra is not set to null here, and each branch below either
		// replaces it or leaves the screen.
		if(narra != null)
			narra.release();
		
		// Captured before deixa changes the state, so pontua can tell whether this choice is the
		// one that completed the habitat.
		boolean completo = Livro.habitat_2.isCompleted();
		
		// The three slot branches work the same way: a choice is correct when the animal lists
		// habitat_2 among its habitats.
		if(animalSelecionado == 1) {
			if(Livro.animal_1.getHabitats().contains(Livro.habitat_2)) {
				// voltaTelaEscolha runs first to set fechou and start the exit. The exit's end
				// checks animalSelecionado, which stays nonzero on this path, so AcertoActivity
				// opens.
				voltaTelaEscolha();
				Livro.animal_1.deixa(true);
				Livro.habitat_2.ficouAnimal = Livro.animal_1;
				Livro.dbHelpher.salvaAnimal(Livro.habitat_2, Livro.animal_1);
				pontua(completo);
			} else {
				// Wrong choice: show the animal's error text, mark the slot as tried, show the
				// girl with her entry from frame 4, and play the animal's error sound, whose end
				// starts her exit through terminouErro.
				TextView txtFalaErro = (TextView) findViewById(R.id.txtFalaErro);
				txtFalaErro.setText(Livro.getFraseErro(Livro.animal_1));

				tentouAnimal1 = true;
				
				mostraMenina(true);
				animaMeninaErro(true, 4);
				
				narra = Sound.openSound(ctx, Livro.animal_1.getSomErroAnimal());
				narra.setOnCompletionListener(new terminouErro());
				narra.start();
				
				// All three slots are locked while the error plays, and mostraMenina(false)
				// reopens those still eligible. This slot's ring becomes the blocked ring, its
				// thumbnail is restored and the selection clears.
				imageAnimal1.setOnClickListener(null);
				imageAnimal2.setOnClickListener(null);
				imageAnimal3.setOnClickListener(null);
				imageBlock1.setBackgroundDrawable(new BitmapDrawable(btmBlock));
				imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimal1));
				animalSelecionado = 0;
				
			}
		} else {
			if(animalSelecionado == 2) {
				if(Livro.animal_2.getHabitats().contains(Livro.habitat_2)) {
					voltaTelaEscolha();
					Livro.animal_2.deixa(true);
					Livro.habitat_2.ficouAnimal = Livro.animal_2;
					Livro.dbHelpher.salvaAnimal(Livro.habitat_2, Livro.animal_2);
					pontua(completo);
				} else {
					TextView txtFalaErro = (TextView) findViewById(R.id.txtFalaErro);
					txtFalaErro.setText(Livro.getFraseErro(Livro.animal_2));

					tentouAnimal2 = true;
					
					mostraMenina(true);
					animaMeninaErro(true, 4);
					
					narra = Sound.openSound(ctx, Livro.animal_2.getSomErroAnimal());
					narra.setOnCompletionListener(new terminouErro());
					narra.start();
					
					imageAnimal1.setOnClickListener(null);
					imageAnimal2.setOnClickListener(null);
					imageAnimal3.setOnClickListener(null);
					imageBlock2.setBackgroundDrawable(new BitmapDrawable(btmBlock));
					imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
					animalSelecionado = 0;
				}
			} else {
				if(animalSelecionado == 3) {
					if(Livro.animal_3.getHabitats().contains(Livro.habitat_2)) {
						voltaTelaEscolha();
						Livro.animal_3.deixa(true);
						Livro.habitat_2.ficouAnimal = Livro.animal_3;
						Livro.dbHelpher.salvaAnimal(Livro.habitat_2, Livro.animal_3);
						pontua(completo);
					} else {
						TextView txtFalaErro = (TextView) findViewById(R.id.txtFalaErro);
						txtFalaErro.setText(Livro.getFraseErro(Livro.animal_3));

						tentouAnimal3 = true;
						
						mostraMenina(true);
						animaMeninaErro(true, 4);
						
						narra = Sound.openSound(ctx, Livro.animal_3.getSomErroAnimal());
						narra.setOnCompletionListener(new terminouErro());
						narra.start();
						
						imageAnimal1.setOnClickListener(null);
						imageAnimal2.setOnClickListener(null);
						imageAnimal3.setOnClickListener(null);
						imageBlock3.setBackgroundDrawable(new BitmapDrawable(btmBlock));
						imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimal3));
						animalSelecionado = 0;
					}
				} else {
					// With nothing selected the anchor simply leaves; animalSelecionado is 0, so
					// no AcertoActivity opens.
					voltaTelaEscolha();
				}
			}
		}
		
	}

    
    /**
     * Listener for an error sound: when it completes, starts the girl's exit at frame 2, which
     * counts up to 5 and then calls mostraMenina(false).
     */
    class terminouErro implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			animaMeninaErro(false, 2);
		}
	}



    /**
	 * Método que volta para a tela de escolha do jogo.
	 */
	private void voltaTelaEscolha() {
	    // fechou ends the captain loop at its next tick, makes the anchor ignore touches and keeps
	    // the narration callback from reopening bubbles.
	    fechou = true;
		imageAnimal.setOnClickListener(null);
		// The selection views are hidden 50 ms later, posted to handler so the work runs on the UI
		// thread.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageBlock1.setVisibility(View.GONE);
						imageBlock2.setVisibility(View.GONE);
						imageBlock3.setVisibility(View.GONE);
						
						imageAnimal1.setVisibility(View.INVISIBLE);
				        imageAnimal2.setVisibility(View.INVISIBLE);
				        imageAnimal3.setVisibility(View.INVISIBLE);
				        imgMenino.setVisibility(View.INVISIBLE);
				        imgCapitao.setVisibility(View.INVISIBLE);
				        imageFala.setVisibility(View.INVISIBLE);
				        imageFalaGrande.setVisibility(View.INVISIBLE);
				        // Clearing the animation stops the endless glow before the view is hidden.
				        imageFundoAncora.setAnimation(null);
				        imageFundoAncora.setVisibility(View.INVISIBLE);
						
						findViewById(R.id.imageAnimalDesabilitado1).setVisibility(View.GONE);
						findViewById(R.id.imageAnimalDesabilitado2).setVisibility(View.GONE);
						findViewById(R.id.imageAnimalDesabilitado3).setVisibility(View.GONE);
					}
				});
			}
		}, 50);
		
        // The anchor rises back to convertToH(-629) in 800 ms; setFillAfter keeps it there instead
        // of letting it snap back before finish.
        TranslateAnimation translateAni = new TranslateAnimation(0f,0f, 0f, ResizeTela.convertToH(-629));
        translateAni.setDuration(800);
        translateAni.setFillAfter(true);
        translateAni.setRepeatCount(0);
        
        translateAni.setAnimationListener(
			new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {
					
					// An animal is still selected here only after a correct choice, since a wrong
					// one resets the selection to 0; in that case the result screen opens before
					// this one finishes.
					if(animalSelecionado != 0) {
			            Intent it = new Intent(ctx, AcertoActivity.class);
			            startActivity(it);
		            }
				    finish();
				    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
        
        imageAncora.setAnimation(translateAni);
		
	}


	/**
     * Ação que é associada ao botão voltar do dispositivo.
     */
    @Override
    public void onBackPressed() {
		// With nothing selected, back leaves the screen, once only because of the fechou check;
		// with a selection, back just clears it and restores the three thumbnails.
		if (animalSelecionado == 0) {
			if(!fechou)
				voltaTelaEscolha();
		} else {
			animalSelecionado = 0;
			imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimal1));
			imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
			imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimal3));
			imageAnimal.setVisibility(View.GONE);
			TextView txtFala = (TextView) findViewById(R.id.txtCapitao);
			txtFala.setText("");
			imageFala.setVisibility(View.GONE);
			imageFalaGrande.setVisibility(View.GONE);
		}
    }
    
    
    /**
     * Método chamado quando a tela é reaberta.
     */
 	@Override
 	protected void onResume() {
		// Music is opened again on every resume because onPause releases it.
		musica = Sound.openSound(ctx, Livro.habitat_2.getMusica(), false, true);
		musica.setVolume(1, 1);
		musica.start();
		
		// Clearing fechou lets delayed callbacks act again. The captain chain is restarted only
		// when none is pending, which also covers a chain that ended while the screen was paused.
		fechou = false;
		if(!capitaoAnimando)
			animaCapitao(4000, 1);
 		super.onResume();
 	}
 	
 	/**
     * Método chamado quando a tela é pausada.
     */
 	@Override
 	protected void onPause() {
 		// fechou ends the captain chain at its next tick. Both players are released and set to
 		// null, which is why clicouAncora checks narra for null.
 		fechou = true;
 		
 		if(narra != null) {
 			narra.release();
 			narra = null;
 		}
 		
 		if(musica != null) {
 			musica.release();
 			musica = null;
 		}
 		
 		super.onPause();
 	}
 	
 	/**
     * Método chamado quando a tela é fechada.
     */
 	@Override
 	protected void onDestroy() {
		// fundo2 is null when the habitat has no second background, and btmAnimal is null until an
		// animal is first selected, hence the checks.
		fundo.recycle();
		if(fundo2 != null)
			fundo2.recycle();
		btmAncora.recycle();
		btmBrilhoAncora.recycle();
		if(btmAnimal != null)
			btmAnimal.recycle();
		btmAnimal1.recycle();
		btmAnimal2.recycle();
		btmAnimal3.recycle();
		btmAnimalLimpo.recycle();
		btmBlock.recycle();
 		
 		super.onDestroy();
 	}

 	/**
     * Método chamado quando algum elemento da tela é clicado.
     */
	@Override
	public void onClick(View v) {
		
		// A tap on a slot first restores the other two thumbnails, then toggles: a second tap on
		// the selected slot deselects it.
		if(v == imageAnimal1) {
			imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
			imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimal3));
			
			if(animalSelecionado != 1) {
				animalSelecionado = 1;
				Livro.animal_selecionado = Livro.animal_1;
				// The chosen slot shows btmAnimalLimpo while the animal's full image appears in
				// imageAnimal.
				imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimalLimpo));

		        // The new bitmap is attached to imageAnimal before the previous one is recycled,
		        // so the view never draws a recycled bitmap.
		        Bitmap btmAnimalTemp = ResizeTela.getAssetImage(this, "animais/"+Livro.animal_1.getAnimalNoHabitat());
				imageAnimal.setBackgroundDrawable(new BitmapDrawable(btmAnimalTemp));
				
				if(btmAnimal != null)
					btmAnimal.recycle();
				btmAnimal = btmAnimalTemp;
				imageAnimal.setVisibility(View.VISIBLE);
				
				TextView txtFala;
				
				txtFala = (TextView) findViewById(R.id.txtCapitao);
		    	// The name goes in the small bubble and the boy takes the captain's place; the
		    	// animal's sound replaces any narration still held in narra.
		    	txtFala.setText(Livro.animal_1.getNome());
			
				imageFala.setVisibility(View.VISIBLE);
				imageFalaGrande.setVisibility(View.GONE);
				imgCapitao.setVisibility(View.INVISIBLE);
				imgMenino.setVisibility(View.VISIBLE);
				
				Sound.releaseSound(narra);
				narra = Sound.openSound(this, Livro.animal_selecionado.getSomAnimal(), true);
			} else {
				// Deselecting hides the big image and both bubbles; the captain is not made
				// visible again here.
				animalSelecionado = 0;
				imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimal1));
				imageAnimal.setVisibility(View.GONE);
				TextView txtFala = (TextView) findViewById(R.id.txtCapitao);
				txtFala.setText("");

				imageFala.setVisibility(View.GONE);
				imageFalaGrande.setVisibility(View.GONE);
				
			}
		} else {
			if(v == imageAnimal2) {
					imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimal1));
					imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimal3));
	
					if(animalSelecionado != 2) {
						animalSelecionado = 2;
						Livro.animal_selecionado = Livro.animal_2;
						imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimalLimpo));
				        
						Bitmap btmAnimalTemp = ResizeTela.getAssetImage(this, "animais/"+Livro.animal_2.getAnimalNoHabitat());
						imageAnimal.setBackgroundDrawable(new BitmapDrawable(btmAnimalTemp));
						
						if(btmAnimal != null)
							btmAnimal.recycle();
						btmAnimal = btmAnimalTemp;
						imageAnimal.setVisibility(View.VISIBLE);
						
						TextView txtFala;
						
						txtFala = (TextView) findViewById(R.id.txtCapitao);
				    	txtFala.setText(Livro.animal_2.getNome());
					
						imageFala.setVisibility(View.VISIBLE);
						imageFalaGrande.setVisibility(View.GONE);
						imgCapitao.setVisibility(View.INVISIBLE);
						imgMenino.setVisibility(View.VISIBLE);
						
						Sound.releaseSound(narra);
						narra = Sound.openSound(this, Livro.animal_selecionado.getSomAnimal(), true);
					} else {
						animalSelecionado = 0;
						imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
						imageAnimal.setVisibility(View.GONE);
						TextView txtFala = (TextView) findViewById(R.id.txtCapitao);
						txtFala.setText("");
		
						imageFala.setVisibility(View.GONE);
						imageFalaGrande.setVisibility(View.GONE);
					}
			} else {
				if(v == imageAnimal3) {
						imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimal1));
						imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
		
						if(animalSelecionado != 3) {
							animalSelecionado = 3;
							Livro.animal_selecionado = Livro.animal_3;
							imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimalLimpo));
					        
							Bitmap btmAnimalTemp = ResizeTela.getAssetImage(this, "animais/"+Livro.animal_3.getAnimalNoHabitat());
							imageAnimal.setBackgroundDrawable(new BitmapDrawable(btmAnimalTemp));
							
							if(btmAnimal != null)
								btmAnimal.recycle();
							btmAnimal = btmAnimalTemp;
							imageAnimal.setVisibility(View.VISIBLE);
							
							TextView txtFala;
							
							txtFala = (TextView) findViewById(R.id.txtCapitao);
					    	txtFala.setText(Livro.animal_3.getNome());
						
							imageFala.setVisibility(View.VISIBLE);
							imageFalaGrande.setVisibility(View.GONE);
							imgCapitao.setVisibility(View.INVISIBLE);
							imgMenino.setVisibility(View.VISIBLE);
							
							Sound.releaseSound(narra);
							narra = Sound.openSound(this, Livro.animal_selecionado.getSomAnimal(), true);
						} else {
							animalSelecionado = 0;
							imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimal3));
							imageAnimal.setVisibility(View.GONE);
							TextView txtFala = (TextView) findViewById(R.id.txtCapitao);
							txtFala.setText("");
			
							imageFala.setVisibility(View.GONE);
							imageFalaGrande.setVisibility(View.GONE);
						}
				} else {
					// A tap on the big animal image clears any selection and restores all three
					// thumbnails.
					if(v == imageAnimal) {
						animalSelecionado = 0;
						imageAnimal1.setBackgroundDrawable(new BitmapDrawable(btmAnimal1));
						imageAnimal2.setBackgroundDrawable(new BitmapDrawable(btmAnimal2));
						imageAnimal3.setBackgroundDrawable(new BitmapDrawable(btmAnimal3));
						imageAnimal.setVisibility(View.GONE);
						TextView txtFala = (TextView) findViewById(R.id.txtCapitao);
						txtFala.setText("");

						imageFala.setVisibility(View.GONE);
						imageFalaGrande.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	
    /**
     * The three flake images shared by every snowflake view, loaded once in criaNeve.
     */
    private Bitmap btmFloco1;
    private Bitmap btmFloco2;
    private Bitmap btmFloco3;
	
	private void criaNeve(RelativeLayout layoutAnimacao) {
		btmFloco1 = ResizeTela.getAssetImage(this, "habitats/fundo/antartida/floco01.png");
		btmFloco2 = ResizeTela.getAssetImage(this, "habitats/fundo/antartida/floco02.png");
		btmFloco3 = ResizeTela.getAssetImage(this, "habitats/fundo/antartida/floco03.png");
		
		// Creates 57 flakes; the loop index is the column number criaFloco uses for the horizontal
		// position.
		for(int i = 0; i < 57; i++) {
			criaFloco(layoutAnimacao, i);
		}
	}
	
	private void criaFloco(RelativeLayout layoutAnimacao, int posicaoX) {
		final View floco = new View(this);
		
		// 1 and 2 pick the first two flake images, and 0 falls through to the third.
		int tipoFloco = (int) (Math.random() * 3);

		if(tipoFloco == 1) {
			floco.setBackgroundDrawable(new BitmapDrawable(btmFloco1));			
		} else {
			if(tipoFloco == 2) {
				floco.setBackgroundDrawable(new BitmapDrawable(btmFloco2));			
			} else {
								floco.setBackgroundDrawable(new BitmapDrawable(btmFloco3));			
			}
		}
		
		layoutAnimacao.addView(floco);
		
		// The start height is random in 0..719, and x is column * 20 plus 0..19, so column 56
		// lands between 1120 and 1139.
		int posicaoY = (int) (Math.random() * 720);
		int i = posicaoX * 20 + (int) (Math.random() * 20);
		ResizeTela.reziseRelativeView(floco, 30, 30, 0, posicaoY, i, 0);
		
		// The first fall covers only the remaining 720 - posicaoY, and its duration is scaled by
		// that fraction to keep about the same speed as later loops. For example, posicaoY 360 and
		// tempo 8000 give duracao 0.5, a 360-unit drop in 4000 ms.
		float duracao = 1 - ((float)posicaoY / 720);

		// Each flake's full-loop time is random between 7000 and 9000 ms, so the flakes fall at
		// different speeds.
		int tempo = (int) (7000 + (Math.random() * 2000));
		TranslateAnimation translateAni = new TranslateAnimation(0f,0f, 0f, ResizeTela.convertToH(720-posicaoY));
        translateAni.setDuration((int)(tempo*duracao));
        
        translateAni.setAnimationListener(new animationFinish(floco, i, tempo));
        
        floco.setAnimation(translateAni);
	}
	
	/**
	 * Listener for a flake's first, partial fall. It keeps the flake's x and loop time so the
	 * flake can restart from the top.
	 */
	class animationFinish implements Animation.AnimationListener {
		View floco;
		int posicaoX;
		int tempo;

		public animationFinish(View floco, int posicaoX, int tempo) {
			this.floco = floco;
			this.posicaoX = posicaoX;
			this.tempo = tempo;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
    		// The flake moves to -30 above the top at its same x; -30 plus the 750-unit drop ends
    		// at 720, the same height the first fall ended at.
    		ResizeTela.reziseRelativeView(floco, 30, 30, 0, -30, posicaoX, 0);

	        TranslateAnimation translateAni = new TranslateAnimation(0f,0f, 0f, ResizeTela.convertToH(750));
	        translateAni.setDuration(tempo);
	        // From then on the flake falls from top to bottom in tempo ms, restarting from the top
	        // without end.
	        translateAni.setRepeatCount(Animation.INFINITE);
	        translateAni.setRepeatMode(Animation.RESTART);

	        floco.setAnimation(translateAni);
		
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {}

	}
}
