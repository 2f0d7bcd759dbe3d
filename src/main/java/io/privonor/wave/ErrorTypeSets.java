/*
 * Holds a fixed set of two Kotlin class references, for
 * MraidView.MraidException.ParseFailedException and AdEvent.MediaNotLoaded. The set is built once,
 * and getTypes returns that same instance.
 */
package io.privonor.wave;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public abstract class ErrorTypeSets {

    private static final Set types = SetsKt.setOf(new KClass[]{Reflection.getOrCreateKotlinClass(MraidView.MraidException.ParseFailedException.class), Reflection.getOrCreateKotlinClass(AdEvent.MediaNotLoaded.class)});

    public static final Set getTypes() {
        return types;
    }
}
