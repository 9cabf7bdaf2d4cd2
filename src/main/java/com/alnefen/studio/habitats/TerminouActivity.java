/*
 * Shows the end-of-game screen, with a randomly chosen spoken farewell, a replay button, a menu
 * button, a rating button and a child-directed banner ad. onCreate loads and scales the images,
 * then wires every button to the single onClick dispatcher. onResume picks and plays the
 * narration, and onPause releases it. Tapping the rating button bumps a stored counter, which
 * hides that button on later visits. The Facebook path opens a session first and builds a feed
 * post about the selected animal only once the session is open.
 */
package com.alnefen.studio.habitats;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.ResizeTelaLandscape;
import br.com.cynovio.util.Sound;

import com.alnefen.util.Habitat;
import com.alnefen.util.Livro;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;

/**
 * Acts as the click listener for its own buttons, so onClick tells them apart by comparing the
 * clicked view with the stored fields.
 */
public class TerminouActivity extends Activity implements android.view.View.OnClickListener {

	/**
	 * Bitmaps are kept in fields so onDestroy can recycle them after the views stop using them.
	 */
	private Bitmap fundo;
	private Bitmap btmAvalie;
	private Bitmap btmJogar;
	private Bitmap btmMenu;

	private View btnJogar;
	private View btnAvalie;
	private View btnMenu;
	private View viewText;
	private AdView adView;

	private MediaPlayer narra;
	@SuppressWarnings("unused")
	private MediaPlayer musica;

	private Typeface fontArial;

