/*
 * Shows the score screen for one habitat at a time: its radar image, at full opacity if completed
 * and faded if not, its name, and up to eight animal slots with per-animal counts read from the
 * database. Dragging the wheel image rotates it, and a large enough turn steps through the
 * habitats as a circular list. Each step slides the old and new habitat views past each other,
 * then reloads the animal slots and switches the habitat's music. The fields habitat,
 * posicaoHabitat and animando are shared by the touch listener, the step methods and their
 * animation callbacks, and every loaded Bitmap is recycled in onDestroy.
 */
package com.alnefen.studio.habitats;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.Sound;
import br.com.cynovio.util.Vector2D;

import com.alnefen.util.Animal;
import com.alnefen.util.Habitat;
import com.alnefen.util.Livro;

import java.util.List;

public class PontuacaoActivity extends Activity {

	private Context ctx;
	private Habitat habitat;
	private Bitmap fundo,fundo2,btmHabitat1,btmHabitat2,criancas;
	private Bitmap btmAnimal1,btmAnimal2,btmAnimal3,btmAnimal4,btmAnimal5,btmAnimal6,btmAnimal7,btmAnimal8;
	private ImageView imgTimao;
	private MediaPlayer musica;
	/**
	 * Set to true when a step starts and back to false only at the end of the incoming slide, so
	 * drags during a transition are ignored.
	 */
	private boolean animando;
	private TextView text1,text2,text3,text4,text5,text6,text7,text8,textHabitat;
	private View habitat1,habitat2;
	private View animal1,animal2,animal3,animal4,animal5,animal6,animal7,animal8;
	/**
	 * Index into Livro.getTodosHabitats; the step methods keep it in the range 0 to size-1 by
	 * wrapping at both ends.
	 */
	private int posicaoHabitat;
	private Typeface fontJungle; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_pontuacao);
		ctx=this;

		posicaoHabitat=0;
		animando=false;

		fundo=ResizeTela.getAssetImage(this, "pontuacao/pontuacao.jpg");
		findViewById(R.id.fundo).setBackgroundDrawable(new BitmapDrawable(fundo));
		
		
		if(Livro.getLinguagemPortugues()){
			fundo2=ResizeTela.getAssetImage(this, "pontuacao/pontuacao_2.png");			
		}else{
			fundo2=ResizeTela.getAssetImage(this, "pontuacao/pontuacao_2_en.png");
		}
		findViewById(R.id.fundo2).setBackgroundDrawable(new BitmapDrawable(fundo2));

		criancas=ResizeTela.getAssetImage(this, "pontuacao/crianca.png");
		findViewById(R.id.criancas).setBackgroundDrawable(new BitmapDrawable(criancas));


		imgTimao=(ImageView)findViewById(R.id.imageTimao);
		imgTimao.setOnTouchListener(new timaoTouch());
		
		// Must run before the habitat code below, because it is what looks up habitat1,
		// textHabitat and the animal views.
		resizeTela();
		
		
		habitat=(Livro.getTodosHabitats(this)).get(posicaoHabitat);
		
		btmHabitat1=ResizeTela.getAssetImage(this, "habitats/"+habitat.getRadarHabitat(),true);
		habitat1.setBackgroundDrawable(new BitmapDrawable(btmHabitat1));
		textHabitat.setText(habitat.getNome());
		
		// Alpha 90 of 255 draws an incomplete habitat at roughly a third of full opacity; the same
		// rule is reapplied after every step.
		if(habitat.isCompleted())	
			habitat1.getBackground().setAlpha(255);
		else
			habitat1.getBackground().setAlpha(90);
			

		carregaImagens();

		// Endless back-and-forth slide over 100 converted units, reversing every 1.5 seconds.
		TranslateAnimation anim = new TranslateAnimation(0,ResizeTela.convertToH(100), 0,0);
		anim.setDuration(1500);
		anim.setRepeatCount(TranslateAnimation.INFINITE);
		anim.setRepeatMode(TranslateAnimation.REVERSE);

		findViewById(R.id.animal_x).setAnimation(anim);

	}

	/**
	 * Besides scaling, caches every view reference used later, so no other method may touch these
	 * fields before it runs.
	 */
	private void resizeTela() {
		
		habitat1=findViewById(R.id.habitat_1);
		habitat2=findViewById(R.id.habitat_2);

		animal1=findViewById(R.id.animal_1); 
		animal2=findViewById(R.id.animal_2); 
		animal3=findViewById(R.id.animal_3); 
		animal4=findViewById(R.id.animal_4); 
		animal5=findViewById(R.id.animal_5);
		animal6=findViewById(R.id.animal_6); 
		animal7=findViewById(R.id.animal_7); 
		animal8=findViewById(R.id.animal_8);

		text1=(TextView)findViewById(R.id.textView1);
		text2=(TextView)findViewById(R.id.textView2);
		text3=(TextView)findViewById(R.id.textView3);
		text4=(TextView)findViewById(R.id.textView4);
		text5=(TextView)findViewById(R.id.textView5);
		text6=(TextView)findViewById(R.id.textView6);
		text7=(TextView)findViewById(R.id.textView7);
		text8=(TextView)findViewById(R.id.textView8);

		textHabitat=(TextView)findViewById(R.id.textHabitat);
		
		fontJungle = Typeface.createFromAsset(getAssets(), "fonts/JungleFeverNF.ttf");
		textHabitat.setTypeface(fontJungle);
		ResizeTela.reziseTextView(textHabitat, 50);
		
		//Font + ResizeTela
		text1.setTypeface(fontJungle);
		ResizeTela.reziseTextView(text1, Livro.tamanhoFonte);
		
		text2.setTypeface(fontJungle);
		ResizeTela.reziseTextView(text2, Livro.tamanhoFonte);
		
		text3.setTypeface(fontJungle);
		ResizeTela.reziseTextView(text3, Livro.tamanhoFonte);
		
		text4.setTypeface(fontJungle);
		ResizeTela.reziseTextView(text4, Livro.tamanhoFonte);
		
		text5.setTypeface(fontJungle);
		ResizeTela.reziseTextView(text5, Livro.tamanhoFonte);
		
		text6.setTypeface(fontJungle);
		ResizeTela.reziseTextView(text6, Livro.tamanhoFonte);
		
		text7.setTypeface(fontJungle);
		ResizeTela.reziseTextView(text7, Livro.tamanhoFonte);
		
		text8.setTypeface(fontJungle);
		ResizeTela.reziseTextView(text8, Livro.tamanhoFonte);

		//----------------------------
		
		ResizeTela.reziseRelativeView(findViewById(R.id.bolinha1));
		ResizeTela.reziseRelativeView(findViewById(R.id.bolinha2));
		ResizeTela.reziseRelativeView(findViewById(R.id.bolinha3));
		ResizeTela.reziseRelativeView(findViewById(R.id.bolinha4));
		ResizeTela.reziseRelativeView(findViewById(R.id.bolinha5));
		ResizeTela.reziseRelativeView(findViewById(R.id.bolinha6));
		ResizeTela.reziseRelativeView(findViewById(R.id.bolinha7));
		ResizeTela.reziseRelativeView(findViewById(R.id.bolinha8));

		// Judging by the other calls, the first two numbers are a size and the rest are position
		// values, with -1 standing for values left unchanged.
		ResizeTela.reziseRelativeView(findViewById(R.id.layoutText),420,420,-1,450,-1,135);

		ResizeTela.reziseRelativeView(habitat1,630,630,-1,-1,-1,30);
		ResizeTela.reziseRelativeView(habitat2,630,630,-1,-1,-1,30);
		
		ResizeTela.reziseRelativeView(animal1,120,120,0,0,0,0);
		ResizeTela.reziseRelativeView(animal2,120,120,0,0,0,0);
		ResizeTela.reziseRelativeView(animal3,120,120,0,0,0,0);
		ResizeTela.reziseRelativeView(animal4,120,120,0,0,0,0);
		ResizeTela.reziseRelativeView(animal5,120,120,0,0,0,0);
		ResizeTela.reziseRelativeView(animal6,120,120,0,0,0,0);
		ResizeTela.reziseRelativeView(animal7,120,120,0,0,0,0);
		ResizeTela.reziseRelativeView(animal8,120,120,0,0,0,0);

		ResizeTela.reziseRelativeView(findViewById(R.id.criancas));
		ResizeTela.positionRelativeView(imgTimao, 100, 0, 50, 0);	
		
	}

	/**
	 * Fills one slot with the animal at 1-based position posicao and returns the Bitmap the caller
	 * should keep for that slot. The slot shows the animal's window image once its count is above
	 * zero, and its silhouette otherwise.
	 */
	private Bitmap carregaAnimal(List<Animal> animais,Habitat habitat, Bitmap btn, View view, TextView text,View bolinha,int posicao) {

		// With five animals, the slots asking for positions 8, 7 and 6 are hidden, and position 5
		// shows list index 4.
		if(animais.size()>=posicao){
			Animal animal=animais.get(posicao-1);
			int total=Livro.dbHelpher.getCountHabitatAnimal(habitat, animal);
			
			Bitmap btmTemp;
			if(total>0)
				btmTemp=ResizeTela.getAssetImage(this, "animais/"+animal.getAnimalJanela());
			else
				btmTemp=ResizeTela.getAssetImage(this, "animais/"+animal.getAnimalSilhueta());

			view.setBackgroundDrawable(new BitmapDrawable(btmTemp));

			// The old bitmap is recycled only after the view has been given its replacement, so it
			// is never drawn once recycled.
			if(btn!=null) btn.recycle();

			text.setText(String.valueOf(total));
			view.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
			bolinha.setVisibility(View.VISIBLE);
			return btmTemp;
		}else{
			view.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			bolinha.setVisibility(View.INVISIBLE);
		}
		// On the hidden path the previous bitmap is returned unchanged, so it stays owned by the
		// field until the slot is filled again or onDestroy runs.
		return btn;

	}

	/**
	 * Slots are filled in reverse: slot 1 takes the eighth animal and slot 8 the first, so a short
	 * list leaves the low-numbered slots hidden.
	 */
	private void carregaImagens(){

		List<Animal> animais =habitat.getAnimais();
		
		btmAnimal1=carregaAnimal(animais,habitat,btmAnimal1,animal1,text1,findViewById(R.id.bolinha1),8);
		btmAnimal2=carregaAnimal(animais,habitat,btmAnimal2,animal2,text2,findViewById(R.id.bolinha2),7);
		btmAnimal3=carregaAnimal(animais,habitat,btmAnimal3,animal3,text3,findViewById(R.id.bolinha3),6);
		btmAnimal4=carregaAnimal(animais,habitat,btmAnimal4,animal4,text4,findViewById(R.id.bolinha4),5);
		btmAnimal5=carregaAnimal(animais,habitat,btmAnimal5,animal5,text5,findViewById(R.id.bolinha5),4);
		btmAnimal6=carregaAnimal(animais,habitat,btmAnimal6,animal6,text6,findViewById(R.id.bolinha6),3);
		btmAnimal7=carregaAnimal(animais,habitat,btmAnimal7,animal7,text7,findViewById(R.id.bolinha7),2);
		btmAnimal8=carregaAnimal(animais,habitat,btmAnimal8,animal8,text8,findViewById(R.id.bolinha8),1);

	}

	@Override
	protected void onResume() {

		// Music is opened here and released in onPause, so each return to the screen starts the
		// current habitat's track again.
		musica=Sound.openSound(this,habitat.getMusica(),false,true);
		musica.setVolume(1, 1);
		musica.start();

		super.onResume();
	}

	@Override
	protected void onPause() {
		
		if(musica!=null) musica.release();
		
		super.onPause();
	}

	
	/**
	 * Turns a drag on the wheel into a rotation around the image centre and, once the angle moves,
	 * into habitat steps. The angle is always measured from the point where the finger went down,
	 * not from the previous move.
	 */
	class timaoTouch implements View.OnTouchListener {

		float x = 0, y = 0;
		double graus = 0;
		/**
		 * Counts move events since the last ACTION_DOWN, so the first two moves of a drag only
		 * rotate the image.
		 */
		int iniciou;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				//Pegando o ponto do Evento 
				double newX = event.getX();
				double newY = event.getY();


				//Pegando o centro da Image
				Vector2D c = new Vector2D(imgTimao.getWidth()/2, imgTimao.getHeight()/2);

				//Montando o primeiro ponto tocado para fazer  O.toPon(p1)
				Vector2D p1= new Vector2D(x, y);

				//Montando o novo ponto tocado para fazer O.toPon(p2)
				Vector2D p2= new Vector2D(newX, newY);

				//Montando o veetor formado pelo ponto tocado e o centro da imagem
				Vector2D v1= p1.subtract(c);
				// Both vectors run from the image centre to a touch point; the angle between them
				// is how far the finger has turned since it went down.
				Vector2D v2= p2.subtract(c);

				//Pegando o Radiano formado entre os Vetores
				double radianos=v1.angleBetween(v2);

				//Convertendo para Grau
				double novoGraus=Math.toDegrees(radianos);


				iniciou++;
				// Example: graus 10 and novoGraus 12 gives 12-1>10, so giraDireita runs; a change
				// of 1 degree or less does nothing.
				if(!animando && iniciou>2){

					// When the angle's sign flips between two moves, no step is taken for that
					// move.
					if(novoGraus>0 && graus<0){

					}else if(novoGraus<0 && graus>0){

					}else{
						if(novoGraus-1>graus){
							giraDireita();
						}else if(graus-1>novoGraus){
							giraEsquerda();
						} 
					}
				}

				// Stored whether or not a step ran, so the next move is compared with this one.
				graus=novoGraus;

				// Criando uma Matrix para gerar a rotacao
				Matrix matrix = new Matrix();

				// Definindo o tipo de Scala como MATRIX
				imgTimao.setScaleType(ImageView.ScaleType.MATRIX);

				// Definindo o tamanho da matrix com a Escala
				matrix.postScale(1, 1);

				//Aplicando a rotacao atual
				matrix.postRotate((float) graus,imgTimao.getWidth()/2,imgTimao.getHeight()/2);

				// Aplicando a matrix na ImageView
				imgTimao.setImageMatrix(matrix);


			}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Restarts the step count and anchors the drag at this point, so a new touch never
				// rotates relative to the last one.
				iniciou=0;
				x = event.getX();
				y = event.getY();
				// Returning true for down and up keeps this view receiving the move events of the
				// same gesture.
				return true;
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Steps back one habitat, wrapping from index 0 to the last one. It loads the new image into
	 * habitat2, slides habitat1 out to the right and habitat2 in from the left, and finishes the
	 * swap when the incoming slide ends.
	 */
	private void giraDireita() {

		animando=true;
		
		posicaoHabitat--;
		if(posicaoHabitat<0)
			posicaoHabitat=Livro.getTodosHabitats(this).size()-1;
		
		habitat=(Livro.getTodosHabitats(this)).get(posicaoHabitat);
		// btmHabitat2 holds the image from before the previous swap, which no view needs any more,
		// so it is recycled before being replaced.
		if(btmHabitat2!=null) btmHabitat2.recycle();
		btmHabitat2=ResizeTela.getAssetImage(this, "habitats/"+habitat.getRadarHabitat(),true);
		habitat2.setBackgroundDrawable(new BitmapDrawable(btmHabitat2));

		if(habitat.isCompleted())	
			habitat2.getBackground().setAlpha(255);
		else
			habitat2.getBackground().setAlpha(90);
		
		// Both slides take 1000 ms over 600 converted units, so the views move side by side.
		TranslateAnimation anim1 = new TranslateAnimation(0,ResizeTela.convertToH(600), 0,0);
		anim1.setDuration(1000);
		anim1.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				habitat2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				
				if(habitat.isCompleted()){
					habitat1.getBackground().setAlpha(255);
					habitat2.getBackground().setAlpha(255);
				}else{
					habitat1.getBackground().setAlpha(90);
					habitat2.getBackground().setAlpha(90);
				}
					
				// Hides the sliding copy so only habitat1 stays visible between steps.
				habitat2.setVisibility(View.INVISIBLE);
				
			}
			
		});
		
		TranslateAnimation anim2 = new TranslateAnimation(ResizeTela.convertToH(-600),0, 0,0);
		anim2.setDuration(1000);
		anim2.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
	
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				
				// After the swap, btmHabitat1 holds the new habitat's image and btmHabitat2 the
				// old one, which the next step recycles.
				Bitmap tempB=btmHabitat2;
				btmHabitat2=btmHabitat1;
				btmHabitat1=tempB;
				
				habitat1.setBackgroundDrawable(new BitmapDrawable(btmHabitat1));
				habitat2.setBackgroundDrawable(new BitmapDrawable(btmHabitat1));
				
				if(habitat.isCompleted()){
					habitat1.getBackground().setAlpha(255);
					habitat2.getBackground().setAlpha(255);
				}else{
					habitat1.getBackground().setAlpha(90);
					habitat2.getBackground().setAlpha(90);
				}
				
				textHabitat.setText(habitat.getNome());
				
				// The slots, the name and the music are updated only here, after the slide, so
				// they change together with the image.
				carregaImagens();
				
				// Cleared before the music work, so drags are accepted again as soon as the image
				// has settled.
				animando=false;

				//Musica
				Sound.releaseSound(musica);
				// ctx is used because this code runs inside an anonymous listener, where this is
				// not the Activity.
				musica=Sound.openSound(ctx,habitat.getMusica(),false,true);
				musica.setVolume(1, 1);
				musica.start();
			}
			
		});
		
		habitat1.setAnimation(anim1);
		habitat2.setAnimation(anim2);
		
		
	}

	/**
	 * Mirror of giraDireita: it moves forward one habitat, wrapping from the last index to 0, and
	 * slides the views to the left instead of the right.
	 */
	private void giraEsquerda() {
		
		animando=true;

		posicaoHabitat++;
		if(posicaoHabitat>=Livro.getTodosHabitats(this).size())
			posicaoHabitat=0;
		
		habitat=(Livro.getTodosHabitats(this)).get(posicaoHabitat);
		if(btmHabitat2!=null) btmHabitat2.recycle();
		btmHabitat2=ResizeTela.getAssetImage(this, "habitats/"+habitat.getRadarHabitat(),true);
		habitat2.setBackgroundDrawable(new BitmapDrawable(btmHabitat2));

		if(habitat.isCompleted())	
			habitat2.getBackground().setAlpha(255);
		else
			habitat2.getBackground().setAlpha(90);

		TranslateAnimation anim1 = new TranslateAnimation(0,ResizeTela.convertToH(-600), 0,0);
		anim1.setDuration(1000);
		anim1.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				habitat2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				
				if(habitat.isCompleted()){
					habitat1.getBackground().setAlpha(255);
					habitat2.getBackground().setAlpha(255);
				}else{
					habitat1.getBackground().setAlpha(90);
					habitat2.getBackground().setAlpha(90);
				}
					
				habitat2.setVisibility(View.INVISIBLE);
				
			}
			
		});
		
		TranslateAnimation anim2 = new TranslateAnimation(ResizeTela.convertToH(600),0, 0,0);
		anim2.setDuration(1000);
		anim2.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
	
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
							
				// Same swap as in giraDireita, leaving the newly loaded image in btmHabitat1.
				Bitmap tempB=btmHabitat1;
				btmHabitat1=btmHabitat2;
				btmHabitat2=tempB;
				
				habitat1.setBackgroundDrawable(new BitmapDrawable(btmHabitat1));
				habitat2.setBackgroundDrawable(new BitmapDrawable(btmHabitat1));
				
				if(habitat.isCompleted()){
					habitat1.getBackground().setAlpha(255);
					habitat2.getBackground().setAlpha(255);
				}else{
					habitat1.getBackground().setAlpha(90);
					habitat2.getBackground().setAlpha(90);
				}
				
				textHabitat.setText(habitat.getNome());
				
				carregaImagens();
				
				animando=false;

				//Musica
				Sound.releaseSound(musica);
				musica=Sound.openSound(ctx,habitat.getMusica(),false,true);
				musica.setVolume(1, 1);
				musica.start();
			}
			
		});
		
		habitat1.setAnimation(anim1);
		habitat2.setAnimation(anim2);

	}

	@Override
	protected void onDestroy() {
		
		// These three were assigned in onCreate, so unlike the conditionally loaded bitmaps they
		// are recycled without a null check.
		fundo.recycle();
		fundo2.recycle();
		criancas.recycle();
		if(btmHabitat1!=null) btmHabitat1.recycle();
		if(btmHabitat2!=null) btmHabitat2.recycle();
		if(btmAnimal1!=null) btmAnimal1.recycle();
		if(btmAnimal2!=null) btmAnimal2.recycle();
		if(btmAnimal3!=null) btmAnimal3.recycle();
		if(btmAnimal4!=null) btmAnimal4.recycle();
		if(btmAnimal5!=null) btmAnimal5.recycle();
		if(btmAnimal6!=null) btmAnimal6.recycle();
		if(btmAnimal7!=null) btmAnimal7.recycle();
		if(btmAnimal8!=null) btmAnimal8.recycle();
		
		
		super.onDestroy();
	}
}
