package io.flutter.plugin.editing;

// Stand-in for the UI engine's text-editing listener type (R8-renamed), which I_2 also plays.
public interface a_2 {
}
