package com.xj.anylogic.ui;

/**
 * The licence check of the editor. This copy carries no licence key, so every check answers as for
 * an unlicensed copy: ground cloning is not allowed, copying a ground is disabled (code 307) and
 * the restricting flag is set, so the limits of classes and populations apply.
 */
public final class LicenseCheck {

	/** Flag of a licence restricted in the number of agent classes and populations. */
	public static final long RESTRICTED = 1L;

	/** The answer code of an unlicensed copy. */
	public static final int UNLICENSED = 307;

	private LicenseCheck() {
	}

	public static boolean isGroundCloningAllowed() {
		return false;
	}

	public static int getCode() {
		return UNLICENSED;
	}

	public static long getLicenseMask() {
		return RESTRICTED;
	}

	public static boolean hasFlag(long mask, long flag) {
		return (mask & flag) != 0;
	}
}
