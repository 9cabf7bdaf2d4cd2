/*
 * Drives the habitat screen under Robolectric, reaching it the way a player would: from the ark,
 * through the radar, into the centre habitat. The tests then check what the captain says, what
 * happens when an animal is dropped on the anchor, and what the back key does. The setup keeps the
 * round's three animals in a list in the same order as FIGURAS. That lets qual pick one that
 * lives, or does not live, in the centre habitat, and deixa select and drop it. Scores and counts
 * are read back through Livro.dbHelpher.
 */
package com.alnefen.studio.habitats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.alnefen.util.Animal;
import com.alnefen.util.Livro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HabitatsTest {

	/**
	 * Picture views of the round's three animals, in the same order as animais, so index i in one
	 * names the same animal as index i in the other.
	 */
	private static final int[] FIGURAS = {R.id.imageAnimal1, R.id.imageAnimal2, R.id.imageAnimal3};

	private Activity habitats;
	private List<Animal> animais;

	/** A round from the ark; the radar turns to a habitat where one of the three animals lives and opens it. */
	@Before
	public void abreHabitatDoRadar() {
		// Must come first: it clears the previous test's round, lists and database helper from
		// Livro's static fields before the ark builds a new round.
		Host.prepara();
		Activity arca = Host.abre(ArcaActivity.class);
		arca.findViewById(R.id.viewProximo).performClick();
		Activity radar = Host.proxima(arca, 0);
		// Waits up to three seconds for Pedrinho's line, which appears once the radar has finished
		// its opening turns.
		Host.ate(() -> !Host.texto(radar, R.id.txtPedrinho).isEmpty(), 3000);
		animais = Arrays.asList(Livro.animal_1, Livro.animal_2, Livro.animal_3);
		// Each tap on the left habitat turns the ring one step and brings a new habitat to the
		// centre. The loop stops as soon as some round animal lives there, so the right-animal
		// tests below can rely on qual(true).
		while (qual(true) < 0) {
			radar.findViewById(R.id.imageHabitat1).performClick();
			Host.espera(0);
		}
		// Tapping the centre habitat opens it; proxima waits up to three seconds for the radar's
		// timers to ask for the next screen.
		radar.findViewById(R.id.imageHabitat2).performClick();
		habitats = Host.proxima(radar, 3000);
		Host.ate(() -> !Host.texto(habitats, R.id.txtCapitao).isEmpty(), 3000);
	}

	/** Index of the first of the round's animals that does (or does not) live in the centre habitat, -1 if none. */
	private int qual(boolean viveAli) {
		for (int i = 0; i < 3; i++) {
			if (animais.get(i).getHabitats().contains(Livro.habitat_2) == viveAli) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Selects the animal at index i, then presses the anchor with a bare ACTION_DOWN at the
	 * origin, which drops it. espera(0) runs what the touch posted.
	 */
	private void deixa(int i) {
		habitats.findViewById(FIGURAS[i]).performClick();
		habitats.findViewById(R.id.imageAncora).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Host.espera(0);
	}

	@Test
	public void captainSaysWhereShipIsAndChosenAnimalShowsWithItsName() {
		// Livro.habitat_2 still names the habitat that was opened, so the captain's line is built
		// from it.
		assertEquals("We are in the " + Livro.habitat_2.getNome().toLowerCase() + ".", Host.texto(habitats, R.id.txtCapitao));

		habitats.findViewById(R.id.imageAnimal2).performClick();
		assertEquals(View.VISIBLE, habitats.findViewById(R.id.imageAnimal).getVisibility());
		assertEquals(Livro.animal_2.getNome(), Host.texto(habitats, R.id.txtCapitao));
		// Choosing also records the animal in the static Livro.animal_selecionado.
		assertSame(Livro.animal_2, Livro.animal_selecionado);
	}

	@Test
	public void rightAnimalIsStoredAndScoredAndCongratulationsCloseThemselves() {
		Animal animal = animais.get(qual(true));
		deixa(qual(true));

		// Waits up to two seconds for the congratulations screen to be asked for.
		Activity acerto = Host.proxima(habitats, 2000);
		assertTrue(acerto instanceof AcertoActivity);
		assertTrue(habitats.isFinishing());
		assertTrue(animal.foiDeixado());
		assertSame(animal, Livro.habitat_2.ficouAnimal);
		// Robolectric gives each test a fresh app data directory, so every count here starts at
		// zero and one drop makes it 1.
		assertEquals(1, Livro.dbHelpher.getCountAnimal(animal));
		assertEquals(1, Livro.dbHelpher.getCountHabitat(Livro.habitat_2));
		assertEquals(1, Livro.dbHelpher.getCountHabitatAnimal(Livro.habitat_2, animal));
		assertEquals(1, Livro.dbHelpher.getPontuacao());

		// One second later the screen is still open; it must close itself within three more.
		Host.espera(1000);
		assertFalse(acerto.isFinishing());
		Host.ate(acerto::isFinishing, 3000);
	}

	@Test
	public void rightAnimalThatCompletesItsHabitatScoresHundredMore() {
		Animal animal = animais.get(qual(true));
		// Stores every other animal of the centre habitat first, so the drop completes it: 1 point
		// for the drop plus 100 for completion gives 101.
		for (Animal outro : Livro.habitat_2.getAnimais()) {
			if (!outro.equals(animal)) {
				Livro.dbHelpher.salvaAnimal(Livro.habitat_2, outro);
			}
		}
		deixa(qual(true));
		assertEquals(101, Livro.dbHelpher.getPontuacao());
	}

	@Test
	public void wrongAnimalMakesGirlComplainAndIsBlockedUntilHerSoundEnds() {
		int errado = qual(false);
		deixa(errado);

		assertEquals("The " + animais.get(errado).getNome().toLowerCase() + " doesn't like to be here.", Host.texto(habitats, R.id.txtFalaErro));
		assertEquals(View.VISIBLE, habitats.findViewById(R.id.imageMeninaErro).getVisibility());
		// While the complaint plays, none of the three pictures takes clicks.
		for (int figura : FIGURAS) {
			assertFalse(habitats.findViewById(figura).hasOnClickListeners());
		}
		assertEquals(0, Livro.dbHelpher.getCountAnimal(animais.get(errado)));

		// Host collects players in creation order, so the last one is the complaint sound. Firing
		// its completion listener ends it at once instead of after the ten minutes Host gives
		// every sound.
		shadowOf(Host.players.get(Host.players.size() - 1)).invokeCompletionListener();
		// Any index other than errado, e.g. errado 2 gives (2 + 1) % 3 = 0.
		int outro = (errado + 1) % 3;
		Host.ate(() -> habitats.findViewById(FIGURAS[outro]).hasOnClickListeners(), 2000);
		// Once the sound ends, the other pictures take clicks again but the wrong animal stays
		// blocked.
		assertFalse(habitats.findViewById(FIGURAS[errado]).hasOnClickListeners());
		assertEquals(View.GONE, habitats.findViewById(R.id.imageMeninaErro).getVisibility());
		assertNull(shadowOf(habitats).getNextStartedActivity());
	}

	@Test
	public void backReturnsToRadar() {
		// espera(0) runs what the back press posted before the checks.
		habitats.onBackPressed();
		Host.espera(0);
		assertTrue(habitats.isFinishing());
		assertNull(shadowOf(habitats).getNextStartedActivity());
	}
}
