/*
 * Checks the intro screen's greeting and buttons, and the ark screen that sets up a round. Each
 * screen is opened directly with Host.abre after Host.prepara has reset the game. Screens they ask
 * for are only read from Robolectric's shadow, not launched, so each test stays on one screen.
 */
package com.alnefen.studio.habitats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.alnefen.util.Animal;
import com.alnefen.util.Habitat;
import com.alnefen.util.Livro;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class IntroArcaTest {

	@Before
	public void prepara() {
		Host.prepara();
	}

	@Test
	public void introGreetsInPortugueseWithBannerAndNextOpensArk() {
		// Set before the screen is opened, so the greeting is built in Portuguese.
		Livro.setLinguagemPortugues(true);
		Activity intro = Host.abre(IntroActivity.class);
		// The greeting is one of three lines, so any of them passes.
		assertTrue(Arrays.asList(
				"Olá, marujo! Eu sou o capitão Jack! Preciso da sua ajuda para levar os animais aos seus habitats corretos!",
				"Seja bem vindo a bordo, marujo! Eu sou o capitão Jack! Venha me ajudar a levar os animais aos seus habitats corretos!",
				"Junte-se à nossa tripulação, marujo! Eu sou o capitão Jack! Ajude-nos a levar os animais aos seus habitats corretos!")
				.contains(Host.texto(intro, R.id.txtFala)));
		// The banner must be the first child of the AdMob container.
		assertTrue(((ViewGroup) intro.findViewById(R.id.AdMob)).getChildAt(0) instanceof AdView);

		intro.findViewById(R.id.viewProximo).performClick();
		// Next asks for the ark and closes the intro.
		assertEquals(ArcaActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void introBackClosesIt() {
		Activity intro = Host.abre(IntroActivity.class);
		intro.findViewById(R.id.viewAnterior).performClick();
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void arkStartsRoundWithThreeAnimalsAndFourHabitatsAndNextOpensRadar() {
		// Clearing the round fields first shows that the ark itself fills them, not an earlier
		// test.
		Livro.animal_1 = Livro.animal_2 = Livro.animal_3 = null;
		Livro.habitat_1 = Livro.habitat_2 = Livro.habitat_3 = Livro.habitat_4 = null;
		Activity arca = Host.abre(ArcaActivity.class);
		// Distinct nomeBanco values: 3 means three different animals and 4 means four different
		// habitats, all non-null since the method reference would throw on null.
		assertEquals(3, Stream.of(Livro.animal_1, Livro.animal_2, Livro.animal_3).map(Animal::nomeBanco).distinct().count());
		assertEquals(4, Stream.of(Livro.habitat_1, Livro.habitat_2, Livro.habitat_3, Livro.habitat_4).map(Habitat::nomeBanco).distinct().count());
		assertTrue(Arrays.asList("These are the animals we have to help today!", "Take a look at the animals in need of our help!",
				"Here are the animals we will help!").contains(Host.texto(arca, R.id.txtCapitao)));

		arca.findViewById(R.id.viewProximo).performClick();
		assertEquals(RadarActivity.class.getName(), shadowOf(arca).getNextStartedActivity().getComponent().getClassName());
		assertTrue(arca.isFinishing());
	}
}
