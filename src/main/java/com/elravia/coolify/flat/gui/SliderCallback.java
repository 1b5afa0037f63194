package com.elravia.coolify.flat.gui;

/**
 * Passed to request.a(...) by SliderLoader; it only keeps the loader.
 */
final class SliderCallback implements com.wherewifi.okhttpvolley.toolbox.x {

	final SliderLoader loader;

	SliderCallback(final SliderLoader loader) {
		this.loader = loader;
	}

}
