package com.eltabex.sdk;

/** Plugin updates are the shell's work; the base only keeps a field of this type. */
public class UpdateManager {
}
