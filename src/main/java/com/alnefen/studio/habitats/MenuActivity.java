/*
 * Runs the game's main menu: it scales and binds the menu views, picks Portuguese or English
 * artwork and labels from the language flag in Livro, slides the penguin and buttons into place,
 * and loads a child-directed interstitial ad. The flag tab opens a sliding flag panel. A second
 * tap on the tab closes the panel and toggles the language, which swaps each language-specific
 * bitmap and the label. The first flag slot always shows the current language. Music is opened on
 * every resume and released on every pause, and the decoded bitmaps are recycled in onDestroy. The
 * play and score buttons start other activities, and the more button opens a store page.
 */
package com.alnefen.studio.habitats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.ResizeTelaLandscape;
import br.com.cynovio.util.ResizeTelaOld;
import br.com.cynovio.util.Sound;

import com.alnefen.util.Livro;
import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public class MenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Panel holding both flags. It rests offset by -130 scaled units and is slid by that amount
	 * while a language is being chosen.
	 */
	private View panel_bandeira;
	private MediaPlayer musica;
	private InterstitialAd interstitial;
	
	private ImageView sapo;
	private ImageView pinguim;
	private ImageView bandeira_BR;
	private ImageView bandeira_EUA;
	
	private View btnJogar;
	private View btnMais;
	private View btnPontuacao;
	
	/**
	 * Bitmaps decoded from assets are kept in fields so they can be recycled on a language swap or
	 * in onDestroy.
	 */
	private Bitmap fundo;
	private Bitmap btmPinguim;
	private Bitmap btmSapo;
	private Bitmap btmBtnJogar;
	private Bitmap btmBtnMais;
	private Bitmap btmBtnPont;
	
	private TextView txtLinguagem;
	private Typeface fontJungle;
	
	private LoginButton btnLoginFace;
	private Context ctx;
	
	private View btnSignG;
	private View btnConquistas;
	private View btnPlacar;
	
	private View troca_bandeira;
	private View esconde_bandeira;
	
	/**
	 * True while the flag panel is slid open. onClick uses it to decide whether a tap on the tab
	 * opens the panel or closes it and toggles the language.
	 */
	private boolean escolhendoLingua;
	
	/**
	 * Feeds the display width, height and density to the three scaling helpers, then binds every
	 * view field and scales it. It must run after setContentView, because findViewById needs the
	 * inflated layout.
	 */
	private void resizeTela() {
		ResizeTela.calculaValores(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().density);
		ResizeTelaOld.calculaValores(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().density);
		ResizeTelaLandscape.calculaValores(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().density);
		
		bandeira_BR = (ImageView) findViewById(R.id.bandeira_br);
		bandeira_EUA = (ImageView) findViewById(R.id.bandeira_eua);
		panel_bandeira = findViewById(R.id.panel_bandeira);
		troca_bandeira = findViewById(R.id.troca_bandeira);
		esconde_bandeira = findViewById(R.id.esconde_bandeira);
		
		pinguim = (ImageView) findViewById(R.id.pinguim);
		sapo = (ImageView) findViewById(R.id.sapo);
		btnJogar = findViewById(R.id.btnJogar);
		btnMais = findViewById(R.id.btnMais);
		btnPontuacao = findViewById(R.id.btnPontuacao);
		btnSignG = findViewById(R.id.button_sign_in);
		btnConquistas = findViewById(R.id.button_conquistas);
		btnPlacar = findViewById(R.id.button_placar);
		btnLoginFace = (LoginButton) findViewById(R.id.btnLoginFace);
		// Permissions the login button requests when it starts a session.
		btnLoginFace.setReadPermissions(Arrays.asList("user_likes", "user_status", "publish_actions", "publish_stream"));
		
		ResizeTela.reziseLinearView(findViewById(R.id.textLinguagem), 0, 130);
		ResizeTela.reziseLinearView(bandeira_BR);
		ResizeTela.reziseLinearView(bandeira_EUA);
		// The -130 offset here matches the convertToH(-130) distance used by the slide animations
		// in onClick and escondeBandeiras.
		ResizeTela.positionRelativeView(panel_bandeira, 0, 0, 0, -130);
		ResizeTela.reziseRelativeView(troca_bandeira);
		ResizeTela.reziseRelativeView(esconde_bandeira);
		ResizeTela.reziseRelativeView(pinguim);
		ResizeTela.reziseRelativeView(sapo);
		ResizeTela.reziseRelativeView(btnJogar);
		ResizeTela.reziseRelativeView(btnMais);
		ResizeTela.reziseRelativeView(btnPontuacao);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		escolhendoLingua = false;
		this.ctx = this;
		
		//pega e exibe a hash key do app
		try {
	        // For each signing certificate, takes a SHA digest, Base64-encodes it, logs it and
	        // shows it in txtMD5. With several signatures the view keeps the last one. Either
	        // caught exception leaves the view as it is.
	        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
	        TextView v = (TextView) findViewById(R.id.txtMD5);
	        v.setVisibility(View.VISIBLE);
	        
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            
	            md.update(signature.toByteArray());
	            String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
	            Log.d("KeyHash:", hash);
	            v.setText(hash);
	        }
	        
	    } catch (PackageManager.NameNotFoundException e) {
	
	    } catch (NoSuchAlgorithmException e) {
	
	    }
		
		// Must precede the lines below, which use the view fields this call assigns.
		resizeTela();
		
		// The helper lives only in this method and is given a callback that does nothing.
		UiLifecycleHelper mFacebookLifeCycle = new UiLifecycleHelper(this, new Session.StatusCallback() {
	        @SuppressWarnings("unused") public void call(final Session session, final SessionState state, final Exception ex) {

	        }
	    });
		mFacebookLifeCycle.onCreate(savedInstanceState);
		
		btmSapo = ResizeTela.getAssetImage(this, "menu/menu_sapo.png");
		btmPinguim = ResizeTela.getAssetImage(this, "menu/menu_pinguim.png");
		
		sapo.setBackgroundDrawable(new BitmapDrawable(btmSapo));
		pinguim.setBackgroundDrawable(new BitmapDrawable(btmPinguim));
		
		fontJungle = Typeface.createFromAsset(getAssets(), "fonts/JungleFeverNF.ttf");
		txtLinguagem = (TextView) findViewById(R.id.textLinguagem);
		txtLinguagem.setTypeface(fontJungle);
		
		btnJogar.setOnClickListener(this);
		btnMais.setOnClickListener(this);
		btnMais.setOnClickListener(this);
		btnSignG.setOnClickListener(this);
		btnLoginFace.setOnClickListener(this);
		btnConquistas.setOnClickListener(this);
		btnPlacar.setOnClickListener(this);
		btnPontuacao.setOnClickListener(this);
		troca_bandeira.setOnClickListener(this);
		esconde_bandeira.setOnClickListener(this);
		
		// The language is detected once per process, guarded by a static flag. Only a default
		// display language equal to "português" selects Portuguese; any other, such as "English",
		// selects English.
		if (!Livro._checouLingua) {
			Livro.setLinguagemPortugues(Locale.getDefault().getDisplayLanguage().equals("português"));
			Livro._checouLingua = true;
		}
		
		// English branch: loads the _en background and button images and the English label. It
		// puts the US flag in the bandeira_BR slot, so the first slot shows the active language.
		if (!Livro.getLinguagemPortugues()) {
			fundo = ResizeTela.getAssetImage(this, "menu/menu_inicial_en.jpg", true);
			findViewById(R.id.fundo).setBackgroundDrawable(new BitmapDrawable(fundo));
			
			btmBtnJogar = ResizeTela.getAssetImage(this, "menu/menu_jogar_en.png");
			btmBtnMais = ResizeTela.getAssetImage(this, "menu/menu_mais_en.png");
			btmBtnPont = ResizeTela.getAssetImage(this, "menu/menu_pontuacao_en.png");
			
			btnJogar.setBackgroundDrawable(new BitmapDrawable(btmBtnJogar));
			btnMais.setBackgroundDrawable(new BitmapDrawable(btmBtnMais));
			btnPontuacao.setBackgroundDrawable(new BitmapDrawable(btmBtnPont));
			
			txtLinguagem.setText("Language: ");
			ResizeTela.reziseTextView(txtLinguagem, 25);
			
			bandeira_BR.setBackgroundResource(R.drawable.bandeira_eua);
			bandeira_EUA.setBackgroundResource(R.drawable.bandeira_br);
		} else {
			fundo = ResizeTela.getAssetImage(this, "menu/menu_inicial.jpg", true);
			findViewById(R.id.fundo).setBackgroundDrawable(new BitmapDrawable(fundo));
			
			btmBtnJogar = ResizeTela.getAssetImage(this, "menu/menu_jogar.png");
			btmBtnMais = ResizeTela.getAssetImage(this, "menu/menu_mais.png");
			btmBtnPont = ResizeTela.getAssetImage(this, "menu/menu_pontuacao.png");
			
			btnJogar.setBackgroundDrawable(new BitmapDrawable(btmBtnJogar));
			btnMais.setBackgroundDrawable(new BitmapDrawable(btmBtnMais));
			btnPontuacao.setBackgroundDrawable(new BitmapDrawable(btmBtnPont));
			
			txtLinguagem.setText("Idiomas: ");
			ResizeTela.reziseTextView(txtLinguagem, 25);
			
			bandeira_BR.setBackgroundResource(R.drawable.bandeira_br);
			bandeira_EUA.setBackgroundResource(R.drawable.bandeira_eua);
		}
		
		// Pulses opacity from 1.0 to 0.7 over 2 s and back, repeating without end. Both tabs share
		// this one animation object.
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.7f);
		alpha.setDuration(2000);
		alpha.setRepeatCount(Animation.INFINITE);
		alpha.setRepeatMode(Animation.REVERSE);
		
		troca_bandeira.setAnimation(alpha);
		esconde_bandeira.setAnimation(alpha);
		
		anima();
	
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Livro.AdmobIntersticial);
		
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// The ad request is tagged for child-directed treatment before the interstitial starts
		// loading.
		adRequestBuilder.tagForChildDirectedTreatment(true);
		interstitial.loadAd(adRequestBuilder.build());
	}

	@Override
	public void onClick(View v) {
		// The hide tab only acts while the panel is open. Otherwise the tap is ignored.
		if (v==esconde_bandeira) {
			 if (escolhendoLingua) {
				escolhendoLingua = false;
				escondeBandeiras();
			}
		} else if (v==troca_bandeira) {
			if (!escolhendoLingua) {
				escolhendoLingua = true;
				// Opens the panel by sliding it from 0 to -130 scaled units in 150 ms. fillAfter
				// keeps it at the end position once the animation finishes.
				TranslateAnimation ani = new TranslateAnimation(0, ResizeTela.convertToH(-130), 0, 0);
				ani.setFillEnabled(true);
				ani.setFillAfter(true);
				ani.setDuration(150);
				panel_bandeira.setAnimation(ani);
				
				if (Livro.getLinguagemPortugues()) {
					bandeira_BR.setBackgroundResource(R.drawable.bandeira_br);
					bandeira_EUA.setBackgroundResource(R.drawable.bandeira_eua);
				} else {
					bandeira_EUA.setBackgroundResource(R.drawable.bandeira_br);
					bandeira_BR.setBackgroundResource(R.drawable.bandeira_eua);
				}
			} else {
				// A tap while the panel is open closes it and toggles the language.
				// escondeBandeiras first sets the flags for the old language, and the branch below
				// then resets them for the new one.
				escolhendoLingua = false;
				escondeBandeiras();
				
				// English is active, so this switches to Portuguese assets and label and finally
				// stores the Portuguese flag in Livro.
				if (!Livro.getLinguagemPortugues()) {
					fundo.recycle();
					btmBtnJogar.recycle();
					btmBtnMais.recycle();
					btmBtnPont.recycle();

					fundo = ResizeTela.getAssetImage(this, "menu/menu_inicial.jpg", true);
					findViewById(R.id.fundo).setBackgroundDrawable(new BitmapDrawable(fundo));
					
					// Each button swap keeps the old bitmap, loads and installs the new one, and
					// then recycles the old reference.
					Bitmap btmtemp = btmBtnJogar;
					btmBtnJogar = ResizeTela.getAssetImage(this, "menu/menu_jogar.png");
					btnJogar.setBackgroundDrawable(new BitmapDrawable(btmBtnJogar));
					btmtemp.recycle();
					
					btmtemp = btmBtnMais;
					btmBtnMais = ResizeTela.getAssetImage(this, "menu/menu_mais.png");
					btnMais.setBackgroundDrawable(new BitmapDrawable(btmBtnMais));
					btmtemp.recycle();
					
					btmtemp = btmBtnPont;
					btmBtnPont = ResizeTela.getAssetImage(this, "menu/menu_pontuacao.png");
					btnPontuacao.setBackgroundDrawable(new BitmapDrawable(btmBtnPont));
					btmtemp.recycle();
					
					txtLinguagem.setText("Idiomas: ");
					ResizeTela.reziseTextView(txtLinguagem, 25);
					
					bandeira_BR.setBackgroundResource(R.drawable.bandeira_br);
					bandeira_EUA.setBackgroundResource(R.drawable.bandeira_eua);
					
					Livro.setLinguagemPortugues(true);
				} else if (Livro.getLinguagemPortugues()) {
					fundo.recycle();
					btmBtnJogar.recycle();
					btmBtnMais.recycle();
					btmBtnPont.recycle();

					fundo = ResizeTela.getAssetImage(this, "menu/menu_inicial_en.jpg", true);
					findViewById(R.id.fundo).setBackgroundDrawable(new BitmapDrawable(fundo));
					
					Bitmap btmtemp = btmBtnJogar;
					btmBtnJogar = ResizeTela.getAssetImage(this, "menu/menu_jogar_en.png");
					btnJogar.setBackgroundDrawable(new BitmapDrawable(btmBtnJogar));
					btmtemp.recycle();
					
					btmtemp = btmBtnMais;
					btmBtnMais = ResizeTela.getAssetImage(this, "menu/menu_mais_en.png");
					btnMais.setBackgroundDrawable(new BitmapDrawable(btmBtnMais));
					btmtemp.recycle();
					
					btmtemp = btmBtnPont;
					btmBtnPont = ResizeTela.getAssetImage(this, "menu/menu_pontuacao_en.png");
					btnPontuacao.setBackgroundDrawable(new BitmapDrawable(btmBtnPont));
					btmtemp.recycle();
					
					txtLinguagem.setText("Language: ");
					ResizeTela.reziseTextView(txtLinguagem, 25);
					
					bandeira_BR.setBackgroundResource(R.drawable.bandeira_eua);
					bandeira_EUA.setBackgroundResource(R.drawable.bandeira_br);
					
					Livro.setLinguagemPortugues(false);
				}
			}
		} else if (v==btnJogar) {
			Intent it = new Intent(this, IntroActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
		} else if (v==btnMais) {
			// Tries the store app's market: URI first. If no activity can handle it,
			// ActivityNotFoundException falls back to the web page on play.google.com.
			String appName = "Exemplo"+"+"+"Jogos";
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + appName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + appName)));
			}
		} else if (v==btnPontuacao) {
			Intent it = new Intent(MenuActivity.this, PontuacaoActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
		} else if (v==btnSignG) {
			
		} else if (v==btnConquistas) {
			
		} else if (v==btnPlacar) {
			
		}
	}
	
	/**
	 * Closes the panel by sliding it from -130 scaled units back to 0 in 150 ms. It then sets the
	 * flag images so the slot order matches the language stored in Livro.
	 */
	private void escondeBandeiras() {
		TranslateAnimation ani = new TranslateAnimation(ResizeTela.convertToH(-130), 0, 0, 0);
		ani.setFillEnabled(true);
		ani.setFillAfter(true);
		ani.setDuration(150);
		panel_bandeira.setAnimation(ani);
		
		if (Livro.getLinguagemPortugues()) {
			bandeira_BR.setBackgroundResource(R.drawable.bandeira_br);
			bandeira_EUA.setBackgroundResource(R.drawable.bandeira_eua);
		} else {
			bandeira_EUA.setBackgroundResource(R.drawable.bandeira_br);
			bandeira_BR.setBackgroundResource(R.drawable.bandeira_eua);
		}
	}
	
	/**
	 * The penguin moves in from (-341, 399) scaled units after 0.5 s, over 1 s. The buttons come
	 * in from the right by 241, 311 and 406 units, with offsets of 0.5, 1.0 and 1.5 s. Jogar
	 * arrives first, then Pontuacao, then Mais. fillBefore holds each view at its start offset
	 * during the delay.
	 */
	private void anima() {
		TranslateAnimation trans_pin = new TranslateAnimation(ResizeTela.convertToH(-341), 0, ResizeTela.convertToH(399), 0);	
		trans_pin.setDuration(1000);
		trans_pin.setFillBefore(true);
		trans_pin.setStartOffset(500);
		
		pinguim.setAnimation(trans_pin);
		
		TranslateAnimation trans_btn = new TranslateAnimation(ResizeTela.convertToH(241), 0, 0, 0);	
		trans_btn.setDuration(500);
		trans_btn.setFillBefore(true);
		trans_btn.setStartOffset(500);
		
		btnJogar.setAnimation(trans_btn);
		
		trans_btn = new TranslateAnimation(ResizeTela.convertToH(311), 0, 0, 0);	
		trans_btn.setDuration(500);
		trans_btn.setFillBefore(true);
		trans_btn.setStartOffset(1000);
		
		btnPontuacao.setAnimation(trans_btn);
		
		trans_btn = new TranslateAnimation(ResizeTela.convertToH(406), 0, 0, 0);	
		trans_btn.setDuration(500);
		trans_btn.setFillBefore(true);
		trans_btn.setStartOffset(1500);
		
		btnMais.setAnimation(trans_btn);
	}

	@Override
	protected void onResume() {
		// The music is reopened on every resume because onPause releases it.
		musica = Sound.openSound(this, "musica/menu.mp3", false, true);
		musica.setVolume(1, 1);
		musica.start();
		
		AppEventsLogger.activateApp(this);
		
		// The Google sign-in, achievements, leaderboard and Facebook login buttons are hidden each
		// time the menu resumes.
		btnSignG.setVisibility(View.GONE);
		btnConquistas.setVisibility(View.GONE);
		btnPlacar.setVisibility(View.GONE);
		btnLoginFace.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Sound.releaseSound(musica);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees each bitmap the activity holds. These are the four language-specific images plus
		// the penguin and frog.
		fundo.recycle();
		btmBtnJogar.recycle();
		btmBtnMais.recycle();
		btmBtnPont.recycle();
		btmPinguim.recycle();
		btmSapo.recycle();
		super.onDestroy();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the active Facebook session so a login flow started from this
        // screen can complete. If the session is then open, an asynchronous /me request is sent
        // with an empty callback.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        
        if (session != null && (session.isOpened())) {
            // make request to the /me API
            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
              @SuppressWarnings("unused") public void onCompleted(GraphUser user, Response response) {
              }
            });
            
            Request.executeBatchAsync(request);
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Sets the text and scales it to the shared font size held in Livro.tamanhoFonte.
	 */
	private void ajustaTexto(View v, String txt) {
		((TextView) v).setText(txt);
		ResizeTela.reziseTextView(((TextView) v), Livro.tamanhoFonte);
	}
	
	/**
	 * Builds a feed post with fixed Portuguese texts, a store link and a picture URL. It shows the
	 * post in a web dialog bound to the active session.
	 */
	private void facebookFeedDialog() {
		Bundle params = new Bundle();
		
		params.putString("name", "Onde vivem os animais");
		params.putString("caption", "Conheça os habitats de vários animais selvagens");
		params.putString("description", "Onde os animais selvagens vivem?\nConheça os habitats de vários animais selvagens neste aplicativo infantil educativo.\nJunte-se à tripulação do Capitão Jack e visite a Savana, a Antártida, as Florestas e muitos outros habitats.\nVocê terá a chance de conhecer vários animais desde calmos pinguins, até monstros como os crocodilos, tigres, ursos e também belos pássaros e descobrir onde todos eles vivem!\nÉ um misto de livro infantil e jogo que irá divertir e ensinar as crianças!\nAplicativo com legendas e narração em português e inglês.\nJogo grátis!");
		params.putString("link", "https://play.google.com/store/apps/details?id=com.alnefen.studio.habitats");
		params.putString("picture", "https://files.example/ic_launcher_maior.png");
	
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(ctx, Session.getActiveSession(), params)).build();
		feedDialog.show();
	}
	
	/**
	 * If no session is open, starts opening one with the login UI allowed and returns false,
	 * without showing the dialog. The caller has to call again once the session is open. When a
	 * session is already open, it shows the feed dialog and returns true.
	 */
	@SuppressWarnings("unused") private boolean ensureOpenSession() {
		boolean ret = false;

		if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
			Session.openActiveSession((Activity)ctx, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					
				}
			});
		} else {
			facebookFeedDialog(); 
			ret = true;
		}
		
		return ret;
	}
}
