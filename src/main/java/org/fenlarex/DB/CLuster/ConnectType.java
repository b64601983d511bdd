/*
 * Enumerates three connection kinds: Default, UserConnect and RAConnect.
 */
package org.fenlarex.DB.CLuster;

public enum ConnectType {
    Default, UserConnect, RAConnect
}
