/*
 * Enumerates the four product variants, each carrying the numeric id that ConflictCommons compares
 * against.
 */
package com.alterel.base.crash.util.system;

public enum ProductId {
	CN(1), OU(2), CN_PAD(3), OU_PAD(4);

	int value;

	ProductId(int value) {
		this.value = value;
	}

	int intValue() {
		return this.value;
	}
}
