/*
 * Declares no members and holds no state or behavior; it is final, so it cannot be extended.
 */
package com.elravia.coolify.flat;

public final class EmptyHolder {
}