	private LoginButton btnLoginFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminou);

		this.carregaImagens();
		
		// Calls pontua with 3 on the shared database helper each time this screen is created.
		Livro.dbHelpher.pontua(3);

		this.btnLoginFace = (LoginButton) findViewById(R.id.btnLoginFace);
		// Asks for these permissions when the login button starts a session; publishing the feed
		// post depends on the session being open.
		this.btnLoginFace.setReadPermissions(Arrays.asList("user_likes",
				"user_status", "publish_actions", "publish_stream"));
		this.btnLoginFace.setOnClickListener(this);

		// Ad variable
		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.BANNER);
		// The ad view is built in code rather than in the layout, so it must be added to the AdMob
		// container below before loadAd.
		this.adView.setAdUnitId(Livro.AdmobBanner);

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Marks the ad request as child-directed.
		adRequestBuilder.tagForChildDirectedTreatment(true);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.AdMob);
		layout.addView(this.adView);
		this.adView.loadAd(adRequestBuilder.build());
	}

	private void carregaImagens() {
		this.fontArial = Typeface.createFromAsset(getAssets(),
				"fonts/ARLRDBD.TTF");
		this.viewText = findViewById(R.id.viewTexto);
		ResizeTelaLandscape.reziseRelativeView(this.viewText, 360, 240, 0, 65,
				480, 0);
		((TextView) findViewById(R.id.txtFala)).setTypeface(this.fontArial);
		ResizeTela.reziseTextView(
				((TextView) findViewById(R.id.txtFala)),
				37);

		this.fundo = ResizeTela.getAssetImage(this, "final/tela_final.jpg");
		findViewById(R.id.fundo).setBackgroundDrawable(
				new BitmapDrawable(this.fundo));

		this.btmMenu = ResizeTela.getAssetImage(this, "final/menu.png");
		this.btnMenu = findViewById(R.id.btnMenu);
		this.btnMenu.setBackgroundDrawable(new BitmapDrawable(btmMenu));
		ResizeTela.reziseRelativeView(this.btnMenu);

		// Only the replay and rating images have language variants; the menu image is shared.
		if (!Livro.getLinguagemPortugues()) {
			this.btmJogar = ResizeTela.getAssetImage(this, "final/jogar_novamente_en.png");
			this.btmAvalie = ResizeTela.getAssetImage(this, "final/avalie_en.png");
		} else {
			this.btmJogar = ResizeTela.getAssetImage(this, "final/jogar_novamente.png");
			this.btmAvalie = ResizeTela.getAssetImage(this, "final/avalie.png");
		}
		this.btnJogar = findViewById(R.id.btnJogar);
		this.btnJogar.setBackgroundDrawable(new BitmapDrawable(this.btmJogar));
		ResizeTela.reziseRelativeView(this.btnJogar);

		this.btnAvalie = findViewById(R.id.btnAvalie);
		this.btnAvalie
				.setBackgroundDrawable(new BitmapDrawable(this.btmAvalie));
		ResizeTela.reziseRelativeView(this.btnAvalie);

		this.btnJogar.setOnClickListener(this);
		this.btnMenu.setOnClickListener(this);
		this.btnAvalie.setOnClickListener(this);

		// The rating button is shown and animated only when the counter is exactly zero. A
		// negative counter is incremented and the button hidden, so each visit counts down, e.g.
		// -2 stays hidden and then becomes -1. A positive counter, as after a rating tap, keeps it
		// hidden.
		if (Livro.dbHelpher.getContador() == 0) {
			// Highlight the rating button while the app has not been rated yet
			ScaleAnimation anim1 = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f);
			anim1.setDuration(1200);
			anim1.setInterpolator(AnimationUtils.loadInterpolator(this,
					android.R.anim.bounce_interpolator));

			TranslateAnimation anim2 = new TranslateAnimation(0f, 0f,
					ResizeTelaLandscape.convertToH(100), 0f);
			anim2.setDuration(1200);
			anim2.setInterpolator(AnimationUtils.loadInterpolator(this,
					android.R.anim.bounce_interpolator));
			// set an animation set
			AnimationSet animSet = new AnimationSet(true);
			animSet.setInterpolator(AnimationUtils.loadInterpolator(this,
					android.R.anim.bounce_interpolator));
			animSet.addAnimation(anim1);
			animSet.addAnimation(anim2);

			this.btnAvalie.setAnimation(animSet);
		} else {
			if (Livro.dbHelpher.getContador() < 0)
				Livro.dbHelpher.incrementContador();
			this.btnAvalie.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {

		this.carregaFala();
		// Hides the Facebook login button on every resume, so the feed path cannot be reached from
		// the screen as laid out.
		this.btnLoginFace.setVisibility(View.GONE);

		// Runs before super.onResume, so the narration starts as the screen comes back.
		super.onResume();
	}

	private void carregaFala() {

		String fala = "";
		String voz = "";
		// Math.random() is in [0, 1), so temp is 0, 1 or 2; 0 falls through to the last branch
		// along with any value other than 1 or 2.
		int temp = (int) (Math.random() * 3);

		if (Livro.getLinguagemPortugues()) {
			if (temp == 1) {
				fala = "Missão cumprida, Marujo!";
				voz = "capitao/pt/Fala29.mp3";
			} else if (temp == 2) {
				fala = "Missão cumprida, Marujo! Continue jogando para se divertir e aprender ainda mais!";
				voz = "capitao/pt/Fala30.mp3";
			} else {
				fala = "Bom trabalho, Marujo! Jogue novamente para conhecer outros habitats e animais!";
				voz = "capitao/pt/Fala31.mp3";
			}
		} else {
			if (temp == 1) {
				fala = "Mission accomplished.";
				voz = "capitao/en/Fala29.mp3";
			} else if (temp == 2) {
				fala = "Very well, sailor! We've learned a lot today! Keep playing for much more fun and learning!";
				voz = "capitao/en/Fala30.mp3";
			} else {
				fala = "Well done, mariner! Play again in order to meet other animals and habitats!";
				voz = "capitao/en/Fala31.mp3";
			}
		}

		((TextView) findViewById(R.id.txtFala)).setText(fala);
		// The player is kept in narra so onPause can release it; a new one is opened on each
		// resume.
		this.narra = Sound.openSound(this, voz, true);

	}

	@Override
	protected void onPause() {
		// Stops the narration whenever the screen leaves the foreground.
		Sound.releaseSound(this.narra);
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Runs before super.onDestroy; the bitmaps are recycled last, once the activity is being
		// torn down and nothing should draw them again.
		this.adView.destroy();
		this.btmAvalie.recycle();
		this.fundo.recycle();
		this.btmJogar.recycle();
		this.btmMenu.recycle();
		super.onDestroy();
	}
	
	/* Separator placed before the habitat at the given position of the list. */
		private String separador(int pos, int qtd) {
			return (pos == 1 ? "" : (pos == qtd ? (Livro
					.getLinguagemPortugues() ? " e " : " and ") : ", "));
		}
		/**
		 * Facebook Dialog Feed
		 */

		private void facebookFeedDialog() {
			// Fills the standard feed fields (name, caption, description, link, picture) and shows
			// them in a WebDialog bound to the active session. It is called only after
			// ensureOpenSession has found that session open.
			Bundle params = new Bundle();
			String name = "";
			String description = "";
			String caption = "";

			if (Livro.getLinguagemPortugues()) {
				name = "Onde Vivem os Animais";
				caption = "Aprendi que " + Livro.animal_selecionado.getArtigo() + " "
						+ Livro.animal_selecionado.getNome() + " vive ";
				description = "Descubra \"Onde Vivem os Animais\" com o novo aplicativo grátis da Pinwheel Games!";
				int pos = 1;
				int qtd = Livro.animal_selecionado.getHabitats().size();
				for (Habitat habitat : Livro.animal_selecionado.getHabitats()) {
					caption += separador(pos, qtd) + habitat.getArtigo() + " "
							+ habitat.getNome();
					pos++;
				}
			} else {
				name = "Where The Wild Animals Live";
				// The English caption puts the article of Livro.habitat_2 once before the list and
				// then appends only the habitat names. With two habitats it reads "...lives
				// <article> X and Y".
				caption = "I've learned that the " + Livro.animal_selecionado.getArtigo()
						+ " " + Livro.animal_selecionado.getNome() + " lives "
						+ Livro.habitat_2.getArtigo() + " ";
				description = "Discover \"Where The Wild Animals Live\" with the new free application by Pinwheel Games!";
				int pos = 1;
				int qtd = Livro.animal_selecionado.getHabitats().size();
				for (Habitat habitat : Livro.animal_selecionado.getHabitats()) {
					caption += separador(pos, qtd) + habitat.getNome();
					pos++;
				}
			}

			if (Livro.getLinguagemPortugues())
				caption += "! Você sabia?";
			else
				caption += "! Did you know about that?";

			params.putString("name", name);
			params.putString("caption", caption);
			params.putString("description", description);
			params.putString("link",
					"https://play.google.com/store/apps/details?id=com.alnefen.studio.habitats");
			params.putString(
					"picture",
					"https://files.example/ic_launcher_maior.png");

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
					Session.getActiveSession(), params)).build();
			feedDialog.show();
		}

		private boolean ensureOpenSession() {
			// When no session is open, it starts one with the login UI and an empty callback, so
			// nothing is posted on that tap and the user has to tap again. It returns true and
			// shows the feed dialog only when a session is already open.
			boolean ret = false;
			if (Session.getActiveSession() == null
					|| !Session.getActiveSession().isOpened()) {
				Session.openActiveSession(this, true, new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state,
							Exception exception) {

					}
				});
			} else {
				ret = true;
				facebookFeedDialog();
			}

			return ret;
		}

	@Override
	public void onClick(View v) {
		if (v == this.btnJogar) {
			
			Intent it = new Intent(TerminouActivity.this, ArcaActivity.class);
			startActivity(it);

			// Must follow startActivity to apply the fade to this transition.
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

			finish();
		} else if (v == this.btnAvalie) {
			// Counted before leaving for the store, so the rating button stays hidden on the next
			// visit to this screen.
			Livro.dbHelpher.incrementContador();
			
			String appName = "com.alnefen.studio.habitats";
	        try {
	            // Tries the store app's market scheme first; if no activity handles it, opens the
	            // web store page instead.
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
	        } catch (ActivityNotFoundException anfe) {
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
	        }
		} else if (v == this.btnLoginFace) {
			this.ensureOpenSession();	
		} else
			finish();

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the login result to the session so the sign-in started in ensureOpenSession can
		// complete.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
		    // make request to the /me API
		    Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, Response response) {
				}
		    });
		    Request.executeBatchAsync(request);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
