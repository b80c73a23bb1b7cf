// Stand-in for DataFixerUpper's Pair: two values; the mod only names the type.
package com.mojang.datafixers.util;

public record Pair<F, S>(F getFirst, S getSecond) {
}
