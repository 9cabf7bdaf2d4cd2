/*
 * Describes one animal with a Portuguese and an English name and article, picks the one for the
 * current language through Livro.getLinguagemPortugues(), and builds asset paths from a single
 * file name and sound name. Its habitat list is filled from Habitat.addAnimal, which links both
 * sides. Its count is read once from Livro.dbHelpher when the object is built, so Livro.dbHelpher
 * must be ready before any Animal is created.
 */
package com.alnefen.util;

import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

public class Animal {
	private String nomeBr;
	private String nomeIng;
	private String arquivo;
	/**
	 * Set only through deixa; starts false.
	 */
	private boolean deixado;
	private String artigoBr;
	private String artigoIng;
	private boolean aquatico;
	private String som;
	private List<Habitat> habitats;
	private int count;

	public Animal(String nomeBr, String nomeIng, String artigoBr,
			String artigoIng, boolean aquatico, String arquivo, String som) {
		this.nomeBr = nomeBr;
		this.nomeIng = nomeIng;
		this.arquivo = arquivo;
		this.deixado = false;
		this.artigoBr = artigoBr;
		this.artigoIng = artigoIng;
		this.aquatico = aquatico;
		this.som = som;
		this.habitats = new ArrayList<Habitat>();

		// Read only here, so later changes in the database are not seen until a new Animal is
		// built.
		count = Livro.dbHelpher.getCountAnimal(this);

	}

	/**
	 * Always the Portuguese name, whatever the current language, so it serves as the key for
	 * equals and lookups.
	 */
	public String nomeBanco() {
		return nomeBr;
	}

	public String getNome() {
		return Livro.getLinguagemPortugues() ? nomeBr : nomeIng;
	}

	/**
	 * Underline and bold both span the whole name, from 0 to its length.
	 */
	public SpannableString getStyleNome() {
		SpannableString spanString = new SpannableString(this.getNome());
		spanString.setSpan(new UnderlineSpan(), 0, this.getNome().length(), 0);
		spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				this.getNome().length(), 0);
		return spanString;
	}

	public String getArtigo() {
		return Livro.getLinguagemPortugues() ? artigoBr : artigoIng;
	}

	/**
	 * The same arquivo goes under each asset folder as it is, with no extension added.
	 */
	public String getAnimalNoHabitat() {
		return "no_habitat/" + this.arquivo;
	}

	public String getAnimalJanela() {
		return "bolinha/" + this.arquivo;
	}

	public String getAnimalSilhueta() {
		return "silhueta/" + this.arquivo;
	}

	public String getAnimalArcaDentro() {
		return "arca_dentro/" + this.arquivo;
	}

	public String getAnimalArcaFora() {
		return "arca_fora/" + this.arquivo;
	}

	public int getCount() {
		return count;
	}

	public void deixa(boolean deixa) {
		this.deixado = deixa;
	}

	public boolean foiDeixado() {
		return deixado;
	}

	public boolean ehAquatico() {
		return aquatico;
	}

	/**
	 * The language picks the folder, so "x" in Portuguese gives "animais/pt/x".
	 */
	public String getSomErroAnimal() {
		return (Livro.getLinguagemPortugues()) ? "animais/pt/" + this.som
				: "animais/en/" + this.som;
	}

	public String getSomAnimal() {
		return (Livro.getLinguagemPortugues()) ? "pedrinho/animais/pt/"
				+ this.som : "pedrinho/animais/en/" + this.som;
	}

	/**
	 * Adds one side of the link only and does not check for duplicates; Habitat.addAnimal calls
	 * this after adding to its own list.
	 */
	public void addHabitat(Habitat habitat) {
		this.habitats.add(habitat);
	}

	/**
	 * Returns the list itself, so changes made by the caller change this animal.
	 */
	public List<Habitat> getHabitats() {
		return this.habitats;
	}

	/**
	 * Matches by Habitat.equals, which compares Portuguese names only.
	 */
	public boolean temHabitat(Habitat habitat) {
		for (Habitat hab : habitats)
			if (hab.equals(habitat))
				return true;
		return false;
	}

	@Override
	public boolean equals(Object compara) {
		// Two animals are equal when their Portuguese names match, whatever their other fields
		// are.
		return this.nomeBanco().equals(((Animal) compara).nomeBanco());
	}

}
