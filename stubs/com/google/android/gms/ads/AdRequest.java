/* Stand-in for the AdMob SDK's ad request: it keeps the child-directed flag and asks no server. */
package com.google.android.gms.ads;

public final class AdRequest {

	private final boolean childDirected;

	private AdRequest(boolean childDirected) {
		this.childDirected = childDirected;
	}

	public static final class Builder {

		private boolean childDirected;

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(childDirected);
		}
	}
}
