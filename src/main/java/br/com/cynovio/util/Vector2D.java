package br.com.cynovio.util;

public class Vector2D {

	private double x;
	private double y;

	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Vector2D subtract(Vector2D outro) {
		return new Vector2D(x - outro.x, y - outro.y);
	}

	/* Angulo em radianos deste vetor ate o outro, positivo no sentido horario da tela (y cresce para baixo). */
	public double angleBetween(Vector2D outro) {
		return Math.atan2(x * outro.y - y * outro.x, x * outro.x + y * outro.y);
	}
}
