// Stand-in for the maid mod's LittleMaidExtension: marks an ILittleMaid class that the maid mod loads.
package com.github.tartaricacid.touhoulittlemaid.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LittleMaidExtension {
}
