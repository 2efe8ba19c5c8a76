/*
 * Encoding kinds: fixed size, length-prefixed, or opcode-tagged records read to the end.
 */
package com.pelviza.addp.data;

public enum FieldType {

    STATIC,
    DYNAMIC,
	EXENTED
}
