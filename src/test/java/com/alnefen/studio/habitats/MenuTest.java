/*
 * Tests the splash and the menu: the launcher entry, a language taken from the device locale and
 * switched with the flag buttons, the two scaling helpers, and the buttons that open other screens
 * or the store. Robolectric @Config qualifiers set the locale or orientation for a single test.
 * Each test starts from Host.prepara, which also puts Livro back to English.
 */
package com.alnefen.studio.habitats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.ResizeTelaOld;

import com.alnefen.util.Livro;
import com.facebook.Session;
import com.facebook.widget.LoginButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void prepara() {
		Host.prepara();
	}

	@Test
	public void launcherSplashHandsOverToMenuOnTouch() {
		// Host.inicia resolves the launch intent's class, so this starts whatever activity the
		// manifest marks as the launcher.
		String pacote = RuntimeEnvironment.getApplication().getPackageName();
		Activity splash = Host.inicia(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pacote));
		assertTrue(splash instanceof splashActivity);

		// A touch asks for the menu; proxima waits up to two seconds, then the splash must finish
		// within one more.
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Activity menu = Host.proxima(splash, 2000);
		assertTrue(menu instanceof MenuActivity);
		Host.ate(splash::isFinishing, 1000);
	}

	@Test
	public void englishDeviceGetsEnglishMenuWithFacebookLifecycle() {
		Activity menu = Host.abre(MenuActivity.class);
		// With no qualifier Robolectric's device is English, so the label and Livro's flag are
		// English.
		assertEquals("Language: ", Host.texto(menu, R.id.textLinguagem));
		assertFalse(Livro.getLinguagemPortugues());

		LoginButton login = (LoginButton) menu.findViewById(R.id.btnLoginFace);
		assertEquals(View.GONE, login.getVisibility());
		// The menu opens an active session even with the login button hidden, and must then accept
		// a cancelled activity result without failing.
		assertNotNull(Session.getActiveSession());
		((MenuActivity) menu).onActivityResult(0, Activity.RESULT_CANCELED, null);
	}

	@Test
	@Config(qualifiers = "pt-rBR")
	public void portugueseDeviceGetsPortugueseMenu() {
		Activity menu = Host.abre(MenuActivity.class);
		assertEquals("Idiomas: ", Host.texto(menu, R.id.textLinguagem));
		assertTrue(Livro.getLinguagemPortugues());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeDeviceGetsTheSameScaleFromEveryResizeHelper() {
		Host.abre(MenuActivity.class);
		assertEquals(ResizeTela.convertWidth, ResizeTelaOld.convertWidth, 1e-6);
		assertEquals(ResizeTela.convertHeigth, ResizeTelaOld.convertHeigth, 1e-6);
	}

	@Test
	public void flagButtonSwitchesLanguageAndOtherButtonClosesWithoutSwitching() {
		Activity menu = Host.abre(MenuActivity.class);
		View troca = menu.findViewById(R.id.troca_bandeira);

		// The first tap only shows the flag choice; esconde_bandeira then closes it, so the
		// language stays English.
		troca.performClick();
		menu.findViewById(R.id.esconde_bandeira).performClick();
		assertEquals("Language: ", Host.texto(menu, R.id.textLinguagem));
		assertFalse(Livro.getLinguagemPortugues());

		// Two taps open the choice and then switch, turning the label and Livro's flag to
		// Portuguese.
		troca.performClick();
		troca.performClick();
		assertEquals("Idiomas: ", Host.texto(menu, R.id.textLinguagem));
		assertTrue(Livro.getLinguagemPortugues());
		// Each flag view keeps its own drawable after the switch.
		assertEquals(R.drawable.bandeira_br, shadowOf(menu.findViewById(R.id.bandeira_br).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bandeira_eua, shadowOf(menu.findViewById(R.id.bandeira_eua).getBackground()).getCreatedFromResId());
	}

	@Test
	public void buttonsOpenIntroScoreAndStorePage() {
		Activity menu = Host.abre(MenuActivity.class);

		// getNextStartedActivity removes the intent it returns, so each check below sees only the
		// one its button asked for.
		menu.findViewById(R.id.btnJogar).performClick();
		assertEquals(IntroActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btnPontuacao).performClick();
		assertEquals(PontuacaoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btnMais).performClick();
		// The more-games button asks the system to view a store page instead of opening one of the
		// app's screens.
		Intent loja = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		assertEquals("market://developer?id=Exemplo+Jogos", loja.getDataString());
	}
}
