/*
 * Tests the rules held in Livro and the helpers it uses, without opening screens. Covered here:
 * how a round picks its animals and habitats, the asset files each one names, and when a habitat
 * counts as completed. Also covered: the database counts, the score and rating counter (including
 * a database left at version one), sound release, the wheel angle, and the captain's lines in both
 * languages. Most tests call Livro.carregaPaginas first, which builds a round and fills
 * Livro.animaisTodos and Livro.habitatsTodos.
 */
package com.alnefen.studio.habitats;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.cynovio.util.DatabaseHelper;
import br.com.cynovio.util.ResizeTela;
import br.com.cynovio.util.Sound;
import br.com.cynovio.util.Vector2D;

import com.alnefen.util.Animal;
import com.alnefen.util.Habitat;
import com.alnefen.util.Livro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegrasTest {

	/**
	 * Robolectric's application context, used for assets and the database.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void prepara() {
		Host.prepara();
	}

	@Test
	public void eachRoundHasThreeAnimalsLivingInItsFourHabitatsAtMostOneAquaticAndNoneOfTheLastRound() {
		List<Animal> ultimos = null;
		// Thirty rounds in a row, each checked against the one before it.
		for (int rodada = 0; rodada < 30; rodada++) {
			Livro.carregaPaginas(ctx);
			List<Animal> animais = Arrays.asList(Livro.animal_1, Livro.animal_2, Livro.animal_3);
			List<Habitat> habitats = Arrays.asList(Livro.habitat_1, Livro.habitat_2, Livro.habitat_3, Livro.habitat_4);
			int aquaticos = 0;
			for (Animal animal : animais) {
				// Counting equal entries in the round: each animal appears exactly once.
				assertEquals(1, animais.stream().filter(animal::equals).count());
				assertTrue(habitats.stream().anyMatch(animal::temHabitat));
				aquaticos += animal.ehAquatico() ? 1 : 0;
				// No animal of the previous round may return; the message names the repeated
				// animal.
				if (ultimos != null) {
					assertFalse(animal.nomeBanco(), ultimos.contains(animal));
				}
			}
			assertTrue(aquaticos <= 1);
			assertEquals(4, habitats.stream().map(Habitat::nomeBanco).distinct().count());
			ultimos = animais;
		}
	}

	@Test
	public void everyAnimalAndHabitatHasItsOwnPicturesRatherThanTheNotFoundOne() {
		Livro.carregaPaginas(ctx);
		for (Animal animal : Livro.animaisTodos) {
			for (String figura : Arrays.asList(animal.getAnimalJanela(), animal.getAnimalSilhueta(), animal.getAnimalNoHabitat(),
					animal.getAnimalArcaDentro(), animal.getAnimalArcaFora())) {
				// Each picture must exist under the assets' animais folder; the message names the
				// file that fails.
				assertTrue(figura, ResizeTela.fileExists(ctx, "animais/" + figura));
			}
		}
		for (Habitat habitat : Livro.habitatsTodos) {
			assertTrue(habitat.nomeBanco(), ResizeTela.fileExists(ctx, "habitats/" + habitat.getFundoHabitat()));
			assertTrue(habitat.nomeBanco(), ResizeTela.fileExists(ctx, "habitats/" + habitat.getRadarHabitat()));
		}
	}

	@Test
	public void habitatIsCompletedOnlyOnceEachOfItsAnimalsWasLeftThere() {
		Livro.carregaPaginas(ctx);
		Habitat rio = habitat("Rio");
		List<Animal> animais = rio.getAnimais();
		Animal ultimo = animais.get(animais.size() - 1);
		// Every animal but the last is left in Rio and the last in Pantanal, so Rio is not
		// complete: each of its animals must be left in Rio itself.
		for (Animal animal : animais.subList(0, animais.size() - 1)) {
			Livro.dbHelpher.salvaAnimal(rio, animal);
		}
		Livro.dbHelpher.salvaAnimal(habitat("Pantanal"), ultimo);
		assertFalse(rio.isCompleted());

		Livro.dbHelpher.salvaAnimal(rio, ultimo);
		assertTrue(rio.isCompleted());
	}

	private static Habitat habitat(String nome) {
		// get throws when no habitat has that database name, so a renamed habitat fails here.
		return Livro.habitatsTodos.stream().filter(h -> h.nomeBanco().equals(nome)).findFirst().get();
	}

	@Test
	public void databaseCountsVisitsPerAnimalHabitatAndPair() {
		Livro.carregaPaginas(ctx);
		DatabaseHelper db = Livro.dbHelpher;
		Habitat h1 = Livro.habitatsTodos.get(0), h2 = Livro.habitatsTodos.get(1);
		Animal animal = Livro.animaisTodos.get(0);

		// Two visits to h1 and one to h2 give the animal 3, h1 2, h2 1, and the pair (h1, animal)
		// 2.
		db.salvaAnimal(h1, animal);
		db.salvaAnimal(h1, animal);
		db.salvaAnimal(h2, animal);
		assertEquals(3, db.getCountAnimal(animal));
		assertEquals(2, db.getCountHabitat(h1));
		assertEquals(1, db.getCountHabitat(h2));
		assertEquals(2, db.getCountHabitatAnimal(h1, animal));
		assertEquals(1, db.getCountHabitatAnimal(h2, animal));
		assertEquals(0, db.getCountAnimal(Livro.animaisTodos.get(1)));
	}

	@Test
	public void scoreAndRatingCounterStartAndMoveOnANewInstall() {
		// On a fresh install getDBHelpher creates the helper, with a score of 0 and a counter of
		// -2.
		DatabaseHelper db = Livro.getDBHelpher(ctx);
		assertEquals(0, db.getPontuacao());
		assertEquals(-2, db.getContador());

		// pontua adds to the score, 1 + 3 = 4; moving the counter leaves the score at 4.
		db.pontua(1);
		db.pontua(3);
		assertEquals(4, db.getPontuacao());
		db.incrementContador();
		assertEquals(-1, db.getContador());
		assertEquals(4, db.getPontuacao());
		db.zeraContador();
		assertEquals(0, db.getContador());
	}

	@Test
	public void scoreIsStoredAfterUpgradeFromVersionOne() {
		// Builds a version 1 database by hand, with only the contador table holding -2, so the
		// helper opening it finds an older version.
		SQLiteDatabase v1 = ctx.openOrCreateDatabase("habitats.sqlite3", Context.MODE_PRIVATE, null);
		v1.execSQL("create table contador (_id integer primary key, cont int);");
		v1.execSQL("insert into contador (_id, cont) values(1, -2);");
		v1.setVersion(1);
		v1.close();

		DatabaseHelper db = new DatabaseHelper(ctx);
		db.pontua(3);
		// After the helper opens it, a score can be stored and the old counter of -2 is kept.
		assertEquals(3, db.getPontuacao());
		assertEquals(-2, db.getContador());
	}

	@Test
	public void soundLeavesNoAssetOpen() {
		// CloseGuard errors before and after must match, so opening and releasing a sound leaves
		// no asset open.
		int abertos = ShadowCloseGuard.getErrors().size();
		Sound.releaseSound(Sound.openSound(ctx, "musica/menu.mp3", true));
		assertEquals(abertos, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void wheelAngleIsPositiveClockwiseOnScreen() {
		Vector2D direita = new Vector2D(10, 0);
		// Screen y grows downward, so (0, 10) lies below and is a quarter turn clockwise: cross 10
		// * 10 - 0 = 100, dot 0, atan2(100, 0) = π/2. (0, -10) lies above, giving -π/2.
		assertEquals(Math.PI / 2, direita.angleBetween(new Vector2D(0, 10)), 1e-9);
		assertEquals(-Math.PI / 2, direita.angleBetween(new Vector2D(0, -10)), 1e-9);
		// (7, 5) - (2, 5) = (5, 0) points the same way as (10, 0), so the angle is 0.
		assertEquals(0, new Vector2D(7, 5).subtract(new Vector2D(2, 5)).angleBetween(direita), 1e-9);
	}

	@Test
	public void captainsLinesInBothLanguages() {
		Livro.carregaPaginas(ctx);
		// The penguin is found by its database name, and the Antarctica habitat is made the centre
		// one holding it.
		Animal animal = Livro.animaisTodos.stream().filter(a -> a.nomeBanco().equals("Pinguim")).findFirst().get();
		Livro.habitat_2 = habitat("Antártida");
		Livro.habitat_2.ficouAnimal = animal;

		assertEquals("The penguin doesn't like to be here.", Livro.getFraseErro(animal).toString());
		assertEquals("We are in the antarctica.", Livro.getFraseEstamosEm(Livro.habitat_2).toString());
		assertEquals("We've already left the penguin in the antarctica", Livro.getHabitatCheio().toString());

		// In Portuguese the full-habitat line has two forms, so either passes.
		Livro.setLinguagemPortugues(true);
		assertEquals("O pinguim não gostou de ficar aqui.", Livro.getFraseErro(animal).toString());
		assertEquals("Estamos na antártida.", Livro.getFraseEstamosEm(Livro.habitat_2).toString());
		assertTrue(Arrays.asList("Na antártida nós já deixamos o pinguim.", "Foi ai que deixamos o pinguim.")
				.contains(Livro.getHabitatCheio().toString()));
	}
}
