package io.privonor.wave

internal object CipherUtils {

    // Repeats the key until it is as long as the text
    private fun extendKey(clear: String, key: String): String = buildString {
        var i = 0
        while (length < clear.length) {
            if (i == key.length) i = 0
            append(key[i])
            i++
        }
    }

    private fun shiftChar(c: Char, k: Char): Char = when {
        // c - k lies in -25..25, so adding 40 keeps the sum non-negative before the modulo.
        // Example: c='a', k='a' gives 40 % 26 = 14, which is 'o'.
        c.isLowerCase() -> 'a' + (c - k.lowercaseChar() + 40) % 26
        c.isUpperCase() -> ('a' + (c.lowercaseChar() - k.lowercaseChar() + 40) % 26).uppercaseChar()
        // Example: c='5' (53), k='a' (97) gives 53 - 97 + 94 = 50, and 50 % 10 = 0, which is '0'.
        c.isDigit() -> '0' + (c - k.lowercaseChar() + 94) % 10
        else -> c
    }

    fun decrypt(cipheredText: String, key: String): String {
        val ex = extendKey(cipheredText, key)
        var out = ""
        // The key position advances on every character, including ones shiftChar leaves unchanged.
        repeat(cipheredText.length) { idx ->
            out += shiftChar(cipheredText[idx], ex[idx])
        }
        return out
    }
}

/** The key of the hooks' obfuscated class and method names. */
internal val password: ByteArray get() = KeyHolder.INSTANCE.keyMaterial

internal fun String.decrypt(key: String): String = CipherUtils.decrypt(this, key)
