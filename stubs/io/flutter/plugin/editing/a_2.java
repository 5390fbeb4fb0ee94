package io.flutter.plugin.editing;

// Stand-in for the UI engine's text-editing listener type (R8-renamed), which R0.TypedHolder also plays.
public interface a_2 {
}
